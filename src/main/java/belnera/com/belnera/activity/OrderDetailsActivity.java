/*
 * Fetches one order by the orderID extra and fills a header with its id, bistro name, payment
 * method, date, status and total, plus a list of the ordered items. The header comes from the
 * orderdetails array and the items from orderitemdetails. Each item is packed into a DayHours with
 * only title, quantity, price and row parity filled, then handed to OrderItemAdapter. The
 * orderFrom extra is kept as a prefix for the displayed id. The loading animation is shown only
 * when a network is present and is hidden as soon as a response or an error arrives.
 */
package belnera.com.belnera.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import belnera.com.belnera.R;
import belnera.com.belnera.adapters.OrderItemAdapter;
import belnera.com.belnera.api.ApiClient;
import belnera.com.belnera.helpers.BeeGif;
import belnera.com.belnera.helpers.NetworkUtils;
import belnera.com.belnera.model.DayHours;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends BaseActivity {

    Toolbar toolbar;
    TextView orderIdView;
    TextView bistroNameView;
    TextView paymentMethodView;
    TextView dateView;
    TextView statusView;
    TextView totalView;
    BeeGif loader;
    ListView itemsList;
    ArrayList<DayHours> items;
    /**
     * Text from the launching Intent, placed directly before the order id in the header, e.g. a
     * prefix "X" and an id "17" show "X17".
     */
    String orderFrom;

    private List<Map<String, String>> detailRows = new ArrayList <Map<String, String>>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        String orderID = getIntent().getStringExtra("orderID");
        orderFrom = getIntent().getStringExtra("orderFrom");


        orderIdView = (TextView)findViewById(R.id.lblOrderIdData);
        bistroNameView = (TextView)findViewById(R.id.lblBistroName);
        paymentMethodView = (TextView)findViewById(R.id.lblPaymentMethod);
        dateView = (TextView)findViewById(R.id.lblDateTxt);
        statusView = (TextView)findViewById(R.id.lblOrderSt);
        totalView = (TextView)findViewById(R.id.lblTotalTxt);
        itemsList = (ListView) findViewById(R.id.list);
        RelativeLayout gifContainer = (RelativeLayout)findViewById(R.id.beeGif);
        BeeGif loadingGif = (BeeGif)gifContainer.findViewById(R.id.view);
        loader = loadingGif;
        if(NetworkUtils.isNetworkAvailable(OrderDetailsActivity.this)) {
            loadingGif.setVisibility(View.VISIBLE);
            ApiClient client = new ApiClient(OrderDetailsActivity.this);
            String url = "getOrderDetails/" + orderID;
            client.request(url, new Response.Listener() {

                @Override
                public void onResponse(Object response) {

                    JSONObject responseObject = (JSONObject) response;
                    loader.setVisibility(View.GONE);
                    try {
                        JSONArray detailsArray = responseObject.getJSONArray("orderdetails");
                        items = new ArrayList<DayHours>();

                        // Every entry rewrites the same header views, so when the array has
                        // several entries the last one is what stays on screen; an empty array
                        // leaves the header untouched.
                        for(int i = 0; i < detailsArray.length(); i++) {
                            JSONObject current = detailsArray.getJSONObject(i);
                            String id = current.getString("orderid");
                            String method = current.getString("payment_method");
                            String chef = current.getString("name_of_setup");
                            String status = current.getString("order_status");
                            String total = current.getString("final_total");
                            // Expects order_date as a date and a time split by one space, with the
                            // date in year-month-day order, e.g. "YYYY-MM-DD hh:mm" is shown as
                            // "DD/MM/YYYY at hh:mm".
                            String[] dateSplit = current.getString("order_date").split(" ");
                            String date = dateSplit[0];
                            String time = dateSplit[1];

                            String[] dateSplit2 = date.split("-");
                            String year = dateSplit2[0];
                            String  month = dateSplit2[1];
                            String day = dateSplit2[2];
                            String purchaseDate = day + "/" + month + "/" + year;

                            // Only four exact status strings change the label. "Pending" is shown
                            // as "(Order processing)", and the other three are wrapped in
                            // parentheses as sent, each with its own color. Any other value leaves
                            // the label as the layout set it.
                            if(!status.isEmpty()){
                                if(status.equals("Pending")) {
                                    statusView.setTextColor(Color.parseColor("#ffbb33"));
                                    statusView.setText("(Order processing)");
                                }
                                if(status.equals("Order accepted by chef")) {
                                    statusView.setTextColor(Color.parseColor("#33b5e5"));
                                    statusView.setText("("+status+")");
                                }
                                if(status.equals("Order rejected by chef")) {
                                    statusView.setTextColor(Color.parseColor("#ff4444"));
                                    statusView.setText("("+status+")");
                                }
                                if(status.equals("Order delivered")) {
                                    statusView.setTextColor(Color.parseColor("#99cc00"));
                                    statusView.setText("("+status+")");
                                }
                            }
                            orderIdView.setText(orderFrom + id);
                            // Only the code "cod" is translated; any other method string is shown
                            // unchanged.
                            if(method.equals("cod")) {
                                paymentMethodView.setText("Cash on delivery");
                            } else
                                paymentMethodView.setText(method);
                            bistroNameView.setText(chef);
                            dateView.setText(purchaseDate + " at " + time);
                            // Prefixes the total with the R.string.Rs resource and a space.
                            totalView.setText(getResources().getString(R.string.Rs) + " "+ total);
                        }

                        // Read after the header loop; if this key is missing, the JSONException
                        // skips the adapter, but the header already set stays visible.
                        JSONArray itemsArray = responseObject.getJSONArray("orderitemdetails");

                        for(int s=0; s<itemsArray.length(); s++){

                            JSONObject o = itemsArray.getJSONObject(s);

                            String qty = o.getString("item_qty");
                            String price = o.getString("fb_menu_item_amount");
                            String name = o.getString("item_name");

                            // DayHours is reused as a generic row, and its fields unrelated to an
                            // order item are set to empty strings.
                            DayHours item = new DayHours();
                            item.timeRange = "";
                            item.note = "";
                            item.secondTimeRange = "";
                            item.remark = "";
                            item.secondMealType = "";

                            item.quantity = qty;
                            item.price = price;
                            item.title = name;
                            item.day = "";

                            // Alternates 0 and 1 by item position, e.g. the third item (s = 2)
                            // gets 0.
                            if(s % 2 == 0) {
                                item.rowParity = 0;
                            } else
                                item.rowParity = 1;

                            items.add(item);

                        }
                        OrderItemAdapter adapter = new OrderItemAdapter(OrderDetailsActivity.this, items);
                        itemsList.setAdapter(adapter);

                        Log.e("TAG",itemsArray.toString());

                    } catch (JSONException e) {
                        // Parse errors are only logged here; unlike the error listener, this shows
                        // the user no message, and the loader is already hidden.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loader.setVisibility(View.GONE);
                    NetworkUtils.showRequestFailed(OrderDetailsActivity.this);
                }
            });
        } else {
            NetworkUtils.showNoInternet(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Has the public void signature taking a View that a layout onClick attribute requires, and
     * leaves the screen just as back does.
     */
    public void goBackToTabs(View view) {
        super.onBackPressed();
    }
}
