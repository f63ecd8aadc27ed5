/*
 * Collects the delivery address and the order amounts, then opens PaymentSelectionActivity with
 * them. onCreate sends two requests that may answer in either order. One fetches the chef's VAT
 * rate and reads the local basket into the subtotal, the VAT and comma-joined item strings. The
 * other, for a logged-in user, lists the saved addresses; a guest instead sees a manual form
 * prefilled from preferences. An address fragment returns its bundle through onBundleReceived, and
 * ResultCallback supplies city and locality, all of which paymentSelection checks before launching
 * the payment screen.
 */
package belnera.com.belnera.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import belnera.com.belnera.R;
import belnera.com.belnera.api.ApiClient;
import belnera.com.belnera.adapters.AddressSelectionAdapter;
import belnera.com.belnera.dao.db.DatabaseManager;
import belnera.com.belnera.dao.db.DatabaseHelper;
import belnera.com.belnera.dao.db.access.BasketDao;
import belnera.com.belnera.dao.db.models.ModelBasket;
import belnera.com.belnera.fragments.AddressDeliveryFragment;
import belnera.com.belnera.helpers.AppConstants;
import belnera.com.belnera.helpers.BeeGif;
import belnera.com.belnera.helpers.BundleListener;
import belnera.com.belnera.helpers.MessageHelper;
import belnera.com.belnera.helpers.NetworkUtils;
import belnera.com.belnera.helpers.PrefsHelper;
import belnera.com.belnera.helpers.ResultCallback;
import belnera.com.belnera.model.AllAddress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ContinueCheckOutActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, BundleListener, ResultCallback {

    Toolbar toolbar;
    /**
     * Holds only the VAT amount as text, not the subtotal plus VAT, and stays null until the VAT
     * response has been handled.
     */
    String totalAmount;
    double vatPercent, vatAmount;
    Bundle savedBundle;
    ProgressDialog progressDialog;
    private EditText flatField, apartmentField, landmarkField, codeField, instructionField;
    private TextView stateText, cityText, localityText;
    private String deliveryType = "delivery", selectedCity, locality;
    ListView addressList;
    ArrayList<AllAddress> addresses;
    Button newAddressButton;
    /**
     * Never changed in this class, so "0.0" is always what goes out under the service-tax key.
     */
    String deliveryCharge = "0.0";
    double subTotal = 0.0;
    /**
     * Divisor that turns the VAT percentage from the server into a fraction of the subtotal.
     */
    double percentBase = 100.0;
    /**
     * Each builder gets one entry per basket item followed by a comma, so item codes A1 and B2
     * give "A1,B2,"; the three stay in the same item order.
     */
    StringBuilder basketIds = new StringBuilder();
    StringBuilder basketQuantities = new StringBuilder();
    StringBuilder basketPrices = new StringBuilder();
    private Button continueButton;
    BeeGif loadingGif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proceed_to_checkout_setp_two);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar();
        // Navigation click listener
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        addressList = (ListView) findViewById(R.id.lstAlreadyAddress);
        newAddressButton = (Button) findViewById(R.id.btnNewAddress);
        newAddressButton.setOnClickListener(this);

        continueButton = (Button) findViewById(R.id.btnContinueCheckOut);
        flatField = (EditText) findViewById(R.id.txtFlat);
        apartmentField = (EditText) findViewById(R.id.txtApartment);
        stateText = (TextView) findViewById(R.id.lblState);
        cityText = (TextView) findViewById(R.id.lblCty);
        codeField = (EditText) findViewById(R.id.txtCode);
        instructionField = (EditText) findViewById(R.id.txtInstruction);
        landmarkField = (EditText) findViewById(R.id.lblLandmark);
        localityText = (TextView) findViewById(R.id.lblLoc);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(false);
        // The dialog cannot be cancelled. It is dismissed after VAT is computed, and by every
        // failure path before it finishes the activity.
        progressDialog.show();

        // The rate is requested per chef id from preferences, and the basket is read only inside
        // this success handler, so the amounts and item strings stay empty until it answers.
        new ApiClient(this).request("getVatValue/" + PrefsHelper.getString2(this, AppConstants.Keys.chefId), new Response.Listener() {
            @Override
            public void onResponse(Object r) {
                JSONObject response = (JSONObject) r;
                try {
                    vatPercent = Double.parseDouble(response.getString("vat"));
                    BasketDao basketDatabase = new BasketDao(getApplicationContext(), DatabaseManager.getInstance(getApplicationContext(), DatabaseHelper.getInstance(getApplicationContext())).database);
                    List<ModelBasket> basketList = basketDatabase.getAllItems();
                    if (basketList.size() > 0) {
                        for (ModelBasket basket : basketList) {
                            // The unit price times the quantity, e.g. price 120 with quantity 2 adds 240.
                            subTotal += Double.parseDouble(basket.itemPrice) * Double.parseDouble(basket.itemQuantity);
                            basketIds.append(basket.itemCode).append(",");
                            basketQuantities.append(basket.itemQuantity).append(",");
                            basketPrices.append(basket.itemPrice).append(",");
                        }
                    }
                    // For example, a rate of 5 on a subtotal of 240 gives 5 * 240 / 100 = 12.0,
                    // which becomes the text "12.0" below.
                    vatAmount = (vatPercent * subTotal) / percentBase;
                    totalAmount = vatAmount + "";
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(ContinueCheckOutActivity.this, "There has been an error", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(ContinueCheckOutActivity.this, "There has been an error", Toast.LENGTH_LONG).show();
                finish();
            }
        });

        // The animation view sits inside the beeGif layout and is visible only while the address
        // request runs.
        loadingGif = (BeeGif) ((RelativeLayout) findViewById(R.id.beeGif)).findViewById(R.id.view);


        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollContainer);
        // A logged-in user picks from saved addresses, so the manual form in the scroll view is
        // hidden for them, even when offline.
        if (PrefsHelper.getBoolean2(this, AppConstants.Keys.userLoggedIn)) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                loadingGif.setVisibility(View.VISIBLE);
                ApiClient client = new ApiClient(this);

                // Addresses are fetched by the user id in preferences; the list is rebuilt from
                // scratch on each response.
                client.request("getFoodieAddress/" + PrefsHelper.getString2(this, AppConstants.Keys.userId), new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        JSONObject jsonObject = (JSONObject) response;
                        loadingGif.setVisibility(View.INVISIBLE);
                        addresses = new ArrayList<AllAddress>();
                        int i = 0;

                        try {
                            JSONArray array = jsonObject.getJSONArray("alladdress");
                            // index of the last parsed address, 0 when there is none
                            int lastIndex = 0;
                            while (array.length() > i) {
                                JSONObject object = array.getJSONObject(i);

                                AllAddress address = new AllAddress();
                                address.addId = object.getString("add_id");
                                address.officeLandmark = object.getString("ofc_landmark");
                                address.companyAddress = object.getString("company_address");
                                address.pincode = object.getString("pincode");
                                address.alternateNo = object.getString("alternate_no");
                                address.apartmentName = object.getString("apartment_name");
                                address.cityName = object.getString("city_name");
                                address.area = object.getString("area");
                                address.deliveryInstructions = object.getString("delivery_instructions");
                                address.flatNo = object.getString("flat_no");
                                // Keys are read exactly as the server names them; if any key is
                                // absent, getString throws, the loop stops, and neither the
                                // adapter nor the button visibility below is set.
                                address.landmark = object.getString("lanmark");
                                address.officePincode = object.getString("ofc_pincode");
                                address.foodieName = object.getString("foodiename");
                                addresses.add(address);
                                lastIndex = i;
                                i++;
                            }
                            System.out.println(array.length() + " -> " + lastIndex);
                            // With an empty array no adapter is attached, so the list shows
                            // nothing.
                            if (array.length() > 0) {
                                AddressSelectionAdapter adapter = new AddressSelectionAdapter(ContinueCheckOutActivity.this, addresses);
                                addressList.setAdapter(adapter);
                            }
                            // Since lastIndex is the array length minus one, or 0 when empty, this
                            // reduces to fewer than three addresses; two addresses give length 2
                            // and lastIndex 1, so the button shows, while three hide it.
                            if (array.length() < 3 && lastIndex < 2) {
                                newAddressButton.setVisibility(View.VISIBLE);
                            } else {
                                newAddressButton.setVisibility(View.INVISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingGif.setVisibility(View.INVISIBLE);
                        NetworkUtils.showRequestFailed(ContinueCheckOutActivity.this);
                    }
                });
            } else {
                NetworkUtils.showNoInternet(this);
            }
            scrollView.setVisibility(View.INVISIBLE);

        } else {
            // Guests type their address by hand; state, city and locality labels come from
            // preferences and are not editable fields.
            scrollView.setVisibility(View.VISIBLE);
            stateText.setText(PrefsHelper.getString2(this, AppConstants.Keys.chefState));
            cityText.setText(PrefsHelper.getString2(this, AppConstants.Keys.cityName));
            localityText.setText(PrefsHelper.getString2(this, AppConstants.Keys.placeName));
        }
    }

    @Override
    public void onClick(View v) {
        newAddressButton.setVisibility(View.INVISIBLE);
        continueButton.setVisibility(View.INVISIBLE);
        findViewById(R.id.layoutContainer).setVisibility(View.GONE);
        replaceFragment(new AddressDeliveryFragment(), null, R.id.frameContainer);
    }

    @Override
    public final void onBundleReceived(Bundle bundle) {
        savedBundle = bundle;
        findViewById(R.id.layoutContainer).setVisibility(View.VISIBLE);
        continueButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public final void onSuccess(String value) {
        selectedCity = value;
    }

    @Override
    public final void onError(String s) {
        locality = s;
    }

    /**
     * Three branches are tried in order: an address id in preferences plus a known city, then a
     * logged-in user with a fragment bundle, then the guest form; the View argument is not used.
     */
    public void paymentSelection(View view) {
        String flatNo = flatField.getText().toString().trim();
        String apartmentName = apartmentField.getText().toString().trim();
        String landmark = landmarkField.getText().toString().trim();
        String pinCode = codeField.getText().toString().trim();
        String specialInstructions = instructionField.getText().toString().trim();
        // onStop removes this preference, so the first branch needs the address id to be set again
        // each time the activity comes back into view.
        if (PrefsHelper.getString2(getBaseContext(), AppConstants.Keys.selectedAddressId) != null && selectedCity != null) {
            if (savedBundle != null)
                savedBundle.getParcelable(AppConstants.Keys.bundleKey);
            // This bundle carries amounts and item strings but no address fields, and sends empty
            // special instructions.
            Bundle bundle = new Bundle();
            bundle.putString(AppConstants.Keys.deliveryType, deliveryType);
            bundle.putString(AppConstants.Keys.specialInstructCheckout, "");
            bundle.putDouble(AppConstants.Keys.totalFoodAmount, subTotal);
            bundle.putString(AppConstants.Keys.amountVat, totalAmount);
            bundle.putString(AppConstants.Keys.amountServiceTax, deliveryCharge);
            bundle.putString(AppConstants.Keys.itemId, basketIds.toString());
            bundle.putString(AppConstants.Keys.itemQty, basketQuantities.toString());
            bundle.putString(AppConstants.Keys.itemPrice, basketPrices.toString());
            // The city is checked first; only a matching city goes on to the locality check, and
            // only both matching launch payment.
            if (!selectedCity.equals(PrefsHelper.getString2(this, AppConstants.Keys.chefCity))) {
                showSameCityDialog();
            } else if (!locality.equals(PrefsHelper.getString2(this, AppConstants.Keys.placeName))) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.same_locality_message);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {
                // Every launch here passes request code 0 to the launchActivity helper.
                launchActivity(PaymentSelectionActivity.class, bundle, 0);
            }
        } else if (PrefsHelper.getBoolean2(getBaseContext(), AppConstants.Keys.userLoggedIn)) {
            if (savedBundle != null) {
                AllAddress address = (AllAddress) savedBundle.getParcelable(AppConstants.Keys.bundleKey);
                Bundle bundle = new Bundle();
                bundle.putString(AppConstants.Keys.flatNoCheckout, address.flatNo);
                bundle.putString(AppConstants.Keys.apartmentNameCheckout, address.apartmentName);
                bundle.putString(AppConstants.Keys.landmarkCheckout, address.landmark);
                bundle.putString(AppConstants.Keys.pincodeCheckout, address.pincode);
                bundle.putString(AppConstants.Keys.stateCheckout, address.state);
                bundle.putString(AppConstants.Keys.cityCheckout, address.cityName);
                bundle.putString(AppConstants.Keys.localityCheckout, address.area);
                bundle.putString(AppConstants.Keys.deliveryType, deliveryType);
                bundle.putString(AppConstants.Keys.specialInstructCheckout, address.deliveryInstructions);
                bundle.putDouble(AppConstants.Keys.totalFoodAmount, subTotal);
                bundle.putString(AppConstants.Keys.amountVat, totalAmount);
                bundle.putString(AppConstants.Keys.amountServiceTax, deliveryCharge);
                bundle.putString(AppConstants.Keys.itemId, basketIds.toString());
                bundle.putString(AppConstants.Keys.itemQty, basketQuantities.toString());
                bundle.putString(AppConstants.Keys.itemPrice, basketPrices.toString());

                // Only the city is compared in this branch; the locality is not checked.
                if (!address.cityName.equals(PrefsHelper.getString2(this, AppConstants.Keys.chefCity))) {
                    showSameCityDialog();
                } else {
                    launchActivity(PaymentSelectionActivity.class, bundle, 0);
                }

                // This message appears whichever of the two calls above ran.
                MessageHelper.showMessage(this, "You haven't selected a delivery time", Toast.LENGTH_SHORT);
            } else
                MessageHelper.showMessage(this, "Click again to select the Delivery Address", Toast.LENGTH_LONG);
        } else if (flatNo.isEmpty()) {
            MessageHelper.showMessage(this, "Flat No./ House No. field is missed", Toast.LENGTH_SHORT);
        } else if (apartmentName.isEmpty()) {
            MessageHelper.showMessage(this, "ApartmentName field is missed", Toast.LENGTH_SHORT);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(AppConstants.Keys.flatNoCheckout, flatNo);
            bundle.putString(AppConstants.Keys.apartmentNameCheckout, apartmentName);
            bundle.putString(AppConstants.Keys.landmarkCheckout, landmark);
            bundle.putString(AppConstants.Keys.pincodeCheckout, pinCode);
            bundle.putString(AppConstants.Keys.stateCheckout, stateText.getText().toString().trim());
            // City and locality are sent as the ids stored in preferences, while the labels on
            // screen show names.
            bundle.putString(AppConstants.Keys.cityCheckout, PrefsHelper.getString2(this, AppConstants.Keys.cityId));
            bundle.putString(AppConstants.Keys.localityCheckout, PrefsHelper.getString2(this, AppConstants.Keys.placeId));
            bundle.putString(AppConstants.Keys.deliveryType, deliveryType);
            bundle.putString(AppConstants.Keys.specialInstructCheckout, specialInstructions);
            bundle.putDouble(AppConstants.Keys.totalFoodAmount, subTotal);
            bundle.putString(AppConstants.Keys.amountVat, totalAmount);
            bundle.putString(AppConstants.Keys.amountServiceTax, deliveryCharge);
            bundle.putString(AppConstants.Keys.itemId, basketIds.toString());
            bundle.putString(AppConstants.Keys.itemQty, basketQuantities.toString());
            bundle.putString(AppConstants.Keys.itemPrice, basketPrices.toString());

            launchActivity(PaymentSelectionActivity.class, bundle, 0);
        }
    }

    /**
     * Shared by the first two branches of paymentSelection; OK only dismisses, so the user stays
     * on this screen to change the address.
     */
    private void showSameCityDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.same_city_message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected void onStop() {
        // Clearing the selected address id on stop means a stale selection cannot satisfy the
        // first branch of paymentSelection later.
        PrefsHelper.removeKey(this, AppConstants.Keys.selectedAddressId);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Both the toolbar's up arrow and the back key end here, and only finish this activity.
        finish();
    }
}
