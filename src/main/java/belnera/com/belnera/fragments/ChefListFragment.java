/*
 * Fetches chefs for the cuisine, city, area and coordinates stored in preferences and shows them
 * in a RecyclerView, each with its preview dishes. onViewCreated finds the recycler and progress
 * views, and onStart, which runs after it, sends the request every time the fragment starts. The
 * response listener parses the JSON into two lists, chefs and previewItems, linked by chef id and
 * row index, and hands both, with the site URL, to a new ChefListAdapter and ChefScrollListener.
 * Distance is computed on the device when both coordinates are stored; otherwise the value sent by
 * the server is used.
 */
package belnera.com.belnera.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import belnera.com.belnera.R;
import belnera.com.belnera.adapters.ChefListAdapter;
import belnera.com.belnera.api.ApiClient;
import belnera.com.belnera.helpers.AppConstants;
import belnera.com.belnera.helpers.BeeGif;
import belnera.com.belnera.helpers.NetworkUtils;
import belnera.com.belnera.helpers.PrefsHelper;
import belnera.com.belnera.listeners.ChefScrollListener;
import belnera.com.belnera.model.Chef;
import belnera.com.belnera.model.PreviewFood;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChefListFragment extends Fragment {

    /**
     * Set from the response's siteurl field before the lists are built, then passed to every
     * adapter made here; it stays null until a response has been parsed.
     */
    public String siteUrl;

    BeeGif progressGif;
    ChefScrollListener scrollListener;
    /**
     * Replaced with a new list on each response, so rows from an earlier start never carry over.
     */
    ArrayList<Chef> chefs;
    /**
     * One flat list for all chefs: each chef's preview dishes followed by a "More..." entry, each
     * tagged with the chef id and the chef's index in chefs.
     */
    ArrayList<PreviewFood> previewItems;
    RecyclerView recyclerView;

    /**
     * Stays null until the first non-empty response; whether it is null decides if the layout
     * manager still has to be set.
     */
    ChefListAdapter adapter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout attributes are not resolved
        // against container.
        return inflater.inflate(R.layout.fragment_list, null);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.chef_recycler_view);
        // The progress animation is the view with id view inside the beeGif RelativeLayout.
        progressGif = (BeeGif) ((RelativeLayout) view.findViewById(R.id.beeGif)).findViewById(R.id.view);
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Without a network only the no-internet message is shown; no request is made and any list
        // already shown stays.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {

            progressGif.setVisibility(View.VISIBLE);

            // A preference that getString2 returns as null is joined into the query as the text
            // null, because Java string concatenation turns null into "null".
            String url = "getChefsdata?cuisine=" + PrefsHelper.getString2(getActivity(), AppConstants.Keys.cuisineType) + "&city=" + PrefsHelper.getString2(getActivity(), AppConstants.Keys.cityId) + "&area=" + PrefsHelper.getString2(getActivity(), AppConstants.Keys.placeId) + "&lat=" + PrefsHelper.getString2(getActivity(), AppConstants.Keys.latitude) + "&long=" + PrefsHelper.getString2(getActivity(), AppConstants.Keys.longitude);

            System.out.println(url);
            new ApiClient(getActivity()).request(url, new Response.Listener() {

                @Override
                public final void onResponse(Object obj) {
                    // The raw listener receives Object; the cast expects the response body to be a
                    // JSONObject.
                    JSONObject object = (JSONObject) obj;

                    // Hidden before parsing, so the animation stops even when the JSON turns out
                    // to be malformed.
                    progressGif.setVisibility(View.GONE);
                    try {
                        siteUrl = object.getString("siteurl");

                        chefs = new ArrayList<>();
                        previewItems = new ArrayList<>();
                        JSONArray array = object.getJSONArray("chefsdata");
                        JSONArray previewFood;
                        JSONObject chefObj, item;
                        Chef chef;

                        for (int i = 0; i < array.length(); i++) {
                            chef = new Chef();

                            chefObj = array.getJSONObject(i);

                            // getString throws JSONException for any missing key; that ends
                            // parsing of the whole response, and the adapter shown before is kept.
                            chef.setupName = chefObj.getString("name_of_setup");
                            chef.cityName = chefObj.getString("city_name");
                            chef.city = chefObj.getString("city");
                            chef.area = chefObj.getString("area");
                            chef.cityAreas = chefObj.getString("city_areas");
                            chef.address = chefObj.getString("address");
                            chef.country = chefObj.getString("country");
                            chef.phone = chefObj.getString("phone");
                            chef.state = chefObj.getString("state");
                            chef.attachment = chefObj.getString("attachment");
                            chef.pincode = chefObj.getString("pincode");
                            chef.cuisine = chefObj.getString("cuisine");
                            chef.chefId = chefObj.getString("chef_id");
                            chef.name = chefObj.getString("name");
                            chef.menus = chefObj.getString("menus");
                            chef.ratings = chefObj.getString("ratings");
                            chef.openHoursStatus = chefObj.getString("o_hours_status");
                            chef.minOrder = chefObj.getString("min_order");
                            chef.facebook = chefObj.getString("facebook");
                            chef.tinNo = chefObj.getString("tinno");
                            chef.twitter = chefObj.getString("twitter");

                            // Both stored coordinates must be present; the check uses the same
                            // preference keys that feed the query above.
                            if (PrefsHelper.getString2(getActivity(), AppConstants.Keys.longitude) != null && PrefsHelper.getString2(getActivity(), AppConstants.Keys.latitude) != null) {
                                // calculate distance....
                                double latTo, lonTo;
                                // A non-numeric coordinate throws NumberFormatException, which the
                                // JSONException handler below does not catch.
                                latTo = Double.parseDouble(chefObj.getString("latitude"));
                                lonTo = Double.parseDouble(chefObj.getString("longitude"));

                                double latFrom, lonFrom;
                                latFrom = Double.parseDouble(PrefsHelper.getString2(getActivity(), AppConstants.Keys.latitude));
                                lonFrom = Double.parseDouble(PrefsHelper.getString2(getActivity(), AppConstants.Keys.longitude));

                                // Spherical law of cosines: dist becomes the cosine of the central
                                // angle between the user and the chef.
                                double theta = lonFrom - lonTo;
                                double dist = Math.sin(deg2rad(latFrom))
                                        * Math.sin(deg2rad(latTo))
                                        + Math.cos(deg2rad(latFrom))
                                        * Math.cos(deg2rad(latTo))
                                        * Math.cos(deg2rad(theta));
                                dist = Math.acos(Math.min(dist, 1)); // rounding may pass 1 at 0 km
                                // The angle in degrees times 60 gives nautical miles, and times
                                // 1.1515 gives statute miles; for example, two points one degree
                                // of latitude apart give 1 × 60 × 1.1515 = 69.09.
                                dist = rad2deg(dist);
                                dist = dist * 60 * 1.1515;
                                // Stored as the unrounded text of the double.
                                chef.distance = String.valueOf(dist);
                            } else
                                // no stored location: use the distance sent by the server
                                chef.distance = chefObj.getString("distance");

                            // Even indexes get 0 and odd ones 1; for example, the fourth chef (i =
                            // 3) gets 1.
                            if (i % 2 == 0)
                                chef.alternateRow = 0;
                            else
                                chef.alternateRow = 1;

                            chefs.add(chef);

                            // Each chef object must contain preview_food; without it JSONException
                            // ends the parse.
                            previewFood = chefObj.getJSONArray("preview_food");

                            for (int j = 0; j < previewFood.length(); j++) {
                                item = previewFood.getJSONObject(j);
                                Log.e("DDDD", item.toString());

                                // The index i ties each preview item to chefs.get(i) as well as to
                                // its chef id.
                                previewItems.add(new PreviewFood(item.getString("item_name"), item.getString("desc"), item.getString("type"), chef.chefId, i));

                            }
                            // Closes each chef's group, with the text "null" as desc and type: a
                            // chef with two preview dishes adds three entries, and one with none
                            // still adds one.
                            previewItems.add(new PreviewFood("More...", "null", "null", chef.chefId, i));
                        }

                        Log.e("TAG", "" + chefs.size());

                        if (array.length() > 0) {
                            // The adapter and scroll listener hold the lists and headers they were
                            // made with, so each non-empty response gets new ones.
                            if (adapter == null) {
                                adapter = new ChefListAdapter(getActivity(), ChefListFragment.this, chefs, previewItems, siteUrl);
                                scrollListener = new ChefScrollListener(adapter);

                                // The layout manager is set only on this first pass and is reused
                                // on later responses.
                                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                recyclerView.setAdapter(adapter);
                                recyclerView.addItemDecoration(scrollListener);
                            } else {
                                // Removing the old decoration first means only one
                                // ChefScrollListener, bound to the current adapter, stays on the
                                // recycler.
                                recyclerView.removeItemDecoration(scrollListener);
                                adapter = new ChefListAdapter(getActivity(), ChefListFragment.this, chefs, previewItems, siteUrl);
                                scrollListener = new ChefScrollListener(adapter);
                                recyclerView.setAdapter(adapter);
                                recyclerView.addItemDecoration(scrollListener);
                            }
                        }

                    } catch (JSONException e) {
                        // A parse error is only logged; the progress animation is already hidden,
                        // and the screen keeps whatever it showed before.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public final void onErrorResponse(VolleyError volleyError) {
                    // On failure the only visible effect is that the progress animation is hidden;
                    // no message is shown.
                    try {
                        progressGif.setVisibility(View.GONE);
                    } catch (NullPointerException e) {
                    }
                }
            });
        } else
            NetworkUtils.showNoInternet(getActivity());
    }

    /**
     * Converts degrees to radians for Math's trigonometric methods; for example, 180 becomes π.
     */
    private static double deg2rad(double j) {
        return (j * Math.PI / 180.0);
    }

    /**
     * Converts the arc from acos back to degrees so the miles-per-degree factors above can be
     * applied.
     */
    private static double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }
}
