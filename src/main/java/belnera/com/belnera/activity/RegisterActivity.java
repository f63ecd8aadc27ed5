/*
 * Collects sign-up details, checks them on the device and posts them to getSignupData. Three
 * spinners cascade: the state list loads once in onCreate, picking a state fetches its cities, and
 * picking a city fetches its localities, each through an asynchronous request. The city and
 * locality spinners show names, while the fields cities and localityIds hold the matching ids at
 * the same positions, so signUpClicked reads ids by spinner position. A reply containing success
 * opens a dialog that leads on to the sign-in screen.
 */
package belnera.com.belnera.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import belnera.com.belnera.R;
import belnera.com.belnera.api.ApiClient;
import belnera.com.belnera.helpers.EmailValidator;
import belnera.com.belnera.helpers.MessageHelper;
import belnera.com.belnera.helpers.NetworkUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    Toolbar toolbar;

    private EditText firstNameField;
    private EditText passwordField;

    private EditText emailField;
    private EditText phoneField;

    private EditText addressField;
    private EditText pincodeField;

    Spinner stateSpinner;
    Spinner citySpinner;
    Spinner localitySpinner;

    /**
     * State names as shown in the spinner; the name, not an id, later goes into the city request
     * path and is sent as the state.
     */
    ArrayList<String> states = new ArrayList<>();

    /**
     * Holds city_id values, one for each city spinner entry at the same position, while the
     * spinner's adapter holds the names.
     */
    ArrayList<String> cities = new ArrayList<>();

    /** The area_id of each entry of the locality spinner, at the same position. */
    ArrayList<String> localityIds = new ArrayList<>();

    private CheckBox termsCheckBox;

    /**
     * Set only by termsandConditionChecked, so it follows the checkbox's last click rather than
     * reading the box at sign-up time.
     */
    private boolean termsAccepted = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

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

        firstNameField =(EditText)findViewById(R.id.txtFirstName);
        stateSpinner = (Spinner) findViewById(R.id.spnStateRegister);
        // One listener serves both the state and city spinners, and onItemSelected tells them
        // apart by view id; the locality spinner gets none, since nothing depends on its choice
        // until sign-up.
        stateSpinner.setOnItemSelectedListener(this);
        passwordField =(EditText)findViewById(R.id.txtPassword);
        citySpinner=(Spinner)findViewById(R.id.spnCityRegister);
        citySpinner.setOnItemSelectedListener(this);
        localitySpinner=(Spinner)findViewById(R.id.spnLocalityRegister);

        emailField =(EditText)findViewById(R.id.txtEmail);
        phoneField =(EditText)findViewById(R.id.txtPhone);

        addressField =(EditText)findViewById(R.id.txtAddress);
        pincodeField =(EditText)findViewById(R.id.txtPincode);

        termsCheckBox= (CheckBox)findViewById(R.id.chkTerms);

        if(NetworkUtils.isNetworkAvailable(RegisterActivity.this)) {

            // Loaded once per screen; an error reply is ignored, so the state spinner stays empty
            // and no city list can follow. Setting the adapter selects the first state, which
            // fires onItemSelected and starts the city fetch.
            new ApiClient(RegisterActivity.this).request("/getStateData/2", new Response.Listener() {
                @Override
                public void onResponse(Object o) {

                    JSONObject jsonObject = (JSONObject) o;

                    try {

                        JSONArray allStates = jsonObject.getJSONArray("allstates");

                        for(int i =0; i < allStates.length(); i++) {

                            JSONObject getState = allStates.getJSONObject(i);

                            String stateName = getState.getString("state");
                            String stateID = getState.getString("c_id");

                            // Only the name is kept; states only grows by appending, which works
                            // because this request runs once per instance.
                            states.add(stateName);

                        }

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(RegisterActivity.this,R.layout.view_dropdown,states);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        stateSpinner.setAdapter(dataAdapter);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }else{

            NetworkUtils.showNoInternet(RegisterActivity.this);
        }
    }

    public void termsandConditionChecked(View checkedBox){

        // The view passed in is the checkbox itself, cast so its state after the click can be
        // read.
        if(((CheckBox)checkedBox).isChecked()){

            termsAccepted = true;
        }else{

            termsAccepted = false;
        }
    }

    public void signUpClicked(View view) {

        // Every field is trimmed, so text made only of spaces counts as empty in the checks below.
        String firstName = firstNameField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        String phone = phoneField.getText().toString().trim();
        String address = addressField.getText().toString().trim();
        String pincode = pincodeField.getText().toString().trim();

        // Checks run in order, and only the first failure is shown. For the phone, matches() needs
        // the whole text to be 10 digits. "9876543210" passes; fewer, more or none fail.
        if (firstName.isEmpty()) {

            MessageHelper.showMessage(RegisterActivity.this,"First or Last name is not filled",0);

        }else if(!EmailValidator.isValid(email)){

            MessageHelper.showMessage(RegisterActivity.this,"Email should be in this format a@a.com",0);

        }else if(!Pattern.compile("^([0-9]{10})",Pattern.CASE_INSENSITIVE).matcher(phone).matches()){

            MessageHelper.showMessage(RegisterActivity.this,"Mobilenumber should be in this format 9876543210",0);
        }else if(address.isEmpty()){

            MessageHelper.showMessage(RegisterActivity.this,"Address field is empty",0);
        }else if(pincode.isEmpty()){

            MessageHelper.showMessage(RegisterActivity.this,"Pincode field is empty",0);
        }else if(citySpinner.getSelectedItem() == null){

            // An empty city list, for example from a state with no cities, leaves no selection and
            // stops sign-up here.
            MessageHelper.showMessage(RegisterActivity.this,"City field is empty",0);
        }
        else{

            HashMap<String,String> parameters = new HashMap<>();

            // The network check comes before the terms check, so when offline the no-internet
            // message shows even if the terms are unaccepted.
            if (NetworkUtils.isNetworkAvailable(RegisterActivity.this)) {

                if(termsAccepted == true){


                    // Formatted with the device's default locale and time zone, so the text sent
                    // as createdt varies with device settings.
                    String date_n = DateFormat.getDateTimeInstance().format(new Date());

                    parameters.put("name", firstName);
                    parameters.put("email", email);
                    parameters.put("password", password);
                    parameters.put("phone", phone);
                    // The city_id and area_id at the picked positions; a city with no locality
                    // sends an empty area.
                    parameters.put("city", cities.get(citySpinner.getSelectedItemPosition()));
                    // A city is picked only once the state list has loaded, so a state is too.
                    parameters.put("state", stateSpinner.getSelectedItem().toString());
                    parameters.put("city_areas", localitySpinner.getSelectedItem() == null ? "" : localityIds.get(localitySpinner.getSelectedItemPosition()));
                    parameters.put("country", "2");
                    parameters.put("user_type", "Foodies");
                    parameters.put("createdt", date_n);
                    parameters.put("address", address);
                    parameters.put("pincode", pincode);

                    // The reply arrives as a String and is parsed here; text that is not a JSON
                    // object lands in the catch, where it is only logged and the user sees
                    // nothing.
                    new ApiClient(RegisterActivity.this).request("getSignupData", parameters, new Response.Listener() {
                        @Override
                        public void onResponse(Object o) {

                            String response = (String) o;
                            Log.e("TAG", response);

                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                String object = jsonObject.toString();
                                Log.e("DDDD", object);

                                // A substring search over the whole serialised reply, so the word
                                // success anywhere in it, as key or value, counts. This check and
                                // the next one are independent and both run.
                                if (object.contains("success")) {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);

                                    builder.setMessage("SignUp Email has been dropped on your email").setCancelable(true).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // Only the Ok button moves on to SignInActivity;
                                            // cancelling the dialog by back or an outside tap
                                            // leaves the user on this form.
                                            launchActivity(SignInActivity.class, null, 0);
                                        }
                                    }).create();

                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }


                                if (object.contains("Email address already exist")) {

                                    MessageHelper.showMessage(RegisterActivity.this,"Email address already exist. Please select another email address or login",1);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Volley routes network and HTTP errors here; a sign-up the server
                            // rejects comes back through onResponse instead.
                            NetworkUtils.showRequestFailed(RegisterActivity.this);
                        }
                    });
                }else{

                    MessageHelper.showMessage(RegisterActivity.this,"Accept the Terms and Conditions",1);

                }


            } else {

                NetworkUtils.showNoInternet(RegisterActivity.this);
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean value = false;

        int id = item.getItemId();

        // Only an item with the app's own R.id.home id is handled, opening StartScreenActivity and
        // closing this screen; any other item returns false so the default handling runs.
        if (id == R.id.home) {

            launchActivity(StartScreenActivity.class,null,0);

            finish();

            value = true;
        }

        return value;
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        // Each state pick rebuilds the city spinner; its new adapter selects the first city, which
        // fires the city branch below and refreshes the localities.
        if (adapterView.getId() == R.id.spnStateRegister){

            if(NetworkUtils.isNetworkAvailable(RegisterActivity.this)) {

                // The position indexes states, which matches because the state spinner's adapter
                // was built from that same list.
                String state = states.get(position);

                new ApiClient(RegisterActivity.this).request("getCitiesData/" + state, new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                    JSONObject jsonObject = (JSONObject) o;

                    try {

                        ArrayList<String> citiesAreas = new ArrayList<>();

                        JSONArray allCities = jsonObject.getJSONArray("allcities");
                        // Cleared before refilling so the ids line up with the new adapter's
                        // names; a JSON error after this point, which is ignored, leaves the list
                        // partly filled while the spinner keeps its old adapter.
                        cities.clear();
                        for (int i = 0; i < allCities.length(); i++) {

                            JSONObject FinalCities = allCities.getJSONObject(i);

                            String city_name = FinalCities.getString("city_name");
                            String city_Id = FinalCities.getString("city_id");

                            citiesAreas.add(city_name);
                            cities.add(city_Id);

                        }

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(RegisterActivity.this, R.layout.view_dropdown, citiesAreas);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        citySpinner.setAdapter(dataAdapter);


                    } catch (JSONException e) {

                    }
                }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

            }else {
            //No Network

                NetworkUtils.showNoInternet(RegisterActivity.this);
            }
        }

        // A separate if rather than else-if, but the two view ids differ, so at most one branch
        // runs per call.
        if (adapterView.getId() == R.id.spnCityRegister) {

            if(NetworkUtils.isNetworkAvailable(RegisterActivity.this)) {

                // Reads the id at the chosen position from cities, which the state branch filled
                // in step with this spinner's adapter.
                String cityId = cities.get(position);
                Log.e("TAG", "CITY ID : " + cityId);
                // The city id travels as the id query parameter; on an error the locality spinner
                // keeps whatever it showed before.
                new ApiClient(RegisterActivity.this).request("getLocalitiesByCity/?id=" + cityId, new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {

                    JSONObject jsonObject = (JSONObject) o;

                    try {

                        ArrayList<String> localities = new ArrayList<>();

                        JSONArray allLocality = jsonObject.getJSONArray("alllocalities");
                        // As with cities, cleared so each area_id sits at the position of its area
                        // name in the new adapter.
                        localityIds.clear();

                        for (int i = 0; i < allLocality.length(); i++) {

                            JSONObject FinalLocality = allLocality.getJSONObject(i);

                            String locality = FinalLocality.getString("area");

                            localities.add(locality);
                            localityIds.add(FinalLocality.getString("area_id"));

                        }

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(RegisterActivity.this, R.layout.view_dropdown, localities);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        localitySpinner.setAdapter(dataAdapter);


                    } catch (JSONException e) {

                    }
                }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                    }
                });

            }else {
                //No Network
                NetworkUtils.showNoInternet(RegisterActivity.this);
            }

        }
    }

    /**
     * Required by AdapterView.OnItemSelectedListener; an empty city or locality selection is
     * handled at sign-up by the null checks instead.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
