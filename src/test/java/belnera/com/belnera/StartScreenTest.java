/*
 * Covers the start screen, where a city and an area are chosen from spinners filled by the backend
 * before one of three buttons leads on. Restaurants and Combo orders store the chosen names and
 * ids in preferences and then open the home screen; Past orders checks the signed-in flag first.
 * Further tests cover the message shown when nothing could be loaded and the tooltip that appears
 * only on the first tap of the location button.
 */
package belnera.com.belnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Spinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import belnera.com.belnera.activity.SignInActivity;
import belnera.com.belnera.activity.StartScreenActivity;
import belnera.com.belnera.activity.TabLayoutScreenActivity;
import belnera.com.belnera.helpers.AppConstants.Keys;
import belnera.com.belnera.helpers.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest extends WithBackend {

    @Test
    public void citiesAndAreasComeFromTheBackendAndRestaurantsStoresTheChoice() throws Exception {
        StartScreenActivity a = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        Spinner cities = a.findViewById(R.id.spnCity);
        Spinner areas = a.findViewById(R.id.spnLocality);
        // Four cities and at least one area mean both loads have finished; the first area shown is
        // Kothrud.
        TestUtil.idleMainUntil(() -> cities.getCount() == 4 && areas.getCount() > 0, 5000);
        assertEquals("Mumbai", cities.getItemAtPosition(1));
        assertEquals("Kothrud", areas.getItemAtPosition(0));

        // Picking Mumbai reloads the area list, so the wait is on Bandra becoming its first entry.
        cities.setSelection(1);
        TestUtil.idleMainUntil(() -> "Bandra".equals(areas.getItemAtPosition(0)), 5000);
        areas.setSelection(1);
        // Idling lets the spinner's posted selection callback run before the button reads the
        // choice.
        shadowOf(a.getMainLooper()).idle();
        a.findViewById(R.id.btnRestaurants).performClick();

        Context c = a;
        assertEquals("Mumbai", PrefsHelper.getString2(c, Keys.cityName));
        // Names and ids are stored together: Mumbai has id 2, and its second area, Andheri, has id
        // 5.
        assertEquals("2", PrefsHelper.getString2(c, Keys.cityId));
        assertEquals("Andheri", PrefsHelper.getString2(c, Keys.placeName));
        assertEquals("5", PrefsHelper.getString2(c, Keys.placeId));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TabLayoutScreenActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void comboOrdersStoresCuisineComboAndTheChosenIds() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // Stored ids of 9 match no city or area, yet the screen still loads the first city. The
        // ids stored later are Pune's 1 and Aundh's 2, not 9.
        PrefsHelper.putString(c, Keys.cityId, "9");
        PrefsHelper.putString(c, Keys.placeId, "9");
        StartScreenActivity a = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        Spinner areas = a.findViewById(R.id.spnLocality);
        // Three areas is the count for the first city, Pune.
        TestUtil.idleMainUntil(() -> areas.getCount() == 3, 5000);
        areas.setSelection(1);
        shadowOf(a.getMainLooper()).idle();
        a.findViewById(R.id.btnComboOrders).performClick();

        // Combo orders also stores the cuisine type combo, and the screen finishes after opening
        // home.
        assertEquals("combo", PrefsHelper.getString2(c, Keys.cuisineType));
        assertEquals("Pune", PrefsHelper.getString2(c, Keys.cityName));
        assertEquals("Aundh", PrefsHelper.getString2(c, Keys.placeName));
        assertEquals("1", PrefsHelper.getString2(c, Keys.cityId));
        assertEquals("2", PrefsHelper.getString2(c, Keys.placeId));
        assertEquals(TabLayoutScreenActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void pastOrdersOpensTheOrdersTabWhenSignedInAndOtherwiseOffersSignIn() {
        StartScreenActivity a = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        a.findViewById(R.id.btnPastOrders).performClick();
        // When signed out, Past orders shows an alert instead of starting anything, and its
        // positive button leads to sign-in.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("You need to SignIn first to check for past orders", text(dialog.getWindow().getDecorView(), R.id.alertTitle));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(a.getMainLooper()).idle();
        Intent signIn = shadowOf(a).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        // The sign-in is started without the paymentSignIn extra.
        assertFalse(signIn.hasExtra(Keys.paymentSignIn));

        // Setting the flag on the same activity is enough, because the flag is read when the
        // button is tapped, not when the screen is built.
        PrefsHelper.putBoolean(a, Keys.userLoggedIn, true);
        a.findViewById(R.id.btnPastOrders).performClick();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(TabLayoutScreenActivity.class.getName(), home.getComponent().getClassName());
        // Tab position 1 is the Orders tab.
        assertEquals(1, home.getIntExtra(Keys.tabPosition, 0));
    }

    @Test
    public void withNothingToSelectBothButtonsAskForCityAndArea() throws Exception {
        // With the backend down neither spinner has entries, so both buttons must refuse with the
        // same message and store nothing.
        Backend.stop();
        try {
            StartScreenActivity a = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
            shadowOf(a.getMainLooper()).idle();
            a.findViewById(R.id.btnRestaurants).performClick();
            shadowOf(a.getMainLooper()).idle();
            assertTrue(TestUtil.withText(a, "Please select your City and Area!") != null);
            // Croutons are queued and shown one at a time, so the first is cancelled to let the
            // second message be shown and found.
            Crouton.cancelAllCroutons();
            a.findViewById(R.id.btnComboOrders).performClick();
            shadowOf(a.getMainLooper()).idle();
            assertTrue(TestUtil.withText(a, "Please select your City and Area!") != null);
            assertEquals(null, shadowOf(a).getNextStartedActivity());
            assertEquals(null, PrefsHelper.getString2(a, Keys.cityName));
        } finally {
            // The backend is restarted in finally, so it is running again even if an assertion
            // fails.
            Backend.start();
        }
    }

    @Test
    public void onlyTheFirstTapOnTheLocationButtonShowsTheTooltip() {
        StartScreenActivity a = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        // The first tap shows a popup tooltip holding the hint text.
        a.findViewById(R.id.homeButton).performClick();
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        assertEquals("Click here to change the way you insert your location!", ((TextView) tip.getContentView()).getText().toString());
        tip.dismiss();

        // Later taps, on this screen or on a newly built one, show no new popup: the latest popup
        // is still the dismissed one. This shows the first-tap state lasts beyond a single
        // activity.
        a.findViewById(R.id.homeButton).performClick();
        StartScreenActivity again = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        again.findViewById(R.id.homeButton).performClick();
        assertSame(tip, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertFalse(tip.isShowing());
    }
}
