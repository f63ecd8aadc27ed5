/*
 * Shows the privacy policy layout under a toolbar whose up arrow, like the back button, closes the
 * screen.
 */
package belnera.com.belnera.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import belnera.com.belnera.R;

public class PrivacyPolicy extends BaseActivity {

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);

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
    }

    /**
     * super.onBackPressed is not called; back simply finishes this activity.
     */
    @Override
    public void onBackPressed() {

        finish();
    }
}
