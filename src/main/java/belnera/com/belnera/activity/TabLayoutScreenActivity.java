/*
 * Main screen with two tabs, a chef list and an order list, in a ViewPager. Its toolbar shows the
 * stored city and place, and a side drawer has a header and first entry that depend on the login
 * flags stored in preferences. onCreate reads those preferences once to build the drawer. The
 * click listeners then branch on the flags as they stood at that time. Logout clears preference
 * keys and calls recreate, so onCreate builds the drawer again from the cleared state. An intent
 * extra picks the starting tab, and whether any extras came in decides whether back clears the
 * basket. onDestroy starts a background service when a stored notification value is non-empty.
 */
package belnera.com.belnera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;

import belnera.com.belnera.R;
import belnera.com.belnera.dao.db.DatabaseManager;
import belnera.com.belnera.dao.db.DatabaseHelper;
import belnera.com.belnera.dao.db.access.BasketDao;
import belnera.com.belnera.fragments.ChefListFragment;
import belnera.com.belnera.fragments.OrderListFragment;
import belnera.com.belnera.helpers.AppConstants;
import belnera.com.belnera.helpers.PrefsHelper;
import belnera.com.belnera.service.FoodleBeeBackgroundService;

public class TabLayoutScreenActivity extends BaseActivity {
    ViewPager viewPager;
    private TabLayout tabLayout;
    Toolbar toolbar;
    Drawer drawer;
    /**
     * Null when the screen was started with no extras; onBackPressed uses that to decide whether
     * to clear the basket.
     */
    private Bundle intentExtras;
    /**
     * Written once in onCreate and read later by the drawer click listeners, which see the values
     * captured when the screen was built.
     */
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
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar();
        // These three views sit inside the toolbar layout, so they are looked up on the toolbar.
        TextView cityCountry = (TextView) toolbar.findViewById(R.id.toolbar_city_text);
        final TextView locality = (TextView) toolbar.findViewById(R.id.toolbar_locality_text);
        RelativeLayout layout = (RelativeLayout) toolbar.findViewById(R.id.toolbar_address_layout);

