/*
 * Shows an address form that either adds a new address or edits one passed in the fragment
 * arguments. When the view is created it loads the state list into the state spinner. In edit mode
 * it also fills the text fields, fetches the cities of the stored state, and then fetches the
 * localities of the city it matches by name, so that the stored names resolve to ids. Choosing a
 * state fetches that state's cities, and choosing a city fetches its localities, so the id lists
 * always line up with spinner positions. Submitting checks the fields, then posts to editAddress/
 * or addAddress/, and the host activity must implement both BundleListener and RefreshListener.
 */
package belnera.com.belnera.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import belnera.com.belnera.R;
import belnera.com.belnera.activity.PredefinedAddressActivity;
import belnera.com.belnera.api.ApiClient;
import belnera.com.belnera.helpers.AppConstants;
import belnera.com.belnera.helpers.BeeGif;
import belnera.com.belnera.helpers.BundleListener;
import belnera.com.belnera.helpers.MessageHelper;
import belnera.com.belnera.helpers.NetworkUtils;
import belnera.com.belnera.helpers.PrefsHelper;
import belnera.com.belnera.helpers.RefreshListener;
import belnera.com.belnera.model.AllAddress;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onItemSelected handler serves every spinner and tells them apart by view id, while onClick
 * handles only the submit button.
 */
public final class AddressFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener{

    Spinner stateSpinner;
    /**
     * These hold the city and locality names of the address being edited, and resolvedCityId is
     * the id found by matching cityName in the fetched city list, which the edit request posts as
     * "city".
     */
    String cityName,localityName,resolvedCityId;

    /**
     * Filled from the state response in list order, so a state spinner position indexes straight
     * into this list.
     */
    ArrayList<String> stateNames = new ArrayList<>();
    /**
     * Parallel to the city spinner's entries, and it is cleared before each refill so that index i
     * is the id of the i-th city shown.
     */
    ArrayList<String> cityIds = new ArrayList<>();
    /**
     * localityIds and localityNames are kept parallel so that a locality name found at index i
     * maps to the id at the same index.
     */
    ArrayList<String> localityIds = new ArrayList<>();
    ArrayList<String> localityNames = new ArrayList<>();
    private EditText flatNoField;
    private EditText apartmentNameField;
    private EditText landmarkField;
    private EditText pincodeField;
    Spinner citySpinner;
    Spinner localitySpinner;
    /**
     * Stays false until the first state selection callback, so that this callback keeps the stored
     * stateId and labels, and every later selection replaces them.
     */
    private boolean stateSelected = false;
    ArrayList<String> cityNames = new ArrayList<>();
    private TextView localityLabel;
    private TextView cityLabel;
    private TextView stateLabel;
    /**
     * A non-null value means edit mode, and it decides both the locality check in onClick and
     * which endpoint is called.
     */
    private String addressId;
    BeeGif loader;
    BundleListener callbacks;
    /**
     * Holds the stored city id in edit mode, and the id at the chosen city position otherwise, and
     * only the add request posts it.
     */
    private String cityId;
    /**
     * Holds the stored state in edit mode, which is used as the city lookup path and the label
     * text, and is later replaced by the chosen state name, and the edit request posts it.
     */
    private String stateId;
    /**
     * Resolved in edit mode by matching localityName against the fetched localities, and posted as
     * "location" when editing.
     */
    String localityId;

