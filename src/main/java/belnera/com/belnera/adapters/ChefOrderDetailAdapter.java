/*
 * Lists the items of one chef order from AddressInfo entries. Each row shows the item name, the
 * price string as given, the quantity in parentheses and a 1-based position followed by ")". Child
 * views are looked up once per inflated row and kept in a holder stored in the row's tag.
 */
package belnera.com.belnera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import belnera.com.belnera.R;
import belnera.com.belnera.model.AddressInfo;

import java.util.ArrayList;

public final class ChefOrderDetailAdapter extends BaseAdapter {
    Context context;
    /**
     * The caller's list, read by position; the adapter never changes it.
     */
    private ArrayList<AddressInfo> orders;

    private final class OrderDetailViewHolder {
        TextView nameText;
        TextView positionText;
        TextView priceText;
        TextView quantityText;

        private OrderDetailViewHolder() {
        }
    }

    @Override
    public final int getCount() {
        return this.orders.size();
    }

    private AddressInfo getOrderItem(int i) {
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

    public ChefOrderDetailAdapter(Context context, ArrayList<AddressInfo> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        OrderDetailViewHolder orderDetailViewHolder;
        // Views are looked up only for a new row; a recycled row returns its holder through the
        // tag.
        if (view == null) {
            orderDetailViewHolder = new OrderDetailViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.view_chef_order_detail, null);
            orderDetailViewHolder.nameText = (TextView) view.findViewById(R.id.lblChefOrderItemName);
            orderDetailViewHolder.priceText = (TextView) view.findViewById(R.id.lblChefOrderItemPrice);
            orderDetailViewHolder.quantityText = (TextView) view.findViewById(R.id.lblChefOrderItemQty);
            orderDetailViewHolder.positionText = (TextView) view.findViewById(R.id.lblPosition);
            view.setTag(orderDetailViewHolder);
        } else {
            orderDetailViewHolder = (OrderDetailViewHolder) view.getTag();
        }
        orderDetailViewHolder.nameText.setText(getOrderItem(i).itemName);
        // The price is shown exactly as stored, with no currency prefix or formatting.
        orderDetailViewHolder.priceText.setText(getOrderItem(i).itemPrice);
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        // For example quantity "2" displays as "(2)".
        sb.append(getOrderItem(i).itemQuantity);
        sb.append(")");
        orderDetailViewHolder.quantityText.setText(sb.toString());
        StringBuilder sb2 = new StringBuilder();
        // Numbering starts at one, so position 0 displays as "1)".
        sb2.append(i + 1);
        sb2.append(")");
        orderDetailViewHolder.positionText.setText(sb2.toString());
        return view;
    }
}
