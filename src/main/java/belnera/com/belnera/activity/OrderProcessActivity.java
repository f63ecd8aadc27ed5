/*
 * Shows the confirmation screen after an order is placed: it displays the order number and an
 * e-mail notice, asks the server for the order's status, and polls every minute while that status
 * is "Pending". An empty status is shown as placed in green, and any other value is shown as
 * received; both end the polling. Alongside, it fetches the order's SMS details and, when any are
 * returned, posts a text message to an SMS gateway on a background thread. The Handler and
 * statusPoller hold the polling state, which onDestroy clears; the back and toolbar actions return
 * to the tab screen.
 */
package belnera.com.belnera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import belnera.com.belnera.R;
import belnera.com.belnera.dao.db.access.BasketDao;
import belnera.com.belnera.dao.db.DatabaseManager;
import belnera.com.belnera.dao.db.DatabaseHelper;
import belnera.com.belnera.api.ApiClient;
import belnera.com.belnera.helpers.AppConstants;
import belnera.com.belnera.helpers.NetworkUtils;
import belnera.com.belnera.helpers.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class OrderProcessActivity extends BaseActivity {

    /**
     * Set once in onCreate from the launching intent, then read by both status requests, the
     * SMS-details request and trackOrderClicked.
     */
    private String orderId;
    Toolbar toolbar;
    TextView placedMessageView;
    /**
     * Written by the SMS-details callback and read by the sender thread started after it; when
     * several entries arrive, only the last one's values remain.
     */
    String smsMessage;
    String bistroPhone;

    private BasketDao basketDao;


    /**
     * Created during construction on the activity's thread, so posted runs and the UI updates they
     * make stay on that thread.
     */
    Handler handler = new Handler();
    // Checks the order status and reschedules itself every minute
    Runnable statusPoller = new Runnable() {
        @Override
        public void run() {
            // Without a connection no request is sent, but the run is still rescheduled below, so
            // the no-internet notice repeats every minute until the network returns or polling
            // stops.
            if (NetworkUtils.isNetworkAvailable(OrderProcessActivity.this)) {
                new ApiClient(OrderProcessActivity.this).request("getOrderStatus/" + orderId, new Response.Listener() {
                    @Override
                    public final void onResponse(Object obj) {
                        JSONObject jsonObject = (JSONObject) obj;
                        try {
                            String status = jsonObject.getString("orderstatus");
                            // An empty status counts as the final placed state; stopPolling
                            // removes the run already queued at the end of run().
                            if (status.equals(""))
                            {
                                stopPolling();
                                placedMessageView.setTextColor(getResources().getColor(android.R.color.holo_green_light));
                                placedMessageView.setText(getResources().getString(R.string.order_placed));
                            }
                            else if (status.equals("Pending")){
                                // the poller has already rescheduled itself
                                placedMessageView.setText(getResources().getString(R.string.pending));
                            }
                            else {
                                // Any value other than empty or Pending is final and shown
                                // verbatim. For example, "" gives the green placed text, "Pending"
                                // gives the pending text with the next check in 60 s, and anything
                                // else is shown as-is.
                                stopPolling();
                                placedMessageView.setText(status);
                            }
                        } catch (JSONException e) {
                            // A response without an orderstatus key lands here; the queued run is
                            // not removed, so polling continues.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public final void onErrorResponse(VolleyError volleyError) {
                        // Request errors are only logged; the queued run still retries after a
                        // minute.
                        volleyError.printStackTrace();
                    }
                });
            }else {
                NetworkUtils.showNoInternet(OrderProcessActivity.this);
            }
            // Queued after the request is started, so a stop issued by that request's later
            // response has a pending run to remove; 60000 ms gives one check per minute.
            handler.postDelayed(statusPoller, 60000);
        }
    };

    final void startPolling() {
        // Runs the first check at once instead of waiting a minute; each run then queues the next.
        statusPoller.run();
    }

    final void stopPolling() {
        // Removes only runs still waiting in the queue; a request already started is not
        // cancelled.
        handler.removeCallbacks(statusPoller);
    }

    @Override
    protected void onDestroy() {
        // Stopped before super.onDestroy so no queued check fires against a destroyed activity.
        stopPolling();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_order_process);

        // The launching intent must carry extras with an orderId; without extras getExtras()
        // returns null and this line throws.
        orderId = getIntent().getExtras().getString("orderId");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Passes flags 0 here, unlike onBackPressed, so the existing task is kept.
                launchActivity(TabLayoutScreenActivity.class, null, 0);
                finish();
            }
        });
        basketDao = new BasketDao(getApplicationContext(), DatabaseManager.getInstance(getApplicationContext(), DatabaseHelper.getInstance(getApplicationContext())).database);
        basketDao.getAllItems();
        TextView orderText = (TextView) findViewById(R.id.lblOrderNumber);
        TextView lblMessage2 = (TextView) findViewById(R.id.lblMessage2);
        placedMessageView = (TextView) findViewById(R.id.lblOrderPlaceMessaged);
        // Shows the id after an M prefix, e.g. orderId 42 displays "Your order #: M42".
        orderText.setText("Your order #: M" + orderId);

        lblMessage2.setText("You will receive a confirmation e-mail shortly at " + PrefsHelper.getString2(this, AppConstants.Keys.userEmail)
                + " detailing your order. Please note, to ensure that you receive this email and any further e-mails regarding your order,  please add support@dishly.example to your address book or spam filter as an approved sender.\n" +
                "Thank You,\n" +
                "Dishly Team");


        // Starts two independent requests: the initial status check, which may start polling, and
        // the SMS-details lookup.
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Copies into locals so the anonymous listener captures fixed references; its
            // stopPolling and startPolling calls still act on the activity's shared handler.
            final TextView placedMessageView = this.placedMessageView;
            String orderId = this.orderId;
            new ApiClient(this).request("orderproccess/" + orderId, new Response.Listener() {
                @Override
                public final void onResponse(Object obj) {
                    JSONObject jsonObject = (JSONObject) obj;
                    try {
                        String status = jsonObject.getString("orderstatus");
                            // Uses the same three-way handling as the poller, except that Pending
                            // starts polling, which sends another status request immediately.
                            if (status.equals(""))
                            {
                                stopPolling();
                                placedMessageView.setTextColor(getResources().getColor(android.R.color.holo_green_light));
                                placedMessageView.setText(getResources().getString(R.string.order_placed));
                            }
                            else if (status.equals("Pending")){
                                startPolling();
                                placedMessageView.setText(getResources().getString(R.string.pending));
                            }
                            else {
                                stopPolling();
                                placedMessageView.setText(status);
                            }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public final void onErrorResponse(VolleyError volleyError) {
                    volleyError.printStackTrace();
                }
            });

            new ApiClient(this).request("getorderdetailsSMS/" + orderId, new Response.Listener() {
                @Override
                public final void onResponse(Object obj) {
                    JSONObject jsonObject = (JSONObject) obj;
                    try {
                        // Throws if smsdetails is missing, in which case no message is built or
                        // sent.
                        JSONArray orderArray=jsonObject.getJSONArray("smsdetails");
                        for(int i=0;i<orderArray.length();i++) {
                            JSONObject order = orderArray.getJSONObject(i);
                            String orderID = order.getString("orderid");
                            String orderfrom = order.getString("orderfrom");
                            String nameofsetup = order.getString("name_of_setup");
                            String name = order.getString("name");
                            String phone = order.getString("phone");
                            String finaltotal = order.getString("final_total");
                            String deliverytime = order.getString("delivery_time");
                             bistroPhone = order.getString("bistrophone");

                            // Each entry overwrites the message, so only the last entry is sent;
                            // the order number joins orderfrom directly to orderid.
                            smsMessage = "Buzzzzz from Dishly\nCONGRATULATIONS!\n" +
                                    "An order has been placed at "+nameofsetup+" by "+name+"\n" +
                                    "Phone: "+phone+"\n" +
                                    "Order Number:#"+orderfrom+orderID+"\n" +
                                    "Order amount:Rs."+finaltotal+"\n" +
                                    "Pick up time slot:"+deliverytime+"\n" +
                                    "Please login to your dashboard to check and ACCEPT the order.\n" +
                                    "Thank you,\n" +
                                    "Dishly Team.";
                        }


                        // Notifies the bistro of the new order by SMS
                        Thread thread = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // Builds a form-encoded body: the message and the bistro phone
                                    // are URL-encoded as UTF-8, and the phone follows a fixed
                                    // prefix inside the GSM field.
                                    String data = "user=YOUR_SMS_USER&password=YOUR_SMS_PASSWORD&sender=dishmsg&SMSText="
                                            + URLEncoder.encode(String.valueOf(smsMessage), "UTF-8")
                                            + "&type=longsms&GSM=91"+URLEncoder.encode(String.valueOf(bistroPhone), "UTF-8");

                                    // Network I/O runs on this separate thread because Android
                                    // rejects network calls on the main thread.
                                    URL url = new URL(getString(R.string.sms_gateway_url));
                                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                    conn.setRequestMethod("POST");
                                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                                    // Must be enabled before getOutputStream so the connection
                                    // sends a request body.
                                    conn.setDoOutput(true);

                                    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                                    wr.write(data);
                                    wr.close();

                                    // Reading the input stream completes the POST; the gateway's
                                    // reply is collected only to be printed.
                                    BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                    StringBuilder sb = new StringBuilder();
                                    String line = null;
                                    while ((line = rd.readLine()) != null) {
                                        sb.append(line);
                                    }

                                    rd.close();

                                    System.out.println(sb);

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        if (orderArray.length() > 0) { // no order details, no message to send
                            // The thread is created either way but only started when at least one
                            // entry was read, so smsMessage and bistroPhone are set before it
                            // runs.
                            thread.start();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public final void onErrorResponse(VolleyError volleyError) {

                }
            });

        }else{
            NetworkUtils.showNoInternet(this);
        }
    }



    public void trackOrderClicked(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        // Passes the orderId along and clears the task so the tracking screen becomes the only
        // activity.
        launchActivity(TrackyourorderActivity.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Restarts the tab screen in a fresh task instead of returning to whatever was below this
        // screen.
        launchActivity(TabLayoutScreenActivity.class, null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
    }
}