    /**
     * Set to the id at the chosen locality position.
     */
    private String selectedLocalityId;
    /**
     * Created just before a save request is sent and dismissed in that request's callbacks.
     */
    ProgressDialog progressDialog;
    /**
     * The host activity, cast in onAttach, is told to refresh after an address is saved.
     */
    RefreshListener addressSavedListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, and onViewCreated looks up all widgets on it.
        View view = inflater.inflate(R.layout.fragment_address,null,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        stateSpinner = (Spinner) view.findViewById(R.id.spnStateAddress);
        stateSpinner.setOnItemSelectedListener(this);
        flatNoField = (EditText) view.findViewById(R.id.txtFlatNo);
        apartmentNameField = (EditText) view.findViewById(R.id.txtApartmentName);
        landmarkField = (EditText) view.findViewById(R.id.txtLandmark);
        pincodeField = (EditText) view.findViewById(R.id.txtPincode);
        citySpinner = (Spinner) view.findViewById(R.id.spnCityAddress);
        citySpinner.setOnItemSelectedListener(this);
        localitySpinner = (Spinner) view.findViewById(R.id.spnLocality);
        localityLabel = (TextView) view.findViewById(R.id.lblSpnLocality);
        cityLabel = (TextView) view.findViewById(R.id.lblSpnCity);
        stateLabel = (TextView) view.findViewById(R.id.lblSpnState);
        // The loader view sits inside an included layout and is shown only while a save request is
        // in flight.
        RelativeLayout gifLayout = (RelativeLayout) view.findViewById(R.id.beeGif);
        loader = (BeeGif) gifLayout.findViewById(R.id.view);

        Button submitAddress = (Button) view.findViewById(R.id.btnSubmit);
        submitAddress.setOnClickListener(this);

        // Without arguments, addressId and allAddress stay null and the form works in new-address
        // mode.
        Bundle bundle = getArguments();
        AllAddress allAddress=null;
        if(bundle!=null) {
            addressId =bundle.getString("addressId");
            allAddress = bundle.getParcelable("addressData");
        }
        // Editing an existing address: show its values as labels and resolve the stored city and locality ids
        if(addressId!=null) {

            // Edit mode needs addressData in the same bundle, because its fields are read here
            // without a null check.
            flatNoField.setText(allAddress.flatNo);
            apartmentNameField.setText(allAddress.apartmentName);
            landmarkField.setText(allAddress.landmark);
            pincodeField.setText(allAddress.pincode);
            // The spinners are hidden and the labels show the stored state, city and locality
            // until the user picks another state.
            citySpinner.setVisibility(View.INVISIBLE);
            stateSpinner.setVisibility(View.INVISIBLE);
            localitySpinner.setVisibility(View.INVISIBLE);
            cityLabel.setVisibility(View.VISIBLE);
            stateLabel.setVisibility(View.VISIBLE);
            localityLabel.setVisibility(View.VISIBLE);

            // The stored state value is both the label text and the path segment of the city
            // lookup below.
            cityId = allAddress.cityId;
            stateId = allAddress.state;
            stateLabel.setText(stateId);
            cityLabel.setText(allAddress.cityName);
            localityLabel.setText(allAddress.area);

            cityName=allAddress.cityName;
            localityName=allAddress.area;
            System.out.println(allAddress.cityName);
            ApiClient apiClient = new ApiClient(getActivity());
            // The two lookups are chained: cities for the stored state come first, then localities
            // for the city whose name matches. For example, if the stored city name is the third
            // entry, resolvedCityId becomes the third city_id.
            apiClient.request("getCitiesData/" + stateId, new Response.Listener() {
                @Override
                public void onResponse(Object o) {
                    JSONObject response = (JSONObject) o;
                    try {

                        JSONArray cities = response.getJSONArray("allcities");
                        cityIds.clear();
                        for (int i = 0; i < cities.length(); i++) {
                            JSONObject cityObject = cities.getJSONObject(i);
                            String city = cityObject.getString("city_name");
                            String cityId = cityObject.getString("city_id");
                            cityNames.add(city);
                            cityIds.add(cityId);
                        }
                        for(int i=0;i<cityNames.size();i++){
                            if(cityNames.get(i).equals(cityName)){
                                // If no name matches, resolvedCityId stays null and string
                                // concatenation puts the text "null" into the locality URL.
                                resolvedCityId = cityIds.get(i);
                                break;
                            }
                        }
                        ApiClient apiClient = new ApiClient(getActivity());
                        // This request is sent only from inside the city callback because it needs
                        // resolvedCityId.
                        apiClient.request("getLocalitiesByCity/?id=" + resolvedCityId, new Response.Listener() {
                            @Override
                            public void onResponse(Object o) {
                                JSONObject response = (JSONObject) o;
                                try {
                                    ArrayList<String> localityList = new ArrayList<String>();
                                    JSONArray localities = response.getJSONArray("alllocalities");
                                    for (int i = 0; i < localities.length(); i++) {
                                        JSONObject localityObject = localities.getJSONObject(i);
                                        String locality = localityObject.getString("area");
                                        String localityId = localityObject.getString("area_id");
                                        localityList.add(locality);
                                        localityIds.add(localityId);
                                        localityNames.add(locality);
                                    }
                                    // The stored locality is matched by name in the same way, and
                                    // with no match localityId stays null.
                                    for(int i=0;i<localityNames.size();i++){
                                        if(localityNames.get(i).equals(localityName)){
                                            localityId = localityIds.get(i);
                                            break;
                                        }
                                    }
                                } catch (JSONException | NullPointerException e)
                                {
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        });

                    } catch (JSONException | NullPointerException e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }

        // The state list loads in both modes, separately from the edit-mode lookups above.
        boolean connectedToInternet = NetworkUtils.isNetworkAvailable(getActivity());
        if (connectedToInternet) {
            ApiClient apiClient = new ApiClient(getActivity());
            // Each entry's "state" string is appended in order, which keeps spinner position i
            // equal to stateNames index i.
            apiClient.request("/getStateData/2", new Response.Listener() {
                @Override
                public void onResponse(Object o) {
                    JSONObject response = (JSONObject) o;
                    try {
                        JSONArray states = response.getJSONArray("allstates");
                        for (int i = 0; i < states.length(); i++) {
                            JSONObject stateObject = states.getJSONObject(i);
                            String state = stateObject.getString("state");
                            stateObject.getString("c_id");
                            stateNames.add(state);
                        }
                        // Setting the adapter makes the spinner select its first item, which
                        // reaches onItemSelected and loads that state's cities.
                        ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(getActivity(), R.layout.view_dropdown, stateNames);
                        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        stateSpinner.setAdapter(stateAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        }
        else
        {
            NetworkUtils.showNoInternet(getActivity());
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The three checks are independent ifs, and each one matches only its own spinner's id.
        if(parent.getId() == R.id.spnStateAddress) {
            boolean isConnected = NetworkUtils.isNetworkAvailable(getActivity());
            if (isConnected) {

                // The state name, not an id, forms the path segment, in the same way as the
                // edit-mode city lookup.
                String stateName = stateNames.get(position);
                ApiClient apiClient = new ApiClient(getActivity());
                apiClient.request("getCitiesData/" + stateName, new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        JSONObject response = (JSONObject) o;
                        try {
                            // A local list, separate from the cityNames field, backs the new
                            // adapter, so the field keeps only what edit mode put in it.
                            ArrayList<String> cityNames = new ArrayList<>();
                            JSONArray cities = response.getJSONArray("allcities");
                            // Clearing the ids first keeps them aligned with the adapter built
                            // from this same response.
                            cityIds.clear();
                            for (int i = 0; i < cities.length(); i++) {
                                JSONObject cityObject = cities.getJSONObject(i);
                                String city = cityObject.getString("city_name");
                                String cityId = cityObject.getString("city_id");
                                cityNames.add(city);
                                cityIds.add(cityId);
                            }
                            final ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(getActivity(), R.layout.view_dropdown, cityNames);
                            cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            citySpinner.setAdapter(cityAdapter);

                        } catch (JSONException | NullPointerException e) {
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                });
                // The first callback, for example the initial selection at position 0 in edit
                // mode, leaves the stored stateId and labels alone, and a later choice replaces
                // stateId and hides the labels.
                if (stateSelected) {
                    stateId = stateNames.get(position);
                    cityLabel.setVisibility(View.INVISIBLE);
                    stateLabel.setVisibility(View.INVISIBLE);
                    localityLabel.setVisibility(View.INVISIBLE);
                }
                stateSelected = true;
            }
            else {
                NetworkUtils.showNoInternet(getActivity());
            }
        }
        if(parent.getId() == R.id.spnCityAddress) {
            boolean isConnected = NetworkUtils.isNetworkAvailable(getActivity());
            if (isConnected) {
                // The position indexes cityIds, which works only while the spinner still shows the
                // list that filled cityIds.
                String cityId = cityIds.get(position);
                ApiClient apiClient = new ApiClient(getActivity());
                apiClient.request("getLocalitiesByCity/?id=" + cityId, new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        JSONObject response = (JSONObject) o;
                        try {
                            ArrayList<String> localityList = new ArrayList<String>();
                            JSONArray localities = response.getJSONArray("alllocalities");
                            // Only this city's localities are looked up, by name and position.
                            localityIds.clear();
                            localityNames.clear();
                            for (int i = 0; i < localities.length(); i++) {
                                JSONObject localityObject = localities.getJSONObject(i);
                                String locality = localityObject.getString("area");
                                String localityId = localityObject.getString("area_id");
                                localityList.add(locality);
                                localityIds.add(localityId);
                                localityNames.add(locality);
                            }
                            ArrayAdapter<String> localityListAdapter = new ArrayAdapter<String>(getActivity(), R.layout.view_dropdown, localityList);
                            localityListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            localitySpinner.setAdapter(localityListAdapter);
                        } catch (JSONException | NullPointerException e) {
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
                // The field is set here from the same position, because the local variable of the
                // same name shadows it above.
                this.cityId = cityIds.get(position);
            }
            else {
                NetworkUtils.showNoInternet(getActivity());
            }
        }
        if(parent.getId() == R.id.spnLocality) {
            boolean isConnected = NetworkUtils.isNetworkAvailable(getActivity());
            if (isConnected) {

                // The position indexes localityIds, which the city callback rebuilt together with
                // this spinner's adapter.
                selectedLocalityId = localityIds.get(position);
            }
            else {
                NetworkUtils.showNoInternet(getActivity());
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Both interfaces are required, and if either cast fails the activity's name is
            // rethrown in a new ClassCastException.
            callbacks=(BundleListener) activity;
            addressSavedListener = (RefreshListener) activity;
        }
        catch (ClassCastException e){
            throw new ClassCastException(activity.toString()+" must implement onViewSelected");
        }
    }

    @Override
    public void onDetach() {
        // On detach the host gets a null bundle, which needs callbacks to have been set in
        // onAttach.
        callbacks.onBundleReceived(null);
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Values are trimmed, so a field holding only spaces counts as empty.
        String flatNumber = flatNoField.getText().toString().trim();
        String apartmentName = apartmentNameField.getText().toString().trim();
        String landmark = landmarkField.getText().toString().trim();
        String pinCode = pincodeField.getText().toString().trim();
        // Only flat number, apartment name, pincode and, for a new address, a locality are
        // required, and landmark may be empty. Fields are checked in this order and only the first
        // missing one is reported.
        if(flatNumber.isEmpty()){
            MessageHelper.showMessage(getActivity(), "Flat No. or House No. field is missed", 0);
        }
        else if(apartmentName.isEmpty()){
            MessageHelper.showMessage(getActivity(), " ApartmentName field is missed", 0);
        }
        else if(pinCode.isEmpty()){
            MessageHelper.showMessage(getActivity(), "Pincode field is missed", 0);
        }
        else if(addressId == null && localitySpinner.getSelectedItem() == null){
            MessageHelper.showMessage(getActivity(), "Locality field is missed", 0);
        }
        else {
            boolean connectedNetwork = NetworkUtils.isNetworkAvailable(getActivity());
            if (connectedNetwork) {
                // The loader is shown before either request, and each response or error callback
                // hides it again.
                loader.setVisibility(View.VISIBLE);
                if(addressId!=null) {
                    progressDialog = ProgressDialog.show(getActivity(), "Please Wait", "Address is being edited", true);
                    // The city and location values come from the name lookups in onViewCreated, so
                    // they are still null if those lookups did not finish or did not match.
                    final HashMap<String, String> postData = new HashMap<>();
                    postData.put("id", addressId);
                    postData.put("user_id", PrefsHelper.getString2(getActivity(), AppConstants.Keys.userId));
                    postData.put("flat_no", flatNumber);
                    postData.put("apartment_name", apartmentName);
                    postData.put("lanmark", landmark);
                    postData.put("pincode", pinCode);
                    postData.put("state", stateId);
                    postData.put("city", resolvedCityId);
                    postData.put("location", localityId);
                    // Country is always posted as "2", the same value used in the state list path.
                    postData.put("country", "2");
                    System.out.println(addressId+"\n"+flatNumber+"\n"+apartmentName+"\n"+landmark+"\n"+pinCode+"\n"+stateId+"\n"+resolvedCityId+"\n"+localityId);
                    ApiClient apiClient = new ApiClient(getActivity());
                    apiClient.request("editAddress/", postData, new Response.Listener() {
                        @Override
                        public void onResponse(Object o) {
                            // Save responses arrive as a String and are parsed here, while the
                            // lookups above receive a JSONObject.
                            String response = (String) o;
                            loader.setVisibility(View.INVISIBLE);
                            progressDialog.dismiss();
                            try {
                                JSONObject address = new JSONObject(response);
                                String message = address.getString("success");
                                // On success the host is refreshed and then cast to
                                // PredefinedAddressActivity, where the list and add button are
                                // shown, the fragment container is hidden, and the addresses are
                                // reloaded, so the host must be that activity.
                                addressSavedListener.onRefresh();
                                MessageHelper.showMessage(getActivity(), message, 2);
                                PredefinedAddressActivity predefinedAddressActivity = (PredefinedAddressActivity)getActivity();
                                predefinedAddressActivity.addressList.setVisibility(View.VISIBLE);
                                predefinedAddressActivity.addAddressButton.setVisibility(View.VISIBLE);
                                predefinedAddressActivity.frameContainer.setVisibility(View.GONE);
                                predefinedAddressActivity.loadAddresses();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any request error closes the loader and dialog and shows a generic
                            // failure message.
                            error.printStackTrace();
                            loader.setVisibility(View.INVISIBLE);
                            progressDialog.dismiss();
                            NetworkUtils.showRequestFailed(getActivity());
                        }
                    });
                }
                else {
                    progressDialog = ProgressDialog.show(getActivity(), "Please Wait", "Address is being uploaded", true);
                    // The dialog opens here, and saveNewAddress's callbacks close it.
                    saveNewAddress(flatNumber, apartmentName, landmark, pinCode);
                }
            } else {
                NetworkUtils.showNoInternet(getActivity());
            }
        }
    }

    private void saveNewAddress(final String flatNumber, final String apartmentName, final String landmark, final String pinCode) {
        // The locality id is found by matching the selected text against localityNames. For
        // example, if the selection is the second name, area_id is localityIds.get(1), and with no
        // match it stays "". onClick has already made sure a locality is selected.
        final String location = localitySpinner.getSelectedItem().toString();
        String area_id="";
        for(int i=0;i<localityNames.size();i++){
            if(localityNames.get(i).equals(location)){
                area_id = localityIds.get(i);
                break;
            }

        }
        HashMap<String, String> postData = null;
        postData = new HashMap<>();
        postData.put("user_id", PrefsHelper.getString2(getActivity(), AppConstants.Keys.userId));
        postData.put("flat_no", flatNumber);
        postData.put("apartment_name", apartmentName);
        postData.put("lanmark", landmark);
        postData.put("pincode", pinCode);
        postData.put("city", cityId);
        // The state posted is the selected spinner text rather than stateId.
        postData.put("state", stateSpinner.getSelectedItem().toString());
        postData.put("location", area_id);
        postData.put("country","2");
        // Delivery instructions are posted as the literal text "null".
        postData.put("delivery_instructions","null");
        ApiClient apiClient = new ApiClient(getActivity());
        apiClient.request("addAddress/", postData, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                String response = (String) o;
                try {
                    // The loader and dialog are closed before parsing, so they close even when the
                    // JSON step throws.
                    loader.setVisibility(View.INVISIBLE);
                    progressDialog.dismiss();
                    JSONObject addressObject = new JSONObject(response);
                    String result = addressObject.getString("success");
                    // Only this exact server message refreshes and reopens the address list. Any
                    // other "success" text just dismisses the loader and dialog, and a response
                    // without "success" says that the request failed.
                    if (result.equals("Address addded successfully")) {
                        addressSavedListener.onRefresh();
                        // Unlike editing, which switches views in the host, success here starts
                        // PredefinedAddressActivity with a new intent.
                        Intent returnIntent = new Intent(getActivity(),PredefinedAddressActivity.class);
                        startActivity(returnIntent);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON or has no "success" key is reported as a failed
                    // request.
                    NetworkUtils.showRequestFailed(getActivity());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                loader.setVisibility(View.INVISIBLE);
                progressDialog.dismiss();
                NetworkUtils.showRequestFailed(getActivity());
            }
        });
    }
}
