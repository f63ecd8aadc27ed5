/*
 * Follows a guest order through OrderProcessActivity: the screen shows the order number and the
 * pending text, and the backend logs an SMS to the bistro. An accept call to the backend then
 * reaches the screen. Track order and the back press start the tracking and home activities. The
 * accept call comes only after the pending text shows, and the looper is then advanced so the
 * screen can pick the change up.
 */
package belnera.com.belnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import belnera.com.belnera.activity.OrderProcessActivity;
import belnera.com.belnera.activity.TabLayoutScreenActivity;
import belnera.com.belnera.activity.TrackyourorderActivity;

@RunWith(RobolectricTestRunner.class)
public class OrderProcessActivityTest extends WithBackend {

    @Test
    public void pendingOrderIsPolledUntilAcceptedBistroGetsSmsTrackAndBack() throws Exception {
        String id = placeOrder("2", "201,", "2,", "150,", GUEST);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderProcessActivity.class).putExtra("orderId", id);
        OrderProcessActivity a = Robolectric.buildActivity(OrderProcessActivity.class, i).setup().get();
        assertEquals("Your order #: M" + id, text(a, R.id.lblOrderNumber));
        TestUtil.idleMainUntil(() -> a.getString(R.string.pending).equals(text(a, R.id.lblOrderPlaceMessaged)), 5000);
        // String.valueOf turns a null lastLog into "null", so contains does not throw before any
        // SMS is logged.
        TestUtil.idleMainUntil(() -> String.valueOf(Backend.lastLog("SMS ")).contains("Order Number:#M" + id), 5000);
        String sms = Backend.lastLog("SMS ");
        assertTrue(sms, sms.startsWith("SMS 919822000002 ") && sms.contains("Meera's Kitchen by Guest One")
                && sms.contains("Order amount:Rs.399.0"));

        call("updateOrderStatusAccepted/2/" + id, null);
        // Advances the main looper's clock by a minute, running the tasks due in that time, so a
        // delayed status check can fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        TestUtil.idleMainUntil(() -> "Order accepted by chef".equals(text(a, R.id.lblOrderPlaceMessaged)), 5000);

        click(a, "Track order");
        Intent track = TestUtil.started(a);
        // The class name and the orderId extra are joined so one assertion checks both.
        assertEquals(TrackyourorderActivity.class.getName() + " " + id, track.getComponent().getClassName() + " "
                + track.getStringExtra("orderId"));
        a.onBackPressed();
        assertEquals(TabLayoutScreenActivity.class.getName(), TestUtil.started(a).getComponent().getClassName());
    }
}
