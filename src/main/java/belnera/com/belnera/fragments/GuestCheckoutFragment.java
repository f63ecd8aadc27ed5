/*
 * Collects a guest's name, email and phone, registers them with the server and opens checkout when
 * the expected success message comes back; a link leads to sign-in instead. The host activity must
 * implement BundleListener: onAttach enforces this, and onDetach sends it a null bundle. Input
 * checks run in onClick before any request is made. The loader view stays visible from the start
 * of the request until either response handler runs.
 */
package belnera.com.belnera.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import belnera.com.belnera.R;
import belnera.com.belnera.activity.ContinueCheckOutActivity;
import belnera.com.belnera.activity.SignInActivity;
import belnera.com.belnera.api.ApiClient;
import belnera.com.belnera.helpers.AppConstants;
import belnera.com.belnera.helpers.BeeGif;
import belnera.com.belnera.helpers.BundleListener;
import belnera.com.belnera.helpers.EmailValidator;
import belnera.com.belnera.helpers.MessageHelper;
import belnera.com.belnera.helpers.NetworkUtils;
import belnera.com.belnera.helpers.PrefsHelper;

public final class GuestCheckoutFragment extends Fragment
implements View.OnClickListener
{
	private EditText nameInput;
	private EditText emailInput;
	private EditText phoneInput;

	TextView signInLink;
	Button continueAsGuestButton;
	/**
	 * Loading view shown while the guest request is in flight.
	 */
	BeeGif loader;
	BundleListener callbacks;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public final void onCreateOptionsMenu(Menu paramMenu, MenuInflater paramMenuInflater)
	{
		super.onCreateOptionsMenu(paramMenu, paramMenuInflater);
		MenuItem localMenuItem = paramMenu.findItem(R.id.cartItems);
		if (localMenuItem != null)
		{
			localMenuItem.setVisible(false);
			localMenuItem.setEnabled(false);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_checkout, null, false);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		nameInput = view.findViewById(R.id.txtCheckoutName);
		emailInput = view.findViewById(R.id.txtCheckoutEmail);
		phoneInput = view.findViewById(R.id.txtCheckoutPhone);

		signInLink = view.findViewById(R.id.btnSignInCheckOut);
		continueAsGuestButton = view.findViewById(R.id.btnContinueAsGuest);

		signInLink.setOnClickListener(this);
		continueAsGuestButton.setOnClickListener(this);

		// The loader is looked up inside the beeGif container.
		loader = ((RelativeLayout) view.findViewById(R.id.beeGif)).findViewById(R.id.view);
	}

	@Override
	public final void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try {
			callbacks = (BundleListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement onViewSelected");
		}
	}

	@Override
	public final void onDetach()
	{
		// The host receives a null bundle before the fragment detaches.
		callbacks.onBundleReceived(null);
		super.onDetach();
	}

	@Override
	public final void onClick(View view) {
		if (view == signInLink) {
			Intent signIntent = new Intent();
			signIntent.putExtra(AppConstants.Keys.paymentSignIn, true);
			signIntent.setClass(getActivity(), SignInActivity.class);
			startActivity(signIntent);
		} else if (view == continueAsGuestButton) {
			final String email = emailInput.getText().toString().trim();
			final String phone = phoneInput.getText().toString().trim();
			final String name = nameInput.getText().toString().trim();

			// Checks run in the order email, phone, name, then network; only the first failure is
			// shown and nothing is sent.
			if (!EmailValidator.isValid(email)) {
				MessageHelper.showMessage(getActivity(), "Email should be in this format a@a.com", 0);
			} else if (phone.isEmpty()) {
				MessageHelper.showMessage(getActivity(), "Mobile Phone field is Empty", 0);
			} else if (name.isEmpty()) {
				MessageHelper.showMessage(getActivity(), "Name field is Empty", 0);
			} else if (NetworkUtils.isNetworkAvailable(getActivity())) {
				loader.setVisibility(View.VISIBLE);
				// The fields sent are email, name and contactno, each already trimmed.
				HashMap<String, String> parameterHashMap = new HashMap<String, String>();
				parameterHashMap.put("email", email);
				parameterHashMap.put("name", name);
				parameterHashMap.put("contactno", phone);

				ApiClient apiClient = new ApiClient(getActivity());

				apiClient.request("ContinueAsGuest", parameterHashMap,
				new Response.Listener() {

					@Override
					public void onResponse(Object response) {
						// This listener expects the response as a String and parses it; any other
						// type throws ClassCastException.
						String jsonResponse = (String) response;
						loader.setVisibility(View.GONE);

						try {

							JSONObject jsonObject = new JSONObject(jsonResponse);

							String responseMessage = jsonObject.getString("success");
							String userId = jsonObject.getString("id");

							// The id and the entered details are saved before the message is
							// checked, so they are kept even when checkout does not open.
							PrefsHelper.putString(getActivity(), AppConstants.Keys.userId,userId);
							PrefsHelper.putString(getActivity(), AppConstants.Keys.userName, name);
							PrefsHelper.putString(getActivity(), AppConstants.Keys.userEmail, email);
							PrefsHelper.putString(getActivity(), AppConstants.Keys.userPhone, phone);

							// Only this exact success text opens checkout; any other message
							// leaves the form up without a notice.
							if (responseMessage.equals("User addded successfully")) {
								Intent checkoutIntent = new Intent();
								checkoutIntent.setClass(getActivity(), ContinueCheckOutActivity.class);
								startActivity(checkoutIntent);
							}
						} catch (JSONException e) {
							// A body that is not JSON, or that lacks success or id, shows the
							// request-failed notice.
							NetworkUtils.showRequestFailed(getActivity());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loader.setVisibility(View.GONE);
						NetworkUtils.showRequestFailed(getActivity());
					}
				});
			} else {
				// With no network the notice is shown, and the loader is never made visible.
				NetworkUtils.showNoInternet(getActivity());
			}
		}
	}
}
