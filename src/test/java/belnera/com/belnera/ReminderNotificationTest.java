/*
 * Checks the reminder that follows opening a chef's menu without ordering. Leaving the home screen
 * starts a service, which posts one notification after three seconds and then empties the stored
 * reminder text. Preferences carry the state between screens: openMenuOfChef2 stores the chef and
 * location before building the menu, and the tests read the "Order not placed Notification" key
 * afterwards. The second test shows that completing a cash order leaves that key empty, so leaving
 * home starts no service.
 */
package belnera.com.belnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import belnera.com.belnera.activity.ChefMenuActivity;
import belnera.com.belnera.activity.PaymentSelectionActivity;
import belnera.com.belnera.activity.SplashScreenActivity;
import belnera.com.belnera.activity.TabLayoutScreenActivity;
import belnera.com.belnera.helpers.AppConstants.Keys;
import belnera.com.belnera.helpers.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class ReminderNotificationTest extends WithBackend {

    /**
     * Application context used for preferences and the notification manager; its preferences are
     * the ones the activities read.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The chef list's tap: the chosen chef stored, then the menu opened. */
    private void openMenuOfChef2() {
        // The menu screen reads the chosen location and chef from preferences, so all six keys are
        // written before it is built.
        PrefsHelper.putString(app, Keys.cityName, "Pune");
        PrefsHelper.putString(app, Keys.placeName, "Kothrud");
        PrefsHelper.putString(app, Keys.chefId, "2");
        PrefsHelper.putString(app, Keys.chefBeestroName, "Meera's Kitchen");
        PrefsHelper.putString(app, Keys.chefName, "Meera Joshi");
        PrefsHelper.putString(app, Keys.chefCity, "Pune");
        // The extras carry the remaining chef details as strings.
        Intent menu = new Intent(app, ChefMenuActivity.class).putExtra("online", "open").putExtra("minOrder", "100")
                .putExtra("chefRatings", "4").putExtra("distance", "--").putExtra("facebook", "").putExtra("twitter", "");
        Robolectric.buildActivity(ChefMenuActivity.class, menu).setup();
    }

    /** Leaves the home screen; returns the service it started, or null. */
    private Intent leaveHomeScreen() {
        // Running the full lifecycle down to destroy is what starts the service. The activity
        // itself is then discarded.
        Robolectric.buildActivity(TabLayoutScreenActivity.class).setup().pause().stop().destroy();
        // getNextStartedService removes the intent it returns, so a second call only sees starts
        // made after this one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void leavingHomeAfterOpeningAMenuPostsOneReminderAfterThreeSeconds() throws Exception {
        openMenuOfChef2();
        Intent start = leaveHomeScreen();
        // The service class is resolved from the intent's component name, so the test does not
        // refer to it by type.
        Class<? extends Service> cls = Class.forName(start.getComponent().getClassName()).asSubclass(Service.class);
        // Creating the service and sending one start command (flags 0, start id 1) runs it as the
        // system would after startService.
        ServiceController<? extends Service> service = Robolectric.buildService(cls, start).create().startCommand(0, 1);
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // Idling 2990 ms and then 10 more brackets the delay: there is nothing at 2990 ms and
        // exactly one notification at 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2990));
        assertEquals(0, notifications.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(1, notifications.size());
        // The notification is looked up under id 1.
        Notification n = notifications.getNotification(1);
        assertEquals("Did not find what you were Looking for in Meera's Kitchen? We have more in store for you!",
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The service empties the reminder key and stops itself, so the reminder fires once.
        assertEquals("", PrefsHelper.getString2(app, "Order not placed Notification"));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // Tapping the notification relaunches the app from the splash screen.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), tap.getComponent().getClassName());
        // With the key now empty, leaving home a second time starts no service.
        assertNull(leaveHomeScreen());
    }

    @Test
    public void placingAnOrderAfterOpeningAMenuLeavesNoReminder() throws Exception {
        openMenuOfChef2();
        // Cash on delivery is selected and the terms are accepted before Place order is tapped.
        PaymentSelectionActivity payment = PaymentScreen.open(app);
        payment.findViewById(R.id.rdbtnCOD).performClick();
        click(payment, "I accept the terms and conditions");
        click(payment, "Place order");
        // the OTP screen confirms the phone
        shadowOf(payment).receiveResult(shadowOf(payment).getNextStartedActivity(), Activity.RESULT_OK, null);
        // A further activity started by the payment screen after the OTP result marks the order as
        // placed.
        TestUtil.idleMainUntil(() -> shadowOf(payment).peekNextStartedActivity() != null, 5000);

        // A placed order leaves the reminder key empty, so leaving home starts no service.
        assertEquals("", PrefsHelper.getString2(app, "Order not placed Notification"));
        assertNull(leaveHomeScreen());
    }
}
