// Stand-in for the PayU money SDK's sign-in and wallet screen (WalletSdkLoginSignUpActivity), which no
// package registry serves. It shows the wallet payment when a wallet balance is stored on this device,
// otherwise the SDK's account side (password recovery). Its views are built in code.
package com.payUMoney.sdk.walledSdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.payUMoney.sdk.PaymentEvent;
import com.payUMoney.sdk.R;
import com.payUMoney.sdk.forgotpassword.ForgotPasswordFragment;

import java.util.HashMap;

public class WalletSdkLoginSignUpActivity extends AppCompatActivity {

    public HashMap<String, String> paymentParams;

    private Toolbar toolbar;
    private int containerId;
    private String headerText;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paymentParams = (HashMap<String, String>) getIntent().getSerializableExtra("paymentParams");

        // A restored fragment looks for the container id it was first added to.
        containerId = savedInstanceState == null ? View.generateViewId() : savedInstanceState.getInt("containerId");
        toolbar = new Toolbar(this);
        FrameLayout container = new FrameLayout(this);
        container.setId(containerId);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(toolbar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        root.addView(container, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(root);

        if (savedInstanceState == null) {
            showScreen();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("containerId", containerId);
    }

    private void showScreen() {
        Fragment screen = WalletPreferences.getPreference(this, "wallet_balance") != null
                ? new WalletPaymentFragment() : new ForgotPasswordFragment();
        getSupportFragmentManager().beginTransaction().replace(containerId, screen).commit();
    }

    public void setHeaderText(String text) {
        headerText = text;
    }

    public void updateToolbar() {
        toolbar.setTitle(headerText);
    }

    // The menu here is the toolbar's back arrow.
    public void setMenuEnabled(boolean enabled) {
        if (enabled) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            toolbar.setNavigationIcon(null);
        }
    }

    // The wallet screen's own code 4 (Cancel) leaves the SDK as RESULT_CANCELED, as the caller expects.
    public void deliverResult(int resultCode, Intent data) {
        setResult(resultCode == 4 ? RESULT_CANCELED : resultCode, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        deliverResult(RESULT_CANCELED, null);
    }

    // Passed on by the wallet screen: type 49 = the wallet was refreshed, so the screen is built again
    // from the stored balance.
    public void onEventMainThread(PaymentEvent event) {
        if (event.type == 49 && event.success) {
            showScreen();
        }
    }
}
