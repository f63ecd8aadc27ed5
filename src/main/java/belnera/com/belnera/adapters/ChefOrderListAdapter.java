/*
 * Lists a chef's orders, each taken from a LoginInfo entry that supplies the order id and its
 * status text. Child views are looked up once per inflated row and kept in a holder stored in the
 * row's tag.
 */
package belnera.com.belnera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import belnera.com.belnera.R;
import belnera.com.belnera.model.LoginInfo;

import java.util.ArrayList;

public final class ChefOrderListAdapter extends BaseAdapter {
    Context context;
    ArrayList<LoginInfo> orders;

    final class OrderListViewHolder {
        TextView detailText;
        TextView orderIdText;

        OrderListViewHolder() {
        }
    }

    @Override
    public final int getCount() {
        return this.orders.size();
    }

    private LoginInfo getOrderItem(int i) {
        return this.orders.get(i);
    }

    @Override
    public final Object getItem(int i) {
        return getOrderItem(i);
    }

    @Override
    public final long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    public ChefOrderListAdapter(Context context, ArrayList<LoginInfo> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        OrderListViewHolder orderListViewHolder;
        // Views are looked up only for a new row; a recycled row returns its holder through the
        // tag.
        if (view == null) {
            orderListViewHolder = new OrderListViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.view_chef_orderlist, null);
            orderListViewHolder.orderIdText = (TextView) view.findViewById(R.id.lblOrderIdValue);
            orderListViewHolder.detailText = (TextView) view.findViewById(R.id.lblOrderDetail);
            view.setTag(orderListViewHolder);
        } else {
            orderListViewHolder = (OrderListViewHolder) view.getTag();
        }
        orderListViewHolder.orderIdText.setText(getOrderItem(i).orderId);
        // The detail line shows the order status string unchanged.
        orderListViewHolder.detailText.setText(getOrderItem(i).orderStatus);
        return view;
    }
}
