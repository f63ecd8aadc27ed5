/*
 * Looks up an order's status. The screen may be opened with an orderId extra, which is shown as
 * the last order number. The typed number must start with M, and the rest is posted as orderid to
 * trackOrder/ through ApiClient. The loader is shown while the request runs and is hidden in both
 * callbacks. The reply's status string picks a toast and a longer explanation. Back returns to the
 * tab screen with no extras.
 */
package belnera.com.belnera.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import belnera.com.belnera.R;
import belnera.com.belnera.api.ApiClient;
import belnera.com.belnera.helpers.BeeGif;
import belnera.com.belnera.helpers.MessageHelper;
import belnera.com.belnera.helpers.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class TrackyourorderActivity extends BaseActivity {

    Toolbar toolbar;
    EditText orderInput;
    BeeGif beeLoader;
    TextView statusMessage;
    private TextView lastOrderText;
    /**
     * Set from the intent extra; btnToTrackOrder declares its own local of the same name, so
     * typing a number does not change this field.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_your_order);
        // The starting intent must carry extras, because getExtras() is used without a null check;
        // the orderId entry itself may be absent.
        orderId = getIntent().getExtras().getString("orderId");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar();
        //onsetting the bck button click event
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        RelativeLayout loader = (RelativeLayout) findViewById(R.id.beeGif);
        beeLoader = (BeeGif) loader.findViewById(R.id.view);
        orderInput = (EditText) findViewById(R.id.txtTrackOrder);
        statusMessage = (TextView) findViewById(R.id.lblMessageTrack);
        lastOrderText = (TextView) findViewById(R.id.lblLastOrder);
        if (orderId != null) {
            // Moves the input below the last-order label only when that label is shown, so the two
            // do not overlap.
            RelativeLayout.LayoutParams parm = (RelativeLayout.LayoutParams) orderInput.getLayoutParams();
            parm.addRule(RelativeLayout.BELOW, R.id.lblLastOrder);
            // The id is shown with the M prefix, the same form btnToTrackOrder accepts, so the
            // user can type it back as is.
            lastOrderText.setText("Your last order number: M" + orderId);
            lastOrderText.setVisibility(View.VISIBLE);
        }
    }

    public void btnToTrackOrder(View v) {
        // Trimmed first, so "  M123 " passes as "M123"; an empty or blank entry gets the
        // missing-number message.
        String orderId = orderInput.getText().toString().trim();
        if (!orderId.isEmpty()) {
            // matches requires the whole string to fit, so the number must start with an uppercase
            // M; "m123" or "123" gets the format message.
            if (orderId.matches("[M].*")) {
                // Splitting "M123" at its first "M" only gives an empty first part and "123", so
                // index 1 holds the id ("M" alone gives an empty id).
                String splittedId[] = orderId.split("M", 2);
                orderId = splittedId[1];
                // Shown before the request; both the success and the error callback hide it again.
                beeLoader.setVisibility(View.VISIBLE);
                HashMap<String, String> params = new HashMap<>();
                params.put("orderid", orderId);
                ApiClient apiClient = new ApiClient(TrackyourorderActivity.this);
                apiClient.request("trackOrder/", params, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        beeLoader.setVisibility(View.INVISIBLE);
                        try {
                            // A reply that is not a JSON object or has no status field lands in
                            // the JSONException branch and is reported as an invalid track number.
                            JSONObject obj = new JSONObject((String) response);
                            String status = obj.getString("status");

                            // Status strings must match exactly. Any other status is only shown as
                            // a toast and leaves the explanation text as it was.
                            if (status.equals("Pending")) {
                                MessageHelper.showMessage(TrackyourorderActivity.this, "Order processing", 2);
                                statusMessage.setVisibility(View.VISIBLE);
                                statusMessage.setText("Your order has been placed, waiting for chef's confirmation. You will receive an SMS as soon as your order is accepted. You can also check in 5-10 minutes.");
                            } else if (status.equals("Order accepted by chef")) {
                                MessageHelper.showMessage(TrackyourorderActivity.this, status, 2);
                                statusMessage.setVisibility(View.VISIBLE);
                                statusMessage.setText("Your order is being prepared by your chef.");
                            } else if (status.equals("Order in transit")) {
                                MessageHelper.showMessage(TrackyourorderActivity.this, status, 2);
                                statusMessage.setVisibility(View.VISIBLE);
                                statusMessage.setText("Your order has been picked up by our delivery service.");
                            } else if (status.equals("Order delivered")) {
                                MessageHelper.showMessage(TrackyourorderActivity.this, status, 2);
                                statusMessage.setVisibility(View.VISIBLE);
                                statusMessage.setText("Your order has been delivered.");
                            }
                            else if (status.equals("We are sorry to inform you that your order have been cancelled due to unavoidable reason. Please contact our Customer care for details. If you have already paid, you will get a full refund within 24 hours. Thank you.")) {
                                MessageHelper.showMessage(TrackyourorderActivity.this, "Order rejected by Chef", 1);
                                statusMessage.setVisibility(View.VISIBLE);
                                statusMessage.setText("We regret to inform you that we were unable to process your order due to unavailability of the Chef. If you have already paid using your Net-banking or credit/debit card, you will get a complete refund within 24 hours.");
                            }

                            else
                                MessageHelper.showMessage(TrackyourorderActivity.this, status, 2);

                            // The input is cleared only after a readable reply; after a parse
                            // error or a network failure the typed number stays.
                            orderInput.setText("");
                        } catch (JSONException e) {
                            MessageHelper.showMessage(TrackyourorderActivity.this, "Track number is invalid!", 1);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        beeLoader.setVisibility(View.INVISIBLE);
                        // Request failures get the shared request-failed message instead of a
                        // status.
                        NetworkUtils.showRequestFailed(TrackyourorderActivity.this);
                    }
                });
            } else
                MessageHelper.showMessage(this, "Track number should be in this format: E.g. M123", 1);
        } else
            MessageHelper.showMessage(this, "Missed out on filling the Track Number", 1);
    }

    @Override
    public void onBackPressed() {
        // The tab screen opens with no extras, so it shows its first tab, and its own back will
        // clear the basket.
        launchActivity(TabLayoutScreenActivity.class, null, 0);
        finish();
    }
}
