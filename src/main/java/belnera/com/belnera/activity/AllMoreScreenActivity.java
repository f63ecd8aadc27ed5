/*
 * Shows a web page in a WebView: the launching intent must carry a path under the loadTypeUrl key,
 * which is appended to a fixed site root and loaded, and the toolbar becomes the action bar with
 * the main menu.
 */
package belnera.com.belnera.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.webkit.WebView;

import belnera.com.belnera.R;
import belnera.com.belnera.helpers.AppConstants;

public class AllMoreScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_more);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The caller must pass extras; without them getExtras returns null and the next line
        // throws.
        Bundle bundle1 = getIntent().getExtras();
        String loadPageUtl = bundle1.getString(AppConstants.Keys.loadTypeUrl);

        WebView webView = (WebView) findViewById(R.id.webView);

        // The path is appended as is, so a value like menu.html loads that page under the site
        // root.
        webView.loadUrl("https://www.yummyhive.example/" + loadPageUtl);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

}