        // The placeholder shows when city or place is unset. Otherwise both stored values are
        // used, and each is clipped to fit the toolbar.
        if (PrefsHelper.getString2(this, AppConstants.Keys.cityName) == null || PrefsHelper.getString2(this, AppConstants.Keys.placeName) == null) {
            cityName = "No address";
            localityName = "selected";
        } else {
            cityName = PrefsHelper.getString2(this, AppConstants.Keys.cityName);
            localityName = PrefsHelper.getString2(this, AppConstants.Keys.placeName);
            // Example: a 20-character city name becomes its first 14 characters plus "...", 17 in
            // all; a name of 15 characters or fewer is shown whole.
            if (cityName.length() > 15) {
                cityName = cityName.substring(0, 14) + "...";
            }
            if (localityName.length() > 15) {
                localityName = localityName.substring(0, 14) + "...";
            }
        }
        cityCountry.setText(cityName);
        locality.setText(localityName);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity(StartScreenActivity.class, null, 0);
            }
        });

        com.mikepenz.materialdrawer.AccountHeader headerResult;
        PrimaryDrawerItem item1;
        // The assignment inside the condition keeps the flag for the click listeners. When this
        // first flag is true, the second flag is never read and isUserLoggedIn stays false.
        if (isChefLoggedIn = PrefsHelper.getBoolean2(this, AppConstants.Keys.chefLogin)) {
            // Identifier 100 marks the login/logout entry; the listeners find it by this id rather
            // than by object, because item1 is a different object in each branch.
            item1 = new PrimaryDrawerItem().withName(R.string.logout).withIcon(R.drawable.login_drawer).withIdentifier(100L);
            // The chef profile shows the stored name and email with the cook icon; the user branch
            // below differs only in its icon.
            com.mikepenz.materialdrawer.model.ProfileDrawerItem profile = new com.mikepenz.materialdrawer.model.ProfileDrawerItem().withName(PrefsHelper.getString2(this, AppConstants.Keys.userName)).withEmail(PrefsHelper.getString2(this, AppConstants.Keys.userEmail)).withIcon(android.support.v4.content.ContextCompat.getDrawable(TabLayoutScreenActivity.this, R.drawable.cook_icon));
            headerResult = new AccountHeaderBuilder().withActivity(this).withHeaderBackground(R.drawable.header).addProfiles(profile).withHeaderBackgroundScaleType(ImageView.ScaleType.CENTER_CROP).build();
        } else if (isUserLoggedIn = PrefsHelper.getBoolean2(this, AppConstants.Keys.userLoggedIn)) {
            item1 = new PrimaryDrawerItem().withName(R.string.logout).withIcon(R.drawable.login_drawer).withIdentifier(100L);
            com.mikepenz.materialdrawer.model.ProfileDrawerItem profile = new com.mikepenz.materialdrawer.model.ProfileDrawerItem().withName(PrefsHelper.getString2(this, AppConstants.Keys.userName)).withEmail(PrefsHelper.getString2(this, AppConstants.Keys.userEmail)).withIcon(android.support.v4.content.ContextCompat.getDrawable(TabLayoutScreenActivity.this, R.drawable.user_icon));
            headerResult = new AccountHeaderBuilder().withActivity(this).withHeaderBackground(R.drawable.header).addProfiles(profile).withHeaderBackgroundScaleType(ImageView.ScaleType.CENTER_CROP).build();
        } else {
            item1 = new PrimaryDrawerItem().withName(R.string.login).withIcon(R.drawable.login_drawer).withIdentifier(100L);
            // With nobody logged in, the header carries no profile and the first entry reads
            // login.
            headerResult = new AccountHeaderBuilder().withActivity(this).withHeaderBackground(R.drawable.header).withHeaderBackgroundScaleType(ImageView.ScaleType.CENTER_CROP).build();
        }

        // Items 2 to 9 are built the same for everyone; the listeners match them with equals
        // against these objects.
        PrimaryDrawerItem item2 = new PrimaryDrawerItem().withName(R.string.address).withIcon(R.drawable.address_drawable);
        PrimaryDrawerItem item3 = new PrimaryDrawerItem().withName(R.string.contactus).withIcon(R.drawable.contact_us_drawer);
        PrimaryDrawerItem item4 = new PrimaryDrawerItem().withName("Discounts").withIcon(R.drawable.discount_transparent);
        PrimaryDrawerItem item5 = new PrimaryDrawerItem().withName(R.string.faq).withIcon(R.drawable.faq_drawer);
        PrimaryDrawerItem item6 = new PrimaryDrawerItem().withName(R.string.aboutus).withIcon(R.drawable.about_us_drawer);
        PrimaryDrawerItem item7 = new PrimaryDrawerItem().withName(R.string.howitworks).withIcon(R.drawable.how_it_works_drawable);
        PrimaryDrawerItem item8 = new PrimaryDrawerItem().withName(R.string.terms_and_conditions).withIcon(R.drawable.terms_and_conditions);
        PrimaryDrawerItem item9 = new PrimaryDrawerItem().withName(R.string.privacy_policy).withIcon(R.drawable.privacy_policy_drawer);

        // Only a logged-in regular user gets the address entry. A logged-in chef leaves
        // isUserLoggedIn false, so chefs and guests both get the second drawer, which has no
        // item2.
        if (isUserLoggedIn) {
            drawer = new DrawerBuilder().withActivity(this).withToolbar(toolbar).withAccountHeader(headerResult).addDrawerItems(item1,item2, new com.mikepenz.materialdrawer.model.DividerDrawerItem(), item3,item4, item5, item6, item7, item8, item9).withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                @Override
                public boolean onItemClick(View view, int position, com.mikepenz.materialdrawer.model.interfaces.IDrawerItem drawerItem) {
                    // Chef logout clears id, name and email and resets both login flags. User
                    // logout also clears the phone but leaves chefLogin as it is. Either way
                    // recreate reruns onCreate, which then builds the guest drawer from the
                    // cleared preferences.
                    if (drawerItem.getIdentifier() == 100) {
                        if (isChefLoggedIn) {
                            PrefsHelper.removeKey(TabLayoutScreenActivity.this, AppConstants.Keys.userId);
                            PrefsHelper.removeKey(TabLayoutScreenActivity.this, AppConstants.Keys.userName);
                            PrefsHelper.removeKey(TabLayoutScreenActivity.this, AppConstants.Keys.userEmail);
                            PrefsHelper.putBoolean(TabLayoutScreenActivity.this, AppConstants.Keys.userLoggedIn, false);
                            PrefsHelper.putBoolean(TabLayoutScreenActivity.this, AppConstants.Keys.chefLogin, false);
                            TabLayoutScreenActivity.this.recreate();
                        } else if (isUserLoggedIn) {
                            PrefsHelper.removeKey(TabLayoutScreenActivity.this, AppConstants.Keys.userId);
                            PrefsHelper.removeKey(TabLayoutScreenActivity.this, AppConstants.Keys.userName);
                            PrefsHelper.removeKey(TabLayoutScreenActivity.this, AppConstants.Keys.userEmail);
                            PrefsHelper.removeKey(TabLayoutScreenActivity.this, AppConstants.Keys.userPhone);
                            PrefsHelper.putBoolean(TabLayoutScreenActivity.this, AppConstants.Keys.userLoggedIn, false);
                            TabLayoutScreenActivity.this.recreate();
                        } else
                            launchActivity(SignInActivity.class, null, 0);
                    } else if (drawerItem.equals(item2)) {
                        if (isUserLoggedIn) {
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
                    // Returning false leaves the click unconsumed, so the drawer library carries
                    // on with its default handling.
                    return false;
                }
            }).build();
        } else {

            // Drawer for chefs and guests: the same entries without the address item, with a
            // listener that mirrors the one above.
            drawer = new DrawerBuilder().withActivity(this).withToolbar(toolbar).withAccountHeader(headerResult).addDrawerItems(item1,new com.mikepenz.materialdrawer.model.DividerDrawerItem(), item3, item4,item5, item6, item7, item8, item9).withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                @Override
                public boolean onItemClick(View view, int position, com.mikepenz.materialdrawer.model.interfaces.IDrawerItem drawerItem) {
                    // Here a logged-in chef is logged out as above, and a guest is sent to
                    // SignInActivity.
                    if (drawerItem.getIdentifier() == 100) {
                        if (isChefLoggedIn) {
                            PrefsHelper.removeKey(TabLayoutScreenActivity.this, AppConstants.Keys.userId);
                            PrefsHelper.removeKey(TabLayoutScreenActivity.this, AppConstants.Keys.userName);
                            PrefsHelper.removeKey(TabLayoutScreenActivity.this, AppConstants.Keys.userEmail);
                            PrefsHelper.putBoolean(TabLayoutScreenActivity.this, AppConstants.Keys.userLoggedIn, false);
                            PrefsHelper.putBoolean(TabLayoutScreenActivity.this, AppConstants.Keys.chefLogin, false);
                            TabLayoutScreenActivity.this.recreate();
                        } else if (isUserLoggedIn) {
                            PrefsHelper.removeKey(TabLayoutScreenActivity.this, AppConstants.Keys.userId);
                            PrefsHelper.removeKey(TabLayoutScreenActivity.this, AppConstants.Keys.userName);
                            PrefsHelper.removeKey(TabLayoutScreenActivity.this, AppConstants.Keys.userEmail);
                            PrefsHelper.removeKey(TabLayoutScreenActivity.this, AppConstants.Keys.userPhone);
                            PrefsHelper.putBoolean(TabLayoutScreenActivity.this, AppConstants.Keys.userLoggedIn, false);
                            TabLayoutScreenActivity.this.recreate();
                        } else
                            launchActivity(SignInActivity.class, null, 0);
                    } else if (drawerItem.equals(item2)) {
                        if (isUserLoggedIn) {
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
            }).build();
        }

        // The adapter supplies two pages; setupWithViewPager then makes one tab per page, titled
        // from getPageTitle.
        TabPagerAdapter mAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(viewPager);
        findViewById(R.id.imageView2);
        // Logs the raw stored city and place; the string concatenation prints "null" when a value
        // is unset.
        Log.e("TabLayoutScreenActivity", PrefsHelper.getString2(this, AppConstants.Keys.cityName) + "");
        Log.e("TabLayoutScreenActivity", PrefsHelper.getString2(this, AppConstants.Keys.placeName) + "");
        // Defaults to the first tab; an int extra under tabPosition can select the other one.
        int position = 0;

        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            position = intentExtras.getInt(AppConstants.Keys.tabPosition, 0);
        }
        // The position must be 0 or 1, the only tabs the adapter creates.
        tabLayout.getTabAt(position).select();

    }


    /**
     * FragmentPagerAdapter calls getItem only for a page whose fragment the manager does not
     * already hold, so getItem must build a new fragment on each call.
     */
    public final class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override public int getCount() { return 2; }

        //Fragment shown for the given tab position
        @Override
        public final android.support.v4.app.Fragment getItem(int position) {
            android.support.v4.app.Fragment frag = null;
            switch (position) {
                case 0:
                    // Position 0 is the chef list and 1 is the order list; any other position
                    // falls back to the chef list.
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
        public final CharSequence getPageTitle(int position) {

            String str = null;
            switch (position) {
                case 0:
                    // These titles become the tab labels through setupWithViewPager.
                    str = "Chefs";
                    break;
                case 1:
                    str = "Orders";
                    break;
                default:
                    str = "Chef";
            }
            return str;
        }
    }


    @Override
    public void onBackPressed() {
        // When the screen was started without extras, as from the tracking screen's back, the
        // basket is cleared through BasketDao.clearAll before closing; with extras the basket is
        // kept.
        if (intentExtras == null) {
            new BasketDao(getApplicationContext(), DatabaseManager.getInstance(getApplicationContext(), DatabaseHelper.getInstance(getApplicationContext())).database).clearAll();
            finish();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The value under this key is read as a string. TextUtils.isEmpty treats null and ""
        // alike, so the service starts only when a non-empty value is stored.
        String notOrderedAlarm = PrefsHelper.getString2(TabLayoutScreenActivity.this, "Order not placed Notification");
        if (!TextUtils.isEmpty(notOrderedAlarm)) {
            Intent intent = new Intent(this, FoodleBeeBackgroundService.class);
            startService(intent);
        }
    }
}
