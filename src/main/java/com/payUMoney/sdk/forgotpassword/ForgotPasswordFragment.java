/*
 * Collects an email address, checks it with Saripaar annotation rules and asks ApiClient to send a
 * password-recovery request; the answer comes back later as a PaymentEvent on the EventBus.
 * Control runs from the submit click, through a connectivity check, into validator.validate().
 * That call then ends in either onValidationSucceeded, which sends the request, or
 * onValidationFailed, which shows an alert. onEventMainThread handles the response, so it is only
 * delivered between onStart and onStop, while the fragment is registered. alertView holds the one
 * Crouton currently shown, and each path replaces, hides or cancels it.
 */
package com.payUMoney.sdk.forgotpassword;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.annotation.Required;
import com.payUMoney.sdk.ApiClient;
import com.payUMoney.sdk.PaymentEvent;
import com.payUMoney.sdk.R;
import com.payUMoney.sdk.UiConstants;
import com.payUMoney.sdk.utils.ConnectivityChecker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class ForgotPasswordFragment extends Fragment
        implements com.mobsandgeeks.saripaar.Validator.ValidationListener {

    /**
     * The order values make the required check run before the email-format check, and the message
     * of whichever rule fails is passed to onValidationFailed.
     */
    @Required(order = 1, message = "Email_is_required")
    @com.mobsandgeeks.saripaar.annotation.Email(order = 2, message = "email_is_invalid")
    private AutoCompleteTextView emailField = null;
    private Button submitButton = null;
    private com.mobsandgeeks.saripaar.Validator validator = null;

    private de.keyboardsurfer.android.widget.crouton.Crouton alertView = null;

    @Override
    public final View onCreateView(LayoutInflater inflater,
                        ViewGroup container,
                        Bundle savedInstanceState) {
        View v = inflater
                .inflate(R.layout.sdk_activity_forgot_password, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager
                .LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        emailField = (AutoCompleteTextView) v.findViewById(R.id.email);

        submitButton = (Button) v.findViewById(R.id.done);

        // The set is copied into a new list when the adapter is built, so anything added to the
        // set afterwards never reaches the dropdown.
        Set<String> emailSet = new HashSet<>();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout
                .simple_dropdown_item_1line, new ArrayList<>(emailSet));
        emailField.setAdapter(adapter);
        emailField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent motionEvent) {
                // Returning false lets the touch still reach the text view, so it takes focus as
                // usual; the dropdown opens when the finger lifts.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    emailField.showDropDown();
                }
                return false;
            }
        });

        validator = new com.mobsandgeeks.saripaar.Validator(this);
        validator.setValidationListener(this);

        // A view keeps a single touch listener, so this one replaces the identical listener set
        // above.
        emailField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    emailField.showDropDown();
                }
                return false;
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Without a network the fields are not validated and no request is sent; only the
                // toast appears.
                if (ConnectivityChecker.isNetworkAvailable(getActivity())) {
                    // validates the fields; the listener callbacks of this fragment follow
                    validator.validate();
                } else {
                    Toast.makeText(getActivity(), R.string.disconnected_from_internet, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        return v;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // drops every queued message
        de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();
    }

    @Override
    public final void onStart() {
        super.onStart();
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // alertView is set only after a failure or a call to onValidationFailed, so it may still be null
        // here.
        if (alertView != null) {
            alertView.cancel();
            alertView = null;
        }
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The sign-in menu item leaves this screen with RESULT_CANCELED; every other item goes to
        // the default handling, whose return value is passed through.
        boolean consumed = true;
        if (item.getItemId() == R.id.sign_in) {
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    public void onEventMainThread(PaymentEvent event) {

        // Only events whose type is 19 are handled; any other type matches no case and is ignored.
        switch (event.type) {

            case 19:

                if (event.success) {

                    try {
                        // The response data is read as a JSONObject. If its "result" equals "User
                        // is null", the button is restored so the user can retry; any other value
                        // counts as success and closes the activity with RESULT_OK. A missing key
                        // or data of another type throws, and the exception text is shown as a
                        // toast.
                        if (((JSONObject) event.data).getString("result").equals("User is null")) {
                            Toast.makeText(getActivity(), "Email is not registered with ExampleWallet",
                                    Toast.LENGTH_LONG).show();
                            submitButton.setText(R.string.recover_password);
                            submitButton.setEnabled(true);
                        } else {
                            Toast.makeText(getActivity(),
                                    R.string.email_sent_apologies_from_us,
                                    Toast.LENGTH_LONG).show();
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();

                    }

                } else {

                    // The previous alert is hidden first, so alertView only ever refers to the
                    // Crouton just shown.
                    if (alertView != null) {
                        alertView.hide();
                        alertView = null;
                    }
                    de.keyboardsurfer.android.widget.crouton.Crouton builder = de.keyboardsurfer.android.widget.crouton.Crouton
                            .makeText(getActivity(), R.string.something_went_wrong, de.keyboardsurfer.android.widget.crouton.Style.ALERT);
                    builder.setConfiguration(UiConstants.alertConfiguration);
                    alertView = builder;
                    alertView.show();


                    // Re-enabling the button undoes the disabled "please wait" state set when the
                    // request was sent.
                    submitButton.setText(R.string.recover_password);
                    submitButton.setEnabled(true);
                }

                break;
        }
    }

    @Override
    public final void onValidationSucceeded() {
        if (alertView != null) {
            alertView.cancel();
        }
        // The button stays disabled until a type-19 event resets it or the activity finishes,
        // which blocks repeat requests in the meantime.
        submitButton.setText(R.string.please_wait);
        submitButton.setEnabled(false);
        ApiClient.getInstance(getActivity().getApplicationContext())
                .forgotPassword(emailField.getText().toString());

    }

    @Override
    public final void onValidationFailed(View view, com.mobsandgeeks.saripaar.Rule<?> result) {
        // Each failure builds a new Crouton and stores it in alertView, replacing the old
        // reference, so that onStop and the next success can cancel it. The failing field is then
        // given focus.
        de.keyboardsurfer.android.widget.crouton.Crouton builder = de.keyboardsurfer.android.widget.crouton.Crouton.makeText(getActivity(), result.getFailureMessage(), de.keyboardsurfer.android.widget.crouton.Style.ALERT);
        builder.setConfiguration(UiConstants.alertConfiguration);
        alertView = builder;
        alertView.show();
        view.requestFocus();
    }
}
