/*
 * Lists operating hours, one row per day, with backgrounds alternating by each item's rowParity: 0
 * gives white and 1 gives chef_bg_color. A day with a second meal shows both titles and both time
 * ranges on two lines.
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

public final class OpHoursAdapter extends BaseAdapter{
	
	private Context context;
	private List<DayHours> items;
	
	public OpHoursAdapter(Context ctx, ArrayList<DayHours> all_items) 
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
	    // rowParity must be 0 or 1 to fit the two view types; any other value has no background
	    // case.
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
	      // The background colour is set only here at inflation; a reused view comes from the same
	      // type, so its colour still fits.
	      convertView = LayoutInflater.from(this.context).inflate(R.layout.list_op_hours, null);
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
		
		holder.dateView.setText(getItemAt(position).day);
		
		// Both second fields must be non-empty. Example: "Lunch" and "Dinner" with two time ranges
		// show two lines in each label; if either second field is empty, only the first meal is
		// shown.
		if(!getItemAt(position).secondMealType.isEmpty() && !(getItemAt(position).secondTimeRange.isEmpty()))
		{
			holder.statusView.setText(getItemAt(position).title + "\n" + getItemAt(position).secondMealType);
			holder.itemNameView.setText(getItemAt(position).timeRange + "\n" + getItemAt(position).secondTimeRange);
		}
		else
		{
			holder.statusView.setText(getItemAt(position).title);
			holder.itemNameView.setText(getItemAt(position).timeRange);
		}
		
		return convertView;
	}
	
	final class ViewHolder 
	{
		LinearLayout layout;
		TextView dateView,statusView,itemNameView;
	 }	

}
