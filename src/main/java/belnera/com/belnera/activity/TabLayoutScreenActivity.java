package belnera.com.belnera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.n;
import android.support.v4.app.q;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikepenz.materialdrawer.b_2;
import com.mikepenz.materialdrawer.c.k;
import com.mikepenz.materialdrawer.c_2;
import com.mikepenz.materialdrawer.d_2;

import belnera.com.belnera.R;
import belnera.com.belnera.dao.db.AppDatabase;
import belnera.com.belnera.dao.db.DatabaseProvider;
import belnera.com.belnera.dao.db.basket.BasketDatabase;
import belnera.com.belnera.fragments.ChefListFragment;
import belnera.com.belnera.fragments.OrderListFragment;
import belnera.com.belnera.helpers.AppConstants;
import belnera.com.belnera.helpers.PrefsHelper;
import belnera.com.belnera.service.FoodleBeeBackgroundService;

/**
 * Home screen with the chef and order tabs, the saved address in the toolbar and a side drawer
 * whose entries depend on the stored login flags.
 */
public class TabLayoutScreenActivity extends BaseActivity {
    ViewPager viewPager;
    private TabLayout tabLayout;
    Toolbar toolbar;
    c_2 drawer;
    private Bundle intentExtras;
    boolean isChefLoggedIn = false, isUserLoggedIn = false;
    String cityName;
    String localityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_screen);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.pager);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);
        d().a().a(true);
        d().a();
        TextView cityCountry = (TextView) toolbar.findViewById(R.id.toolbar_city_text);
        final TextView locality = (TextView) toolbar.findViewById(R.id.toolbar_locality_text);
        RelativeLayout layout = (RelativeLayout) toolbar.findViewById(R.id.toolbar_address_layout);

        // The placeholder shows only when both city and place are unset. Otherwise both stored
        // values are used, and each is clipped to fit the toolbar.
        if (PrefsHelper.getString(this, AppConstants.Keys.cityName) == null && PrefsHelper.getString(this, AppConstants.Keys.placeName) == null) {
            cityName = "No address";
            localityName = "selected";
        } else {
            cityName = PrefsHelper.getString(this, AppConstants.Keys.cityName);
            localityName = PrefsHelper.getString(this, AppConstants.Keys.placeName);
            // Names longer than 15 characters keep their first 14 plus "...", so a 20-character
            // name shows as 17 characters.
            if (cityName.length() > 15) {
                cityName = cityName.substring(0, 14) + "...";
            }
            if (localityName.length() > 15) {
                localityName = localityName.substring(0, 14) + "...";
            }
        }
        cityCountry.setText(cityName);
        locality.setText(localityName);
        // Tapping the address area opens the start screen so a location can be chosen again.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity(StartScreenActivity.class, null, 0);
            }
        });

        com.mikepenz.materialdrawer.a_2 headerResult;
        k item1;
        // The assignment inside the condition keeps the flag for the click listeners. When this
        // first flag is true, the second flag is never read and isChefLoggedIn stays false.
        if (isUserLoggedIn = PrefsHelper.getBoolean(this, AppConstants.Keys.chefLogin)) {
            // Id 100 marks the login/logout entry, and the listeners match it by that id rather
            // than by the object.
            item1 = new k().b(R.string.logout).a(R.drawable.login_drawer).a(100L);
            com.mikepenz.materialdrawer.c.j profile = new com.mikepenz.materialdrawer.c.j().a(PrefsHelper.getString(this, AppConstants.Keys.userName)).b(PrefsHelper.getString(this, AppConstants.Keys.userEmail)).a(android.support.v4.b.a_2.a(TabLayoutScreenActivity.this, R.drawable.cook_icon));
            headerResult = new b_2().a(this).a().a(profile).a(ImageView.ScaleType.CENTER_CROP).b();
        } else if (isChefLoggedIn = PrefsHelper.getBoolean(this, AppConstants.Keys.userLoggedIn)) {
            item1 = new k().b(R.string.logout).a(R.drawable.login_drawer).a(100L);
            com.mikepenz.materialdrawer.c.j profile = new com.mikepenz.materialdrawer.c.j().a(PrefsHelper.getString(this, AppConstants.Keys.userName)).b(PrefsHelper.getString(this, AppConstants.Keys.userEmail)).a(android.support.v4.b.a_2.a(TabLayoutScreenActivity.this, R.drawable.user_icon));
            headerResult = new b_2().a(this).a().a(profile).a(ImageView.ScaleType.CENTER_CROP).b();
        } else {
            item1 = new k().b(R.string.login).a(R.drawable.login_drawer).a(100L);
            headerResult = new b_2().a(this).a().a(ImageView.ScaleType.CENTER_CROP).b();
        }

        // Only item1 carries an id; these entries are matched with equals in the listeners.
        k item2 = new k().b(R.string.address).a(R.drawable.address_drawable);
        k item3 = new k().b(R.string.contactus).a(R.drawable.contact_us_drawer);
        k item4 = new k().a("Discounts").a(R.drawable.discount_transparent);
        k item5 = new k().b(R.string.faq).a(R.drawable.faq_drawer);
        k item6 = new k().b(R.string.aboutus).a(R.drawable.about_us_drawer);
        k item7 = new k().b(R.string.howitworks).a(R.drawable.how_it_works_drawable);
        k item8 = new k().b(R.string.terms_and_conditions).a(R.drawable.terms_and_conditions);
        k item9 = new k().b(R.string.privacy_policy).a(R.drawable.privacy_policy_drawer);

        // The two drawers differ only in whether the address entry (item2) is listed, so the item2
        // branch can fire only in this drawer.
        if (isChefLoggedIn) {
            drawer = new d_2().a(this).a(toolbar).a(headerResult).a(item1,item2, new com.mikepenz.materialdrawer.c.f(), item3,item4, item5, item6, item7, item8, item9).a(new c_2.a_2() {
                @Override
                public boolean a(View view, com.mikepenz.materialdrawer.c.a.a_2 drawerItem) {
                    if (drawerItem.c() == 100) {
                        // Logout clears the stored profile keys and recreates the activity, so
                        // onCreate rebuilds the header and drawer from the cleared flags.
                        if (isUserLoggedIn) {
                            PrefsHelper.removeKey(TabLayoutScreenActivity.this, AppConstants.Keys.userId);
                            PrefsHelper.removeKey(TabLayoutScreenActivity.this, AppConstants.Keys.userName);
                            PrefsHelper.removeKey(TabLayoutScreenActivity.this, AppConstants.Keys.userEmail);
                            PrefsHelper.putBoolean(TabLayoutScreenActivity.this, AppConstants.Keys.userLoggedIn, false);
                            PrefsHelper.putBoolean(TabLayoutScreenActivity.this, AppConstants.Keys.chefLogin, false);
                            TabLayoutScreenActivity.this.recreate();
                        } else if (isChefLoggedIn) {
                            // This branch also removes the phone but leaves the chefLogin flag as
                            // it was.
                            PrefsHelper.removeKey(TabLayoutScreenActivity.this, AppConstants.Keys.userId);
                            PrefsHelper.removeKey(TabLayoutScreenActivity.this, AppConstants.Keys.userName);
                            PrefsHelper.removeKey(TabLayoutScreenActivity.this, AppConstants.Keys.userEmail);
                            PrefsHelper.removeKey(TabLayoutScreenActivity.this, AppConstants.Keys.userPhone);
                            PrefsHelper.putBoolean(TabLayoutScreenActivity.this, AppConstants.Keys.userLoggedIn, false);
                            TabLayoutScreenActivity.this.recreate();
                        } else
                            launchActivity(SignInActivity.class, null, 0);
                    } else if (drawerItem.equals(item2)) {
                        if (isChefLoggedIn) {
                            launchActivity(PredefinedAddressActivity.class, null, 0);
                        } else {
                            launchActivity(SignInActivity.class, null, 0);
                        }

                    } else if (drawerItem.equals(item3)) {
                        launchActivity(ContactUs.class, null, 0);

                    }else if (drawerItem.equals(item4)) {
                        launchActivity(Discounts.class, null, 0);

                    }
                    else if (drawerItem.equals(item5)) {
                        launchActivity(FAQs.class, null, 0);
                    } else if (drawerItem.equals(item6)) {
                        launchActivity(AboutUs.class, null, 0);
                    } else if (drawerItem.equals(item7)) {
                        launchActivity(HowItWorks.class, null, 0);
                    } else if (drawerItem.equals(item8)) {
                        launchActivity(TermsConditions.class, null, 0);
                    } else if (drawerItem.equals(item9)) {
                        launchActivity(PrivacyPolicy.class, null, 0);
                    }
                    return false;
                }
            }).e();
        } else {

            // Same items without the address entry; any change to the click handling must be
            // mirrored in the drawer above.
            drawer = new d_2().a(this).a(toolbar).a(headerResult).a(item1,new com.mikepenz.materialdrawer.c.f(), item3, item4,item5, item6, item7, item8, item9).a(new c_2.a_2() {
                @Override
                public boolean a(View view, com.mikepenz.materialdrawer.c.a.a_2 drawerItem) {
                    // Handling here is identical to the first drawer's listener.
                    if (drawerItem.c() == 100) {
                        if (isUserLoggedIn) {
                            PrefsHelper.removeKey(TabLayoutScreenActivity.this, AppConstants.Keys.userId);
                            PrefsHelper.removeKey(TabLayoutScreenActivity.this, AppConstants.Keys.userName);
                            PrefsHelper.removeKey(TabLayoutScreenActivity.this, AppConstants.Keys.userEmail);
                            PrefsHelper.putBoolean(TabLayoutScreenActivity.this, AppConstants.Keys.userLoggedIn, false);
                            PrefsHelper.putBoolean(TabLayoutScreenActivity.this, AppConstants.Keys.chefLogin, false);
                            TabLayoutScreenActivity.this.recreate();
                        } else if (isChefLoggedIn) {
                            PrefsHelper.removeKey(TabLayoutScreenActivity.this, AppConstants.Keys.userId);
                            PrefsHelper.removeKey(TabLayoutScreenActivity.this, AppConstants.Keys.userName);
                            PrefsHelper.removeKey(TabLayoutScreenActivity.this, AppConstants.Keys.userEmail);
                            PrefsHelper.removeKey(TabLayoutScreenActivity.this, AppConstants.Keys.userPhone);
                            PrefsHelper.putBoolean(TabLayoutScreenActivity.this, AppConstants.Keys.userLoggedIn, false);
                            TabLayoutScreenActivity.this.recreate();
                        } else
                            launchActivity(SignInActivity.class, null, 0);
                    } else if (drawerItem.equals(item2)) {
                        if (isChefLoggedIn) {
                            launchActivity(PredefinedAddressActivity.class, null, 0);
                        } else {
                            launchActivity(SignInActivity.class, null, 0);
                        }

                    } else if (drawerItem.equals(item3)) {
                        launchActivity(ContactUs.class, null, 0);

                    } else if (drawerItem.equals(item4)) {
                        launchActivity(Discounts.class, null, 0);

                    }
                    else if (drawerItem.equals(item5)) {
                        launchActivity(FAQs.class, null, 0);
                    } else if (drawerItem.equals(item6)) {
                        launchActivity(AboutUs.class, null, 0);
                    } else if (drawerItem.equals(item7)) {
                        launchActivity(HowItWorks.class, null, 0);
                    } else if (drawerItem.equals(item8)) {
                        launchActivity(TermsConditions.class, null, 0);
                    } else if (drawerItem.equals(item9)) {
                        launchActivity(PrivacyPolicy.class, null, 0);
                    }
                    return false;
                }
            }).e();
        }

        TabPagerAdapter mAdapter = new TabPagerAdapter(b_());
        viewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(viewPager);
        findViewById(R.id.imageView2);
        Log.e("TabLayoutScreenActivity", PrefsHelper.getString(this, AppConstants.Keys.cityName) + "");
        Log.e("TabLayoutScreenActivity", PrefsHelper.getString(this, AppConstants.Keys.placeName) + "");
        int position = 0;

        // Extras are kept in a field because onBackPressed clears the basket only when none were
        // passed.
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            // A missing tabPosition selects the first tab.
            position = intentExtras.getInt(AppConstants.Keys.tabPosition, 0);
        }
        tabLayout.a(position).a();

    }


    /**
     * Two fixed tabs: 0 is the chef list and 1 is the order list. Any other position falls back to
     * the chef list.
     */
    public final class TabPagerAdapter extends q {

        public TabPagerAdapter(n fm) {
            super(fm);
        }

        //Fragment shown for the given tab position
        @Override
        public final android.support.v4.app.i a(int position) {
            android.support.v4.app.i frag = null;
            switch (position) {
                case 0:
                    frag = new ChefListFragment();
                    break;
                case 1:
                    frag = new OrderListFragment();
                    break;
                default:
                    frag = new ChefListFragment();
            }
            return frag;
        }

        //Title for the given tab position
        @Override
        public final CharSequence b(int position) {

            String str = null;
            switch (position) {
                case 0:
                    str = "Chefs";
                    break;
                case 1:
                    str = "Orders";
                    break;
                default:
                    // The fallback title is "Chef", unlike the "Chefs" title of tab 0.
                    str = "Chef";
            }
            return str;
        }
    }


    @Override
    public void onBackPressed() {
        // Without extras, leaving this screen empties the basket table before the activity
        // finishes.
        if (intentExtras == null) {
            new BasketDatabase(getApplicationContext(), AppDatabase.getInstance(getApplicationContext(), DatabaseProvider.getHelper(getApplicationContext())).database).clear();
            finish();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A non-empty value stored under this key restarts the background service once the screen
        // is destroyed.
        String notOrderedAlarm = PrefsHelper.getString(TabLayoutScreenActivity.this, "Order not placed Notification");
        if (!TextUtils.isEmpty(notOrderedAlarm)) {
            Intent intent = new Intent(this, FoodleBeeBackgroundService.class);
            startService(intent);
        }
    }
}
