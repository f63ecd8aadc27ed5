/*
 * Lets a chef reject an order with a typed reason. The order id comes from the intent when the
 * screen opens. A button sends the trimmed reason and that id to updateOrderStatusRejected, shows
 * the returned message as a Crouton, and goes back once the Crouton is removed.
 */
package belnera.com.belnera.activity;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.LifecycleCallback;
import de.keyboardsurfer.android.widget.crouton.Style;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import belnera.com.belnera.R;
import belnera.com.belnera.api.ApiClient;
import belnera.com.belnera.helpers.NetworkUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChefRejectOrderActivity extends BaseActivity {

    private EditText reasonInput;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chef_reject_order);
        // Read once at creation and sent with each rejection attempt.
        orderId = getIntent().getStringExtra("orderId");
        reasonInput = (EditText) findViewById(R.id.txtRejectSummary);
    }

    /**
     * Button handler that goes straight to the default back behaviour.
     */
    public void onBackPressedReject(View view) {
        super.onBackPressed();
    }

    public void orderRejectedButtonClicked(View view) {
        // An empty reason is not blocked; it is sent as an empty string.
        String reason = reasonInput.getText().toString().trim();
        if(NetworkUtils.isNetworkAvailable(this)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("reason", reason);
            params.put("orderid", orderId);
            new ApiClient(ChefRejectOrderActivity.this).request("updateOrderStatusRejected",
                    params, new Response.Listener() {
                        @Override
                        public void onResponse(Object arg0) {
                            // With this params request the response arrives as text, so it is cast
                            // to String and parsed here.
                            String data = (String) arg0;
                            try {
                                JSONObject obj = new JSONObject(data);
                                final String message = obj.getString("sucmsg");
                                Crouton crouton = Crouton.makeText(ChefRejectOrderActivity.this, message, Style.CONFIRM);
                                // Going back only in onRemoved keeps the screen open until the
                                // confirmation has been shown and has disappeared.
                                crouton.setLifecycleCallback(new LifecycleCallback()
                                {
                                    @Override public void onDisplayed() { }
                                    @Override
                                    public void onRemoved()
                                    {
                                        onBackPressed();
                                    }
                                });
                                crouton.show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            NetworkUtils.showRequestFailed(ChefRejectOrderActivity.this);
                        }
                    });
        } else {
            NetworkUtils.showNoInternet(ChefRejectOrderActivity.this);
        }
    }
}
