package belnera.com.belnera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belnera.com.belnera.R;
import belnera.com.belnera.model.OrderSummary;

import java.util.ArrayList;

/*
 * This is an adapter class for displaying multiple types of views in the list view.
 */

public final class ReviewAdapter extends BaseAdapter {	

	/**
	 * Adapter for review rows with rater name, date, comment and a star bar. Each item's viewType
	 * must be 0 or 1.
	 */
	Context context;
	ArrayList<OrderSummary> items;
	
	public ReviewAdapter(Context context, ArrayList<OrderSummary> items) 
	{
		this.context = context;
		this.items = items;
	}
	 
	@Override
	public int getCount() 
	{
		return items.size();
	}
	
	@Override
	public int getViewTypeCount() 
	{
	    return 2;
	}

	@Override
	public int getItemViewType(int position) 
	{
	    return items.get(position).rowParity;
	}
	
	@Override
	public Object getItem(int i) 
	{
		return getItemAt(i);
	}

	private OrderSummary getItemAt(int i) 
	{
		return items.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}
	

	// inflate the layout for each list row
	// place it in the viewholder
    // store in a tag
    // return the view
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		final ViewHolder holder;
		int viewType = getItemViewType(position);
		
		// The background is set only on inflation. A recycled view of the same type already has
		// it.
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_review_list, null);
			switch(viewType)
			{
		      	case 0:
		      		holder.layout = (RelativeLayout) convertView.findViewById(R.id.layoutReviewRating);
		      		holder.layout.setBackgroundColor(context.getResources().getColor(android.R.color.white));
		      	    break;
		      	case 1:
		      		holder.layout = (RelativeLayout) convertView.findViewById(R.id.layoutReviewRating);
		      	    holder.layout.setBackgroundColor(context.getResources().getColor(R.color.chef_bg_color));
		      	    break;
		    }	      
		      
			
			holder.dateView = (TextView) convertView.findViewById(R.id.lblCreatedDate);
			holder.raterNameView = (TextView) convertView.findViewById(R.id.lblRatersName);
			holder.commentView = (TextView) convertView.findViewById(R.id.lblRatingComment);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBarRated);
			
			convertView.setTag(holder);
		}
		
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.raterNameView.setText(getItemAt(position).raterName);
		// The created date is shown wrapped in parentheses.
		holder.dateView.setText("(" + getItemAt(position).date + ")");
		holder.commentView.setText(getItemAt(position).comment);
		// The rating sets how many of the stars are filled. It must be a number such as "4" or
		// "4.5"; an empty string throws NumberFormatException.
		holder.ratingBar.setRating(Float.parseFloat(getItemAt(position).rating));
		
		return convertView;
	}
	
	private final class ViewHolder
	{
		protected RelativeLayout layout;
		protected TextView raterNameView,dateView,commentView;
		protected RatingBar ratingBar;
	}
}
