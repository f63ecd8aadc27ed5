/*
 * Loads ratings and reviews for the chef id stored in preferences and lists them in a ListView.
 * onViewCreated finds the progress animation and the list, then onActivityCreated sends the
 * request. The response builds OrderSummary rows with alternating parity for a new ReviewAdapter,
 * with an empty view for a chef with no ratings. The host activity must implement BundleListener:
 * onAttach enforces this, and onDetach passes it a null bundle.
 */
package belnera.com.belnera.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import belnera.com.belnera.R;
import belnera.com.belnera.adapters.ReviewAdapter;
import belnera.com.belnera.api.ApiClient;
import belnera.com.belnera.helpers.AppConstants;
import belnera.com.belnera.helpers.BeeGif;
import belnera.com.belnera.helpers.BundleListener;
import belnera.com.belnera.helpers.NetworkUtils;
import belnera.com.belnera.helpers.PrefsHelper;
import belnera.com.belnera.model.OrderSummary;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChefReviewFragment extends Fragment {

    ListView reviewsList;
    ArrayList<OrderSummary> reviews;
    /**
     * Assigned in onAttach and used in onDetach, so it is set for the whole time the fragment is
     * attached.
     */
    BundleListener listener;

    BeeGif progressGif;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chef_review, null, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressGif = (BeeGif) ((RelativeLayout) view.findViewById(R.id.beeGif)).findViewById(R.id.view);

        reviewsList = (ListView) view.findViewById(R.id.lstReviews);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs each time the host activity is created, so every new view issues its own request.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            progressGif.setVisibility(View.VISIBLE);

            new ApiClient(getActivity()).request("chefReviewsRating/" + PrefsHelper.getString2(getActivity(), AppConstants.Keys.chefId), new Response.Listener() {

                @Override
                public final void onResponse(Object obj) {
                    if (!isAdded()) return; // left before the reviews came
                    JSONObject resp = (JSONObject) obj;

                    JSONArray array;

                    JSONObject object;

                    OrderSummary summaryItem;

                    ReviewAdapter reviewsAdapter;
                    // A new list per response, filled in server order.
                    reviews = new ArrayList<>();

                    try {
                        // INVISIBLE hides the animation but, unlike GONE, keeps its space in the
                        // layout.
                        progressGif.setVisibility(View.INVISIBLE);
                        array = resp.getJSONArray("rating");
                        for (int i = 0; i < array.length(); i++) {
                            summaryItem = new OrderSummary();
                            // Every rating needs name, rating, review and createdt; a missing key
                            // stops the loop before the adapter and empty view are set.
                            object = array.getJSONObject(i);
                            summaryItem.raterName = object.getString("name");
                            summaryItem.rating = object.getString("rating");
                            summaryItem.comment = object.getString("review");
                            summaryItem.date = object.getString("createdt");
                            // Even rows get 0 and odd rows 1; for example, the third review (i =
                            // 2) gets 0.
                            if (i % 2 == 0)
                                summaryItem.rowParity = 0;
                            else
                                summaryItem.rowParity = 1;
                            reviews.add(summaryItem);
                        }
                        // Built from the activity's base context rather than from the activity
                        // itself.
                        reviewsAdapter = new ReviewAdapter(getActivity().getBaseContext(), reviews);
                        reviewsList.setAdapter(reviewsAdapter);
                        // Attached after the adapter: with zero ratings the list stays blank and
                        // emptyList shows in its place.
                        reviewsList.setEmptyView(getView().findViewById(R.id.emptyList));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public final void onErrorResponse(VolleyError volleyError) {
                    Log.e("ERROR", volleyError.toString());
                    // The error is logged even after the fragment has left; the UI is only touched
                    // while it is added.
                    if (!isAdded()) return;
                    progressGif.setVisibility(View.INVISIBLE);
                    NetworkUtils.showRequestFailed(getActivity());
                }
            });
        } else {
            NetworkUtils.showNoInternet(getActivity());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement BundleListener fails here, at attach time, with its
            // own name in the message.
            listener = (BundleListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onViewSelected");
        }
    }

    @Override
    public final void onDetach() {
        // The host is told with a null bundle before the detach completes.
        listener.onBundleReceived(null);
        super.onDetach();
    }
}
