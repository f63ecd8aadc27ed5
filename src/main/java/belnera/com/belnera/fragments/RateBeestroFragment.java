/*
 * Lets a user rate a chef and then write a review. The rate button opens a dialog; the first
 * rating change there shows the value in ratedBar, hides the original bar, sends addRatings, and
 * closes the dialog. A success response to that request sets ratingSubmitted, which the review
 * button requires along with non-blank text before sending addComments. The server's msg is then
 * shown in a dialog whose OK goes back. The host activity must implement BundleListener, and it
 * receives a null bundle on detach.
 */
package belnera.com.belnera.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import belnera.com.belnera.R;
import belnera.com.belnera.api.ApiClient;
import belnera.com.belnera.helpers.AppConstants;
import belnera.com.belnera.helpers.BeeGif;
import belnera.com.belnera.helpers.BundleListener;
import belnera.com.belnera.helpers.MessageHelper;
import belnera.com.belnera.helpers.NetworkUtils;
import belnera.com.belnera.helpers.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class RateBeestroFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * The initial rating bar, hidden once a rating is chosen.
	 */
	RatingBar ratingBar;
	private RatingBar dialogRatingBar;
	TextView chefNameView;
	private EditText reviewInput;
	BundleListener listener;
	BeeGif beeGif;
	/**
	 * Shows the chosen rating as a star count after the dialog closes.
	 */
	RatingBar ratedBar;
	/**
	 * Gate for the review button; it is set only in the addRatings success callback, so an offline
	 * or failed rating keeps reviews blocked.
	 */
	boolean ratingSubmitted = false;

	@Override
	public final View onCreateView(LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.fragment_rate_my_beestro, null, false);
	}

	@Override
	public final void onViewCreated(final View view,
			final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		beeGif = (BeeGif) ((RelativeLayout) view.findViewById(R.id.beeGif))
				.findViewById(R.id.view);

		Button btnSubmitRating = (Button) view.findViewById(R.id.btnRate);
		btnSubmitRating.setOnClickListener(this);

		reviewInput = (EditText) view.findViewById(R.id.txtReview);
		ratingBar = (RatingBar) view
				.findViewById(R.id.ratingBarRateMyBeestro);
		ratedBar = (RatingBar) view.findViewById(R.id.ratingBarRateMyBeestroRated);

		// Show the chef's name from the stored preferences
		chefNameView = (TextView) view
				.findViewById(R.id.chef_name);

		// The header reads the stored chef name followed by "'s Review".
		chefNameView.setText(PrefsHelper.getString2(getActivity(),AppConstants.Keys.chefName) + "'s Review");

		Button btnSubmitReviews = (Button) view.findViewById(R.id.btnSubmitReview);
		btnSubmitReviews.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this handler and are told apart by view id.
		if (v.getId() == R.id.btnSubmitReview) {
			if(this.ratingSubmitted) {
				// Text is trimmed first, so input that is only whitespace counts as empty.
				if (!reviewInput.getText().toString().trim().isEmpty()) {
					beeGif.setVisibility(View.VISIBLE);
					// The ids are inserted into the query exactly as stored; only the comment text
					// is URL-encoded.
					new ApiClient(getActivity())
							.request("addComments/?chef_id="
											+ PrefsHelper.getString2(getActivity(),
											AppConstants.Keys.chefId)
											+ "&user_id="
											+ PrefsHelper.getString2(getActivity(),
											AppConstants.Keys.userId)
											+ "&comments="
											+ encodeQueryValue(reviewInput.getText().toString()
													.trim()),
									new Response.Listener() {
										@Override
										public void onResponse(Object response) {
											JSONObject json = (JSONObject) response;
											beeGif.setVisibility(View.INVISIBLE);

											// msg stays null if the response has no "msg" key, and
											// the dialog then gets a null title.
											String msg = null;

											try {
												msg = json.getString("msg");
											} catch (JSONException e) {
												e.printStackTrace();
											}
											// Create dialog
											android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(
													getActivity());
											alertDialogBuilder.setTitle(msg);
											alertDialogBuilder.setPositiveButton(
													"Ok",
													new DialogInterface.OnClickListener() {
														// OK calls onBackPressed on the host activity to
														// leave this screen.
														public void onClick(
																DialogInterface dialog,
																int id) {
															// Close current
															// fragment
															getActivity().onBackPressed();
														}
													});
											android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder
													.create();
											alertDialog.show();

										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(
												VolleyError error) {
											// The error is only logged and reported; the typed
											// review stays in place for another try.
											Log.e("ERROR", error.toString());
											beeGif.setVisibility(View.INVISIBLE);
											NetworkUtils.showRequestFailed(getActivity());
										}
									});

				}else {
					Toast.makeText(getActivity(), "Fill in reviews please", Toast.LENGTH_LONG).show();
				}
			}else {
				MessageHelper.showMessage(getActivity(), "First rate the chef please", Toast.LENGTH_SHORT);
			}

		} else if (v.getId() == R.id.btnRate) {
			// A new dialog is built on every tap. Because it is cancelable, back or an outside tap
			// closes it without rating.
			final Dialog dialog = new Dialog(getActivity(),
					R.style.FullHeightDialog);
			dialog.setContentView(R.layout.view_rate_dialog);
			dialog.setCancelable(true);
			dialogRatingBar = (RatingBar) dialog
					.findViewById(R.id.dialog_ratingbar);

			dialogRatingBar
					.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
						@Override
						public void onRatingChanged(
								final RatingBar ratingBar,
								final float rating,
								final boolean fromUser) {
							// The value comes from getRating as a float string, so four stars are
							// sent as "4.0".
							String ratingVal = String.valueOf(ratingBar
									.getRating());

							ratedBar.setVisibility(View.VISIBLE);
							// The cast truncates, so a 3.5 rating shows as 3 stars.
							ratedBar.setNumStars((int)ratingBar
									.getRating());
							RateBeestroFragment.this.ratingBar.setVisibility(View.INVISIBLE);

							// Add Ratings API
							if(NetworkUtils.isNetworkAvailable(getActivity())) {
								new ApiClient(getActivity()).request("addRatings/?chef_id="
												+ PrefsHelper.getString2(getActivity(),
												AppConstants.Keys.chefId)
												+ "&user_id="
												+ PrefsHelper.getString2(
												getActivity(),
												AppConstants.Keys.userId)
												+ "&rate="
												+ ratingVal
												+ "&user_type=Foodies",
										new Response.Listener() {
											@Override
											public void onResponse(
													Object ratingAPIResponse) {
												JSONObject json = (JSONObject) ratingAPIResponse;
												try {

													// The flag is set before msg is read, so any parsed
													// success response unblocks reviews, whatever its
													// content.
													ratingSubmitted = true;
													json.getString("msg");

												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}, new Response.ErrorListener() {
											@Override
											public void onErrorResponse(
													VolleyError error) {
												// On error, only a log entry is written;
												// ratingSubmitted stays false.
												Log.e("ERROR",
														error.toString());

											}
										});
							}else{
								NetworkUtils.showNoInternet(getActivity());
							}
							// The dialog closes after the first change, so each opening records
							// one rating.
							dialog.dismiss();
						}
					});
			dialog.show();
		}
	}

	@Override
	public final void onAttach(final Activity activity) {
		super.onAttach(activity);
		// A host that does not implement BundleListener fails at attach with a rethrown
		// ClassCastException.
		try {
			// Set listener
			listener = (BundleListener)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement onViewSelected");
		}
	}

	/**
	 * Sends a null bundle to the host listener before detaching.
	 */
	@Override
	public final void onDetach() {
		// Clear interface
		listener.onBundleReceived(null);
		super.onDetach();
	}

	/**
	 * Form-encodes the value as UTF-8, so spaces become '+' and "great food!" becomes
	 * "great+food%21". Because UTF-8 is always supported, the checked exception is rethrown
	 * unchecked.
	 */
	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
