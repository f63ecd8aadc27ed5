/*
 * Checks the Orders tab of the home screen: a signed-in user's orders with status text and colour,
 * a tap into the order details, pull-to-refresh picking up a new order, and for a guest a sign-in
 * link in place of the list. ordersTab opens TabLayoutScreenActivity on tab 1 and returns the
 * OrderListFragment's view; row finds an order's position by its number, and cell and text read a
 * row rebuilt from the adapter. The first two tests then stop the backend and check how the
 * screens fail.
 */
package belnera.com.belnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import belnera.com.belnera.activity.OrderDetailsActivity;
import belnera.com.belnera.activity.SignInActivity;
import belnera.com.belnera.activity.TabLayoutScreenActivity;
import belnera.com.belnera.fragments.OrderListFragment;
import belnera.com.belnera.helpers.AppConstants.Keys;
import belnera.com.belnera.helpers.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class OrderListTest extends WithBackend {

    private final Context app = RuntimeEnvironment.getApplication();

    /** The home screen opened on its Orders tab, as the start screen's past-orders button does. */
    private View ordersTab(boolean signedIn) {
        // A guest run writes no prefs, leaving the tab to whatever sign-in state the app already
        // holds.
        if (signedIn) {
            PrefsHelper.putString(app, Keys.userId, "1");
            PrefsHelper.putBoolean(app, Keys.userLoggedIn, true);
        }
        Intent intent = new Intent(app, TabLayoutScreenActivity.class).putExtra(Keys.tabPosition, 1);
        TabLayoutScreenActivity a = Robolectric.buildActivity(TabLayoutScreenActivity.class, intent).setup().get();
        // Returns the view of the first OrderListFragment the fragment manager holds; without one
        // the test fails with an AssertionError.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderListFragment) return f.getView();
        }
        throw new AssertionError("no orders tab");
    }

    private static TextView cell(ListView list, int position, int id) {
        // Passing a null convertView inflates a new row on every call, so the cell is built from
        // the adapter's data rather than taken from the row on screen, and positions not laid out
        // can be read too.
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    private static String text(ListView list, int position, int id) {
        return cell(list, position, id).getText().toString();
    }

    /** The row showing the order number, or -1. */
    private static int row(ListView list, String number) {
        ListAdapter adapter = list.getAdapter();
        // A null adapter, before the first load, gives -1, so the waits below can poll row before
        // any data arrives.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (number.equals(text(list, i, R.id.lblItemName))) return i;
        }
        return -1;
    }

    @Test
    public void signedInUserSeesTheirOrdersAndATapOpensTheDetails() throws Exception {
        View tab = ordersTab(true);
        ListView list = tab.findViewById(R.id.lstChefOrders);
        TestUtil.idleMainUntil(() -> row(list, "M1000") >= 0, 5000);
        int i = row(list, "M1000");
        assertEquals("2024-01-15 13:05:00", text(list, i, R.id.lblDate));
        TextView status = cell(list, i, R.id.lblItemStatus);
        assertEquals("Order delivered", status.getText().toString());
        assertEquals(app.getColor(android.R.color.holo_green_light), status.getCurrentTextColor());

        // The click passes no view and uses the position as the id; the activity it starts is
        // taken from the application and rebuilt with Robolectric.
        list.performItemClick(null, i, i);
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        OrderDetailsActivity d = Robolectric.buildActivity(OrderDetailsActivity.class, details).setup().get();
        View v = d.getWindow().getDecorView();
        ListView items = d.findViewById(R.id.list);
        TestUtil.idleMainUntil(() -> items.getAdapter() != null, 5000);
        assertEquals("M1000", text(v, R.id.lblOrderIdData));
        assertEquals("Meera's Kitchen", text(v, R.id.lblBistroName));
        assertEquals("Cash on delivery", text(v, R.id.lblPaymentMethod));
        // The list's "2024-01-15 13:05:00" shows here as "15/01/2024 at 13:05:00".
        assertEquals("15/01/2024 at 13:05:00", text(v, R.id.lblDateTxt));
        assertEquals("(Order delivered)", text(v, R.id.lblOrderSt));
        assertEquals(Color.parseColor("#99cc00"), ((TextView) v.findViewById(R.id.lblOrderSt)).getCurrentTextColor());
        assertEquals("\u20B9 546.0", text(v, R.id.lblTotalTxt));
        assertEquals(2, items.getAdapter().getCount());
        assertEquals("Veg Thali", text(items, 0, R.id.lblName));
        assertEquals("2", text(items, 0, R.id.lblQty));
        assertEquals("\u20B9 300.0", text(items, 0, R.id.lblItemPrice));

        Backend.stop();
        // The same details intent is rebuilt after the backend stops, so only the failure of the
        // load differs.
        OrderDetailsActivity failed = Robolectric.buildActivity(OrderDetailsActivity.class, details).setup().get();
        awaitText(failed, FAILED);
        assertEquals(View.GONE, bee(failed.getWindow().getDecorView()));
    }

    @Test
    public void pullToRefreshShowsANewPendingOrderAsOrderProcessing() throws Exception {
        View tab = ordersTab(true);
        ListView list = tab.findViewById(R.id.lstChefOrders);
        TestUtil.idleMainUntil(() -> row(list, "M1000") >= 0, 5000);
        // The list shows the order as "M" plus the id placeOrder returns.
        String number = "M" + placeOrder("2", "201,", "2,", "150,");

        pull(tab.findViewById(R.id.swipe_refresh));
        TestUtil.idleMainUntil(() -> row(list, number) >= 0, 5000);
        TextView status = cell(list, row(list, number), R.id.lblItemStatus);
        assertEquals("Order processing", status.getText().toString());
        assertEquals(app.getColor(android.R.color.holo_orange_light), status.getCurrentTextColor());

        Backend.stop();
        SwipeRefreshLayout swipe = tab.findViewById(R.id.swipe_refresh);
        pull(swipe);
        // The fragment view's context is cast to the activity that awaitText reads; once the
        // failed pull ends, the layout must no longer be refreshing.
        awaitText((Activity) tab.getContext(), FAILED);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void guestSeesTheSignInMessageWhoseLinkOpensSignIn() throws Exception {
        View tab = ordersTab(false);
        TextView empty = tab.findViewById(R.id.empty);
        assertEquals(View.GONE, tab.findViewById(R.id.lstChefOrders).getVisibility());
        Spanned text = (Spanned) empty.getText();
        // Takes the first ClickableSpan in the message; an empty array would throw here.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("Sign in", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        // Calls the link's handler directly instead of simulating a touch; it must start
        // SignInActivity.
        link.onClick(empty);
        assertEquals(SignInActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
