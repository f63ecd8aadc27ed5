/*
 * Lets the user pick a city and a delivery area from two spinners filled from the server, then
 * saves the choice to preferences and opens the tabbed home screen. onCreate loads the city list
 * into citySpinner. Selecting a city calls onItemSelected, which looks up the city's id in
 * cityIdsByName and fetches that city's localities into the parallel localityNames and localityIds
 * lists and into localitySpinner. The restaurants and combo buttons read both spinners, map the
 * chosen area back to its id and store the city, area, ids and cuisine type. The past-orders
 * button opens the orders tab for a logged-in user and otherwise offers sign-in.
 */
package belnera.com.belnera.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import belnera.com.belnera.R;
import belnera.com.belnera.api.ApiClient;
import belnera.com.belnera.helpers.AppConstants;
import belnera.com.belnera.helpers.MessageHelper;
import belnera.com.belnera.helpers.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One listener serves both spinners; onItemSelected tells them apart by view id.
 */
public class StartScreenActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    Spinner citySpinner;

    Spinner localitySpinner;

    /**
     * Keyed by the lowercased city name, so a city listed as "North Bay" is stored under "north
     * bay".
     */
    Map<String, String> cityIdsByName;

    Button restaurantsButton;
    Button pastOrdersButton;
    Button comboOrdersButton;

    /**
     * City ids in the order the server listed them; filled once per onCreate response and never
     * cleared.
     */
    ArrayList<String> cityIds = new ArrayList<>();

    /**
     * selectedCity and selectedLocality start from the saved preferences and are overwritten
     * whenever a spinner is read.
     */
    String selectedCity = "";
    String selectedLocality = "";
    String selectedCityId = "";
    String selectedLocalityId = "";

    /**
     * Parallel lists: the same index pairs an area name with its id. They are cleared and refilled
     * for each selected city.
     */
    ArrayList<String> localityNames = new ArrayList<>();
    ArrayList<String> localityIds = new ArrayList<>();

    private ImageView homeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startscreen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        cityIdsByName = new HashMap<String, String>();
        selectedCity = PrefsHelper.getString2(StartScreenActivity.this, AppConstants.Keys.cityName);
        selectedLocality = PrefsHelper.getString2(StartScreenActivity.this, AppConstants.Keys.placeName);

        citySpinner = (Spinner) findViewById(R.id.spnCity);
        citySpinner.setOnItemSelectedListener(this);

        localitySpinner = (Spinner) findViewById(R.id.spnLocality);
        // Placeholder entry shown until the city list arrives. onItemSelected skips it, and the
        // button handlers reject it.
        List<String> list = new ArrayList<String>();
        list.add("Select City");
        ArrayAdapter<String> dataAdapter;
        dataAdapter = new ArrayAdapter<String>(this, R.layout.view_dropdown, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(dataAdapter);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        homeButton = (ImageView) findViewById(R.id.homeButton);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tooltip appears only on the first click. The stored flag makes every later
                // click do nothing.
                if(!prefs.getBoolean("Toolbar Location Button Clicked",false)) {
                    TooltipPopup tooltipPopup = new TooltipPopup(StartScreenActivity.this, "Click here to change the way you insert your location!");

                    tooltipPopup.show(v);

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("Toolbar Location Button Clicked", true);
                    editor.apply();
                }
            }
        });

        restaurantsButton = (Button) findViewById(R.id.btnRestaurants);

        restaurantsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToRestaurants();
            }
        });

        comboOrdersButton = (Button) findViewById(R.id.btnComboOrders);

        comboOrdersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToComboOrders();
            }
        });

        pastOrdersButton = (Button) findViewById(R.id.btnPastOrders);

        pastOrdersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPastOrders();
            }
        });

        ApiClient apiClient = new ApiClient(this);
        // On success the adapter is replaced, which drops the placeholder and lets the spinner
        // select the first city; that selection triggers onItemSelected, which loads its
        // localities. On an error, or if parsing throws, the placeholder adapter stays.
        apiClient.request("getCitiesData1/", new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                final JSONObject joResponse = response;
            try {
                List<String> cityNames = new ArrayList<String>();
                JSONArray jsonArray = joResponse.getJSONArray("allcities");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject city = jsonArray.getJSONObject(i);
                    String cityName = city.getString("city_name");
                    String cityId = city.getString("city_id");
                    cityNames.add(cityName);
                    cityIds.add(cityId);


                    // Lowercasing here and at the lookup in onItemSelected makes the match ignore
                    // letter case.
                    String simpleCityName=cityName.toLowerCase();
                    cityIdsByName.put(simpleCityName,cityId);
                }

                ArrayAdapter<String> dataAdapter;
                dataAdapter = new ArrayAdapter<String>(StartScreenActivity.this, R.layout.view_dropdown, cityNames);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                citySpinner.setAdapter(dataAdapter);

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

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * getSelectedItem returns null for a spinner with no selection, for example localitySpinner
     * before it has an adapter; the resulting NullPointerException is caught and turned into the
     * prompt to select a city and area.
     */
    public final void goToRestaurants() {

        try {
            selectedCity = citySpinner.getSelectedItem().toString();
            selectedLocality = localitySpinner.getSelectedItem().toString();
        } catch (NullPointerException e) {
            MessageHelper.showMessage(StartScreenActivity.this, "Please select your City and Area!", 1);
            return;
        }


        if (selectedCity != null && selectedLocality != null && !selectedCity.equals("Select City") && !selectedLocality.equals("Delivery Area")) {
            // When names repeat, the last match wins: for names [A, B, A] and ids [1, 2, 3],
            // choosing A stores id 3. If nothing matches, the previous selectedLocalityId is kept.
            for (int i=0;i<localityNames.size();i++){
                if(localityNames.get(i).equals(selectedLocality)){
                    selectedLocalityId=localityIds.get(i);
                }
            }
            PrefsHelper.putString(this, AppConstants.Keys.cityName, selectedCity);
            PrefsHelper.putString(this, AppConstants.Keys.cuisineType, "");
            PrefsHelper.putString(this, AppConstants.Keys.placeName, selectedLocality);
            PrefsHelper.putString(this, AppConstants.Keys.cityId, selectedCityId);
            // cuisineType is reset to empty for the restaurants path. CLEAR_TOP removes any copy
            // of the tab screen already above it in the back stack.
            PrefsHelper.putString(this, AppConstants.Keys.placeId, selectedLocalityId);

            launchActivity(TabLayoutScreenActivity.class,null,Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();

        } else {
            MessageHelper.showMessage(StartScreenActivity.this, "Please select your City and Area!", 1);
        }
    }

    /**
     * Like goToRestaurants, but stores cuisineType "combo".
     */
    public final void goToComboOrders() {
        try {
            selectedCity = citySpinner.getSelectedItem().toString();
            selectedLocality = localitySpinner.getSelectedItem().toString();
        } catch (NullPointerException e) {
            MessageHelper.showMessage(StartScreenActivity.this, "Please select your City and Area!", 1);
            return;
        }

        String combo="combo";
        if (selectedCity != null && selectedLocality != null && !selectedCity.equals("Select City") && !selectedLocality.equals("Delivery Area")) {

            PrefsHelper.putString(this, AppConstants.Keys.cityName, selectedCity);
            PrefsHelper.putString(this, AppConstants.Keys.cuisineType, "");
            PrefsHelper.putString(this, AppConstants.Keys.placeName, selectedLocality);
            // This second write replaces the empty value stored two lines up, so "combo" is what
            // remains.
            PrefsHelper.putString(this, AppConstants.Keys.cuisineType, combo);
            // lastIndexOf follows the same last-match rule as the loop in goToRestaurants.
            selectedLocalityId = localityIds.get(localityNames.lastIndexOf(selectedLocality));
            PrefsHelper.putString(this, AppConstants.Keys.cityId, selectedCityId);
            PrefsHelper.putString(this, AppConstants.Keys.placeId, selectedLocalityId);

            launchActivity(TabLayoutScreenActivity.class,null,Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();

        } else {
            MessageHelper.showMessage(StartScreenActivity.this, "Please select your City and Area!", 1);
        }
    }

    /**
     * A logged-in user goes straight to tab position 1. Anyone else gets a dialog whose Sign In
     * button opens SignInActivity without finishing this screen.
     */
    public final void goToPastOrders(){
        if(PrefsHelper.getBoolean2(this,AppConstants.Keys.userLoggedIn)) {
            Bundle bundle = new Bundle();
            bundle.putInt(AppConstants.Keys.tabPosition, 1);
            launchActivity(TabLayoutScreenActivity.class, bundle, 0);
        }else{

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("You need to SignIn first to check for past orders");
            builder.setPositiveButton("Sign In",new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog, int which) {
                    launchActivity(SignInActivity.class,null,0);
                                   }
                               });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Returning here only ends the callback; the dialog button closes the dialog
                    // by itself.
                    return;
                }
            });
            AlertDialog b =builder.create();
            b.show();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
            case R.id.spnCity:
                selectedCity = citySpinner.getSelectedItem().toString();

                // Skips empty values and the placeholder, in any letter case, so no locality
                // request is made before a real city is chosen.
                if (selectedCity != null && !selectedCity.equals("") && !selectedCity.equalsIgnoreCase("Select City")) {
                    selectedCityId = cityIdsByName.get(selectedCity.toLowerCase());
                    ApiClient apiClient = new ApiClient(this);
                    apiClient.request("getLocalitiesByCity/?id="+selectedCityId, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {



                            final JSONObject joResponse = response;
                            // Clearing before parsing means the lists hold only the localities of
                            // the city whose reply arrived last.
                            localityNames.clear();
                            localityIds.clear();
                            try {
                                localitySpinner.setVisibility(View.VISIBLE);
                                JSONArray jsonArray = joResponse.getJSONArray("alllocalities");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject locality = jsonArray.getJSONObject(i);
                                    String localityName = locality.getString("area");
                                    String localityId = locality.getString("area_id");
                                    localityNames.add(localityName);
                                    localityIds.add(localityId);
                                }

                                ArrayAdapter<String> dataAdapter;
                                dataAdapter = new ArrayAdapter<String>(StartScreenActivity.this, R.layout.view_dropdown, localityNames);
                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                localitySpinner.setAdapter(dataAdapter);
                                // The listener is attached after the adapter is set, so locality
                                // changes are handled by the spnLocality case below.
                                localitySpinner.setOnItemSelectedListener(StartScreenActivity.this);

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
                break;

            case R.id.spnLocality:
                String localityName = localitySpinner.getSelectedItem().toString();

                // "Delivery Area" is ignored here, so choosing it leaves the previous
                // selectedLocality unchanged.
                if (!localityName.equals("Delivery Area")) {
                   selectedLocality=localityName;
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
