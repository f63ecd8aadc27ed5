/*
 * Shows a chef's dashboard, keying every request by the user id stored in preferences. On creation
 * it fetches the chef's profile and open/completed counts, then the orders for today. Picking a
 * date in the dialog turns it into yyyy-MM-dd and fetches the order list again. Tapping a row
 * swaps in the order detail fragment with that order's id and status and puts the toolbar into a
 * detail state, which onBundleReceived undoes. The orders list is shared: each load response
 * replaces it and the click handler reads from it by position. Each fetch first checks for a
 * network and otherwise shows the no-internet notice.
 */
package belnera.com.belnera.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import belnera.com.belnera.R;
import belnera.com.belnera.adapters.ChefOrderListAdapter;
import belnera.com.belnera.api.ApiClient;
import belnera.com.belnera.fragments.OrderDetailFragment;
import belnera.com.belnera.helpers.AppConstants;
import belnera.com.belnera.helpers.BundleListener;
import belnera.com.belnera.helpers.NetworkUtils;
import belnera.com.belnera.helpers.PrefsHelper;
import belnera.com.belnera.model.LoginInfo;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChefScreenActivity extends BaseActivity implements AdapterView.OnItemClickListener, BundleListener {

    TextView beestroNameText;
    TextView chefNameText;
    TextView cityNameText;
    TextView openCountText;
    TextView completedCountText;

    private Button dateButton;
    private TextView headerText, backButtonText;
    private ListView orderListView;

    ArrayList<LoginInfo> orders;

    /**
     * DatePicker gives a zero-based month, so the numeric form adds one. Month index 2 with day 5
     * becomes months "03" and days "05", and the button shows "05" plus the third long month name
     * from the default locale.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

            String years = String.valueOf(year);
            String months = String.valueOf(month + 1);
            DateFormatSymbols dfs = new DateFormatSymbols();
            String[] longMonths = dfs.getMonths();
            // The month-name array is zero-based like the picker's month, so the raw index is used
            // here, not the incremented string.
            String getAnyMonth = longMonths[month];
            String days = String.valueOf(dayOfMonth);
            // Zero-padding keeps the query in the two-digit yyyy-MM-dd form that loadOrdersByDate
            // expects.
            if (Integer.parseInt(days) < 10) {
                days = "0" + days;
            }
            if (Integer.parseInt(months) < 10) {
                months = "0" + months;
            }
            dateButton.setText(days + " " + getAnyMonth + " " + years);
            String date = years + "-" + months + "-" + days;
            if (NetworkUtils.isNetworkAvailable(ChefScreenActivity.this)) {
                loadOrdersByDate(date);
            } else {
                NetworkUtils.showNoInternet(ChefScreenActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chefscreen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarChefScreen);
        headerText = (TextView) toolbar.findViewById(R.id.lblChefMenuHeader);
        backButtonText = (TextView) toolbar.findViewById(R.id.lblBackButtonChefMenu);
        setSupportActionBar(toolbar);

        beestroNameText = (TextView) findViewById(R.id.lblChefBeestroName);
        chefNameText = (TextView) findViewById(R.id.lblChefName);
        cityNameText = (TextView) findViewById(R.id.lblCityName);
        openCountText = (TextView) findViewById(R.id.lblOpen);
        completedCountText = (TextView) findViewById(R.id.lblCompleted);
        dateButton = (Button) findViewById(R.id.btnTimeDate);
        orderListView = (ListView) findViewById(R.id.listViewChefOrderListing);

        // Both strings come from one instant in the default time zone, so the button label and the
        // first query name the same day.
        final Calendar d = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMMM yyyy");
        String date = sdf.format(d.getTime());
        String currentDate = sdf1.format(d.getTime());

        dateButton.setText(currentDate);
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Fetches the profile and order counts; the response must contain the chefdata,
            // cntopenorders and cntcompletedrders objects.
            new ApiClient(this).request("chefOrderDetailsData/" + PrefsHelper.getString2(this, AppConstants.Keys.userId), new Response.Listener() {

                public final void onResponse(Object response) {
                    JSONObject jsonObject = (JSONObject) response;
                    try {
                        JSONObject jObj = jsonObject.getJSONObject("chefdata");
                        String chefName = jObj.getString("name");
                        String cityName = jObj.getString("city_name");
                        String area = jObj.getString("area");
                        String beestroName = jObj.getString("name_of_setup");
                        String openOrdersCount = jsonObject.getJSONObject("cntopenorders").getString("cnt");
                        String completedOrdersCount = jsonObject.getJSONObject("cntcompletedrders").getString("cnt");

                        // Labels are set only after every key has been read, so one missing key
                        // throws before any label changes and leaves all of them as they were.
                        beestroNameText.setText(beestroName);
                        chefNameText.setText("by " + chefName);
                        cityNameText.setText(cityName);
                        openCountText.setText("Open (" + openOrdersCount + ")");
                        completedCountText.setText("Completed (" + completedOrdersCount + ")");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                public final void onErrorResponse(VolleyError error) {
                }
            });
            // Starts right after the profile request without waiting for it; the two responses may
            // arrive in either order because they write different views.
            loadOrdersByDate(date);
        } else {
            NetworkUtils.showNoInternet(this);
        }
    }

    /**
     * Expects the date as yyyy-MM-dd. Each response replaces both orders and the adapter (an
     * unreadable one with the orders read before the fault), so click positions always index the
     * list shown.
     */
    private void loadOrdersByDate(String date) {
        new ApiClient(this).request("chefOrderDetailsByDate/" + PrefsHelper.getString2(this, AppConstants.Keys.userId) + "/" + date, new Response.Listener() {

            public final void onResponse(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                // A fresh list per response, so rows from an earlier date never mix with the new
                // ones.
                orders = new ArrayList<>();
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("orderlist");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObj = jsonArray.getJSONObject(i);
                        LoginInfo loginInfo = new LoginInfo();
                        loginInfo.orderId = jObj.getString("orderid");
                        loginInfo.orderStatus = jObj.getString("order_status");
                        orders.add(loginInfo);
                    }

                    ChefOrderListAdapter chefOrderListAdapter = new ChefOrderListAdapter(ChefScreenActivity.this, orders);
                    orderListView.setAdapter(chefOrderListAdapter);
                    // The click listener is attached only on a fully parsed response.
                    orderListView.setOnItemClickListener(ChefScreenActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                    orderListView.setAdapter(new ChefOrderListAdapter(ChefScreenActivity.this, orders));
                }
            }
        }, new Response.ErrorListener() {

            public final void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Opens a picker preset to today; setCancelable(false) stops back and outside taps from
     * dismissing it, and only a chosen date triggers dateSetListener.
     */
    public void selectDate(View view) {
        final Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.AppTheme, dateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setCancelable(false);
        datePickerDialog.setTitle("Select the date");
        datePickerDialog.show();
    }

    /**
     * Position indexes orders directly, and this stays valid because each load swaps the list and
     * the adapter together. The toolbar switches to the detail state and the date button is hidden
     * while the fragment replaces R.id.relativeLayoutMenu.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        headerText.setText("Order Detail");
        backButtonText.setVisibility(View.VISIBLE);
        dateButton.setVisibility(View.INVISIBLE);

        Bundle bundle = new Bundle();
        bundle.putString("orderId", orders.get(position).orderId);
        bundle.putString("orderStatus", orders.get(position).orderStatus);
        replaceFragment(new OrderDetailFragment(), bundle, R.id.relativeLayoutMenu);
    }

    /**
     * Returns the toolbar to the list state and shows the date button again; the received bundle's
     * contents are not read.
     */
    @Override
    public final void onBundleReceived(Bundle bundle) {
        headerText.setText("Order List");
        backButtonText.setVisibility(View.INVISIBLE);
        dateButton.setVisibility(View.VISIBLE);
    }
}
