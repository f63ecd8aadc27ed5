package belnera.com.belnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ImageButton;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import belnera.com.belnera.activity.AboutUs;
import belnera.com.belnera.activity.AllMoreScreenActivity;
import belnera.com.belnera.activity.Discounts;
import belnera.com.belnera.activity.FAQs;
import belnera.com.belnera.activity.HowItWorks;
import belnera.com.belnera.activity.PrivacyPolicy;
import belnera.com.belnera.activity.TermsConditions;
import belnera.com.belnera.helpers.AppConstants.Keys;

/**
 * Tests the static information screens and the web page screen. Each of six screens must show its
 * title in the toolbar and close both on the toolbar's arrow and on back. AllMoreScreenActivity
 * must load the site page named by its extra.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationScreensTest {

    @Test
    public void eachScreenShowsItsToolbarAndClosesOnTheArrowAndOnBack() {
        // screens and titles are parallel arrays: the title at each index belongs to the screen at
        // the same index.
        Class<?>[] screens = {AboutUs.class, Discounts.class, FAQs.class, HowItWorks.class, TermsConditions.class, PrivacyPolicy.class};
        String[] titles = {"About Us", "Discounts", "FAQs", "How it Works", "Terms & Conditions", "Privacy Policy"};
        for (int i = 0; i < screens.length; i++) {
            // asSubclass lets buildActivity take a class that is only known to be a Class<?>.
            Activity a = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            Toolbar toolbar = a.findViewById(R.id.toolbar);
            assertEquals(titles[i], toolbar.getTitle().toString());
            // The toolbar's ImageButton is its navigation arrow.
            TestUtil.find(toolbar, ImageButton.class, null).performClick();
            // The title is the assertion message, so a failure names the screen.
            assertTrue(titles[i], a.isFinishing());

            // A new instance is needed, since the first one is already finishing.
            Activity again = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            again.onBackPressed();
            assertTrue(titles[i], again.isFinishing());
        }
    }

    @Test
    public void allMoreScreenLoadsTheSitePageNamedByItsExtra() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllMoreScreenActivity.class)
                .putExtra(Keys.loadTypeUrl, "terms-and-conditions");
        AllMoreScreenActivity a = Robolectric.buildActivity(AllMoreScreenActivity.class, intent).setup().get();
        // Robolectric's WebView records the last URL loaded instead of fetching it.
        String url = shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://www.") && url.endsWith(".example/terms-and-conditions"));
    }
}
