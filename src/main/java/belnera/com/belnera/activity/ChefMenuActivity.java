/*
 * Shows one chef's menu: the header comes from saved preferences and intent extras, then a network
 * request fills a MenuAdapter with the menu items and a second request reads the VAT value. The
 * adapter reports totals through onTotalChanged, which enables the cart action and stores the
 * amount. checkoutScreen and onBundleReceived compare that amount with the minimum order before
 * opening the cart, guest checkout or checkout screen. Overlays go into relativeLayoutMenu and are
 * tracked by fragmentShown, so back removes an overlay first and otherwise leaves, asking before
 * it empties a non-empty basket. The online, distance, chefRatings, facebook and twitter extras
 * are dereferenced without null checks, so the intent must carry them.
 */
package belnera.com.belnera.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import belnera.com.belnera.R;
import belnera.com.belnera.adapters.MenuAdapter;
import belnera.com.belnera.api.ApiClient;
import belnera.com.belnera.dao.db.access.BasketDao;
import belnera.com.belnera.dao.db.DatabaseManager;
import belnera.com.belnera.dao.db.DatabaseHelper;
import belnera.com.belnera.fragments.CartFragment;
import belnera.com.belnera.fragments.GuestCheckoutFragment;
import belnera.com.belnera.fragments.SocialNetworksFragment;
import belnera.com.belnera.helpers.AppConstants;
import belnera.com.belnera.helpers.BeeGif;
import belnera.com.belnera.helpers.BundleListener;
import belnera.com.belnera.helpers.CircularNetworkImageView;
import belnera.com.belnera.helpers.MessageHelper;
import belnera.com.belnera.helpers.NetworkUtils;
import belnera.com.belnera.helpers.PrefsHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChefMenuActivity extends BaseActivity implements View.OnClickListener, MenuAdapter.TotalListener, BundleListener {

    Toolbar toolbar;
    /**
     * Static, so it keeps the rating text of the most recently created instance after that screen
     * is gone.
     */
    public static String sharedChefRatings = "";
    ListView listView;
    public MenuAdapter menuAdapter;
    ArrayList<belnera.com.belnera.model.MenuItem> menuItems;
    private String online, facebook, twitter, chefRatings, minOrder, distance;
    private ImageView statusImage;
    BeeGif beeGif;
    /**
     * Starts false, so the cart action is dimmed and disabled until the adapter reports its first
     * total. Only onTotalChanged changes it, and it never sets it back to false.
     */
    private boolean cartEnabled;
    /**
     * Shown in the badge each time the options menu is built; setCartCount changes it.
     */
    private int cartCount;
    private TextView cartBadge;
    boolean isOpen = false;
    private String bistroName = "";
    /**
     * The latest total, either from the adapter as a float or from a received bundle's "Amount" as
     * an int.
     */
    private float amount;
    public double vatValue = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
        TextView lblCheBeefName = (TextView) findViewById(R.id.lblCheBeefName);
        TextView lblChefName = (TextView) findViewById(R.id.lblChefName);
        TextView lblCityName = (TextView) findViewById(R.id.lblCityName);
        TextView lblMinOrder = (TextView) findViewById(R.id.lblMinOrderValue);
        TextView lblDistanceOrigin = (TextView) findViewById(R.id.lblDistanceOrigin);
        TextView lblDistanceValue = (TextView) findViewById(R.id.lblDistance);
        statusImage = (ImageView) findViewById(R.id.imvOpenOrCLose);
        CircularNetworkImageView imvChef = (CircularNetworkImageView) findViewById(R.id.imvCookImage);
        RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBarMenu);
        RelativeLayout frameBeeView = (RelativeLayout) findViewById(R.id.beeGif);
        View beeView = frameBeeView.findViewById(R.id.view);
        beeGif = (BeeGif) beeView;
        bistroName = PrefsHelper.getString2(this, AppConstants.Keys.chefBeestroName);
        lblCheBeefName.setText(bistroName);
        // Saves the bistro name under this literal preference key, so it can be read back later
        // under that key.
        PrefsHelper.putString(this, "Order not placed Notification", bistroName);
        lblChefName.setText("by " + PrefsHelper.getString2(this, AppConstants.Keys.chefName));
        lblCityName.setText(PrefsHelper.getString2(this, AppConstants.Keys.chefCity));
        minOrder = getIntent().getStringExtra("minOrder");
        distance = getIntent().getStringExtra("distance");
        String openOrClose = getIntent().getStringExtra("online");
        // Only the exact text "open" counts as open. Any other value, including "Open", counts as
        // closed and makes the cart and checkout show the closed dialog.
        isOpen = openOrClose.equals("open");
        // "--" marks a distance that could not be computed. Any other value must parse as a
        // double, and it is shown rounded to two decimals with a km suffix.
        if(distance.equals("--")) {
            lblDistanceValue.setVisibility(View.VISIBLE);
            lblDistanceOrigin.setText("GPS Off");
        } else {
            lblDistanceValue.setVisibility(View.VISIBLE);
            lblDistanceOrigin.setVisibility(View.VISIBLE);
            lblDistanceOrigin.setText(roundToScale(Double.parseDouble(distance), 2).toString() + " km");
        }
        lblMinOrder.setText(minOrder);
        chefRatings = getIntent().getStringExtra("chefRatings");
        sharedChefRatings = chefRatings;
        // The literal text "null" means the chef has no rating. Otherwise the extra must be a
        // number, and it sets the filled stars, e.g. "4" gives four of the five stars.
        if(!chefRatings.equals("null")) {
            ratingBar.setRating(Float.parseFloat(chefRatings));
        } else {
            ratingBar.setRating(0);
        }
        String url = PrefsHelper.getString2(this, AppConstants.Keys.chefImage);
        ApiClient apiClient = new ApiClient(this);
        // Uses the ApiClient's image loader to fetch the chef picture from the saved URL.
        imvChef.setImageUrl(url, apiClient.imageLoader);
        listView = (ListView)findViewById(R.id.listView);
        online = getIntent().getStringExtra("online");
        facebook = getIntent().getStringExtra("facebook");
        twitter = getIntent().getStringExtra("twitter");
        // Repeats the isOpen test on the same extra, here to pick the open or closed icon.
        if(online.equals("open")) {
            statusImage.setImageResource(R.drawable.open);
        } else {
            statusImage.setImageResource(R.drawable.close);
        }
        // The bee animation is hidden when the VAT response arrives or a request fails. If the
        // menu JSON cannot be parsed, it stays visible.
        beeGif.setVisibility(View.VISIBLE);
        // The VAT request is sent only after the menu has been parsed and the adapter set, so a
        // menu parse failure also means no VAT request. When offline, neither request runs and
        // menuAdapter stays null.
        if(NetworkUtils.isNetworkAvailable(this)) {
            new ApiClient(ChefMenuActivity.this).request("chefMenuDetails/" + PrefsHelper.getString2(ChefMenuActivity.this, AppConstants.Keys.chefId), new Response.Listener() {
                @Override
                public void onResponse(Object arg0) {
                    JSONObject jsonObject = (JSONObject) arg0;
                    try {
                        // Read with getString before the loop, so a response without "menuurl"
                        // skips the whole list.
                        String menuUrl = jsonObject.getString("menuurl");
                        menuItems = new ArrayList<belnera.com.belnera.model.MenuItem>();
                        JSONArray jsonArray = jsonObject.getJSONArray("menus");
                        // Each field is read with getString, so one item missing any key throws
                        // and abandons the whole list, leaving the adapter unset.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            belnera.com.belnera.model.MenuItem menuItem = new belnera.com.belnera.model.MenuItem();
                            JSONObject menuJson = jsonArray.getJSONObject(i);
                            menuItem.name = menuJson.getString("item_name");
                            menuItem.image = menuJson.getString("imgs");
                            menuItem.quantity = menuJson.getString("qty");
                            menuItem.price = menuJson.getString("fb_menu_item_amount");
                            menuItem.calories = menuJson.getString("calories");
                            menuItem.id = menuJson.getString("menuid");
                            menuItem.description = menuJson.getString("item_desc");
                            menuItem.foodType = menuJson.getString("veg_id");
                            menuItem.stock = menuJson.getString("qty_left");
                            // viewType alternates by position: rows 0, 2, 4 get 0 and rows 1, 3, 5 get 1.
                            if (i % 2 == 0) {
                                menuItem.viewType = 0;
                            } else {
                                menuItem.viewType = 1;
                            }
                            menuItems.add(menuItem);
                        }
                        // Defaults to false when the extra is absent. It is passed to the adapter
                        // together with the open state.
                        boolean fromBasket = getIntent().getBooleanExtra("fromBasketScreen", false);
                        menuAdapter = new MenuAdapter(ChefMenuActivity.this, menuItems, menuUrl, fromBasket, isOpen);
                        listView.setAdapter(menuAdapter);
                        new ApiClient(ChefMenuActivity.this).request("getVatValue/" + PrefsHelper.getString2(ChefMenuActivity.this, AppConstants.Keys.chefId), new Response.Listener() {
                            @Override
                            public void onResponse(Object arg0) {
                                JSONObject jsonObject = (JSONObject) arg0;
                                beeGif.setVisibility(View.GONE);
                                try {
                                    String vatVal = jsonObject.getString("vat");
                                    // vatValue stays at 0.0 until this response is parsed, and
                                    // stays so when it is not numeric text.
                                    vatValue = Double.parseDouble(vatVal);
                                } catch (JSONException | NumberFormatException e) {
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError arg0) {
                                beeGif.setVisibility(View.GONE);
                                NetworkUtils.showRequestFailed(ChefMenuActivity.this);
                            }
                        });
                    } catch (JSONException exX) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    beeGif.setVisibility(View.GONE);
                    NetworkUtils.showRequestFailed(ChefMenuActivity.this);
                }
            });
        } else {
            NetworkUtils.showNoInternet(ChefMenuActivity.this);
        }
        ImageButton imbFb = (ImageButton) findViewById(R.id.imbtnFb);
        // A button gets a listener only when its link is non-empty; otherwise tapping it does
        // nothing.
        if(!facebook.isEmpty()) {
            imbFb.setOnClickListener(createOpenFragmentListener(facebook));
        }
        ImageButton imbTwt = (ImageButton) findViewById(R.id.imbtnTwt);
        if(!twitter.isEmpty()) {
            imbTwt.setOnClickListener(createOpenFragmentListener(twitter));
        }
    }

    /**
     * Builds a click listener that puts SocialNetworksFragment into relativeLayoutMenu with the
     * link under the loadTypeUrl key. Setting fragmentShown makes the next back press remove that
     * overlay instead of leaving.
     */
    private View.OnClickListener createOpenFragmentListener(final String url) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Bundle bundle = new Bundle();
                bundle.putString(AppConstants.Keys.loadTypeUrl, url);
                replaceFragment(new SocialNetworksFragment(), bundle, R.id.relativeLayoutMenu);
                fragmentShown = true;
            }
        };
    }

    /**
     * Inflates the basket menu and replaces the cart item with a custom action view. Taps
     * therefore arrive through the image's own listener, not through onOptionsItemSelected. This
     * path opens the cart whenever the bistro is open and, unlike checkoutScreen, does not check
     * the minimum order.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_basket, menu);
        MenuItem menuItem = menu.findItem(R.id.cartItems);
        MenuItemCompat.setActionView(menuItem, R.layout.cart_view);
        View view = MenuItemCompat.getActionView(menuItem);
        ImageView imvCart = (ImageView) view.findViewById(R.id.imvCart);
        imvCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOpen) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ContinueCheckout", "Continue Checkout");
                    replaceFragment(new CartFragment(), bundle, R.id.relativeLayoutMenu);
                    fragmentShown = true;
                } else {
                    showClosedDialog(bistroName);
                }
            }
        });
        cartBadge = (TextView) view.findViewById(R.id.actionbar_notifcation_textview);
        // The badge shows cartCount as it was when the menu was built. setCartCount rebuilds the
        // menu so the badge follows the new value.
        cartBadge.setText(String.valueOf(cartCount));
        return true;
    }

    /**
     * invalidateOptionsMenu makes the system rebuild the menu, running onCreateOptionsMenu again,
     * so the badge is redrawn with the new count.
     */
    public final void setCartCount(int count) {
        cartCount = count;
        invalidateOptionsMenu();
    }

    /**
     * The cart stays disabled and dimmed until cartEnabled is set. An alpha of 130 out of 255
     * shows the icon at about half opacity.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem cartItem = menu.findItem(R.id.cartItems);
        if (cartEnabled) {
            cartItem.setEnabled(true);
            cartItem.getIcon().setAlpha(255);
        } else {
            cartItem.setEnabled(false);
            cartItem.getIcon().setAlpha(130);
        }
        return true;
    }

    /**
     * Forwards the same extras this screen received to ChefDetailActivity, with no intent flags.
     */
    public void getProfileDetail(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("online", online);
        bundle.putString("minOrder", minOrder);
        bundle.putString("chefRatings", chefRatings);
        bundle.putString("distance", distance);
        bundle.putString("facebook", facebook);
        bundle.putString("twitter", twitter);
        launchActivity(ChefDetailActivity.class, bundle, 0);
    }

    /**
     * Called by the adapter. It enables the cart at the next menu preparation and keeps the total
     * for the minimum-order check.
     */
    @Override
    public final void onTotalChanged(float total) {
        cartEnabled = true;
        amount = total;
    }

    /**
     * Opens the operation hours screen in a new task and clears any activities above an existing
     * instance.
     */
    public void callactivityOperationHours(View view) {
        launchActivity(OperationHoursActivity.class, null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * minOrder is parsed as an integer, so a decimal text such as "10.5" throws. With a minimum of
     * "20", a total of 15.5 shows the message, while 20 or more opens the cart, because the check
     * is strictly greater.
     */
    public void checkoutScreen(View view) {
        if (isOpen) {
            if (Integer.parseInt(minOrder) > amount) {
                MessageHelper.showMessage(ChefMenuActivity.this, "The order value is less than minimum order", Toast.LENGTH_SHORT);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("ContinueCheckout", "Continue Checkout");
                replaceFragment(new CartFragment(), bundle, R.id.relativeLayoutMenu);
                fragmentShown = true;
            }
        } else {
            showClosedDialog(bistroName);
        }
    }

    /**
     * Closed notice signed with the bistro name. Its single neutral button only dismisses it.
     */
    private void showClosedDialog(String BistroName) {
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Oops! My bistro is closed at the moment, please visit again " +
                "and please check my operations hours. \n Thanks, \n" + BistroName);
        String positiveText = "Ok";
        alertDialogBuilder.setNeutralButton(positiveText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onClick(View view) {
        
    }

    /**
     * True while an overlay placed by this activity occupies relativeLayoutMenu. Every place that
     * shows an overlay sets it, and a back press clears it.
     */
    boolean fragmentShown = false;

    @Override
    public void onBackPressed() {
        if(fragmentShown) {
            // Removes whatever fragment is in the container and then pops the back stack,
            // returning to the menu list underneath.
            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentById(R.id.relativeLayoutMenu)).commit();
            getSupportFragmentManager().popBackStackImmediate();
            fragmentShown = false;
            // The menu may not have loaded yet (e.g. offline), so the adapter can be missing
            if (menuAdapter != null) {
                menuAdapter.notifyDataSetChanged();
            }
        } else {
            // The basket is read through the shared database instance from DatabaseManager.
            final BasketDao basketDatabase = new BasketDao(getApplicationContext(),
                    DatabaseManager.getInstance(getApplicationContext(), DatabaseHelper.getInstance(getApplicationContext()))
                            .database);
            // A non-empty basket needs confirmation because leaving clears it. Ok empties the
            // basket and finishes, and Cancel keeps the screen. setCancelable(false) stops back or
            // an outside touch from dismissing the dialog.
            if(basketDatabase.getAllItems().size()>0) {
                android.support.v7.app.AlertDialog.Builder alertbox = new android.support.v7.app.AlertDialog.Builder(this);
                alertbox.setMessage("You have Items in your cart and Leaving the chef would empty your cart. Are you sure?")
                        .setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        basketDatabase.clearAll();
                        finish();
                    }
                }).setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                }).create();
                android.support.v7.app.AlertDialog alertDialog = alertbox.create();
                alertDialog.show();
            } else {
                finish();
            }
        }
    }

    /**
     * Receives the checkout request with the amount as an int. A bundle without "Amount" gives 0,
     * which fails any positive minimum. Logged-in users go to ContinueCheckOutActivity, and guests
     * get the guest checkout overlay, tracked like the other overlays.
     */
    @Override
    public final void onBundleReceived(Bundle bundle) {
        if (bundle == null) {
            Log.e("TAG", "If bundle = null");
        } else {
            Log.e("TAG", "If bundle != null");
            amount = bundle.getInt("Amount");
            if (Integer.parseInt(minOrder) > amount) {
                MessageHelper.showMessage(ChefMenuActivity.this, "The order value is less than minimum order", Toast.LENGTH_SHORT);
            } else {
                if (PrefsHelper.getBoolean2(this, AppConstants.Keys.userLoggedIn)) {
                    launchActivity(ContinueCheckOutActivity.class, null, 0);
                } else {
                    replaceFragment(new GuestCheckoutFragment(), null, R.id.relativeLayoutMenu);
                    fragmentShown = true;
                }
            }
        }
    }

}
