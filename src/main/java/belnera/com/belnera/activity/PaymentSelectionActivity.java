/*
 * Runs the last checkout step: the user picks PayU online payment or cash on delivery, may apply a
 * promo code, and then the order is placed. onCreate reads the address, tax and item extras from
 * the launching Intent and computes the total. It also sends two requests: one decides which
 * payment options the chef allows, and one fetches a delivery time slot that is saved to
 * preferences. proceedForpaymentCheckOut needs the terms to be accepted, then either builds PayU
 * parameters and asks the server for a hash before opening the PayU screen, or starts OTPActivity
 * for cash on delivery. Both routes return through onActivityResult, which calls submitOrder to
 * post the collected fields to placeOrder and open OrderProcessActivity with the returned order
 * id.
 */
package belnera.com.belnera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.payUMoney.sdk.PayUmoneySdkInitilizer;

import belnera.com.belnera.R;
import belnera.com.belnera.api.ApiClient;
import belnera.com.belnera.helpers.AppConstants;
import belnera.com.belnera.helpers.BeeGif;
import belnera.com.belnera.helpers.MessageHelper;
import belnera.com.belnera.helpers.NetworkUtils;
import belnera.com.belnera.helpers.PrefsHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the radio group's own listener, so the selected button drives paymentMethodIndex and
 * paymentMethod, which the checkout button and submitOrder read later.
 */
