package belnera.com.belnera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Spinner;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import belnera.com.belnera.activity.StartScreenActivity;
import belnera.com.belnera.activity.TabLayoutScreenActivity;
import belnera.com.belnera.helpers.AppConstants.Keys;
import belnera.com.belnera.helpers.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        Backend.stop();
    }

    @Test
    public void citiesAndAreasComeFromTheBackendAndRestaurantsStoresTheChoice() throws Exception {
        StartScreenActivity a = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        Spinner cities = a.findViewById(R.id.spnCity);
        Spinner areas = a.findViewById(R.id.spnLocality);
        TestUtil.idleMainUntil(() -> cities.getCount() == 4 && areas.getCount() > 0, 5000);
        assertEquals("Mumbai", cities.getItemAtPosition(1));
        assertEquals("Kothrud", areas.getItemAtPosition(0));

        cities.setSelection(1);
        TestUtil.idleMainUntil(() -> "Bandra".equals(areas.getItemAtPosition(0)), 5000);
        areas.setSelection(1);
        shadowOf(a.getMainLooper()).idle();
        a.findViewById(R.id.btnRestaurants).performClick();

        Context c = a;
        assertEquals("Mumbai", PrefsHelper.getString2(c, Keys.cityName));
        assertEquals("2", PrefsHelper.getString2(c, Keys.cityId));
        assertEquals("Andheri", PrefsHelper.getString2(c, Keys.placeName));
        assertEquals("5", PrefsHelper.getString2(c, Keys.placeId));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TabLayoutScreenActivity.class.getName(), next.getComponent().getClassName());
    }
}
