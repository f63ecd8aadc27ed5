/*
 * Shows the saved basket with its subtotal, VAT and total, and allows checkout only if the chosen
 * chef is open and the minimum order is met. onCreate loads basket rows from the local database,
 * drops zero-quantity rows and sums the line totals. onActivityCreated runs after onViewCreated
 * has bound the labels; it prints those sums and fills the list. onViewCreated also asks the
 * server for chef data and keeps the saved chef's opening status and minimum order, which onClick
 * needs before it opens the signed-in checkout or the guest form. CartAdapter reports deletions
 * through onCartItemDeleted, which recomputes and reprints the figures.
 */
package belnera.com.belnera.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belnera.com.belnera.R;
import belnera.com.belnera.activity.ChefMenuActivity;
import belnera.com.belnera.activity.ContinueCheckOutActivity;
import belnera.com.belnera.adapters.CartAdapter;
import belnera.com.belnera.api.ApiClient;
import belnera.com.belnera.dao.db.DatabaseManager;
import belnera.com.belnera.dao.db.DatabaseHelper;
import belnera.com.belnera.dao.db.access.BasketDao;
import belnera.com.belnera.dao.db.models.ModelBasket;
import belnera.com.belnera.helpers.AppConstants;
import belnera.com.belnera.helpers.BundleListener;
import belnera.com.belnera.helpers.MessageHelper;
import belnera.com.belnera.helpers.NetworkUtils;
import belnera.com.belnera.helpers.PrefsHelper;
import belnera.com.belnera.helpers.PriceFormatter;
import belnera.com.belnera.model.Chef;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CartFragment extends Fragment implements View.OnClickListener, CartAdapter.CartChangeListener
{
	/**
	 * Built in onCreate over the shared database and handed to CartAdapter, so both work on the
	 * same basket rows.
	 */
	BasketDao basketStore;

	private ListView basketList;
	private Button checkoutButton;

	private TextView totalLabel;

	private TextView subtotalLabel;
	private TextView vatLabel;
	private TextView serviceTaxLabel;
	private TextView vatDetailLabel;
	private TextView serviceTaxDetailLabel;

	private View vatView;
	private View totalView;
	private View serviceTaxView;
	private Button emptyButton;

	private CartAdapter basketAdapter;
	BundleListener callbacks;
	private Bundle checkoutArgs;

	private ViewStub emptyStub;
	/**
	 * Basket rows with a nonzero quantity; onCreate fills it and CartAdapter is given this same
	 * list.
	 */
	List<ModelBasket> basketItems;
	ArrayList<Chef> chefs;

	/**
	 * VAT rate in percent, copied from the host activity; with percentBase 100, a rate of 5 on a
	 * 40.00 subtotal gives 2.00 VAT.
	 */
	double vatPercent;
	double vatAmount;
	double total;
	ProgressDialog progressDialog;

	/**
	 * Sum of the rounded line totals; it stays 0.0 for an empty basket, which onActivityCreated
	 * reads as the empty case.
	 */
	double subtotal = 0.0;
	private double percentBase = 100.0;

	/**
	 * siteUrl comes from the top of the chef-data response; the fields below it come from the row
	 * whose chef_id matches the saved chef, and onClick reads minOrder and hoursStatus.
	 */
	String siteUrl;
	String minOrder;
	String ratings;
	String facebookUrl;
	String twitterUrl;
	String distance;

	String hoursStatus;

	/**
	 * Item codes, quantities and unit prices joined in basket order, each followed by a comma, so
	 * two rows give "A1,B2,".
	 */
	StringBuilder itemNames = new StringBuilder();
	StringBuilder quantities = new StringBuilder();
	StringBuilder prices = new StringBuilder();

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The cast requires getActivity() to return a ChefMenuActivity; any other type throws
		// ClassCastException here.
		ChefMenuActivity menuActivity = (ChefMenuActivity) getActivity();
		vatPercent = menuActivity.vatValue;


		setHasOptionsMenu(true);

		basketStore = new BasketDao(getActivity().getApplicationContext(),
				DatabaseManager.getInstance(getActivity().getApplicationContext(),DatabaseHelper.getInstance(getActivity().getApplicationContext())).database);

		// Rows are read once here, before any view exists; later changes reach the totals only
		// through onCartItemDeleted.
		basketItems = basketStore.getAllItems();

		Iterator<ModelBasket> basketIterator = basketItems.iterator();
		while(basketIterator.hasNext())
		{
			ModelBasket basketModel = basketIterator.next();
			// Rows whose itemQuantity parses to 0 are dropped before totalling. A non-numeric
			// value throws NumberFormatException.
			if(Integer.parseInt(basketModel.itemQuantity) == 0)
			{
				basketIterator.remove();
			}
		}

		// For an empty basket the totals stay at zero, which sends onActivityCreated down its
		// hidden-summary branch.
		if(basketItems.size() > 0)
		{
			for(ModelBasket basketModel : basketItems)
			{
				// The unit price times the count, e.g. "12.25" × "3" = 36.75.
				double finalSubTotal =  Double.parseDouble(basketModel.itemPrice) * Double.parseDouble(basketModel.itemQuantity);
				// Each line is rounded half-up to two decimals before summing, so 36.75 adds 36.75
				// to subtotal.
				finalSubTotal = roundTo(finalSubTotal, 2);
				subtotal += finalSubTotal;

				itemNames.append(basketModel.itemCode).append(",");
				quantities.append(basketModel.itemQuantity).append(",");
				prices.append(basketModel.itemPrice).append(",");
			}

			// VAT is taken on the summed subtotal, not per line; 5% of 36.75 gives 1.8375, and the
			// total of 38.5875 is left unrounded here.
			vatAmount = vatPercent * subtotal / percentBase;

			total = subtotal + vatAmount;
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_cart, container, false);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		basketList = view.findViewById(android.R.id.list);
		checkoutButton = view.findViewById(R.id.btnProceedToCheckOut);

		totalLabel = view.findViewById(R.id.lblTotalAmount);
		subtotalLabel = view.findViewById(R.id.lblRupee);

		vatLabel = view.findViewById(R.id.lblVat);
		serviceTaxLabel = view.findViewById(R.id.lblServiceTax);

		vatDetailLabel = view.findViewById(R.id.lblVat);
		serviceTaxDetailLabel = view.findViewById(R.id.lblServiceTax);

		vatView = view.findViewById(R.id.viewVat);
		totalView = view.findViewById(R.id.viewTotalAmount);
		serviceTaxView = view.findViewById(R.id.viewServiceTax);
		// The stub is inflated at once so its button can be found and wired, and the list is
		// pointed at it for the empty state.
		emptyStub = view.findViewById(android.R.id.empty);
		View emptyStubView = emptyStub.inflate();
		basketList.setEmptyView(emptyStub);
		emptyButton = emptyStubView.findViewById(R.id.empty2);

		// An optional argument replaces the checkout button's text.
		checkoutArgs = getArguments();
		if (checkoutArgs != null)
		{
			checkoutButton.setText(checkoutArgs.getString("ContinueCheckout"));
		}

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle("Loading");
		progressDialog.setMessage("Please Wait");
		progressDialog.setCancelable(false);
		// The dialog is not cancelable, so it stays up until the response handler dismisses it,
		// or leaveCart does when the chef's data can't be had.
		progressDialog.show();

		ApiClient apiClient = new ApiClient(getActivity());

		// Query values come from saved preferences: cuisine, city, area, latitude and longitude.
		apiClient.request("getChefsdata?cuisine=" + PrefsHelper.getString2(getActivity(), AppConstants.Keys.cuisineType) + "&city=" + PrefsHelper.getString2(getActivity(), AppConstants.Keys.cityId)
				+ "&area=" + PrefsHelper.getString2(getActivity(), AppConstants.Keys.placeId)
				+ "&lat=" + PrefsHelper.getString2(getActivity(), AppConstants.Keys.latitude)
				+ "&long=" + PrefsHelper.getString2(getActivity(), AppConstants.Keys.longitude),
				new Response.Listener() {

					@Override
					public void onResponse(Object response) {
						// The listener expects a JSONObject; any other response type throws
						// ClassCastException.
						JSONObject jsonObject = (JSONObject) response;

						try {
							siteUrl = jsonObject.getString("siteurl");
							chefs = new ArrayList<Chef>();

							JSONArray jsonArray = jsonObject.getJSONArray("chefsdata");

							// Rows are scanned for the one whose chef_id equals the saved chef id;
							// currentChefName holds that row's chef_id.
							for (int i = 0; i < jsonArray.length(); i++) {
								Chef chef = new Chef();
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);

								String currentChefId = "";
								String currentChefName = jsonObject2.getString("chef_id");

								currentChefId = PrefsHelper.getString2(getActivity(), AppConstants.Keys.chefId);

								if (currentChefName.equals(currentChefId)) {
									minOrder = jsonObject2.getString("min_order");
									ratings = jsonObject2.getString("ratings");
									facebookUrl = jsonObject2.getString("facebook");
									twitterUrl =  jsonObject2.getString("twitter");
									hoursStatus = jsonObject2.getString("o_hours_status");

									// The distance is computed on the device only when both saved
									// coordinates are present; otherwise the server's distance
									// string is kept.
									if (PrefsHelper.getString2(getActivity(), AppConstants.Keys.longitude) != null &&
											PrefsHelper.getString2(getActivity(), AppConstants.Keys.latitude) != null) {
										double endLatitude, endLongitude, startLatitude, startLongitude;

										endLatitude = Double.parseDouble(jsonObject2.getString("latitude"));
										endLongitude = Double.parseDouble(jsonObject2.getString("longitude"));

										startLatitude = Double.parseDouble(PrefsHelper.getString2(getActivity(), AppConstants.Keys.latitude));
										startLongitude = Double.parseDouble(PrefsHelper.getString2(getActivity(), AppConstants.Keys.longitude));

										// great-circle distance in miles between the chef and the saved location
										double theta = startLongitude - endLongitude;
										double dist = Math.sin(deg2rad(endLatitude)) * Math.sin(deg2rad(startLatitude)) + Math.cos(deg2rad(endLatitude)) * Math.cos(deg2rad(startLatitude)) * Math.cos(deg2rad(theta));
										dist = Math.acos(Math.min(dist, 1)); // rounding may pass 1 at 0 km
										dist = rad2deg(dist);
										// One degree of arc is 60 nautical miles, and 1.1515
										// converts nautical miles to statute miles, so points one
										// degree of latitude apart give 69.09.
										dist = dist * 60 * 1.1515;

										distance = String.valueOf(dist);
									} else {
										distance = jsonObject2.getString("distance");
									}

									// Dismissed here, at the first matching chef. The loop then
									// stops, so later rows are not read.
									progressDialog.dismiss();
									break;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// No row for the saved chef, or an unreadable one
						if (progressDialog.isShowing()) {
							leaveCart();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("ERROR GAANDO", error.toString());
						leaveCart();
					}
				});

		emptyButton.setOnClickListener(this);

		checkoutButton.setOnClickListener(this);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		ArrayList<ModelBasket> dummyList = new ArrayList<>();
		// The check on subtotal > 0.0 also sends a basket whose prices are all zero to the else
		// branch, which hides the summary views.
		if (basketItems.size() > 0 && subtotal > 0.0)
		{
			Iterator<ModelBasket> basketIterator = basketItems.iterator();
			while(basketIterator.hasNext())
			{
				ModelBasket basketModel = basketIterator.next();
				if(Integer.parseInt(basketModel.itemQuantity) == 0)
				{
					basketIterator.remove();
				}
			}
			checkoutButton.setVisibility(View.VISIBLE);

			totalLabel.setVisibility(View.VISIBLE);
			subtotalLabel.setVisibility(View.VISIBLE);
			vatLabel.setVisibility(View.VISIBLE);
			vatDetailLabel.setVisibility(View.VISIBLE);

			// The subtotal is rounded before VAT is taken, then the total is rounded again; 36.75
			// at 5% gives 1.8375 VAT and a shown total of 38.59.
			subtotal = roundTo(subtotal, 2);
			subtotalLabel.setText("Subtotal: " + getResources().getString(R.string.Rs) + " "
					+ PriceFormatter.formatPrice("" + subtotal));

			vatAmount = vatPercent * subtotal / percentBase;

			total = subtotal + vatAmount;
			total = roundTo(total, 2);
			totalLabel.setText("Total: " + getResources().getString(R.string.Rs) + " "
					+ PriceFormatter.formatPrice("" + total));

			vatDetailLabel.setText(getActivity().getResources().getString(R.string.vat) + " " + vatPercent + "% "
					+ getActivity().getResources().getString(R.string.Rs)+ PriceFormatter.formatPrice("" + vatAmount));

			// one entry per row, alternating 0 and 1
			for (int i = 0; i < basketItems.size(); i++)
			{
				ModelBasket basketModel = new ModelBasket();
				if (i % 2 == 0) {
					basketModel.quantity = 0;
				} else {
					basketModel.quantity = 1;
				}
				dummyList.add(basketModel);
			}
			// The adapter gets the same basketItems list and store, and calls back into this
			// fragment when a row is deleted.
			basketAdapter = 	new CartAdapter(getActivity(), basketItems, dummyList, basketStore, this);
			basketList.setAdapter(basketAdapter);
		} else {
			serviceTaxView.setVisibility(View.INVISIBLE);
			totalView.setVisibility(View.INVISIBLE);
			vatView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Without the chef's hours and minimum order the basket can't be checked out, so the cart
	 * closes with a message.
	 */
	private void leaveCart()
	{
		// getActivity() must still be non-null here; onBackPressed then takes the user back out of
		// the cart.
		progressDialog.dismiss();
		NetworkUtils.showRequestFailed(getActivity());
		getActivity().onBackPressed();
	}

	/**
	 * Rounds half-up at the given scale, so roundTo(38.5875, 2) returns 38.59.
	 */
	private static double roundTo(double value, int scale)
	{
		// Going through Double.toString gives a decimal string, so 2.675 rounds to 2.68.
		return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * Converts degrees to radians for Math.sin and Math.cos, so 180 gives Math.PI.
	 */
	private static double deg2rad(double deg)
	{
		return (Math.PI * deg / 180.0);
	}

	private static double rad2deg(double rad)
	{
		return (rad * 180.0 / Math.PI);
	}

	@Override
	public final void onClick(View view)
	{
		// Checks run in order: closed bistro, then minimum order, then sign-in state, and each
		// failure shows a message and returns. minOrder must parse as an integer; a minimum of 20
		// against a total of 18.50 blocks checkout.
		if (view == checkoutButton)
		{
			Bundle constants = new Bundle();
			constants.putDouble("Amount", roundTo(total, 2));
			if ("closed".equals(hoursStatus))
			{
				MessageHelper.showMessage(getActivity(), "Sorry but this Bistro is closed right now", 1);
				return;
			}
			else if (Integer.parseInt(minOrder) > total)
			{
				MessageHelper.showMessage(getActivity(), "The order value is less than minimum order", 1);
				return;
			} else if (PrefsHelper.getBoolean2(getActivity(), AppConstants.Keys.userLoggedIn))
			{
				// A signed-in user goes straight to the checkout activity.
				startActivity(new Intent(getActivity(), ContinueCheckOutActivity.class));
			} else {
				GuestCheckoutFragment fragment = new GuestCheckoutFragment();
				FragmentTransaction transaction =
						getActivity().getSupportFragmentManager().beginTransaction();

				// The guest form replaces the menu container and goes on the back stack, so Back
				// returns to the cart.
				transaction.replace(R.id.relativeLayoutMenu, fragment);
				transaction.addToBackStack(null);
				transaction.commit();
			}
		}
		// The empty-state button simply goes back.
		if (view == emptyButton)
		{
			getActivity().onBackPressed();
		}
	}

    @Override
    public final void onAttach(Activity paramActivity)
    {
        super.onAttach(paramActivity);
        try
        {
           // A host that is not a BundleListener leaves callbacks null, because the exception
           // below is swallowed.
           callbacks = (BundleListener)paramActivity;
            return;
        }
        catch (ClassCastException localClassCastException) {}
    }

    @Override
    public final void onCartItemDeleted(String amount, String quantity, ArrayList<ModelBasket> basketArray)
    {
		// amount is a unit price and quantity the removed count, both numeric strings; "12.25" and
		// "1" remove 12.25.
		double amt = Double.parseDouble(amount);
		double quan =  Double.parseDouble(quantity);

		double deletedItemAmount = amt * quan;

		// Only a positive subtotal is reduced: it is rounded first, then the removed amount is
		// subtracted.
		if(subtotal > 0)
		{
			subtotal = roundTo(subtotal, 2);
			subtotal = subtotal - deletedItemAmount;

			basketItems.clear();
		}

		// VAT and total are recomputed from the new subtotal; 36.75 minus 12.25 leaves 24.50, VAT
		// at 10% is 2.45, and the shown total is 26.95.
		if (total >= 0 && subtotal > 0)
		{
			vatAmount = (subtotal*vatPercent) / percentBase;

			total = subtotal + vatAmount;
		} else {
			// A subtotal of zero or less sets the total to zero.
			total = 0;
		}

		subtotal = roundTo(subtotal, 2);
		subtotalLabel.setText("Subtotal: " + getResources().getString(R.string.Rs) + " "
				+ PriceFormatter.formatPrice("" + subtotal));

		total = roundTo(total, 2);
		totalLabel.setText("Total: " + getResources().getString(R.string.Rs) + " "
				+ PriceFormatter.formatPrice("" + total));

		vatDetailLabel.setText(getActivity().getResources().getString(R.string.vat) + " " + vatPercent + "% "
                + getActivity().getResources().getString(R.string.Rs)+ PriceFormatter.formatPrice("" + vatAmount));

		// An exactly zero subtotal hides the checkout button but keeps its space in the layout.
		if(subtotal == 0)
		{
			checkoutButton.setVisibility(View.INVISIBLE);
		}

		// When the adapter's array is empty, the summary views are removed and the backUpOption
		// layout is shown.
		if (basketArray.size() == 0)
        {
            checkoutButton.setVisibility(View.GONE);
            totalLabel.setVisibility(View.GONE);
            subtotalLabel.setVisibility(View.GONE);
            vatLabel.setVisibility(View.GONE);
            serviceTaxLabel.setVisibility(View.GONE);
            vatDetailLabel.setVisibility(View.GONE);
            serviceTaxDetailLabel.setVisibility(View.GONE);
            RelativeLayout backUpOption = (RelativeLayout) getView().findViewById(R.id.backUpOption);
            backUpOption.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu paramMenu, MenuInflater paramMenuInflater)
    {
        super.onCreateOptionsMenu(paramMenu, paramMenuInflater);
        // The cart menu item is hidden and disabled while the cart is up; a menu without that item
        // is left as it is.
        MenuItem localMenuItem = paramMenu.findItem(R.id.cartItems);
        if (localMenuItem != null)
        {
            localMenuItem.setVisible(false);
            localMenuItem.setEnabled(false);
        }
    }
}