public class PaymentSelectionActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup paymentRadioGroup;
    private EditText promocodeField;

    /**
     * Starts at 0, which equals PaymentType.PAYU.ordinal(), so PayU is the assumed method until
     * onCheckedChanged runs.
     */
    private int paymentMethodIndex;
    private double totalAmount;
    /**
     * Amount actually charged and sent as final_total: totalAmount as a float, minus any promo
     * discount applied by applyPromocode.
     */
    private float finalTotal;
    /**
     * Built when PayU checkout starts and kept as a field so the asynchronous hash response can
     * add the "hash" entry before launching the SDK.
     */
    private PayUmoneySdkInitilizer.PaymentParam payUParams;
    private int payuRequestCode = 1004;

    /**
     * Returns the SHA-512 digest of the string's default-charset bytes as lowercase hex, two
     * characters per byte, so 128 characters in all; if the algorithm is unavailable the builder
     * stays empty and an empty string is returned.
     */
    private static String sha512Hex(String salt) {
        byte[] b = salt.getBytes();

        StringBuilder buf = new StringBuilder();

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            md.reset();
            md.update(b);
            byte[] digest = md.digest();
            for (byte aDigest : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255 ("ff") instead of a
                // sign-extended int; the next line pads single digits, so byte 10 gives "0a"
                // rather than "a".
                String hex = Integer.toHexString(aDigest & 0xff);
                if (hex.length() == 1) buf.append("0");
                buf.append(hex);
            }
        } catch (NoSuchAlgorithmException e) {

        }
        return buf.toString();
    }

    private String merchantKey = "YOUR_MERCHANT_KEY";
    private String merchantId = "YOUR_MERCHANT_ID";
    private String successUrl = "https://www.payumoney.com/mobileapp/payumoney/success.php";
    private String failureUrl = "https://www.payumoney.com/mobileapp/payumoney/failure.php";

    /**
     * Mirrors the terms checkbox; proceedForpaymentCheckOut does nothing but show a message while
     * this is false.
     */
    boolean termsAccepted;

    /**
     * Only ordinal() is used for payment selection; the lowercase labels from toString are
     * separate from the "online"/"cod" strings sent as payment_method.
     */
    private enum PaymentType {
        PAYU, COD;

        String label;

        /**
         * Fills label on each call from the current constant, so PAYU gives "payu" and COD gives
         * "cod".
         */
        @Override
        public String toString() {
            switch (this) {
                case PAYU:
                    label = "payu";
                    break;
                case COD:
                    label = "cod";
                    break;
                default:
                    break;
            }
            return label;
        }
    }

    private String deliveryType, paymentMethod;

    private String flatNo = "", apartmentName = "", landmark = "", pincode = "", location, state = "", city = "";
    private String vat, serviceTax;
    private Double subtotal;
    private String itemId, itemQty, itemPrice;
    private String addressId = "", deliveryInstructions;
    /**
     * "0" means no promo code applied; applyPromocode sets it to "1" and stores the discount
     * amount in promocodeValue, and both go to placeOrder.
     */
    private String promocode = "0", promocodeValue = "";

    Toolbar toolbar;
    RadioButton payuRadio, codRadio;
    View radioView;
    BeeGif loader;
    String paymentFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_selection);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar();
        toolbar.setTitle("CheckOut");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        paymentRadioGroup = (RadioGroup) findViewById(R.id.radioGroupPayment);
        // The listener is registered before PayU is checked below so that this first check can
        // reach onCheckedChanged and set paymentMethod to "online".
        paymentRadioGroup.setOnCheckedChangeListener(this);
        promocodeField = (EditText) findViewById(R.id.txtPromocode);
        payuRadio = (RadioButton) findViewById(R.id.rdbtnPayU);
        codRadio = (RadioButton) findViewById(R.id.rdbtnCOD);
        radioView = findViewById(R.id.view_radio);
        payuRadio.setChecked(true);
        // The loader view is nested inside the beeGif layout; each request below shows it and
        // hides it again in its callbacks.
        loader = (BeeGif) ((RelativeLayout) findViewById(R.id.beeGif)).findViewById(R.id.view);

        final TextView timeView = (TextView) findViewById(R.id.lblTime);

        String chefId2 = PrefsHelper.getString2(this, AppConstants.Keys.chefId);
        System.out.println(chefId2);
        ApiClient apiClient = new ApiClient(this);
        // Asks the server which payment types the chef in preferences accepts; the reply only
        // changes which radio buttons are visible and checked, and network errors leave both
        // options as they are.
        apiClient.request("getChefPaymenttype/"+ PrefsHelper.getString2(this, AppConstants.Keys.chefId), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("payment_type");
                    if (jsonArray.length() > 0) {
                        // Each entry overwrites paymentFlag, so with several entries only the last
                        // one's payment_flag decides.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1=jsonArray.getJSONObject(i);
                            paymentFlag=jsonObject1.getString("payment_flag");
                        }
                    }
                    // No flag or "0" keeps both options visible; any value other than "0", "1" or
                    // "2" changes nothing.
                    if(paymentFlag == null || paymentFlag.equals("0")){
                        codRadio.setVisibility(View.VISIBLE);
                        payuRadio.setVisibility(View.VISIBLE);
                        radioView.setVisibility(View.VISIBLE);
                    }
                   else if(paymentFlag.equals("1")){
                        codRadio.setVisibility(View.GONE);
                        radioView.setVisibility(View.GONE);
                        payuRadio.setChecked(true);
                    }
                   else if(paymentFlag.equals("2")){
                        payuRadio.setVisibility(View.GONE);
                        radioView.setVisibility(View.GONE);
                        codRadio.setChecked(true);
                    }




                } catch (JSONException e) {

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Address parts come from the extras bundle, while taxes and items are read straight from
        // the Intent; the code assumes the caller supplied extras, since bundle is not
        // null-checked.
        Bundle bundle = getIntent().getExtras();
        flatNo = bundle.getString(AppConstants.Keys.flatNoCheckout);
        apartmentName = bundle.getString(AppConstants.Keys.apartmentNameCheckout);
        landmark = bundle.getString(AppConstants.Keys.landmarkCheckout);
        pincode = bundle.getString(AppConstants.Keys.pincodeCheckout);

        deliveryType = bundle.getString(AppConstants.Keys.deliveryType);
        state = bundle.getString(AppConstants.Keys.stateCheckout);
        city = bundle.getString(AppConstants.Keys.cityCheckout);
        location = bundle.getString(AppConstants.Keys.localityCheckout);
        deliveryInstructions = bundle.getString(AppConstants.Keys.specialInstructCheckout);

        vat = getIntent().getStringExtra(AppConstants.Keys.amountVat);
        serviceTax = getIntent().getStringExtra(AppConstants.Keys.amountServiceTax);
        itemId = getIntent().getStringExtra(AppConstants.Keys.itemId);
        itemQty = getIntent().getStringExtra(AppConstants.Keys.itemQty);
        itemPrice = getIntent().getStringExtra(AppConstants.Keys.itemPrice);
        subtotal = getIntent().getDoubleExtra(AppConstants.Keys.totalFoodAmount, 0);
        // The taxes arrive as strings and are parsed here, so a missing or non-numeric vat or
        // service tax extra throws before the screen is set up; for example subtotal 200 with vat
        // "10" and service tax "5" gives 215.0.
        totalAmount = subtotal + Double.parseDouble(vat) + Double.parseDouble(serviceTax);
        Log.e("SSSS", subtotal + " " + vat);
        // finalTotal starts equal to the full total and is lowered only when a promo code is
        // applied.
        finalTotal = (float) totalAmount;

        // Missing address extras become empty strings so that submitOrder posts "" instead of null
        // for these fields.
        if (flatNo == null) {
            flatNo = "";
        }
        if (apartmentName == null) {
            apartmentName = "";
        }
        if (landmark == null) {
            landmark = "";
        }
        if (pincode == null) {
            pincode = "";
        }
        if (state == null) {
            state = "";
        }
        if (city == null) {
            city = "";
        }
        // The saved address id is optional; without it address_id is sent as an empty string.
        if (PrefsHelper.getString2(this, AppConstants.Keys.selectedAddressId) == null) {
            addressId = "";
        } else {
            addressId = PrefsHelper.getString2(this, AppConstants.Keys.selectedAddressId);
            System.out.println(addressId);
        }
        ApiClient apiClient1 = new ApiClient(this);
        // Takes only the first time slot from the server, shows it and stores it under
        // selectedTimeSlot, where submitOrder reads it as delivery_time.
        apiClient1.request("showTimeSlots", new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                JSONObject jsonObject = (JSONObject) o;
                try {
                    JSONArray array = jsonObject.getJSONArray("timeslot");
                    // An empty timeslot array makes get(0) throw JSONException, which is caught,
                    // so the label stays unchanged and no slot is saved.
                    timeView.setText(array.get(0).toString());
                    PrefsHelper.putString(PaymentSelectionActivity.this, AppConstants.Keys.selectedTimeSlot, array.get(0).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * The switch keys on the checked button's view id; ids outside the two buttons leave the
     * previous selection in place.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.rdbtnPayU:
                paymentMethodIndex = PaymentType.PAYU.ordinal();
                paymentMethod = "online";
                break;
            case R.id.rdbtnCOD:
                paymentMethodIndex = PaymentType.COD.ordinal();
                paymentMethod = "cod";
                break;
        }
    }

    /**
     * Receives the checkbox itself as the view and copies its current checked state into
     * termsAccepted.
     */
    public void termsandConditionChecked(View view) {
        if (((CheckBox) view).isChecked()) {
            termsAccepted = true;
        } else {
            termsAccepted = false;
        }
    }

    /**
     * Branches on paymentMethodIndex: PayU first fetches a server-side hash and then opens the
     * SDK, while cash on delivery goes through OTPActivity; both paths end in submitOrder through
     * onActivityResult.
     */
    public void proceedForpaymentCheckOut(View view) {
        if (termsAccepted) {
            if (paymentMethodIndex == PaymentType.PAYU.ordinal()) {

                String name = PrefsHelper.getString2(this, AppConstants.Keys.userName.replaceAll("[^a-zA-Z]", ""));
                String email = PrefsHelper.getString2(this, AppConstants.Keys.userEmail);
                String phone = PrefsHelper.getString2(this, AppConstants.Keys.userPhone);
                // PayU needs a phone number, so an empty or missing one is replaced by a fixed
                // ten-digit value.
                phone = !TextUtils.isEmpty(phone) ? phone : "9999999999";

                // The transaction id is the first 20 hex characters of SHA-512 over a random int
                // followed by the current epoch seconds; for example 7 and 123 give the input
                // "7123".
                int a1 = new Random().nextInt();
                String hashCal = Integer.toString(a1) + (System.currentTimeMillis() / 1000);
                hashCal = sha512Hex(hashCal);
                String txnId = hashCal.substring(0, 20);

                // Creating payment default Params
                PayUmoneySdkInitilizer.PaymentParam.Builder builder = new PayUmoneySdkInitilizer.PaymentParam.Builder();

                // Going through the float's decimal string keeps the amount as printed: 0.1f
                // widened directly becomes 0.10000000149011612, but this route gives 0.1.
                builder.amount = Double.parseDouble(String.valueOf(finalTotal)); // the total the order records
                builder.tnxId = txnId;
                builder.phone = phone;
                builder.productName = "Home Cooked Food";
                builder.firstName = name;
                builder.email = email;
                builder.sUrl = successUrl;
                builder.fUrl = failureUrl;
                builder.udf1 = "";
                builder.udf2 = "";
                builder.udf3 = "";
                builder.udf4 = "";
                builder.udf5 = "";
                builder.isDebug = false;
                builder.key = merchantKey;
                builder.merchantId = merchantId;

                // The params object is built now, but the SDK starts only after the hash request
                // below succeeds and adds "hash" to its params.
                payUParams = new PayUmoneySdkInitilizer.PaymentParam(builder);

                // The hash itself is computed by the server from this string
                String str = merchantKey + "|" + txnId + "|" + builder.amount + "|" + builder.productName + "|"
                        + builder.firstName + "|" + builder.email + "||||||";
                Log.e("XXXX", str);
                loader.setVisibility(View.VISIBLE);
                HashMap<String, String> map = new HashMap<>();
                map.put("hash_string", str);
                ApiClient apiClient = new ApiClient(this);
                // The response is read as a String and parsed here; a body without "hash" is only
                // logged, so the loader disappears and the payment screen never opens.
                apiClient.request("orderPayUPayment", map, new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        String res = (String) o;
                        loader.setVisibility(View.INVISIBLE);
                        try {
                            String hash = new JSONObject(res).getString("hash");
                            Log.e("DDDD2", hash);
                            payUParams.params.put("hash", hash);
                            PayUmoneySdkInitilizer.startPaymentActivityForResult(PaymentSelectionActivity.this, payUParams);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        loader.setVisibility(View.INVISIBLE);
                        NetworkUtils.showRequestFailed(PaymentSelectionActivity.this);
                    }
                });
            } else {
                // Cash on delivery goes to OTPActivity with request code 999; onActivityResult
                // places the order only if that activity returns RESULT_OK.
                Intent intent = new Intent(PaymentSelectionActivity.this, OTPActivity.class);
                if ("https://www.app.example/Webservicesmb".equals("http://www.app-demo.example/Webservicesmb")) {
                    submitOrder("Foodies");
                }else{
                    startActivityForResult(intent, 999);
                }

            }
        } else {
            // The final 1 is passed through to MessageHelper together with the message.
            MessageHelper.showMessage(this, "Accept the Terms and Conditions", 1);
        }
    }

    /**
     * Collects user data from preferences, the address and totals from fields, and posts
     * everything to placeOrder; userType is overridden for guests, and userid is empty for them.
     */
    private void submitOrder(String userType) {
        Log.e("TAG", PrefsHelper.getString2(getBaseContext(), AppConstants.Keys.userPhone) +
                PrefsHelper.getString2(getBaseContext(), AppConstants.Keys.userName) +
                PrefsHelper.getString2(getBaseContext(), AppConstants.Keys.userId)
                + PrefsHelper.getString2(getBaseContext(), AppConstants.Keys.userEmail) +
                flatNo + apartmentName + landmark + pincode +
                PrefsHelper.getString2(getBaseContext(), AppConstants.Keys.chefId) + subtotal +
                vat + serviceTax + deliveryType +
                itemId + itemQty + itemPrice + finalTotal + "," + addressId);
        // Locality is the one address field not defaulted in onCreate, so it is turned from null
        // into "" here before being posted.
        if (location == null) {
            location = "";
        }
        HashMap map = new HashMap<>();
        // A user who is not logged in is always sent as "guest_user", whatever userType the caller
        // passed.
        if (!PrefsHelper.getBoolean2(getBaseContext(), AppConstants.Keys.userLoggedIn)) {
            userType = "guest_user";
        }
        map.put("user_type", userType);
        map.put("name", PrefsHelper.getString2(getBaseContext(), AppConstants.Keys.userName));
        map.put("email", PrefsHelper.getString2(getBaseContext(), AppConstants.Keys.userEmail));
        map.put("phone", PrefsHelper.getString2(getBaseContext(), AppConstants.Keys.userPhone));
        map.put("flat_no", flatNo);
        map.put("apartment_name", apartmentName);
        map.put("lanmark", landmark);
        map.put("pincode", pincode);
        map.put("chef_id", PrefsHelper.getString2(getBaseContext(), AppConstants.Keys.chefId));
        map.put("subtotal", roundToScale(subtotal, 1) + "");
        map.put("vat", vat);
        map.put("service_tax", serviceTax);
        // Sends the promo-adjusted total, while vat, service_tax and subtotal are still the
        // pre-discount values; for example total 215 with a promo of 20 posts 195.0.
        map.put("final_total", finalTotal + "");
        // Set only through onCheckedChanged, from the initial PayU check or a later selection.
        map.put("payment_method", paymentMethod);
        map.put("delivery_type", deliveryType);
        map.put("item_id", itemId);
        map.put("item_qty", itemQty);
        map.put("item_price", itemPrice);
        map.put("state", state);
        map.put("city", city);
        map.put("country", "2");
        map.put("location", location);
        map.put("address_id", addressId);
        map.put("delivery_instructions", deliveryInstructions);
        map.put("promocode", promocode);
        map.put("promocode_value", promocodeValue);
        // Filled by the showTimeSlots response in onCreate; if that request failed, this is
        // whatever value preferences already held.
        map.put("delivery_time", PrefsHelper.getString2(getBaseContext(), AppConstants.Keys.selectedTimeSlot));
        if (!PrefsHelper.getBoolean2(getBaseContext(), AppConstants.Keys.userLoggedIn)) {
            map.put("userid", "");
        } else {
            map.put("userid", PrefsHelper.getString2(getBaseContext(), AppConstants.Keys.userId));
        }
        System.out.println("phone-" + PrefsHelper.getString2(getBaseContext(), AppConstants.Keys.userPhone) + "USERTYPE-" + userType + "\nUSERID-" + PrefsHelper.getString2(getBaseContext(), AppConstants.Keys.userId) + "\nID-" + addressId + "\nFLAT-" + flatNo + "\nAPARTMENT-" + apartmentName + "\nLANDMARK-" + landmark + "\nPIN-" + pincode + "\nSTATE-" + state + "\nCITY-" + city + "\nLOCALITY-" + location);
        System.out.println("flat-" + flatNo + "\napar" + apartmentName + "\nland" + landmark + "\n" + pincode);
        ApiClient apiClient = new ApiClient(this);
        // The response must carry both "msg" and "orderid"; if either is missing, JSONException
        // shows the request-failed message and no order screen opens.
        apiClient.request("placeOrder", map, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                String response = (String) o;
                loader.setVisibility(View.INVISIBLE);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.getString("msg");
                    String orderid = jsonObject.getString("orderid");
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderid);
                    // Hands the server's order id to OrderProcessActivity under "orderId", then
                    // clears the stored "Order not placed Notification" preference.
                    launchActivity(OrderProcessActivity.class, bundle, 0);
                    PrefsHelper.putString(PaymentSelectionActivity.this, "Order not placed Notification", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                    NetworkUtils.showRequestFailed(PaymentSelectionActivity.this);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loader.setVisibility(View.INVISIBLE);
                NetworkUtils.showRequestFailed(PaymentSelectionActivity.this);
            }
        });

    }

    /**
     * Looks up the trimmed promo text as a URL path segment; a "succmsg" reply applies the
     * discount, otherwise the "errmsg" text is shown.
     */
    public void applyPromocode(View view) {
        loader.setVisibility(View.VISIBLE);
        ApiClient apiClient = new ApiClient(this);
        apiClient.request("checkPromocode/" + promocodeField.getText().toString().trim(), new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                JSONObject jsonObject = (JSONObject) o;
                Log.e("TAG", jsonObject.toString());
                try {
                    loader.setVisibility(View.GONE);
                    // Reading "succmsg" first means an error reply throws here, before the amount
                    // and flags change, and the catch falls back to "errmsg".
                    String message = jsonObject.getString("succmsg");
                    promocodeValue = jsonObject.getString("amount");
                    promocode = "1";
                    // The discount is always subtracted from the original totalAmount, so a second
                    // code replaces the first rather than stacking; 215 with amount "20" gives
                    // 195.0.
                    finalTotal = (float) totalAmount - Float.valueOf(promocodeValue);
                    // The field is cleared after success, so applying the same code again means
                    // typing it again.
                    promocodeField.setText("");
                    MessageHelper.showMessage(PaymentSelectionActivity.this, message, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        String message = jsonObject.getString("errmsg");
                        MessageHelper.showMessage(PaymentSelectionActivity.this, message, 0);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (NullPointerException ex) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loader.setVisibility(View.GONE);
                NetworkUtils.showRequestFailed(PaymentSelectionActivity.this);
            }
        });
    }

    /**
     * Request code 999 is the OTP step for cash on delivery, and 1001 is handled as the online
     * payment result; any other request code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 999) {
            if (resultCode == RESULT_OK) {
                // Only a confirmed OTP result places the order; cancelling the OTP screen leaves
                // the user on this screen with nothing sent.
                submitOrder("foodies");
            }
        } else if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "SuccessFull", Toast.LENGTH_LONG).show();
                submitOrder("foodies");
            } else if (resultCode == RESULT_CANCELED) {

                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG)
                        .show();
            } else if (resultCode == 90) {
                Toast.makeText(this, "Failed", Toast.LENGTH_LONG)
                        .show();
            } else if (resultCode == 8) {

                Toast.makeText(this, "User returned without login",
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
