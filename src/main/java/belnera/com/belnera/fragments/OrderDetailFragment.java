/*
 * Shows one order to its chef: reads orderId and orderStatus from the arguments, fetches the line
 * items, lists them with a computed total, and shows accept and reject buttons only while the
 * order is Pending. Accept sends a status update for the stored user and this order and shows the
 * server's reply. Reject opens ChefRejectOrderActivity with the order id instead of sending a
 * request here. As in the review fragment, the host must implement BundleListener and receives a
 * null bundle on detach.
 */
package belnera.com.belnera.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import belnera.com.belnera.R;
import belnera.com.belnera.activity.ChefRejectOrderActivity;
import belnera.com.belnera.adapters.ChefOrderDetailAdapter;
import belnera.com.belnera.api.ApiClient;
import belnera.com.belnera.helpers.AppConstants;
import belnera.com.belnera.helpers.BundleListener;
import belnera.com.belnera.helpers.MessageHelper;
import belnera.com.belnera.helpers.NetworkUtils;
import belnera.com.belnera.helpers.PrefsHelper;
import belnera.com.belnera.model.AddressInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OrderDetailFragment extends Fragment implements View.OnClickListener {

    BundleListener listener;
    /**
     * Kept in a field because onClick needs it after onViewCreated has returned.
     */
    String orderId;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chef_order_detail, null, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // The arguments must be set and hold orderStatus; otherwise the equals call below throws
        // NullPointerException.
        Bundle b = getArguments();
        orderId = b.getString("orderId");
        String orderStatus = b.getString("orderStatus");

        LinearLayout layoutAccReject = (LinearLayout) view.findViewById(R.id.layoutAceeptReject);

        if (!orderStatus.equals("Pending")) // hide accept/reject unless the order is
            // still pending
            layoutAccReject.setVisibility(LinearLayout.INVISIBLE);

        final TextView lblOrderIdDetail = (TextView) view.findViewById(R.id.lblOrderIdDetail);

        final ListView orderedItemList = (ListView) view.findViewById(R.id.lstOrderItems);

        view.findViewById(R.id.lblInstructionData);

        final TextView lblTotalAmount = (TextView) view.findViewById(R.id.lblTotalAmount);

        Button btnAccept = (Button) view.findViewById(R.id.btnAccept);
        Button btnReject = (Button) view.findViewById(R.id.btnReject);

        // Both buttons share onClick, which tells them apart by view id.
        btnAccept.setOnClickListener(this);
        btnReject.setOnClickListener(this);

        lblOrderIdDetail.setText(orderId);

        // The fetch runs in onViewCreated, so each new view of the fragment fetches the order
        // again.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            new ApiClient(getActivity()).request("chefOrderDetailsById/" + orderId, new Response.Listener() {

                @Override
                public final void onResponse(Object obj) {
                    JSONObject jsonObject = (JSONObject) obj;

                    JSONArray orders;

                    AddressInfo adressInfoItem;

                    ChefOrderDetailAdapter adapter;

                    JSONObject object;

                    ArrayList<AddressInfo> listItem = new ArrayList<>();
                    // Kept as an int because every price and quantity is parsed as a whole number.
                    int totalAmount = 0;
                    try {

                        orders = jsonObject.getJSONArray("orderlineitem");
                        // Each item must carry item_name, item_price and item_qty, and the price
                        // and quantity must be whole-number strings.
                        for (int i = 0; i < orders.length(); i++) {
                            object = orders.getJSONObject(i);

                            adressInfoItem = new AddressInfo();
                            adressInfoItem.itemName = object.getString("item_name");
                            adressInfoItem.itemPrice = object.getString("item_price");
                            adressInfoItem.itemQuantity = object.getString("item_qty");
                            // Each line adds its unit item_price times item_qty.
                            totalAmount += Integer.parseInt(object.getString("item_price")) * Integer.parseInt(object.getString("item_qty"));
                            listItem.add(adressInfoItem);
                        }

                        // For example, lines of 120 × 2 and 50 × 1 show Total: followed by the
                        // R.string.Rs text and 290, with no space after the colon.
                        lblTotalAmount.setText("Total:" + getActivity().getString(R.string.Rs) + totalAmount);
                        adapter = new ChefOrderDetailAdapter(getActivity(), listItem);
                        orderedItemList.setAdapter(adapter);

                    } catch (JSONException e) {
                        // On a parse error neither the total nor the item list is set.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public final void onErrorResponse(VolleyError volleyError) {
                    // A failed fetch shows a message but leaves the labels as they were, apart
                    // from the order id.
                    NetworkUtils.showRequestFailed(getActivity());
                }
            });
        } else {
            NetworkUtils.showNoInternet(getActivity());
            return;
        }
    }

    @Override
    public final void onAttach(Context activity) {
        super.onAttach(activity);

        try {
            // Casts the host activity rather than the Context argument; a host without
            // BundleListener fails here.
            listener = (BundleListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement onViewSelected");
        }
    }

    @Override
    public final void onDetach() {
        // Notifies the host with a null bundle before the fragment is detached.
        listener.onBundleReceived(null);
        super.onDetach();
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAccept:
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    // The path carries the stored user id and then this order's id.
                    new ApiClient(getActivity()).request("updateOrderStatusAccepted/" + PrefsHelper.getString2(getActivity(), AppConstants.Keys.userId) + "/" + orderId, new Response.Listener() {

                        @Override
                        public final void onResponse(Object obj) {
                            JSONObject jsonObj;
                            try {
                                jsonObj = (JSONObject) obj;
                                // Shows the server's sucmsg text; if the key is missing, the
                                // exception is only logged.
                                MessageHelper.showMessage(getActivity(), jsonObj.getString("sucmsg"), 2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public final void onErrorResponse(VolleyError volleyError) {
                            // A failed accept is only logged; the user sees no message.
                            volleyError.printStackTrace();
                        }
                    });
                } else
                    NetworkUtils.showNoInternet(getActivity());

                break;

            case R.id.btnReject:
                // Rejection goes through a separate screen, with the order id passed as the
                // orderId extra.
                Intent intent = new Intent(getActivity(), ChefRejectOrderActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                break;
        }
    }

}
