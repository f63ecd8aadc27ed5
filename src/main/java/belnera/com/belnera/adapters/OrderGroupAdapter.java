/*
 * Lists orders, one row each, with the date, a status line coloured by status, and an order label.
 * Backgrounds alternate by each item's rowParity (0 white, 1 chef_bg_color), set once when a row
 * is inflated. The raw status "Pending" is shown to the user as "Order processing".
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

public final class OrderGroupAdapter extends BaseAdapter{
	
	private Context context;
	private List<DayHours> items;
	
	public OrderGroupAdapter(Context ctx, ArrayList<DayHours> all_items) 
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
	      convertView = LayoutInflater.from(this.context).inflate(R.layout.list_group, null);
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
	      
	      holder.dateView = (TextView) convertView.findViewById(R.id.lblDate);
	      holder.statusView = (TextView) convertView.findViewById(R.id.lblItemStatus);
	      holder.itemNameView = (TextView) convertView.findViewById(R.id.lblItemName);
	      convertView.setTag(holder);
	    } 
	    else 
	    {
	      holder = (ViewHolder) convertView.getTag();
	    }
		
		// Only these four exact status strings set a colour; any other status leaves the text
		// colour the view already had.
		if(getItemAt(position).status.equals("Pending"))
		{
			holder.statusView.setTextColor(context.getResources().getColor(android.R.color.holo_orange_light));
		}
		
		if(getItemAt(position).status.equals("Order accepted by chef"))
		{
			holder.statusView.setTextColor(context.getResources().getColor(android.R.color.holo_blue_light));
		}
		
		if(getItemAt(position).status.equals("Order rejected by chef"))
		{
			holder.statusView.setTextColor(context.getResources().getColor(android.R.color.holo_red_light));
		}
		
		if(getItemAt(position).status.equals("Order delivered"))
		{
			holder.statusView.setTextColor(context.getResources().getColor(android.R.color.holo_green_light));
		}
		
		holder.dateView.setText(getItemAt(position).orderDate);
		// Pending orders keep the orange colour set above but show different wording from the
		// stored status.
		if(getItemAt(position).status.equals("Pending"))
		{
			holder.statusView.setText("Order processing");
		}
		else
		{
			holder.statusView.setText(getItemAt(position).status);
		}
		// The two fields are joined with no separator; an orderFrom of "A" and an orderNumber of
		// "12" display as "A12".
		holder.itemNameView.setText(getItemAt(position).orderFrom + getItemAt(position).orderNumber);

		return convertView;
	}
	
	final class ViewHolder 
	{
		LinearLayout layout;
		TextView dateView,statusView,itemNameView;
	 }	

}
