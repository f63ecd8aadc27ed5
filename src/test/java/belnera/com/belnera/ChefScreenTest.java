package belnera.com.belnera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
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
public class ChefScreenTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        Backend.stop();
    }

    @Before
    public void clearMessages() {
        Crouton.cancelAllCroutons();
    }

    /** Posts placeOrder with the fields PaymentSelectionActivity.submitOrder sends (signed-in customer 1, cash, saved address). */
    static String placeOrder(String chefId, String ids, String qtys, String prices) throws Exception {
        Map<String, String> f = new LinkedHashMap<>();
        f.put("user_type", "Foodies");
        f.put("name", "Asha Patil");
        f.put("email", "customer@example.com");
        f.put("phone", "9876543210");
        for (String k : new String[] {"flat_no", "apartment_name", "lanmark", "pincode", "state", "city", "location",
                "delivery_instructions", "promocode_value"}) f.put(k, "");
        f.put("chef_id", chefId);
        f.put("subtotal", "300.0");
        f.put("vat", "15.0");
        f.put("service_tax", "0.0");
        f.put("final_total", "315.0");
        f.put("payment_method", "cod");
        f.put("delivery_type", "delivery");
        f.put("item_id", ids);
        f.put("item_qty", qtys);
        f.put("item_price", prices);
        f.put("country", "2");
        f.put("address_id", "1");
        f.put("promocode", "0");
        f.put("delivery_time", "12:00 PM - 1:00 PM");
        f.put("userid", "1");
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : f.entrySet()) {
            body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return new JSONObject(http("placeOrder", body.toString())).getString("orderid");
    }

    static String http(String path, String formBody) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Backend.PORT + "/Webservicesmb/" + path).openConnection();
        if (formBody != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) {
                o.write(formBody.getBytes("UTF-8"));
            }
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    /** The chef dashboard with the prefs SignInActivity stores after a chef's login. */
    static ChefScreenActivity openDashboard(String userId, String email, String name) {
        Context c = RuntimeEnvironment.getApplication();
        PrefsHelper.putString(c, Keys.userId, userId);
        PrefsHelper.putString(c, Keys.userEmail, email);
        PrefsHelper.putString(c, Keys.userName, name);
        PrefsHelper.putBoolean(c, Keys.userLoggedIn, true);
        PrefsHelper.putBoolean(c, Keys.chefLogin, true);
        return Robolectric.buildActivity(ChefScreenActivity.class).setup().get();
    }

    static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Waits for orderId in today's list, taps it and returns the detail fragment's view once its lines are in. */
    static View openOrder(ChefScreenActivity a, String orderId) throws Exception {
        ListView list = a.findViewById(R.id.listViewChefOrderListing);
        TestUtil.idleMainUntil(() -> list.getAdapter() != null, 5000);
        int position = 0;
        while (!orderId.equals(row(list, position, R.id.lblOrderIdValue))) position++;
        list.performItemClick(null, position, position);
        shadowOf(a.getMainLooper()).idle();
        View detail = a.getSupportFragmentManager().findFragmentById(R.id.relativeLayoutMenu).getView();
        ListView lines = detail.findViewById(R.id.lstOrderItems);
        TestUtil.idleMainUntil(() -> lines.getAdapter() != null, 5000);
        return detail;
    }

    static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Tracks "M" + orderId on the customer's track screen and returns the status text it shows. */
    static String trackedStatus(String orderId) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TrackyourorderActivity.class).putExtra("orderId", orderId);
        TrackyourorderActivity t = Robolectric.buildActivity(TrackyourorderActivity.class, i).setup().get();
        ((EditText) t.findViewById(R.id.txtTrackOrder)).setText("M" + orderId);
        TextView status = t.findViewById(R.id.lblMessageTrack);
        ((ViewGroup) status.getParent()).getChildAt(0).performClick(); // "Track", android:onClick="btnToTrackOrder"
        TestUtil.idleMainUntil(() -> status.getVisibility() == View.VISIBLE, 5000);
        return status.getText().toString();
    }

    @Test
    public void dashboardShowsTheChefCountsTodaysOrdersAndThePickedDaysOrders() throws Exception {
        String id = placeOrder("2", "201,203,", "2,1,", "150,60,");
        ChefScreenActivity a = openDashboard("2", "chef@example.com", "Meera Joshi");
        TextView open = a.findViewById(R.id.lblOpen);
        ListView list = a.findViewById(R.id.listViewChefOrderListing);
        TestUtil.idleMainUntil(() -> list.getAdapter() != null && open.getText().toString().equals("Open (1)"), 5000);
        assertEquals("Meera's Kitchen", ((TextView) a.findViewById(R.id.lblChefBeestroName)).getText().toString());
        assertEquals("by Meera Joshi", ((TextView) a.findViewById(R.id.lblChefName)).getText().toString());
        assertEquals("Pune", ((TextView) a.findViewById(R.id.lblCityName)).getText().toString());
        assertEquals("Completed (1)", ((TextView) a.findViewById(R.id.lblCompleted)).getText().toString());
        assertEquals(1, list.getCount());
        assertEquals(id, row(list, 0, R.id.lblOrderIdValue));
        assertEquals("Pending", row(list, 0, R.id.lblOrderDetail));

        TextView date = a.findViewById(R.id.btnTimeDate);
        assertEquals(new SimpleDateFormat("dd MMMM yyyy").format(new Date()), date.getText().toString());
        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(a.getMainLooper()).idle();
        assertEquals("15 January 2024", date.getText().toString());
        TestUtil.idleMainUntil(() -> "1000".equals(row(list, 0, R.id.lblOrderIdValue)), 5000);
        assertEquals(1, list.getCount());
        assertEquals("Order delivered", row(list, 0, R.id.lblOrderDetail));

        // Accept and Reject are offered only while the order is Pending
        View detail = openOrder(a, "1000");
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.layoutAceeptReject).getVisibility());
    }

    @Test
    public void tappingAnOrderShowsItsLinesAndTotalAndClosingItRestoresTheList() throws Exception {
        String id = placeOrder("3", "301,303,", "2,1,", "90,240,");
        ChefScreenActivity a = openDashboard("3", "chef3@example.com", "Ravi Kumar");
        TextView header = a.findViewById(R.id.lblChefMenuHeader);
        View back = a.findViewById(R.id.lblBackButtonChefMenu);
        View date = a.findViewById(R.id.btnTimeDate);

        View detail = openOrder(a, id);
        assertEquals("Order Detail", header.getText().toString());
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(View.INVISIBLE, date.getVisibility());
        assertEquals(id, ((TextView) detail.findViewById(R.id.lblOrderIdDetail)).getText().toString());
        ListView lines = detail.findViewById(R.id.lstOrderItems);
        assertEquals(2, lines.getCount());
        assertEquals("1)", row(lines, 0, R.id.lblPosition));
        assertEquals("Masala Dosa", row(lines, 0, R.id.lblChefOrderItemName));
        assertEquals("90", row(lines, 0, R.id.lblChefOrderItemPrice));
        assertEquals("(2)", row(lines, 0, R.id.lblChefOrderItemQty));
        assertEquals("Chicken Chettinad", row(lines, 1, R.id.lblChefOrderItemName));
        assertEquals("Total:" + a.getString(R.string.Rs) + "330",
                ((TextView) detail.findViewById(R.id.lblTotalAmount)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutAceeptReject).getVisibility());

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
        openOrder(a, id).findViewById(R.id.btnAccept).performClick();
        TestUtil.idleMainUntil(() -> shows(a, "Order accepted"), 5000);

        assertEquals("Your order is being prepared by your chef.", trackedStatus(id));
    }
}
