/*
 * Checks where the splash screen leads once its delay ends: to the start screen when no city is
 * stored, and to the home screen when one is. routeAfterDelay brackets the delay, finding nothing
 * started after 1900 ms and one activity started by 2100 ms, and it returns that activity's class
 * name. The class does not extend WithBackend, so the route depends on preferences alone.
 */
package belnera.com.belnera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import belnera.com.belnera.activity.SplashScreenActivity;
import belnera.com.belnera.activity.StartScreenActivity;
import belnera.com.belnera.activity.TabLayoutScreenActivity;
import belnera.com.belnera.helpers.AppConstants;
import belnera.com.belnera.helpers.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private String routeAfterDelay() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void withoutStoredCityOpensStartScreen() {
        assertEquals(StartScreenActivity.class.getName(), routeAfterDelay());
    }

    @Test
    public void withStoredCityOpensHomeScreen() {
        // Only the city name is stored, with no area, which shows the city alone decides the
        // route.
        PrefsHelper.putString(RuntimeEnvironment.getApplication(), AppConstants.Keys.cityName, "Pune");
        assertEquals(TabLayoutScreenActivity.class.getName(), routeAfterDelay());
    }
}
