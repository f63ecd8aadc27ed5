/*
 * Robolectric tests of the chef dashboard against the test backend that WithBackend provides. Each
 * test places an order with the inherited placeOrder helper and writes the prefs a chef login
 * leaves. It then builds the dashboard and polls with TestUtil.idleMainUntil (limit 5000) until
 * the lists and counts have loaded. openOrder finds an order's row by id, taps it and returns the
 * detail fragment's view. trackedStatus opens the customer's tracking screen, so a chef action can
 * be checked from the customer's side.
 */
package belnera.com.belnera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import belnera.com.belnera.activity.ChefScreenActivity;
import belnera.com.belnera.activity.TrackyourorderActivity;
import belnera.com.belnera.helpers.AppConstants.Keys;
import belnera.com.belnera.helpers.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class ChefScreenTest extends WithBackend {

    /** The chef dashboard with the prefs SignInActivity stores after a chef's login. */
    static ChefScreenActivity openDashboard(String userId, String email, String name) {
        // The prefs are written before the activity is built, so they are already in place when
        // its setup runs.
        Context c = RuntimeEnvironment.getApplication();
        PrefsHelper.putString(c, Keys.userId, userId);
        PrefsHelper.putString(c, Keys.userEmail, email);
        PrefsHelper.putString(c, Keys.userName, name);
        PrefsHelper.putBoolean(c, Keys.userLoggedIn, true);
        PrefsHelper.putBoolean(c, Keys.chefLogin, true);
        // setup() takes the activity through create, start and resume, so its views exist and its
        // loading has begun.
        return Robolectric.buildActivity(ChefScreenActivity.class).setup().get();
    }

    static String row(ListView list, int position, int id) {
        // Builds a fresh row view from the adapter, with a null convertView, and reads one of its
        // TextViews. Rows can then be checked without depending on which list children are laid
        // out.
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /** Waits for orderId in today's list, taps it and returns the detail fragment's view once its lines are in. */
    static View openOrder(ChefScreenActivity a, String orderId) throws Exception {
        ListView list = a.findViewById(R.id.listViewChefOrderListing);
        TestUtil.idleMainUntil(() -> list.getAdapter() != null, 5000);
        // The row search has no upper bound, so the order must be in today's list before this is
        // called.
        int position = 0;
        while (!orderId.equals(row(list, position, R.id.lblOrderIdValue))) position++;
        // The position is passed as the item id too, and no row view is given.
        list.performItemClick(null, position, position);
        // Idling lets the fragment transaction that the click starts run, so the detail fragment
        // is attached before it is looked up.
        shadowOf(a.getMainLooper()).idle();
        View detail = a.getSupportFragmentManager().findFragmentById(R.id.relativeLayoutMenu).getView();
        ListView lines = detail.findViewById(R.id.lstOrderItems);
        // The fragment's view is there at once, but its item list fills later, so this waits for
        // the adapter.
        TestUtil.idleMainUntil(() -> lines.getAdapter() != null, 5000);
        return detail;
    }

    /** Tracks "M" + orderId on the customer's track screen and returns the status text it shows. */
    static String trackedStatus(String orderId) throws Exception {
        // The tracking screen is started with the order id as an extra and also gets "M" + id
        // typed into its field.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TrackyourorderActivity.class).putExtra("orderId", orderId);
        TrackyourorderActivity t = Robolectric.buildActivity(TrackyourorderActivity.class, i).setup().get();
        ((EditText) t.findViewById(R.id.txtTrackOrder)).setText("M" + orderId);
        TextView status = t.findViewById(R.id.lblMessageTrack);
        // Presses the button labelled "Track", then waits for the status label, which only becomes
        // visible once a result arrives.
        click(t, "Track");
        TestUtil.idleMainUntil(() -> status.getVisibility() == View.VISIBLE, 5000);
        return status.getText().toString();
    }

    @Test
    public void dashboardShowsTheChefCountsTodaysOrdersAndThePickedDaysOrders() throws Exception {
        // Ids, quantities and prices are parallel lists, each ending in a comma: item 201 ×2 at
        // 150 and item 203 ×1 at 60, for chef "2".
        String id = placeOrder("2", "201,203,", "2,1,", "150,60,");
        ChefScreenActivity a = openDashboard("2", "chef@example.com", "Meera Joshi");
        TextView open = a.findViewById(R.id.lblOpen);
        ListView list = a.findViewById(R.id.listViewChefOrderListing);
        // Waits for both the list and the open count, since they can arrive separately.
        TestUtil.idleMainUntil(() -> list.getAdapter() != null && open.getText().toString().equals("Open (1)"), 5000);
        // Kitchen name, chef line and city come from the backend's record for chef "2", not from
        // the prefs.
        assertEquals("Meera's Kitchen", text(a, R.id.lblChefBeestroName));
        assertEquals("by Meera Joshi", text(a, R.id.lblChefName));
        assertEquals("Pune", text(a, R.id.lblCityName));
        // Completed (1) counts the chef's delivered order 1000 from another day, while Open (1) is
        // the order just placed.
        assertEquals("Completed (1)", text(a, R.id.lblCompleted));
        assertEquals(1, list.getCount());
        assertEquals(id, row(list, 0, R.id.lblOrderIdValue));
        assertEquals("Pending", row(list, 0, R.id.lblOrderDetail));

        TextView date = a.findViewById(R.id.btnTimeDate);
        // The date button starts on today, formatted "dd MMMM yyyy" in the default locale.
        assertEquals(new SimpleDateFormat("dd MMMM yyyy").format(new Date()), date.getText().toString());
        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based in DatePicker, so (2024, 0, 15) is 15 January 2024.
        picker.updateDate(2024, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(a.getMainLooper()).idle();
        assertEquals("15 January 2024", date.getText().toString());
        // Picking a date reloads the list; order 1000 is the backend's only order on that day.
        TestUtil.idleMainUntil(() -> "1000".equals(row(list, 0, R.id.lblOrderIdValue)), 5000);
        assertEquals(1, list.getCount());
        assertEquals("Order delivered", row(list, 0, R.id.lblOrderDetail));

        // Accept and Reject are offered only while the order is Pending
        View detail = openOrder(a, "1000");
        // Order 1000 is delivered, so the accept/reject bar stays hidden.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.layoutAceeptReject).getVisibility());
    }

    @Test
    public void tappingAnOrderShowsItsLinesAndTotalAndClosingItRestoresTheList() throws Exception {
        // Two lines: 2 × 90 + 1 × 240 = 420, the total checked below.
        String id = placeOrder("3", "301,303,", "2,1,", "90,240,");
        ChefScreenActivity a = openDashboard("3", "chef3@example.com", "Ravi Kumar");
        TextView header = a.findViewById(R.id.lblChefMenuHeader);
        View back = a.findViewById(R.id.lblBackButtonChefMenu);
        View date = a.findViewById(R.id.btnTimeDate);

        View detail = openOrder(a, id);
        // Opening the detail switches the header to "Order Detail", shows the back label and hides
        // the date button.
        assertEquals("Order Detail", header.getText().toString());
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(View.INVISIBLE, date.getVisibility());
        assertEquals(id, text(detail, R.id.lblOrderIdDetail));
        ListView lines = detail.findViewById(R.id.lstOrderItems);
        assertEquals(2, lines.getCount());
        // Positions are numbered from 1 and followed by ")".
        assertEquals("1)", row(lines, 0, R.id.lblPosition));
        assertEquals("Masala Dosa", row(lines, 0, R.id.lblChefOrderItemName));
        assertEquals("90", row(lines, 0, R.id.lblChefOrderItemPrice));
        assertEquals("(2)", row(lines, 0, R.id.lblChefOrderItemQty));
        assertEquals("Chicken Chettinad", row(lines, 1, R.id.lblChefOrderItemName));
        // The total label is "Total:", then the currency string resource, then the sum with no
        // decimals.
        assertEquals("Total:" + a.getString(R.string.Rs) + "420", text(detail, R.id.lblTotalAmount));
        // The new order is still pending, so accept/reject are offered.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutAceeptReject).getVisibility());

        // Back closes the detail and restores the list header, hides the back label and shows the
        // date again.
        a.onBackPressed();
        shadowOf(a.getMainLooper()).idle();
        assertEquals("Order List", header.getText().toString());
        assertEquals(View.INVISIBLE, back.getVisibility());
        assertEquals(View.VISIBLE, date.getVisibility());
    }

    @Test
    public void acceptMarksTheOrderAcceptedAndTheCustomerSeesItBeingPrepared() throws Exception {
        String id = placeOrder("3", "302,", "1,", "70,");
        ChefScreenActivity a = openDashboard("3", "chef3@example.com", "Ravi Kumar");
        // Accepting from the detail view must show the confirmation message before the order is
        // tracked.
        openOrder(a, id).findViewById(R.id.btnAccept).performClick();
        awaitText(a, "Order accepted");

        // The customer's tracking screen reports the accepted state as being prepared.
        assertEquals("Your order is being prepared by your chef.", trackedStatus(id));
    }
}
