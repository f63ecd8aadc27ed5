/*
 * Shows the signed-in user's order history as a list, or a sign-in prompt when no one is logged
 * in. When the view is created, a network check and the stored login flag decide which view to
 * show, and only the logged-in path calls loadOrders. loadOrders fetches the listing for the
 * stored user id. It builds one DayHours row for each entry in "order_ids", fills in that row's
 * status from "orderList", and binds the rows through OrderGroupAdapter. Tapping a row opens
 * OrderDetailsActivity, reading from the orderItems list that the last successful load filled.
 */
package belnera.com.belnera.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import belnera.com.belnera.R;
import belnera.com.belnera.activity.OrderDetailsActivity;
import belnera.com.belnera.activity.SignInActivity;
import belnera.com.belnera.adapters.OrderGroupAdapter;
import belnera.com.belnera.api.ApiClient;
import belnera.com.belnera.helpers.AppConstants;
import belnera.com.belnera.helpers.BeeGif;
import belnera.com.belnera.helpers.NetworkUtils;
import belnera.com.belnera.helpers.PrefsHelper;
import belnera.com.belnera.model.DayHours;
import belnera.com.belnera.model.PaymentInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OrderListFragment extends Fragment implements
	     AdapterView.OnItemClickListener{
	private ArrayList<DayHours> orders;
	private ListView orderListView;
	private SwipeRefreshLayout swipeRefresh;
	/**
	 * Rows bound to the adapter, rebuilt on each successful load; onItemClick indexes it by list
	 * position, so it must match what the adapter holds.
	 */
	private ArrayList<DayHours> orderItems;
	private BeeGif beeGif;
	private TextView emptyView;

	@Override
	public final View onCreateView(LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// With a null parent, the root view's XML layout params are not resolved against a
		// container.
		return inflater.inflate(R.layout.fragment_order, null, false);
	}

	@Override
	public final void onViewCreated(final View view,
			final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		emptyView = (TextView)view
				.findViewById(R.id.empty);
		orderListView = (ListView) view.findViewById(R.id.lstChefOrders);
		orderListView. setOnItemClickListener(this);
		// The BeeGif sits inside the beeGifOrder container and serves as the loading indicator: it
		// is shown before a load and hidden in both response callbacks.
		beeGif = (BeeGif) ((RelativeLayout) view
				.findViewById(R.id.beeGifOrder)).findViewById(R.id.view);
		swipeRefresh = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh);
		swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads only when a network is available; otherwise it stops and
				// shows the no-network notice.
				if(NetworkUtils.isNetworkAvailable(getActivity())){
				loadOrders();}
				else{
					swipeRefresh.setRefreshing(false);
					NetworkUtils.showNoInternet(getActivity());
				}

			}
		});

		// Without a network, nothing is fetched here; a later pull-to-refresh is the only way to
		// load.
		if(NetworkUtils.isNetworkAvailable(getActivity())){

			if (PrefsHelper.getBoolean2(getActivity(), AppConstants.Keys.userLoggedIn)) {

				orderListView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				beeGif.setVisibility(View.VISIBLE);
				loadOrders();

			}else {
				// not logged in
				orderListView.setVisibility(View.GONE);
				// Hiding the swipe layout too means a logged-out user cannot trigger loadOrders by
				// pulling.
				swipeRefresh.setVisibility(View.GONE);
				String text = getString(R.string.order_history);

				// Make the sign-in link part of the message clickable
				SpannableString ss = new SpannableString(text);
				ClickableSpan cs = new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						startActivity(new Intent(getActivity(), SignInActivity.class));
					}
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setUnderlineText(true);
						ds.setColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.toolbar_title_color));
					}
				};


				// The span covers characters 62 to 68 of the string, with the end exclusive, so
				// the string resource must be at least 69 characters long or setSpan throws.
				ss.setSpan(cs, 62, 69,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				emptyView.setText(ss);
				// LinkMovementMethod routes taps to the ClickableSpan; the transparent highlight
				// stops a coloured block appearing on press.
				emptyView.setMovementMethod(LinkMovementMethod.getInstance());
				emptyView.setHighlightColor(Color.TRANSPARENT);
			}
		}else{
			NetworkUtils.showNoInternet(getActivity());
		}


	}

	private void loadOrders() {
		// The stored user id is appended as a path segment, and the response is cast to a
		// JSONObject.
		new ApiClient(getActivity()).request("foodiesOrderListing/" + PrefsHelper.getString2(getActivity(),AppConstants.Keys.userId), new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				JSONObject json = (JSONObject) response;
				// The spinner and refresh indicator are stopped before parsing, so they stop even
				// when parsing throws.
				beeGif.setVisibility(View.GONE);
				swipeRefresh.setRefreshing(false);

				try {
					ArrayList<PaymentInfo> orderInfo = new ArrayList<PaymentInfo>();
					// Fresh lists are made on every response, so a refresh replaces the rows
					// instead of appending to them.
					orders = new ArrayList<DayHours>();
					orderItems = new ArrayList<DayHours>();

					// Group orders
				
					JSONArray js = json.getJSONArray("order_ids");

					for(int i=0; i<js.length(); i++) {

						String status="";
						DayHours day = new DayHours();
						PaymentInfo paymentInfo = new PaymentInfo();
						JSONObject scores=  js.getJSONObject(i);

						paymentInfo.orderDate = scores.getString("order_date");
						paymentInfo.orderId = scores.getString("orderid");
						paymentInfo.orderFrom = scores.getString("orderfrom");
						orderInfo.add(paymentInfo);

						day.orderId = scores.getString("orderid");
						day.orderFrom = scores.getString("orderfrom");
						day.info1 = "";
						day.info2 = "";
						day.info3 = "";
						day.info4 = "";
						day.info5 = "";
						day.orderNumber = scores.getString("orderid");
						day.orderDate = scores.getString("order_date");
						// Row parity alternates by index: i=0 gives 0, i=1 gives 1, i=4 gives 0.
						if(i%2==0)
							day.rowParity = 0;
						else
							day.rowParity = 1;


						// Every order scans the whole orderList, so 3 orders and 5 list entries
						// make 15 comparisons. status ends as the order_status of the last
						// matching entry, or stays empty if none matches.
						JSONArray js2 = json.getJSONArray("orderList");

						for(int j=0; j<js2.length(); j++) {

							DayHours day1 = new DayHours();

							JSONObject scores1=  js2.getJSONObject(j);

							// orderInfo.get(i) is the PaymentInfo added earlier in this same
							// iteration, since exactly one is added per pass.
							if(orderInfo.get(i).orderId.equals(scores1.getString("orderid")))
								status = scores1.getString("order_status");

						}

						day.status = status;

						orderItems .add(day);

					}

					if (orderItems.size() > 0)
					{
						OrderGroupAdapter groupAdapter = new OrderGroupAdapter(
								getActivity(), orderItems);

						orderListView.setAdapter(groupAdapter);

						emptyView.setVisibility(View.GONE);
					} else {
						// A NullPointerException here or above, for example from getView()
						// returning null once the view is gone, is caught below and only logged.
						if (getView().findViewById(R.id.empty) != null) {
							orderListView.setEmptyView(getView().findViewById(R.id.empty));
						}
					}


				}  catch (JSONException e) {
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the list keeps whatever adapter it already had; only the indicators
				// stop and a notice is shown.
				beeGif.setVisibility(View.GONE);
				swipeRefresh.setRefreshing(false);
				NetworkUtils.showRequestFailed(getActivity());
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(getActivity(),
				OrderDetailsActivity.class);
		// The position maps straight into orderItems because that same list, in the same order,
		// was handed to the adapter.
		intent.putExtra("orderID", orderItems.get(position).orderId);
		intent.putExtra("orderFrom", orderItems.get(position).orderFrom);
		startActivity(intent);
	}
}
