/*
 * Runs a phone verification screen: on creation it shows the stored phone number and asks the
 * server to send a code to it, and once that request reports success it unlocks the verify path.
 * Verifying sends the typed four-digit code with the same stored phone, and a success status
 * finishes the screen with RESULT_OK, while back or the toolbar arrow finishes it with
 * RESULT_CANCELED. The otpReady flag is the state shared between the request and verify steps, and
 * both steps read the phone from PrefsHelper under AppConstants.Keys.userPhone rather than from
 * the on-screen text.
 */
package belnera.com.belnera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import belnera.com.belnera.R;
import belnera.com.belnera.api.ApiClient;
import belnera.com.belnera.helpers.AppConstants;
import belnera.com.belnera.helpers.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPActivity extends BaseActivity {
    TextView phoneNumberView;

    EditText otpInput;
    Button verifyButton;
    TextView resendButton;
    Toolbar toolbar;
    TextView errorView;
    /**
     * Set only by a successful generateOTP response; until then a click on the verify button does
     * nothing, not even a message.
     */
    boolean otpReady = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        phoneNumberView = (TextView) findViewById(R.id.phonenumber_text);
        phoneNumberView.setText(PrefsHelper.getString2(getBaseContext(), AppConstants.Keys.userPhone));
        otpInput = (EditText) findViewById(R.id.manual_enter_otp);
        verifyButton = (Button) findViewById(R.id.verify_button);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar();
        // Routes the toolbar arrow through onBackPressed so it also returns RESULT_CANCELED.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(otpReady) {
                    String otp = otpInput.getText().toString().trim();
                    // Requires exactly four characters after trimming, e.g. " 1234 " passes, while
                    // "123" or "12345" shows Invalid OTP and sends nothing.
                    if (otp.length() == 4) {
                        String phone = PrefsHelper.getString2(OTPActivity.this, AppConstants.Keys.userPhone);
                        if (phone != null && !phone.equals("")) {
                            ApiClient client = new ApiClient(OTPActivity.this);
                            // Path is verifyBySendOtp/91/<phone>/<otp>, relative to whatever base
                            // ApiClient applies; the 91 segment matches the one used by
                            // requestOtp.
                            String url = "verifyBySendOtp/91/" + phone + "/" + otp;

                            client.request(url, new Response.Listener() {
                                @Override
                                public void onResponse(Object response) {
                                    JSONObject responseObject = (JSONObject) response;
                                    try {
                                        if (responseObject.getString("status").equals("success")) {
                                            Intent i = new Intent();
                                            // An empty Intent is returned, so the caller learns
                                            // only the result code, not the code or the phone.
                                            setResult(RESULT_OK, i);
                                            OTPActivity.this.finish();
                                        } else {
                                            // A non-success status shows the inline error; nothing
                                            // in this class hides it again, so it stays visible on
                                            // later attempts.
                                            errorView.setVisibility(View.VISIBLE);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(OTPActivity.this, "Error Please Try Again", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText(OTPActivity.this, "Error Please Try Again", Toast.LENGTH_LONG).show();
                                }
                            });

                        } else {
                            Toast.makeText(OTPActivity.this, "Invalid Number", Toast.LENGTH_LONG).show();
                        }
                        // The keyboard is hidden after any four-character attempt, whether or not
                        // a request was sent, but not after the Invalid OTP message.
                        InputMethodManager inputManager = (InputMethodManager) OTPActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(OTPActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {
                        Toast.makeText(OTPActivity.this, "Invalid OTP", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        resendButton = (TextView)findViewById(R.id.resend_otp);
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestOtp();
            }
        });

        // Assigned after the verify listener is built; the listener only reads it when a response
        // arrives, by which point this line has run.
        errorView = (TextView)findViewById(R.id.otp_error_view);
        // The first code request fires as soon as the screen is created; the resend link repeats
        // the same call.
        requestOtp();
    }

    /**
     * Asks the server to send a code to the stored phone. On a success status it sets otpReady and
     * enables the input and verify button; otherwise it only shows a toast and leaves otpReady as
     * it was. A JSON parse failure is only logged, with no message to the user.
     */
    private void requestOtp() {
        String phone = PrefsHelper.getString2(OTPActivity.this, AppConstants.Keys.userPhone);
        if (phone != null && !phone.equals("")) {
            ApiClient client = new ApiClient(OTPActivity.this);
            String url = "generateOTP/91/" + phone;

            client.request(url, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    JSONObject responseObject = (JSONObject) response;
                    try {
                        if (responseObject.getString("status").equals("success")) {
                            otpReady = true;
                            Toast.makeText(OTPActivity.this, "You will receive OTP soon", Toast.LENGTH_LONG).show();
                            verifyButton.setEnabled(true);
                            otpInput.setEnabled(true);
                        } else {
                            Toast.makeText(OTPActivity.this, "Error Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(OTPActivity.this, "Error Please Try Again", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(OTPActivity.this, "Invalid Number", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels with an empty Intent so a caller waiting on this screen can tell a back exit
        // from a verified one.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }
}
