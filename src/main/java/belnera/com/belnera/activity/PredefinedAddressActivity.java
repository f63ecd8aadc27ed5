/*
 * Lists the signed-in user's saved addresses and lets them add or edit one in a fragment shown on
 * the same screen. loadAddresses fetches the list by the stored user id, parses it into AllAddress
 * items and hands them to a fresh AddressAdapter, which calls back through onEditAddress. Adding
 * or editing hides the list and the add button and shows frameContainer with an AddressFragment,
 * and onBundleReceived shows the list and button again. The static lastAddressIndex, set on each
 * load, caps adding at three addresses.
 */
package belnera.com.belnera.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import belnera.com.belnera.R;
import belnera.com.belnera.adapters.AddressAdapter;
import belnera.com.belnera.api.ApiClient;
import belnera.com.belnera.fragments.AddressFragment;
import belnera.com.belnera.helpers.AppConstants;
import belnera.com.belnera.helpers.BeeGif;
import belnera.com.belnera.helpers.BundleListener;
import belnera.com.belnera.helpers.MessageHelper;
import belnera.com.belnera.helpers.NetworkUtils;
import belnera.com.belnera.helpers.PrefsHelper;
import belnera.com.belnera.helpers.RefreshListener;
import belnera.com.belnera.model.AllAddress;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PredefinedAddressActivity extends BaseActivity implements AddressAdapter.AddressActionListener,RefreshListener,BundleListener {

    Toolbar toolbar;
    /**
     * Bee animation shown only for the first load; a swipe refresh uses the SwipeRefreshLayout's
     * own spinner, and every response or error hides both.
     */
    private BeeGif loader;
    public FrameLayout frameContainer;
    public ListView addressList;
    public Button addAddressButton;
    /**
     * Static, so AddressAdapter can lower it on a delete. It holds the index of the last parsed
     * address; an empty list gives -1, as does each new screen until a list loads.
     */
    public static int lastAddressIndex=0;
    private AddressAdapter addressAdapter;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_predefined_address);

        RelativeLayout beeImage = (RelativeLayout)findViewById(R.id.beeGif);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        loader = (BeeGif) beeImage.findViewById(R.id.view);
        frameContainer=(FrameLayout)findViewById(R.id.frameContainer);
        addressList =(ListView)findViewById(R.id.lstAddressList);
        addAddressButton =(Button)findViewById(R.id.btnCreateNewAddress);

        swipeRefresh =(SwipeRefreshLayout)findViewById(R.id.swipe_refresh);

        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);

        // A pull reloads only when a network is available; without one the no-internet message
        // shows instead.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (NetworkUtils.isNetworkAvailable(PredefinedAddressActivity.this)){

                    loadAddresses();
                }else{

                    NetworkUtils.showNoInternet(PredefinedAddressActivity.this);
                }
            }
        });


        // Reset before the request because a static field outlives the earlier instance of this
        // screen and would otherwise carry its count over.
        lastAddressIndex = -1;
        if(NetworkUtils.isNetworkAvailable(PredefinedAddressActivity.this)) {

            loader.setVisibility(View.VISIBLE);
            loadAddresses();
        }else{

            NetworkUtils.showNoInternet(PredefinedAddressActivity.this);
        }
    }

    /**
     * Fetches the saved addresses for the stored user id and rebuilds the list adapter from
     * scratch. A failure stops both loaders and says so.
     */
    public final void loadAddresses(){

        // The stored user id is appended as a path segment after getFoodieAddress/, and the
        // listener casts the reply to a JSONObject.
        ApiClient apiClient = new ApiClient(PredefinedAddressActivity.this);
        apiClient.request("getFoodieAddress/"+ PrefsHelper.getString2(PredefinedAddressActivity.this, AppConstants.Keys.userId),
                new Response.Listener() {
            @Override
            public void onResponse(Object response) {

                JSONObject jsonObject = (JSONObject) response;

                // Both loaders stop before parsing, so they stop even when the JSON is malformed.
                loader.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);

                try {

                    Log.e("TAG", "Bhaiya kya aapke pass image hai : " + jsonObject.toString());
                    ArrayList<AllAddress> allAddresses = new ArrayList<>();

                    JSONArray addressArray = jsonObject.getJSONArray("alladdress");
                    // Set before the items parse: three addresses give 2 and none give -1. A parse
                    // error later in the loop keeps this value while the adapter from the last
                    // good load stays in place.
                    lastAddressIndex = addressArray.length() - 1;

                    for(int i =0; i<addressArray.length(); i++){

                        AllAddress allAddress1 = new AllAddress();

                        JSONObject addressObject = addressArray.getJSONObject(i);
                        allAddress1.addId = addressObject.getString("add_id");
                        allAddress1.cityName = addressObject.getString("city_name");
                        allAddress1.flatNo = addressObject.getString("flat_no");
                        // Every item gets the fixed type "city"; no field of the response sets it.
                        allAddress1.addressType = "city";
                        allAddress1.area = addressObject.getString("area");
                        allAddress1.apartmentName = addressObject.getString("apartment_name");
                        allAddress1.state = addressObject.getString("state");
                        // The key "lanmark" is read exactly as the server sends it.
                        allAddress1.landmark = addressObject.getString("lanmark");
                        allAddress1.pincode = addressObject.getString("pincode");
                        allAddress1.companyAddress = addressObject.getString("company_address");
                        allAddress1.officeLandmark = addressObject.getString("ofc_landmark");
                        allAddress1.foodieName = addressObject.getString("foodiename");


                        allAddresses.add(allAddress1);
                    }

                    // A new adapter on each load, with this activity as its action listener, so
                    // edits come back to onEditAddress.
                    addressAdapter= new AddressAdapter(PredefinedAddressActivity.this,allAddresses,PredefinedAddressActivity.this);
                    addressList.setAdapter(addressAdapter);

                } catch (JSONException e) {
                    NetworkUtils.showRequestFailed(PredefinedAddressActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loader.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                NetworkUtils.showRequestFailed(PredefinedAddressActivity.this);
            }
        });
    }

    public void getBackToTabScreen(View view){

        super.onBackPressed();
    }

    public void clickToAddAddress(View view){

        // Three loaded addresses make the index 2, so the message shows; two make it 1 and the
        // form opens. Before any list loads it is -1, which allows adding.
        if(lastAddressIndex>=2){

            MessageHelper.showMessage(PredefinedAddressActivity.this,"You can only have 3 adressess", 1);
        }else{
            addAddressButton.setVisibility(View.GONE);
            addressList.setVisibility(View.GONE);
            // A saved edit leaves the container gone.
            frameContainer.setVisibility(View.VISIBLE);

            // Passing no arguments makes AddressFragment start as a new address; onEditAddress
            // hands the same fragment a bundle instead.
            replaceFragment(new AddressFragment(),null , R.id.frameContainer);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onBundleReceived(Bundle bundle) {

        // Restores the list and the button when AddressFragment hands back a bundle; the bundle's
        // content is not read and the list is not reloaded here.
        addAddressButton.setVisibility(View.VISIBLE);
        addressList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEditAddress(String addId, AllAddress allAddress) {

        addressList.setVisibility(View.GONE);
        addAddressButton.setVisibility(View.GONE);
        frameContainer.setVisibility(View.VISIBLE);

        // The id and the parcelable AllAddress under "addressId" and "addressData" are what set an
        // edit apart from an add.
        Bundle args = new Bundle();
        args.putString("addressId",addId);
        args.putParcelable("addressData", allAddress);

        replaceFragment(new AddressFragment(),args, R.id.frameContainer);
    }

    @Override
    public void onRefresh() {

        // Unlike the pull-to-refresh path, this reload skips the network check.
        loadAddresses();
    }
}
