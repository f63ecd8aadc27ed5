/*
 * Tests the checkout screen that takes the menu's cart to payment. checkout builds a cart on the
 * menu, writes the location and user prefs, opens checkout and waits for its loading dialog to
 * close. payment presses Continue and flattens the payment intent's extras into one string. The
 * tests then compare that string with BASKET followed by the address extras. Signed-in users pick
 * a saved address or enter a new one, and guests fill flat and apartment below the stored place.
 * Saved addresses outside the chosen area or the chef's city raise a dialog instead.
 */
package belnera.com.belnera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import belnera.com.belnera.activity.ChefMenuActivity;
import belnera.com.belnera.activity.ContinueCheckOutActivity;
import belnera.com.belnera.activity.PaymentSelectionActivity;
import belnera.com.belnera.helpers.AppConstants.Keys;
import belnera.com.belnera.helpers.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class ContinueCheckOutActivityTest extends WithBackend {

    /** Subtotal, the backend's 5% VAT, ids, quantities and prices. */
    private static final String BASKET = "380.0 19.0 201,204, 2,1, 150,80,";

    /** Two Veg Thali and a Kothimbir Vadi from chef 2 (Pune) for Pune and the area; checkout once VAT and addresses are in. */
    private static ContinueCheckOutActivity checkout(boolean signedIn, String area) throws Exception {
        // The menu's cart is the one the doc comment names: 2 × 150 + 1 × 80 = 380, and 5% of 380
        // is 19, the first two BASKET values.
        ChefMenuActivity menu = CartFragmentTest.menuWith("2", "1", "1", 0, 0, 3);
        String[][] prefs = {{Keys.chefCity, "Pune"}, {Keys.chefState, "Maharashtra"}, {Keys.cityName, "Pune"},
                {Keys.placeName, area}, {Keys.userId, "1"}, {Keys.userName, "Asha Patil"}};
        // Each pair is a key and its value, written on the menu's context before checkout is
        // built.
        for (String[] p : prefs) PrefsHelper.putString(menu, p[0], p[1]);
        PrefsHelper.putBoolean(menu, Keys.userLoggedIn, signedIn);
        ContinueCheckOutActivity a = Robolectric.buildActivity(ContinueCheckOutActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lstAlreadyAddress);
        // The latest dialog is the loading one. Signed-in users also need the saved-address list,
        // while guests get none.
        TestUtil.idleMainUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && (!signedIn || list.getAdapter() != null), 5000);
        return a;
    }

    private static void pickSavedAddress(ContinueCheckOutActivity a) {
        ListView list = a.findViewById(R.id.lstAlreadyAddress);
        // Taps the select button on a freshly built view of the first saved address.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imbtntAddressSelected).performClick();
    }

    private static void fillFlatAndApartment(ContinueCheckOutActivity a, int flat, int apartment) {
        ((EditText) a.findViewById(flat)).setText("C-7");
        ((EditText) a.findViewById(apartment)).setText("Lotus Court");
    }

    /** "Continue": the payment screen's totals, item lists and address as its intent carries them. */
    private static String payment(ContinueCheckOutActivity a) throws InterruptedException {
        // Continue must start the payment screen, or the class check below fails.
        a.findViewById(R.id.btnContinueCheckOut).performClick();
        Intent next = TestUtil.started(a);
        assertEquals(PaymentSelectionActivity.class.getName(), next.getComponent().getClassName());
        // The food total is a double, so it prints as "380.0".
        StringBuilder b = new StringBuilder().append(next.getDoubleExtra(Keys.totalFoodAmount, 0));
        for (String k : new String[] {Keys.amountVat, Keys.itemId, Keys.itemQty, Keys.itemPrice, Keys.flatNoCheckout,
                Keys.apartmentNameCheckout, Keys.cityCheckout, Keys.localityCheckout}) {
            // A missing string extra appends "null", which keeps the string the same length in
            // every case.
            b.append(' ').append(next.getStringExtra(k));
        }
        return b.toString();
    }

    @Test
    public void signedInUserPicksSavedAddressOrAddsNewOne() throws Exception {
        ContinueCheckOutActivity a = checkout(true, "Kothrud");
        ListView list = a.findViewById(R.id.lstAlreadyAddress);
        // A saved address shows as name, flat, area, landmark and "city - pin", each line ending
        // in a comma except the last.
        assertEquals("Asha Patil,\nB-203,\nKothrud,\nNear City Pride,\nPune - 411038",
                text(list.getAdapter().getView(0, null, list), R.id.lblAddress));
        pickSavedAddress(a);
        // Choosing an address stores its id in the prefs.
        assertEquals("1", PrefsHelper.getString2(a, Keys.selectedAddressId));
        // With a saved address chosen, flat, apartment, city and locality aren't sent, hence the
        // four nulls.
        assertEquals(BASKET + " null null null null", payment(a));

        // A second checkout starts from the same prefs to try the new-address path.
        ContinueCheckOutActivity b = checkout(true, "Kothrud");
        b.findViewById(R.id.btnNewAddress).performClick();
        shadowOf(b.getMainLooper()).idle();
        // The new-address form shows state, city and area from the prefs; only flat and apartment
        // are typed.
        assertEquals("Maharashtra Pune Kothrud", text(b, R.id.lblDeliveryState) + " " + text(b, R.id.lblDeliveryCity)
                + " " + text(b, R.id.lblDeliveryArea));
        fillFlatAndApartment(b, R.id.txtDeliveryFlat, R.id.txtDeliveryApartment);
        b.findViewById(R.id.btnDeliverySubmit).performClick();
        // The typed flat and apartment go to payment with city and locality from the prefs.
        assertEquals(BASKET + " C-7 Lotus Court Pune Kothrud", payment(b));

        Backend.stop(); // the saved addresses can't be had
        ContinueCheckOutActivity c = Robolectric.buildActivity(ContinueCheckOutActivity.class).setup().get();
        // With the backend gone, the list load fails and the loader is hidden rather than left
        // spinning.
        TestUtil.idleMainUntil(() -> bee(c.getWindow().getDecorView()) == View.INVISIBLE, 5000);
    }

    @Test
    public void guestFillsFlatAndApartmentBelowStoredPlace() throws Exception {
        ContinueCheckOutActivity a = checkout(false, "Kothrud");
        // The guest form shows the stored state, city and locality as labels.
        assertEquals("Maharashtra Pune Kothrud", text(a, R.id.lblState) + " " + text(a, R.id.lblCty) + " " + text(a, R.id.lblLoc));
        // Flat is checked before apartment; each failure shows its message and blocks payment.
        a.findViewById(R.id.btnContinueCheckOut).performClick();
        awaitText(a, "Flat No./ House No. field is missed");
        ((EditText) a.findViewById(R.id.txtFlat)).setText("C-7");
        a.findViewById(R.id.btnContinueCheckOut).performClick();
        awaitText(a, "ApartmentName field is missed");
        fillFlatAndApartment(a, R.id.txtFlat, R.id.txtApartment);
        // On the guest path, the last two values are what the screen sends for city and locality.
        assertEquals(BASKET + " C-7 Lotus Court 1 1", payment(a));
    }

    @Test
    public void savedAddressOutsideChosenAreaOrChefCityGetsDialog() throws Exception {
        // The saved address is in Kothrud but the chosen area is Aundh, so Continue shows the
        // locality dialog.
        ContinueCheckOutActivity a = checkout(true, "Aundh");
        pickSavedAddress(a);
        a.findViewById(R.id.btnContinueCheckOut).performClick();
        assertEquals(a.getString(R.string.same_locality_message), dialogMessage());
        // Now the chef's city differs as well, and the city message shows even though the area
        // still differs, so the city check wins.
        PrefsHelper.putString(a, Keys.chefCity, "Mumbai");
        a.findViewById(R.id.btnContinueCheckOut).performClick();
        assertEquals(a.getString(R.string.same_city_message), dialogMessage());
        // Neither dialog lets checkout go on to payment.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    private static String dialogMessage() {
        // Reads the AlertDialog's standard message view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
