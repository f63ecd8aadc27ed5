package com.payUMoney.sdk.forgotpassword;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.i;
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

import com.b.a.a.h;
import com.payUMoney.sdk.ApiClient;
import com.payUMoney.sdk.PaymentEvent;
import com.payUMoney.sdk.R;
import com.payUMoney.sdk.UiConstants;
import com.payUMoney.sdk.util.ConnectivityChecker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class ForgotPasswordFragment extends i
        implements com.b.a.d.c {

    @h(a = 1, c = "Email_is_required")
    @com.b.a.a.c(a = 2, b = "email_is_invalid")
    private AutoCompleteTextView emailField = null;
    private Button submitButton = null;
    private com.b.a.d presenter = null;

    private a.b.a.a.a.b alertView = null;

    @Override
    public final View a(LayoutInflater inflater,
                        ViewGroup container,
                        Bundle savedInstanceState) {
        View v = inflater
                .inflate(R.layout.sdk_activity_forgot_password, container, false);
        g().getWindow().setSoftInputMode(WindowManager
                .LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        emailField = (AutoCompleteTextView) v.findViewById(R.id.email);

        submitButton = (Button) v.findViewById(R.id.done);

        Set<String> emailSet = new HashSet<>();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(g(), android.R.layout
                .simple_dropdown_item_1line, new ArrayList<>(emailSet));
        emailField.setAdapter(adapter);
        emailField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    emailField.showDropDown();
                }
                // Returning false lets the field's own touch handling, such as focus and cursor
                // placement, still run after the dropdown is shown.
                return false;
            }
        });

        presenter = new com.b.a.d(this);
        presenter.a = this;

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
                // When offline, only a toast is shown and nothing else runs.
                if (ConnectivityChecker.isConnected(g())) {
                    // validates the fields; the listener callbacks of this fragment follow
                    presenter.a();
                } else {
                    Toast.makeText(g(), R.string.disconnected_from_internet, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        return v;
    }

    @Override
    public final void r() {
        super.r();
        // drops every queued message
        a.b.a.a.a.b.a();
    }

    @Override
    public final void c() {
        super.c();
        a.a.a.c.a().a(this, "onEvent");
    }

    @Override
    public final void d() {
        super.d();
        // alertView is set only after a failure or a call to a(View, ...), so it may still be null
        // here.
        if (alertView != null) {
            alertView.b();
            alertView = null;
        }
        a.a.a.c.a().b(this);
    }

    @Override
    public final boolean a(MenuItem item) {
        boolean consumed = true;
        // Going to sign-in closes this screen with RESULT_CANCELED. Every other item is left to
        // the superclass.
        if (item.getItemId() == R.id.sign_in) {
            g().setResult(Activity.RESULT_CANCELED);
            g().finish();
        } else {
            consumed = super.a(item);
        }
        return consumed;
    }

    public void onEventMainThread(PaymentEvent event) {

        switch (event.type) {

            // Only event type 19 is handled, and events of every other type are ignored.
            case 19:

                if (event.success) {

                    try {
                        // A result of "User is null" is treated as an unregistered email, and the
                        // button is re-enabled so another address can be tried. Any other result
                        // finishes the activity with RESULT_OK.
                        if (((JSONObject) event.data).getString("result").equals("User is null")) {
                            Toast.makeText(g(), "Email is not registered with ExampleWallet",
                                    Toast.LENGTH_LONG).show();
                            submitButton.setText(R.string.recover_password);
                            submitButton.setEnabled(true);
                        } else {
                            Toast.makeText(g(),
                                    R.string.email_sent_apologies_from_us,
                                    Toast.LENGTH_LONG).show();
                            g().setResult(Activity.RESULT_OK);
                            g().finish();
                        }
                    } catch (Exception e) {
                        Toast.makeText(g(), e.toString(), Toast.LENGTH_LONG).show();

                    }

                } else {

                    // An earlier alert is released before the new one is stored, so alertView
                    // refers to at most one alert.
                    if (alertView != null) {
                        alertView.f();
                        alertView = null;
                    }
                    a.b.a.a.a.b builder = a.b.a.a.a.b
                            .a(g(), R.string.something_went_wrong, a.b.a.a.a.f.a_5);
                    builder.b = UiConstants.alertConfiguration;
                    alertView = builder;
                    alertView.c();


                    submitButton.setText(R.string.recover_password);
                    submitButton.setEnabled(true);
                }

                break;
        }
    }

    @Override
    public final void h_() {
        if (alertView != null) {
            alertView.b();
        }
        // The button stays disabled while the request runs. Only the two non-finishing outcomes in
        // onEventMainThread restore its text and re-enable it.
        submitButton.setText(R.string.please_wait);
        submitButton.setEnabled(false);
        ApiClient.getInstance(g().getApplicationContext())
                .forgotPassword(emailField.getText().toString());

    }

    @Override
    public final void a(View view, com.b.a.b<?> result) {
        a.b.a.a.a.b builder = a.b.a.a.a.b.a(g(), result.a, a.b.a.a.a.f.a_5);
        builder.b = UiConstants.alertConfiguration;
        alertView = builder;
        alertView.c();
        view.requestFocus();
    }
}
