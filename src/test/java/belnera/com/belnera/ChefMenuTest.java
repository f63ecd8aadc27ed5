/*
 * Tests the chef menu screen against the backend. It covers the header built from stored prefs and
 * intent extras, dish rows, the basket kept in the local database, cart and checkout, the social
 * link, and leaving with or without items. chefChosen stores the chef prefs and builds the intent
 * the chef list would send. openMenu starts the screen and waits for a given number of rows.
 * basket reads the stored basket through BasketDao so tests can check its rows directly.
 * chefChosen, basket and the ratings format are also used by the other screen tests.
 */
package belnera.com.belnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import belnera.com.belnera.activity.ChefMenuActivity;
import belnera.com.belnera.dao.db.DatabaseHelper;
import belnera.com.belnera.dao.db.DatabaseManager;
import belnera.com.belnera.dao.db.access.BasketDao;
import belnera.com.belnera.dao.db.models.ModelBasket;
import belnera.com.belnera.fragments.CartFragment;
import belnera.com.belnera.fragments.SocialNetworksFragment;
import belnera.com.belnera.helpers.AppConstants.Keys;
import belnera.com.belnera.helpers.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ChefMenuTest extends WithBackend {

    static BasketDao basket() {
        Context c = RuntimeEnvironment.getApplication();
        // The DAO runs on the database held by the DatabaseManager instance, which is the basket
        // the menu writes to.
        return new BasketDao(c, DatabaseManager.getInstance(c, DatabaseHelper.getInstance(c)).database);
    }

    /** The chef's values as the chef list stores them and passes them on. */
    static Intent chefChosen(String chefId, String bistro, String name, String online, String ratings, String facebook) {
        Context c = RuntimeEnvironment.getApplication();
        PrefsHelper.putString(c, Keys.chefId, chefId);
        PrefsHelper.putString(c, Keys.chefBeestroName, bistro);
        PrefsHelper.putString(c, Keys.chefName, name);
        PrefsHelper.putString(c, Keys.chefImage, "https://127.0.0.1:" + Backend.PORT + "/uploads/chef" + chefId + ".png");
        return new Intent(c, ChefMenuActivity.class).putExtra("online", online).putExtra("minOrder", "100")
                .putExtra("chefRatings", ratings).putExtra("facebook", facebook).putExtra("twitter", "").putExtra("distance", "--");
    }

    static int icon(View root, int id) {
        // Returns the resource id the ImageView's drawable was created from, so icons compare as
        // R.drawable ids.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static void back(ChefMenuActivity a) {
        a.onBackPressed();
        shadowOf(a.getMainLooper()).idle();
        // Back must remove whichever fragment sits over the menu, leaving the container empty.
        assertNull(a.getSupportFragmentManager().findFragmentById(R.id.relativeLayoutMenu));
    }

    private static ChefMenuActivity openMenu(Intent intent, int rows) throws Exception {
        ChefMenuActivity a = Robolectric.buildActivity(ChefMenuActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.listView);
        // The rows come from the backend after setup, so this waits until the expected number of
        // child rows exist.
        TestUtil.idleMainUntil(() -> list.getChildCount() == rows, 10000);
        return a;
    }

    @Test
    public void menuFillsTheBasketAndCheckoutOpensTheCartFromTheMinimumOrder() throws Exception {
        // Starting from an empty basket keeps the row counts below limited to this test's presses.
        basket().clearAll();
        Context c = RuntimeEnvironment.getApplication(); // the chef list's cuisine, city and area
        String[][] chosen = {{Keys.cuisineType, ""}, {Keys.cityId, "1"}, {Keys.placeId, "1"}};
        for (String[] p : chosen) PrefsHelper.putString(c, p[0], p[1]);
        ChefMenuActivity a = openMenu(chefChosen("2", "Meera's Kitchen", "Meera Joshi", "open", "4", "https://www.facebook.com/example"), 4);
        View screen = a.getWindow().getDecorView();
        assertEquals("by Meera Joshi", text(screen, R.id.lblChefName));
        assertEquals("GPS Off", text(screen, R.id.lblDistanceOrigin));
        assertEquals("4.0 of 5", ChefDetailTest.stars(a.findViewById(R.id.ratingBarMenu)));
        assertEquals(R.drawable.open, icon(screen, R.id.imvOpenOrCLose));
        ListView list = a.findViewById(R.id.listView);
        View thali = list.getChildAt(0), vadi = list.getChildAt(3);
        assertEquals("150.00", text(thali, R.id.lblPrice));
        assertEquals(R.drawable.veg, icon(thali, R.id.imvFoodImage));
        assertEquals(R.drawable.nonveg, icon(list.getChildAt(1), R.id.imvFoodImage));
        // Row 2 is sold out, so its price label reads SOLD OUT.
        assertEquals("SOLD OUT", text(list.getChildAt(2), R.id.lblRupeeSign));

        // The vadi alone is 80, under the 100 minimum, so Checkout only shows the message and
        // opens no cart.
        press(vadi.findViewById(R.id.btnAdd));
        assertEquals("1", text(screen, R.id.actionbar_notifcation_textview));
        click(a, "Checkout");
        assertTrue(TestUtil.withText(a, "The order value is less than minimum order") != null);
        assertNull(a.getSupportFragmentManager().findFragmentById(R.id.relativeLayoutMenu));

        press(thali.findViewById(R.id.btnAdd));
        press(thali.findViewById(R.id.btnAdd));
        // Two adds and one subtract leave one thali: 150 + 80 = 230 in the adapter total, two
        // basket rows and a badge of 2.
        press(thali.findViewById(R.id.btnSubtract));
        assertEquals("1", text(thali, R.id.lblQuantity));
        assertEquals("2", text(screen, R.id.actionbar_notifcation_textview));
        assertEquals(230f, a.menuAdapter.total, 0.001f);
        ArrayList<ModelBasket> rows = basket().getAllItems();
        assertEquals(2, rows.size());
        // The second stored row is the thali: item code 201, quantity 1, price 150.
        assertEquals("201 1 150", rows.get(1).itemCode + " " + rows.get(1).itemQuantity + " " + rows.get(1).itemPrice);
        for (int i = 0; i < 2; i++) {
            // Once the minimum is met, both Checkout and the cart icon open the cart fragment.
            press(i == 0 ? TestUtil.withText(a, "Checkout") : a.findViewById(R.id.imvCart));
            assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.relativeLayoutMenu) instanceof CartFragment);
            back(a);
        }

        press(a.findViewById(R.id.imbtnFb));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.relativeLayoutMenu) instanceof SocialNetworksFragment);
        assertEquals("https://www.facebook.com/example", shadowOf((WebView) a.findViewById(R.id.webViewSocial)).getLastLoadedUrl());
        back(a);

        a.onBackPressed();
        // Back with items asks first. The dialog's positive button empties the basket and finishes
        // the menu.
        press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(0, basket().getAllItems().size());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aSoldOutDishOffersNoButtonsAndADishTakenBackToZeroLeavesNoBasketRow() throws Exception {
        basket().clearAll();
        ChefMenuActivity a = openMenu(chefChosen("2", "Meera's Kitchen", "Meera Joshi", "open", "4", ""), 4);
        ListView list = a.findViewById(R.id.listView);
        // A sold-out row hides +, - and the quantity as INVISIBLE, so nothing can be added.
        for (int id : new int[]{R.id.btnAdd, R.id.btnSubtract, R.id.lblQuantity}) {
            assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(id).getVisibility());
        }
        press(list.getChildAt(0).findViewById(R.id.btnAdd));
        press(list.getChildAt(0).findViewById(R.id.btnSubtract));
        // Taking a dish back to zero deletes its basket row rather than keeping a row with
        // quantity 0.
        assertEquals(0, basket().getAllItems().size());
        // Resetting makes sure no earlier dialog is mistaken for one raised by back. With an empty
        // basket, back finishes without asking.
        ShadowDialog.reset();
        a.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aClosedBistroAnswersCartAndCheckoutWithTheClosedDialogAndLeavingAnEmptyBasketDoesNotAsk() throws Exception {
        basket().clearAll();
        ChefMenuActivity a = openMenu(chefChosen("4", "Anita's Coastal Kitchen", "Anita Desai", "closed", "5", ""), 2);
        assertEquals(R.drawable.close, icon(a.getWindow().getDecorView(), R.id.imvOpenOrCLose));
        for (int i = 0; i < 2; i++) {
            // Cart and checkout both raise the closed-bistro dialog, which names the bistro, and
            // no fragment opens.
            press(i == 0 ? a.findViewById(R.id.imvCart) : TestUtil.withText(a, "Checkout"));
            AlertDialog closed = (AlertDialog) ShadowDialog.getLatestDialog();
            String message = text(closed.getWindow().getDecorView(), android.R.id.message);
            assertTrue(message.startsWith("Oops! My bistro is closed") && message.endsWith("Anita's Coastal Kitchen"));
            closed.dismiss();
            assertNull(a.getSupportFragmentManager().findFragmentById(R.id.relativeLayoutMenu));
        }
        ShadowDialog.reset();
        a.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(a.isFinishing());

        // With the backend stopped the menu load fails and shows the failure text.
        Backend.stop();
        ChefMenuActivity failed = Robolectric.buildActivity(ChefMenuActivity.class,
                chefChosen("4", "Anita's Coastal Kitchen", "Anita Desai", "closed", "5", "")).setup().get();
        awaitText(failed, FAILED);
        assertEquals(View.GONE, bee(failed.getWindow().getDecorView()));
    }
}
