/*
 * Lists the lines of one order, each with its name, quantity and line total. The line total is the
 * quantity times the unit price. Backgrounds alternate by each item's rowParity (0 white, 1
 * chef_bg_color), chosen when the row is inflated.
 */
package belnera.com.belnera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import belnera.com.belnera.R;
import belnera.com.belnera.model.DayHours;

import java.util.ArrayList;
import java.util.List;

public final class OrderItemAdapter extends BaseAdapter{
	
	private Context context;
	private List<DayHours> items;
	
	public OrderItemAdapter(Context ctx, ArrayList<DayHours> all_items) 
	{
		this.context = ctx;
		this.items = all_items;
	}
	
	@Override
	public int getCount() 
	{
		return items.size();
	}

	@Override
	public Object getItem(int i) 
	{
		return getItemAt(i);
	}

	private DayHours getItemAt(int i) 
	{
		return items.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}
	
	@Override
	public int getViewTypeCount() {
	    return 2;
	}

	@Override
	public int getItemViewType(int position) 
	{
	    // rowParity must be 0 or 1 to stay inside the two view types.
	    return items.get(position).rowParity;
	}
	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		final ViewHolder holder;
		int type = getItemViewType(position);
		
		if (convertView == null) 
	    {
	      holder = new ViewHolder();
	      convertView = LayoutInflater.from(this.context).inflate(R.layout.list_order, null);
	      switch(type)
	      {
	      	case 0:
	      		holder.layout = (LinearLayout) convertView.findViewById(R.id.layoutOrder);
	      		holder.layout.setBackgroundColor(context.getResources().getColor(android.R.color.white));
	      	    break;
	      	case 1:
	      		holder.layout = (LinearLayout) convertView.findViewById(R.id.layoutOrder);
	      	    holder.layout.setBackgroundColor(context.getResources().getColor(R.color.chef_bg_color));
	      	    break;
	      }	      
	      
	      holder.nameView = (TextView) convertView.findViewById(R.id.lblName);
	      holder.quantityView = (TextView) convertView.findViewById(R.id.lblQty);
	      holder.priceView = (TextView) convertView.findViewById(R.id.lblItemPrice);
	      convertView.setTag(holder);
	    } 
	    else 
	    {
	      holder = (ViewHolder) convertView.getTag();
	    }
		
		// Both strings are parsed on every bind, so a non-numeric quantity or price throws
		// NumberFormatException. Example: quantity "3" and price "40" give 120.0.
		int quantity = Integer.parseInt(getItemAt(position).quantity);
		float unitPrice = Float.parseFloat(getItemAt(position).price);
		
		float itemPrice = quantity * unitPrice;
				
		holder.nameView.setText(getItemAt(position).title);
		holder.quantityView.setText(String.valueOf(quantity));
		// The float is added to the text without formatting, so 120.0 shows as "₹ 120.0".
		holder.priceView.setText("\u20B9 " + itemPrice);
		
		return convertView;
	}
	
	final class ViewHolder 
	{
		LinearLayout layout;
		TextView nameView,quantityView,priceView;
	 }	

}
