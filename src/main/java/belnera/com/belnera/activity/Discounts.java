/*
 * Shows the static discounts layout under a toolbar whose up arrow simply closes the screen.
 */
package belnera.com.belnera.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import belnera.com.belnera.R;

public class Discounts extends BaseActivity {


    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discounts);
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

    @Override
    public void onBackPressed() {
        finish();
    }
}
