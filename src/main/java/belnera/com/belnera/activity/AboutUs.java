/*
 * Shows a static about screen: it inflates the layout, makes the toolbar the action bar with an up
 * arrow that calls onBackPressed, and fills one TextView with styled text.
 */
package belnera.com.belnera.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import belnera.com.belnera.R;

public class AboutUs extends BaseActivity {

    private TextView aboutText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);

        aboutText = (TextView) findViewById(R.id.about1);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Html.fromHtml turns the font tags into color spans, so the label shows in two colors;
        // SPANNABLE keeps the text as a Spannable on the view.
        aboutText.setText(Html.fromHtml("About <font color='#D8540D'>Yummy</font><font color='red'>Hive</font><br>"),
                TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, so both the back key and the toolbar arrow close this screen.
        finish();
    }
}
