package belnera.com.belnera;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import belnera.com.belnera.activity.TrackyourorderActivity;

@RunWith(RobolectricTestRunner.class)
public class TrackyourorderActivityTest extends WithBackend {

    /** The tracking screen as the order-placed screen's "Track order" opens it. */
    private static TrackyourorderActivity tracking(String lastOrderId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TrackyourorderActivity.class).putExtra("orderId", lastOrderId);
        return Robolectric.buildActivity(TrackyourorderActivity.class, i).setup().get();
    }

    private static void track(TrackyourorderActivity a, String number, String message) throws Exception {
        ((EditText) a.findViewById(R.id.txtTrackOrder)).setText(number);
        click(a, "Track");
        awaitText(a, message);
    }

    @Test
    public void lastOrderShownStatusesTrackedAndMalformedNumbersRefused() throws Exception {
        // Chef 2, one item 201 at quantity 2 and price 150 (2 × 150 = 300, placeOrder's subtotal),
        // with GUEST's fields replacing the signed-in customer's.
        String id = placeOrder("2", "201,", "2,", "150,", GUEST);
        TrackyourorderActivity a = tracking(id);
        assertEquals("Your last order number: M" + id, text(a, R.id.lblLastOrder));
        track(a, "M" + id, "Order processing");
        // The field is empty again once a number has been tracked.
        assertEquals("", text(a, R.id.txtTrackOrder));
        call("updateOrderStatusRejected", "orderid=" + id + "&reason=Out+of+stock");
        track(a, "M" + id, "Order rejected by Chef");
        track(a, "M1000", "Your order has been delivered.");
        track(a, id, "Track number should be in this format: E.g. M123");
        track(a, " ", "Missed out on filling the Track Number");
        track(a, "M", "Invalid order");

        Backend.stop();
        // With the backend down the request fails, and the loader must not stay shown after the
        // error.
        track(a, "M" + id, FAILED);
        assertEquals(View.INVISIBLE, bee(a.getWindow().getDecorView()));
    }
}
