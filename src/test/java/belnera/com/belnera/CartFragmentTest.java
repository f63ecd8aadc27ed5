/*
 * Drives the basket fragment that opens over a chef's menu, against the backend inherited from
 * WithBackend. menuWith stores the city, area and chef, starts the menu screen with the extras the
 * chef list would pass, waits for the chef's VAT rate and presses + on the chosen rows. openCart
 * then opens the basket and returns the fragment's view. The tests read row and total labels and
 * press checkout and delete. They also cover a failed load, a closed bistro and an order under the
 * 100 passed as minOrder.
 */
package belnera.com.belnera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import belnera.com.belnera.activity.ChefMenuActivity;
import belnera.com.belnera.activity.ContinueCheckOutActivity;
import belnera.com.belnera.helpers.AppConstants.Keys;
import belnera.com.belnera.helpers.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class CartFragmentTest extends WithBackend {

    /** The chef's open menu as the chef list opens it (which empties the basket), with + pressed on the given rows. */
    static ChefMenuActivity menuWith(String chefId, String cityId, String areaId, int... rows) throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        PrefsHelper.putString(c, Keys.cityId, cityId);
        PrefsHelper.putString(c, Keys.placeId, areaId);
        PrefsHelper.putString(c, Keys.cuisineType, "");
        PrefsHelper.putString(c, Keys.chefId, chefId);
        Intent i = new Intent(c, ChefMenuActivity.class).putExtra("online", "open").putExtra("minOrder", "100")
                .putExtra("distance", "--").putExtra("chefRatings", "4").putExtra("facebook", "").putExtra("twitter", "");
        ChefMenuActivity a = Robolectric.buildActivity(ChefMenuActivity.class, i).setup().get();
        // vatValue stays zero until the chef's data has loaded, so waiting on it keeps the +
        // presses and totals from running without a VAT rate.
        TestUtil.idleMainUntil(() -> a.vatValue > 0, 5000);
        ListView list = a.findViewById(R.id.listView);
        // getView with no recycled view builds a fresh row bound to that position. Its + button
        // updates the adapter's quantities and the basket, so a row listed twice is added twice.
        for (int row : rows) a.menuAdapter.getView(row, null, list).findViewById(R.id.btnAdd).performClick();
        return a;
    }

    /** The basket opened with the menu's cart icon, once the chef's data is in. */
    static View openCart(ChefMenuActivity a) throws Exception {
        shadowOf(a.getMainLooper()).idle();
        a.findViewById(R.id.imvCart).performClick();
        shadowOf(a.getMainLooper()).idle();
        // The cart click shows a loading dialog while the chef's data is fetched, and the fragment
        // is read only after that dialog has closed.
        TestUtil.idleMainUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
        return a.getSupportFragmentManager().findFragmentById(R.id.relativeLayoutMenu).getView();
    }

    @Test
    public void rowsTotalsCheckoutAndDelete() throws Exception {
        // A signed-in user lets checkout go on to ContinueCheckOutActivity instead of stopping.
        PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), Keys.userLoggedIn, true);
        // Rows 0, 0 and 3 give two Veg Thali at 150 and one line at 80: 300 + 80 = 380, 5% VAT is
        // 19, and the total is 399.
        ChefMenuActivity a = menuWith("2", "1", "1", 0, 0, 3);
        View cart = openCart(a);
        ListView rows = cart.findViewById(android.R.id.list);
        assertEquals(2, rows.getAdapter().getCount());
        View thali = rows.getAdapter().getView(0, null, rows);
        assertEquals("Veg Thali 2 ₹300.00", text(thali, R.id.lblCartFood) + " " + text(thali, R.id.lblQuantityBasket)
                + " " + text(thali, R.id.lblFoodCost));
        assertEquals("Subtotal: ₹ 380.00 VAT 5.0% ₹19.00 Total: ₹ 399.00", totals(cart));
        cart.findViewById(R.id.btnProceedToCheckOut).performClick();
        assertEquals(ContinueCheckOutActivity.class.getName(), TestUtil.started(a).getComponent().getClassName());

        // Deleting the thali leaves only the 80 line: 5% VAT is 4 and the total is 84. The menu
        // adapter's quantity for row 0 drops back to 0, and the toolbar badge counts one line.
        thali.findViewById(R.id.imvDeleteBtn).performClick();
        shadowOf(a.getMainLooper()).idle();
        assertEquals("Subtotal: ₹ 80.00 VAT 5.0% ₹4.00 Total: ₹ 84.00", totals(cart));
        assertEquals(Integer.valueOf(0), a.menuAdapter.quantities.get(0));
        Toolbar bar = a.findViewById(R.id.toolbar);
        assertEquals("1", text(MenuItemCompat.getActionView(bar.getMenu().findItem(R.id.cartItems)), R.id.actionbar_notifcation_textview));

        // Deleting the last line swaps the checkout button for the empty-basket view.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.imvDeleteBtn).performClick();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.backUpOption).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.btnProceedToCheckOut).getVisibility());
    }

    @Test
    public void aLineWithCentsKeepsThemAndACartWithoutTheChefsDataClosesSayingSo() throws Exception {
        ChefMenuActivity coastal = menuWith("4", "2", "4", 1); // Sol Kadhi at 59.75
        // 59.75 × 12.5% = 7.46875, shown rounded as 7.47, which gives a total of 67.22.
        assertEquals("Subtotal: ₹ 59.75 VAT 12.5% ₹7.47 Total: ₹ 67.22", totals(openCart(coastal)));

        ChefMenuActivity a = menuWith("2", "1", "1", 0);
        // With the backend down the cart's fetch fails: the loader closes, the failure text shows
        // and no fragment is added.
        Backend.stop();
        a.findViewById(R.id.imvCart).performClick();
        awaitText(a, FAILED);
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, a.getSupportFragmentManager().findFragmentById(R.id.relativeLayoutMenu));
    }

    private static String totals(View cart) {
        return text(cart, R.id.lblRupee) + " " + text(cart, R.id.lblVat) + " " + text(cart, R.id.lblTotalAmount);
    }

    @Test
    public void checkoutRefusesClosedBistroThenOrderBelowMinimum() throws Exception {
        ChefMenuActivity closed = menuWith("4", "2", "4", 0); // closed since the list showed it open
        openCart(closed).findViewById(R.id.btnProceedToCheckOut).performClick();
        awaitText(closed, "Sorry but this Bistro is closed right now");
        // Only row 3, at 80, is in this basket, below the 100 minimum, so checkout shows the
        // message and starts no activity.
        ChefMenuActivity small = menuWith("2", "1", "1", 3);
        openCart(small).findViewById(R.id.btnProceedToCheckOut).performClick();
        awaitText(small, "The order value is less than minimum order");
        assertEquals(null, shadowOf(small).getNextStartedActivity());
    }
}
