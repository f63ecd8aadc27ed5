/*
 * Follows an order rejected by its chef, from placement through to the customer's view. An order
 * for chef 3 is placed through the backend and opened on the chef dashboard with ChefScreenTest's
 * helpers, and Reject leads to the reject screen. A reason is typed and sent there. The backend's
 * order details and the customer's tracking text are then read back to check what was stored.
 */
package belnera.com.belnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import belnera.com.belnera.activity.ChefRejectOrderActivity;
import belnera.com.belnera.activity.ChefScreenActivity;

@RunWith(RobolectricTestRunner.class)
public class ChefRejectOrderTest extends WithBackend {

    @Test
    public void rejectSendsTheReasonClosesAfterTheMessageAndTheCustomerSeesTheRejection() throws Exception {
        // The dish code, quantity and price lists are passed as comma-terminated strings.
        String id = placeOrder("3", "301,", "1,", "90,");
        ChefScreenActivity a = ChefScreenTest.openDashboard("3", "chef3@example.com", "Ravi Kumar");
        ChefScreenTest.openOrder(a, id).findViewById(R.id.btnReject).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChefRejectOrderActivity.class.getName(), next.getComponent().getClassName());

        ChefRejectOrderActivity r = Robolectric.buildActivity(ChefRejectOrderActivity.class, next).setup().get();
        EditText reason = r.findViewById(R.id.txtRejectSummary);
        // The spaces around the reason are trimmed before sending, as the stored reason below
        // shows.
        reason.setText("  Out of paneer today ");
        click(r, "Reject order");
        // not awaitText: the message closes the screen when its time is up
        TestUtil.idleMainUntil(() -> TestUtil.withText(r, "Order rejected") != null, 5000);
        assertFalse(r.isFinishing());
        // The screen stays open while the message shows and finishes once ten seconds of
        // main-looper time have passed.
        shadowOf(r.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(r.isFinishing());

        JSONObject order = call("getOrderDetails/" + id, null).getJSONArray("orderdetails").getJSONObject(0);
        assertEquals("Order rejected by chef", order.getString("order_status"));
        assertEquals("Out of paneer today", order.getString("reason"));
        assertEquals("We regret to inform you that we were unable to process your order due to unavailability of the "
                + "Chef. If you have already paid using your Net-banking or credit/debit card, you will get a complete "
                + "refund within 24 hours.", ChefScreenTest.trackedStatus(id));
    }
}
