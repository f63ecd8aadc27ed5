/*
 * Drives the home screen: its Chefs and Orders tabs, its toolbar address, its side drawer, and
 * what it does on back and on leaving. The drawer helpers read what the drawer list shows.
 * openDrawer opens it without animation, and item scrolls a row into view and forces a layout so
 * the row's view holder exists. texts collects visible non-empty text depth-first, and drawerItems
 * turns each row after the header into one string. clickAndGetStarted taps a row and reports which
 * activity, if any, was started, which maps drawer rows to screens.
 */
package belnera.com.belnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import belnera.com.belnera.activity.AboutUs;
import belnera.com.belnera.activity.ContactUs;
import belnera.com.belnera.activity.Discounts;
import belnera.com.belnera.activity.FAQs;
import belnera.com.belnera.activity.HowItWorks;
import belnera.com.belnera.activity.PredefinedAddressActivity;
import belnera.com.belnera.activity.PrivacyPolicy;
import belnera.com.belnera.activity.SignInActivity;
import belnera.com.belnera.activity.StartScreenActivity;
import belnera.com.belnera.activity.TabLayoutScreenActivity;
import belnera.com.belnera.activity.TermsConditions;
import belnera.com.belnera.dao.db.access.BasketDao;
import belnera.com.belnera.dao.db.models.ModelBasket;
import belnera.com.belnera.helpers.AppConstants.Keys;
import belnera.com.belnera.helpers.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class TabLayoutScreenTest extends WithBackend {

    /**
     * The seven information rows that end the drawer for both signed-in users and guests, in
     * display order.
     */
    private static final List<String> INFO_ITEMS = Arrays.asList("Contact Us", "Discounts", "FAQs", "About Us",
            "How it Works", "Terms & Conditions", "Privacy Policy");

    /** Opens the drawer (no animation: it would never end here) and returns its list. */
    private static RecyclerView openDrawer(Activity a) {
        // The drawer is found by type anywhere under the decor view rather than by id.
        DrawerLayout drawerLayout = TestUtil.find(a.getWindow().getDecorView(), DrawerLayout.class, null);
        drawerLayout.openDrawer(Gravity.START, false);
        shadowOf(a.getMainLooper()).idle();
        // Child 1 of a DrawerLayout is the drawer panel, child 0 being the main content, and the
        // RecyclerView is searched for inside that panel.
        return TestUtil.find(drawerLayout.getChildAt(1), RecyclerView.class, null);
    }

    /** The texts shown under v, in layout order. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Views that are invisible or gone are skipped together with all their children, so hidden
        // texts never appear.
        if (v.getVisibility() != View.VISIBLE) return out;
        // A TextView with empty text adds nothing, so an empty header yields an empty list.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        // The loop tests for ViewGroup on every pass, so a leaf view simply runs zero iterations.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The row at position, scrolled into view and laid out. */
    private static View item(RecyclerView list, int position) {
        // scrollToPosition only requests a layout. The explicit measure and layout at the list's
        // current size bind the row, so findViewHolderForAdapterPosition does not return null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the drawer's rows below its header; a divider row reads "-". */
    private static List<String> drawerItems(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Position 0 is the header, so rows start at 1. A row with no visible text, such as a
        // divider, becomes "-", and a row with several texts joins them with spaces.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            List<String> t = texts(item(list, i));
            names.add(t.isEmpty() ? "-" : String.join(" ", t));
        }
        return names;
    }

    private static String clickAndGetStarted(Activity a, RecyclerView list, int position) {
        item(list, position).performClick();
        shadowOf(a.getMainLooper()).idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        // Returns null when the tap started nothing, as Logout does.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void signedInCustomerSeesProfileAndAddressesAndLogoutClearsTheProfile() {
        Context c = RuntimeEnvironment.getApplication();
        // The long city name tests truncation: the toolbar keeps the first 14 characters,
        // "Pimpri-Chinchw", and adds three dots.
        PrefsHelper.putString(c, Keys.cityName, "Pimpri-Chinchwad Pune");
        PrefsHelper.putString(c, Keys.placeName, "Kothrud");
        PrefsHelper.putBoolean(c, Keys.userLoggedIn, true);
        PrefsHelper.putString(c, Keys.userId, "1");
        PrefsHelper.putString(c, Keys.userName, "Asha Customer");
        PrefsHelper.putString(c, Keys.userEmail, "customer@example.com");
        ActivityController<TabLayoutScreenActivity> controller = Robolectric.buildActivity(TabLayoutScreenActivity.class).setup();
        TabLayoutScreenActivity a = controller.get();

        assertEquals("Pimpri-Chinchw...", text(a, R.id.toolbar_city_text));
        assertEquals("Kothrud", text(a, R.id.toolbar_locality_text));
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        // There are two tabs, Chefs then Orders, with Chefs selected when no tab position is
        // passed.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Chefs", tabs.getTabAt(0).getText());
        assertEquals("Orders", tabs.getTabAt(1).getText());
        assertEquals(0, tabs.getSelectedTabPosition());

        RecyclerView list = openDrawer(a);
        // The header row shows the stored name and then the stored email.
        assertEquals(Arrays.asList("Asha Customer", "customer@example.com"), texts(item(list, 0)));
        // When signed in, the rows after the header are Logout, My Addresses, a divider, then the
        // information rows. My Addresses is therefore position 2, and the information rows start
        // at position 4.
        List<String> expected = new ArrayList<>(Arrays.asList("Logout", "My Addresses", "-"));
        expected.addAll(INFO_ITEMS);
        assertEquals(expected, drawerItems(list));
        assertEquals(PredefinedAddressActivity.class.getName(), clickAndGetStarted(a, list, 2));
        Class<?>[] screens = {ContactUs.class, Discounts.class, FAQs.class, AboutUs.class, HowItWorks.class,
                TermsConditions.class, PrivacyPolicy.class};
        for (int i = 0; i < screens.length; i++) {
            // Row 4 + i opens screens[i]; for example, i = 0 taps Contact Us at position 4.
            assertEquals(screens[i].getName(), clickAndGetStarted(a, list, 4 + i));
        }

        // Logout, at position 1, starts nothing but clears the stored id, name, email and
        // logged-in flag.
        assertNull(clickAndGetStarted(a, list, 1));
        assertNull(PrefsHelper.getString2(c, Keys.userId));
        assertNull(PrefsHelper.getString2(c, Keys.userName));
        assertNull(PrefsHelper.getString2(c, Keys.userEmail));
        assertFalse(PrefsHelper.getBoolean2(c, Keys.userLoggedIn));
        // Reopening the drawer on the same activity shows the list rebuilt for a guest: an empty
        // header, and Login in place of Logout and My Addresses.
        RecyclerView rebuilt = openDrawer(controller.get());
        assertEquals(new ArrayList<String>(), texts(item(rebuilt, 0)));
        List<String> guest = new ArrayList<>(Arrays.asList("Login", "-"));
        guest.addAll(INFO_ITEMS);
        assertEquals(guest, drawerItems(rebuilt));
    }

    @Test
    public void guestToolbarSaysNoAddressAndOpensTheStartScreenAndLoginOpensSignIn() {
        TabLayoutScreenActivity a = Robolectric.buildActivity(TabLayoutScreenActivity.class).setup().get();
        // With no city stored, the toolbar's two lines read "No address" and "selected".
        assertEquals("No address", text(a, R.id.toolbar_city_text));
        assertEquals("selected", text(a, R.id.toolbar_locality_text));
        // Tapping the address area opens the start screen so a location can be chosen.
        a.findViewById(R.id.toolbar_address_layout).performClick();
        assertEquals(StartScreenActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // For a guest, row 1 is Login, and it opens sign-in.
        assertEquals(SignInActivity.class.getName(), clickAndGetStarted(a, openDrawer(a), 1));

        PrefsHelper.putString(RuntimeEnvironment.getApplication(), Keys.cityName, "Pune"); // no area stored
        TabLayoutScreenActivity cityOnly = Robolectric.buildActivity(TabLayoutScreenActivity.class).setup().get();
        // A city without an area still counts as no address: the two lines joined read "No address
        // selected".
        assertEquals("No address selected", text(cityOnly, R.id.toolbar_city_text) + " " + text(cityOnly, R.id.toolbar_locality_text));
    }

    @Test
    public void backWithoutExtrasEmptiesTheBasketAndLeavingWithAReminderStartsTheService() {
        Context c = RuntimeEnvironment.getApplication();
        // The basket comes from ChefMenuTest.basket(). It is cleared first so the counts below are
        // exact, and one row is inserted so any emptying can be seen.
        BasketDao basket = ChefMenuTest.basket();
        basket.clearAll();
        ModelBasket row = new ModelBasket();
        row.itemCode = "11";
        row.quantity = 1;
        basket.insert(row);

        // Opens the screen on the Orders tab by passing tabPosition 1.
        Intent toOrders = new Intent(c, TabLayoutScreenActivity.class).putExtra(Keys.tabPosition, 1);
        ActivityController<TabLayoutScreenActivity> fromPastOrders = Robolectric.buildActivity(TabLayoutScreenActivity.class, toOrders).setup();
        assertEquals(1, ((TabLayout) fromPastOrders.get().findViewById(R.id.tab_layout)).getSelectedTabPosition());
        // Back from this screen finishes it but keeps the basket's one row, and destroying it
        // starts no service because no reminder text is stored.
        fromPastOrders.get().onBackPressed();
        assertTrue(fromPastOrders.get().isFinishing());
        assertEquals(1, basket.getAllItems().size());
        fromPastOrders.destroy();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // Storing a reminder text makes the next home screen start the reminder service when it is
        // destroyed.
        PrefsHelper.putString(c, "Order not placed Notification", "Chef Two's Kitchen");
        ActivityController<TabLayoutScreenActivity> home = Robolectric.buildActivity(TabLayoutScreenActivity.class).setup();
        // Back from a plain home screen empties the basket before finishing.
        home.get().onBackPressed();
        assertTrue(home.get().isFinishing());
        assertEquals(0, basket.getAllItems().size());
        home.destroy();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Only the suffix of the service's class name is checked.
        assertTrue(service.getComponent().getClassName().endsWith("BackgroundService"));
    }
}
