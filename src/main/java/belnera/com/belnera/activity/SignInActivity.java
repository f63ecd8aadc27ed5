/*
 * Validates an email and password typed on the sign-in screen, posts them to the check_login
 * endpoint, and on a successful reply stores the user's identity in preferences and opens the next
 * screen. Both sign-in buttons run the same checks and hand off to performLogin. Its response
 * listener branches on the returned user_type: chef accounts go to the chef screen, and any other
 * type goes to the checkout continuation or the tabbed home screen, depending on the paymentSignIn
 * extra read in onCreate. A dialog sends a password-reset request for an entered address, and the
 * activity finishes itself whenever it stops.
 */
package belnera.com.belnera.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.text.InputType;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.api.GoogleApiClient;

import belnera.com.belnera.R;
import belnera.com.belnera.api.ApiClient;
import belnera.com.belnera.helpers.AppConstants;
import belnera.com.belnera.helpers.BeeGif;
import belnera.com.belnera.helpers.EmailValidator;
import belnera.com.belnera.helpers.MessageHelper;
import belnera.com.belnera.helpers.NetworkUtils;
import belnera.com.belnera.helpers.PrefsHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends BaseActivity {


    private int mode = SignInMode.MODE_ONE;

    private static final class SignInMode {

        protected SignInMode() {

        }

        public static final int MODE_ONE = 1, MODE_TWO = 2, MODE_THREE = 3;

        private static final int[] MODES = {MODE_ONE, MODE_TWO, MODE_THREE};

    }
    /**
     * Google API Client.
     */
    private GoogleApiClient googleApiClient;

    /**
     * Request code checked in onActivityResult.
     */
    private int signInRequestCode = 11;

    private EditText emailField;

    private EditText passwordField;

    /**
     * Read from the paymentSignIn intent extra, false when absent; after a successful non-chef
     * login it picks the checkout continuation over the home tabs.
     */
    private boolean checkoutPending;

    Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Shows the up arrow; the navigation listener below routes its click to onBackPressed, so
        // up behaves exactly like back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent i = getIntent();
        checkoutPending = i.getBooleanExtra(AppConstants.Keys.paymentSignIn, false);
        emailField = (EditText) findViewById(R.id.txtUserName);
        passwordField = (EditText) findViewById(R.id.txtPassword);
        RelativeLayout beeLayout = (RelativeLayout) findViewById(R.id.beeGif);
        // The loader sits inside the beeGif container, so it is found through that layout. It is
        // made visible before a login request and hidden again by both of performLogin's
        // listeners.
        loader = (BeeGif) beeLayout.findViewById(R.id.view);
    }





    private BeeGif loader;

    /**
     * Click handler bound from the layout. It checks the email format first and then a non-empty
     * password, showing a message and stopping at the first failure; only when both pass is the
     * loader shown and the request sent. Both fields are trimmed, so a password of only spaces
     * counts as empty.
     */
    public void btnSignClicked(View view) {
        String email = emailField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        if (!EmailValidator.isValid(email)) {

            MessageHelper.showMessage(this,"Email should be in this format a@a.com",0);
        } else if (password.isEmpty()) {
            MessageHelper.showMessage(this,"Password field is Empty",0);
        } else {
            loader.setVisibility(View.VISIBLE);
            performLogin(password, email, LoginType.EMAIL.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Returns true only for the R.id.home item, which replaces this screen with the start screen;
     * every other item is reported as unhandled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean flag = false;
        if (id == R.id.home) {
            launchActivity(StartScreenActivity.class, null, 0);
            finish();
            flag = true;

        }
        return flag;

    }


    /**
     * Opens the tabs without writing any login state to preferences, so userLoggedIn keeps
     * whatever value it had.
     */
    public void loginAsGuest(View view) {
        launchActivity(TabLayoutScreenActivity.class, null, 0);
        finish();
    }

    /**
     * Builds a dialog with a single email field. Ok validates the address and issues the
     * forgotpassword request with the address appended as the email query parameter, then shows
     * the server's msg text.
     */
    public void forgotPassword(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Forgot Password");
        final EditText emailInput = new EditText(this);
        emailInput.setHint(" Email ");
        emailInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        builder.setView(emailInput);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                String email = emailInput.getText().toString().trim();

                if (!EmailValidator.isValid(email)) {
                    MessageHelper.showMessage(SignInActivity.this,"Email should be in this format a@a.com",0);
                } else {
                    ApiClient apiClient = new ApiClient(SignInActivity.this);
                    apiClient.request("forgotpassword/?email="+email, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            JSONObject joFPResp = response;
                            try {
                                // A reply without a msg field throws here; the exception is caught
                                // and nothing is shown to the user.
                                String msgNode = joFPResp.getString("msg");
                                MessageHelper.showMessage(SignInActivity.this,msgNode,0);
                            } catch (JSONException e) {
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // String.valueOf turns a null error message into the text "null", so
                            // the log call always receives a string.
                            Log.e("ERROR", String.valueOf(error.getLocalizedMessage()));
                            NetworkUtils.showRequestFailed(SignInActivity.this);
                        }
                    });

                }
            }
        });
        // The listener does nothing; the AlertDialog button closes the dialog by itself.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    public void btnGooglePlusClicked(View view) {

    }


    public void btnSignUpClicked(View view) {
        launchActivity(RegisterActivity.class, null, 0);
    }

    /**
     * Runs the same checks and the same EMAIL login as btnSignClicked. Whether the user lands on
     * the chef or the customer screen is decided later from the server's user_type, not by which
     * button was pressed.
     */
    public void btnChefLogin(View view) {

        String email = emailField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        if (!EmailValidator.isValid(email)) {
            MessageHelper.showMessage(this,"Email should be in this format a@a.com",0);
        } else if (password.isEmpty()) {
            MessageHelper.showMessage(this,"Password field is Empty",0);
        } else {
            loader.setVisibility(View.VISIBLE);
            performLogin(password, email, LoginType.EMAIL.toString());
        }
    }

    /**
     * Sends the form fields email, password (pSignInValue) and logintype to check_login. Both the
     * success and the error listener hide the loader, so it never stays visible after a reply.
     */
    private void performLogin(final String pSignInValue, final String pSignInEmail, final String pLoginType) {
        HashMap<String, String> postDetailsMap = new HashMap<String, String>();
        postDetailsMap.put("email", pSignInEmail);
        postDetailsMap.put("password", pSignInValue);
        postDetailsMap.put("logintype", pLoginType);
      ApiClient apiClient = new ApiClient(this);
        apiClient.request("check_login", postDetailsMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("TAG", response.toString());
                loader.setVisibility(View.GONE);
                JSONObject joResp = null;
                try {
                    // The status and user_type fields are required: a reply missing either, or one
                    // that is not JSON, throws and reaches the catch below. A status other than
                    // "Registered" only hides the loader and leaves the user on this screen.
                    joResp = new JSONObject(response);
                    String status = joResp.getString("status");
                    String userType = joResp.getString("user_type");
                    // The chef path stores id, email and name plus the chefLogin flag. It reads no
                    // phone number.
                    if (userType.equals("Chefs")) {
                        if (status.equals("Registered")) {
                            String cId = joResp.getString("user_id");
                            String email = joResp.getString("email");
                            String name = joResp.getString("name");
                            PrefsHelper.putString(getBaseContext(), AppConstants.Keys.userId, cId);
                            PrefsHelper.putString(getBaseContext(), AppConstants.Keys.userEmail, email);
                            PrefsHelper.putString(getBaseContext(), AppConstants.Keys.userName, name);
                            PrefsHelper.putBoolean(getBaseContext(), AppConstants.Keys.userLoggedIn, true);
                            PrefsHelper.putBoolean(getBaseContext(), AppConstants.Keys.chefLogin, true);
                            launchActivity(ChefScreenActivity.class, null, 0);
                            finish();
                        }
                    } else {
                        if (status.equals("Registered")) {
                            String cId = joResp.getString("user_id");
                            String email = joResp.getString("email");
                            String name = joResp.getString("name");
                            // The customer path also requires phone. Every field is read before
                            // any preference is written, so a missing field throws before anything
                            // is stored.
                            String phone=joResp.getString("phone");
                            PrefsHelper.putString(getBaseContext(), AppConstants.Keys.userId, cId);
                            PrefsHelper.putString(getBaseContext(), AppConstants.Keys.userEmail, email);
                            PrefsHelper.putString(getBaseContext(), AppConstants.Keys.userName, name);
                            PrefsHelper.putString(getBaseContext(), AppConstants.Keys.userPhone, phone);
                            PrefsHelper.putBoolean(getBaseContext(), AppConstants.Keys.userLoggedIn, true);
                            // With checkoutPending set, for example when opened from a payment
                            // flow with the extra true, the user continues to checkout instead of
                            // the home tabs.
                            if (checkoutPending) {
                                launchActivity(ContinueCheckOutActivity.class, null, 0);
                            } else {
                                launchActivity(TabLayoutScreenActivity.class, null, 0);
                            }
                            // Read after the next activity has been launched. An absent
                            // "errormsg" reads as empty.
                            String msg = joResp.optString("errormsg");
                            if (msg.equals("Email or Password is invalid.")) {
                                MessageHelper.showMessage(SignInActivity.this,msg,0);
                            }
                            finish();
                        }

                    }
                } catch (JSONException e) {
                    // Any JSON failure in the reply is reported to the user as an invalid email or
                    // password.
                    MessageHelper.showMessage(SignInActivity.this,"Email or Password is invalid!",1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loader.setVisibility(View.GONE);
                NetworkUtils.showRequestFailed(SignInActivity.this);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Acts only for request code 11 with RESULT_OK. It connects the Google client only when
        // one exists and is not already connecting.
        if (requestCode == signInRequestCode) {
            if (resultCode == RESULT_OK) {
                if (googleApiClient != null && !googleApiClient.isConnecting()) {
                    googleApiClient.connect();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        // Finishing on every stop means any screen launched from here, such as registration, does
        // not return to this activity on back.
        finish();
        super.onStop();
    }

    /**
     * toString gives the lowercase label sent as logintype, for example EMAIL becomes "email". The
     * label field is rewritten on each call.
     */
    private static enum LoginType {

        EMAIL, FACEBOOK, TWITTER;
        String label;

        // Override #toString()
        @Override
        public String toString() {
            switch (this) {
                case EMAIL: {
                    label = "email";
                    break;
                }
                case FACEBOOK: {
                    label = "facebook";
                    break;
                }
                case TWITTER: {
                    label = "twitter";
                    break;
                }
            }
            return label;
        }

    }

}
