/*
 * Base class for the app's screens: it wraps each context for Calligraphy fonts and provides
 * helpers to start activities, swap fragments and round decimals.
 */
package belnera.com.belnera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import java.math.BigDecimal;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * A null bundle adds no extras and flags of 0 add none, so the started screen gets null from
     * getExtras().
     */
    protected final void launchActivity(Class<?> myClass, Bundle bundle, int intentFlags) {
        Intent intent = new Intent();
        intent.setClass(getBaseContext(), myClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (intentFlags != 0) {
            intent.addFlags(intentFlags);
        }
        startActivity(intent);
    }

    protected final void replaceFragment(Fragment fragment, Bundle bundle, int resourceId) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        fragmentTransaction.replace(resourceId, fragment);
        // Adding to the back stack lets the back key undo this replace.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    protected static BigDecimal roundToScale(double value, int scale) {
        // Going through Double.toString keeps the short decimal form: 2.675 at scale 2 becomes
        // 2.68, while new BigDecimal(2.675) would hold 2.67499... and round to 2.67.
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

}
