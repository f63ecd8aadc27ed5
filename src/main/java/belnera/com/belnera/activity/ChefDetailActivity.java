/*
 * Shows one chef's detail screen. The open state, minimum order, rating, social links and distance
 * come from intent extras, while name, restaurant, city, image and id come from PrefsHelper, so
 * both must be set before launch. onCreate paints these at once, then requests chefDetails plus
 * the id through ApiClient to fetch the bio, email and phone, which the mail chooser and dialer
 * later use. Fragments are swapped in through replaceFragment. The review screens hide the toolbar
 * contact icons and the hours button, and onBundleReceived, the BundleListener callback, shows
 * them again.
 */
package belnera.com.belnera.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import belnera.com.belnera.R;
import belnera.com.belnera.api.ApiClient;
import belnera.com.belnera.fragments.ChefReviewFragment;
import belnera.com.belnera.fragments.RateBeestroFragment;
import belnera.com.belnera.fragments.SocialNetworksFragment;
import belnera.com.belnera.helpers.AppConstants;
import belnera.com.belnera.helpers.BeeGif;
import belnera.com.belnera.helpers.BundleListener;
import belnera.com.belnera.helpers.NetworkUtils;
import belnera.com.belnera.helpers.PrefsHelper;

public class ChefDetailActivity extends BaseActivity implements View.OnClickListener, BundleListener {
    Toolbar toolbar;
    TextView aboutChef;
    /**
     * Read by sendEmail and makeCall at click time, so they use whatever value the details
     * response has set by then.
     */
    String phone = "", email = "";
    BeeGif loadingGif;
    /**
     * Hidden while a review fragment is shown and restored in onBundleReceived.
     */
    private ImageView phoneButton,mailButton;
    private Button hoursButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chef_details);

        // Each extra except minOrder is dereferenced without a null check (equals, isEmpty,
        // parseDouble), so the caller must supply all six keys and a non-null extras bundle.
        Bundle bundle = getIntent().getExtras();
        String online = bundle.getString("online");
        String minOrder = bundle.getString("minOrder");
        String chefRatings = bundle.getString("chefRatings");
        String facebookLink = bundle.getString("facebook");
        String tweetLink = bundle.getString("twitter");
        String distance = bundle.getString("distance");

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

        getSupportActionBar().getDisplayOptions();

        // The phone and mail icons sit inside the toolbar layout, so they are looked up on the
        // toolbar rather than the activity.
        phoneButton = (ImageView) toolbar.findViewById(R.id.imvPhoneButton);
        mailButton = (ImageView) toolbar.findViewById(R.id.imvMailButton);
        aboutChef = (TextView) findViewById(R.id.lblAboutChef);

        ImageView openClose = (ImageView) findViewById(R.id.imvChefDetailOpenOrCLose);

        RatingBar ratings = (RatingBar) findViewById(R.id.ratingBarChefDetailMenu);

        TextView beeName = (TextView) findViewById(R.id.lblChefDetailBeeName);
        TextView restaurantName = (TextView) findViewById(R.id.lblChefDetailChefName);
        TextView cityName = (TextView) findViewById(R.id.lblChefDetailCityName);
        TextView minOrderValue = (TextView) findViewById(R.id.lblMinOrderValueChefDetail);
        TextView distanceFromOrigin = (TextView) findViewById(R.id.lblChefDetailDistanceFromOrigin);
        TextView distanceLabel = (TextView) findViewById(R.id.lblChefDetailDistance);
        hoursButton = (Button) findViewById(R.id.btnOperationHour);

        NetworkImageView chefImage = (NetworkImageView) findViewById(R.id.imvChefDetailCookImage);

        RelativeLayout beeGif = (RelativeLayout) findViewById(R.id.beeGif);
        // The loading view is the BeeGif nested inside the included beeGif layout.
        loadingGif = (BeeGif) beeGif.findViewById(R.id.view);

        minOrderValue.setText(minOrder);

        // The text "null" means no rating. Any other value must parse as a number, which becomes
        // the filled stars.
        if (!chefRatings.equals("null")) {
            ratings.setRating(Float.parseFloat(chefRatings));
        }else
        {
            ratings.setRating(0);
        }

        // Any value other than exactly "open", including a different letter case, shows the closed
        // icon.
        if (online.equals("open")) {
            openClose.setImageResource(R.drawable.open);
        } else {
            openClose.setImageResource(R.drawable.close);
        }

        ImageButton facebook = (ImageButton) findViewById(R.id.imbtnFbChefDetail);
        // An empty link leaves the button without a listener, so tapping it does nothing; the same
        // holds for the Twitter button below.
        if (!facebookLink.isEmpty()) {
            facebook.setOnClickListener(fragmentOpenListener(facebookLink));
        }

        ImageButton twitter = (ImageButton) findViewById(R.id.imbtnTwtChefDetail);
        if (!tweetLink.isEmpty()) {
            twitter.setOnClickListener(fragmentOpenListener(tweetLink));
        }

        // "--" marks an unknown distance and hides both the label and the value. Any other text
        // must parse as a double.
        if (distance.equals("--")) {
            distanceLabel.setVisibility(View.INVISIBLE);
            distanceFromOrigin.setVisibility(View.INVISIBLE);
        } else {
            distanceLabel.setVisibility(View.VISIBLE);
            distanceFromOrigin.setVisibility(View.VISIBLE);
            // The parsed value goes to roundToScale with scale 2, and " km" is appended to its
            // string form.
            distanceFromOrigin.setText(roundToScale(Double.parseDouble(distance), 2).toString() + " km");
        }

        beeName.setText(PrefsHelper.getString2(this, AppConstants.Keys.chefBeestroName));
        restaurantName.setText(PrefsHelper.getString2(this, AppConstants.Keys.chefName));
        cityName.setText(PrefsHelper.getString2(this, AppConstants.Keys.chefCity));

        // The image URL is read from prefs and fetched through a separate ApiClient's imageLoader.
        chefImage.setImageUrl(PrefsHelper.getString2(this, AppConstants.Keys.chefImage), new ApiClient(this).imageLoader);
        aboutChef.setMovementMethod(new ScrollingMovementMethod());
        // Either callback hides the loading gif.
        loadingGif.setVisibility(View.VISIBLE);
        ApiClient apiClient = new ApiClient(this);
        // The chef id from prefs forms the request path; for example, an id of 42 requests
        // chefDetails/42.
        apiClient.request("chefDetails/" + PrefsHelper.getString2(this, AppConstants.Keys.chefId), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // email and phone are assigned only here. Until this response arrives they are
                // empty.
                JSONObject jsonObject = (JSONObject) response;
                loadingGif.setVisibility(View.GONE);
                try {
                    // The fields sit under a chefdata object. A missing key throws JSONException
                    // and skips the remaining steps, so a response without phone keeps the email
                    // but leaves phone empty and the bio unshown.
                    jsonObject = jsonObject.getJSONObject("chefdata");
                    String chefBio = jsonObject.getString("aboutme");
                    email = jsonObject.getString("email");
                    phone=jsonObject.getString("phone");
                    jsonObject.getString("ratings");
                    aboutChef.setText(chefBio);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingGif.setVisibility(View.GONE);
                // A failed request leaves the bio blank and email and phone empty, and shows
                // NetworkUtils' failure message instead.
                NetworkUtils.showRequestFailed(ChefDetailActivity.this);
            }
        });

    }

    /**
     * Builds a listener that opens SocialNetworksFragment in checfDetailContainer, passing the
     * link under loadTypeUrl. The link is final so the anonymous class can capture it.
     */
    private View.OnClickListener fragmentOpenListener(final String link) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle1 = new Bundle();
                bundle1.putString(AppConstants.Keys.loadTypeUrl, link);
                replaceFragment(new SocialNetworksFragment(), bundle1, R.id.checfDetailContainer);
            }

        };
    }


    private void sendEmail(){
        // The recipient array holds the current email, which is empty if the details request has
        // not yet succeeded.
        String[] TO = {email};

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email messages.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);

        try {
            // When no app matches, the ActivityNotFoundException is caught and nothing is shown.
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        }
        catch (ActivityNotFoundException ex) {
        }

    }

    // my menu button action
    public void btnMyMenuClicked(View view) {
        // Calls BaseActivity's back handling directly; the override below also only delegates to
        // it.
        super.onBackPressed();
    }

    public void callActivityOperationHours(View view) {
        // Opens OperationHoursActivity with no extras. CLEAR_TOP ends any activities above an
        // existing instance of it in the task.
        launchActivity(OperationHoursActivity.class, null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public void goToRateTheBeestro(View view) {
        // Only a user whose userLoggedIn pref is true gets the rating fragment; anyone else gets a
        // toast.
        if (PrefsHelper.getBoolean2(this, AppConstants.Keys.userLoggedIn)) {
            phoneButton.setVisibility(View.GONE);
            mailButton.setVisibility(View.GONE);
            // INVISIBLE keeps the hours button's layout space, while GONE frees the space of the
            // two toolbar icons.
            hoursButton.setVisibility(View.INVISIBLE);
            replaceFragment(new RateBeestroFragment(), null, R.id.relativeLayout);
        } else {
            Toast.makeText(this, "You need to be signed in to Review the chef", Toast.LENGTH_LONG).show();
        }
    }

    public void reviewAboutTheChef(View view) {
        // Unlike rating, reading reviews needs no sign-in check; the same three controls are
        // hidden before the fragment is swapped in.
        phoneButton.setVisibility(View.GONE);
        mailButton.setVisibility(View.GONE);
        hoursButton.setVisibility(View.INVISIBLE);
        replaceFragment(new ChefReviewFragment(), null, R.id.relativeLayout);
    }

    public void sendEmail(View view) {
        sendEmail();
    }

    public void makeCall(View view) {

        // ACTION_DIAL only prefills the dialer and needs no call permission. With an empty phone,
        // the dialer opens with no number.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBundleReceived(Bundle bundle) {
        // Restores the three controls hidden by goToRateTheBeestro and reviewAboutTheChef. The
        // received bundle's contents are not read.
        mailButton.setVisibility(View.VISIBLE);
        phoneButton.setVisibility(View.VISIBLE);
        hoursButton.setVisibility(View.VISIBLE);
    }
}
