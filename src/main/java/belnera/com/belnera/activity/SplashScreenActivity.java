/*
 * Shows the splash layout for 2000 ms, then opens the start screen when no city name is saved, or
 * the tabbed home screen when one is, and finishes so that back does not return to the splash.
 */
package belnera.com.belnera.activity;

import android.os.Bundle;
import android.os.Handler;

import belnera.com.belnera.R;
import belnera.com.belnera.helpers.AppConstants;
import belnera.com.belnera.helpers.PrefsHelper;

public class SplashScreenActivity extends BaseActivity {

    private static int splashDelayMillis = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean userLoggedIn= PrefsHelper.getBoolean2(getBaseContext(), AppConstants.Keys.userLoggedIn);
                String city= PrefsHelper.getString2(SplashScreenActivity.this, AppConstants.Keys.cityName);
                // Routing depends only on whether getString2 returned null for the saved city
                // name.
                if(city==null){
                    launchActivity(StartScreenActivity.class, null, 0);
                }
                else{
                    launchActivity(TabLayoutScreenActivity.class, null, 0);
                }

                finish();
            }
        }, splashDelayMillis);
    }


}
