/*
 * Shows menu items as list rows with add and subtract buttons, and keeps four things in step on
 * each click: a per-row quantity, a running price total, the set of selected item ids and a basket
 * table in the local database. The constructor casts the given activity to ChefMenuActivity and to
 * TotalListener, so the activity must be both. getView builds or reuses a row and re-attaches its
 * click listeners. Each click reports the new total to the listener and the number of selected ids
 * to setCartCount. Rows whose stock is "0" show SOLD OUT and hide their controls, and showButtons
 * false also hides them.
 */
package belnera.com.belnera.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belnera.com.belnera.R;
import belnera.com.belnera.activity.ChefMenuActivity;
import belnera.com.belnera.dao.db.DatabaseHelper;
import belnera.com.belnera.dao.db.DatabaseManager;
import belnera.com.belnera.dao.db.access.BaseDao;
import belnera.com.belnera.dao.db.access.BasketDao;
import belnera.com.belnera.dao.db.models.ModelBasket;
import belnera.com.belnera.helpers.PriceFormatter;
import belnera.com.belnera.model.MenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class MenuAdapter extends BaseAdapter{
	/**
	 * Running sum of item prices: each add click raises it by one unit price and a subtract click
	 * lowers it by one. It starts at 0 even when the constructor keeps the existing basket.
	 */
	public float total=0;
	private final BasketDao basketDao;
	private ArrayList<MenuItem> items;
	
	private String sessionId;
	/**
	 * Shared by every row and meaningful only during a single click handler; getView also resets
	 * count to 1 whenever it inflates a new row.
	 */
	private int count,previousCount;
	public ChefMenuActivity activity;
	private boolean showButtons;
	/**
	 * Ids of items whose quantity has gone above zero; its size is what setCartCount receives, so
	 * it counts distinct items, not units.
	 */
	public HashSet<String> selectedItemIds;
	/**
	 * Quantities keyed by list position, not by item id; a position with no entry is treated and
	 * shown as 0.
	 */
	public HashMap<Integer, Integer> quantities;
	public TotalListener totalListener;

	
	public interface TotalListener {
		public void onTotalChanged(float value);
	}
	
	/**
	 * When data is false the basket table is emptied, so the screen starts with an empty cart;
	 * true keeps the rows already stored.
	 */
	public MenuAdapter(Activity activity, ArrayList<MenuItem> all_items, String sessionId, boolean data, boolean showBtn) 
	{
		this.activity = (ChefMenuActivity) activity;
		this.items = all_items;
		this.sessionId = sessionId;
		this.showButtons = showBtn;
		
		selectedItemIds = new HashSet<String>();
		totalListener = (TotalListener) activity;
		quantities = new HashMap<Integer, Integer>();
		// The DAO works on the database object held by DatabaseManager.getInstance, built from the
		// application context so it does not hold the activity.
		basketDao = new BasketDao(activity.getApplicationContext(), DatabaseManager.getInstance(activity.getApplicationContext(), DatabaseHelper.getInstance(activity.getApplicationContext())).database);
		if(!data){
			basketDao.clearAll();
		}
	}
	

	@Override
	public int getCount() 
	{
		return items.size();
	}
	
	@Override
	public int getViewTypeCount() {
	    // The ListView recycles views per type, so each item's viewType must be 0 or 1 to stay
	    // inside this count.
	    return 2;
	}

	@Override
	public int getItemViewType(int position) 
	{
	    return items.get(position).viewType;
	}
	

	@Override
	public Object getItem(int i) 
	{
		return getItemAt(i);
	}

	public MenuItem getItemAt(int i) 
	{
		return items.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		final ViewHolder holder;
		int type = getItemViewType(position);
		
		// The background colour is chosen only when a row is inflated; a recycled view always
		// comes from the same view type, so its colour still matches.
		if (convertView == null) 
	    {
	      count = 1;
	      holder = new ViewHolder();
	      convertView = LayoutInflater.from(activity).inflate(R.layout.view_menu, null);
	      switch(type)
	      {
	      	case 0:
	      		holder.layout = (RelativeLayout) convertView.findViewById(R.id.layoutMenu);
	      	    holder.layout.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
	      	    break;
	      	case 1:
	      		holder.layout = (RelativeLayout) convertView.findViewById(R.id.layoutMenu);
	      	    holder.layout.setBackgroundColor(activity.getResources().getColor(R.color.chef_bg_color));
	      	    break;
	      }
	      
	      holder.foodNameView = (TextView) convertView.findViewById(R.id.lblFoodName);
	      holder.priceView = (TextView) convertView.findViewById(R.id.lblPrice);
	      holder.quantityView = (TextView) convertView.findViewById(R.id.lblQuantity);
	      holder.addButton = (Button) convertView.findViewById(R.id.btnAdd);
	      holder.subtractButton = (Button) convertView.findViewById(R.id.btnSubtract);
	      holder.descriptionView = (TextView) convertView.findViewById(R.id.lblHowTomakeCusine);
	      holder.image = (ImageView) convertView.findViewById(R.id.imvFoodImage);
	      holder.rupeeView = (TextView) convertView.findViewById(R.id.lblRupeeSign);
	      
	      convertView.setTag(holder);
	    } 
	    else 
	    {
	      holder = (ViewHolder) convertView.getTag();
	    }
	   
	    // Gives every displayed position an entry of 0, so the quantity label never shows "null".
	    if(quantities.get(position) == null)
	    {
	    	quantities.put(position, 0);
	    }
	    
	    holder.quantityView.setText(String.valueOf(quantities.get(position)));
	    
	    // Listeners are replaced on every bind and capture this call's final position and holder,
	    // so a recycled view acts on the item it now shows.
	    holder.addButton.setOnClickListener(new View.OnClickListener()
	    {

			@Override
			public void onClick(View v) 
			{
				if(quantities.get(position) != null)
				{
					previousCount = quantities.get(position);
				}
				else
				{
					previousCount = 0; 
				}
				
				// Example: quantity 2 and price "120" give count 3, total rises by 120 and the
				// basket row is written with quantity "3".
				count = previousCount + 1;
				quantities.put(position,count);
				selectedItemIds.add(getItemAt(position).id);
				
				holder.quantityView.setText(String.valueOf(count));
				// The price string is parsed on each click, so a non-numeric price throws
				// NumberFormatException here.
				total = total + Float.parseFloat(getItemAt(position).price);
				
				ModelBasket item = new ModelBasket();
				
				item.itemCode = getItemAt(position).id;
				item.itemName = getItemAt(position).name;
				item.itemPrice = getItemAt(position).price;
				item.title = "";
				item.itemQuantity = String.valueOf(count);
				item.vegFlag = getItemAt(position).foodType;
				
				BaseDao dao = basketDao;
		        // The existence check uses ModelBasket's search keys: an existing row is updated
		        // with the new quantity, otherwise a new row is inserted.
		        final Object[] value = item.getSearchKeys();
		        boolean exists = dao.exists(value);
		        Log.d("DBASE", "exists:" + exists + " primaryColName:" + Arrays.toString(dao.getPrimaryColumnNames()) + " value:" + Arrays.toString(value));
		        if (exists) {
		            dao.update(item);
		        } else {
		            dao.insert(item);
		        }
				
		        totalListener.onTotalChanged(total);
				activity.setCartCount(selectedItemIds.size());
			}
	    });
	    
	    holder.subtractButton.setOnClickListener(new View.OnClickListener()
		{
				@Override
				public void onClick(View v)
				{
					// A missing or zero quantity leaves previousCount at 0, so the block below is
					// skipped and the listener is still told the unchanged total.
					if(quantities.get(position) != null && quantities.get(position) > 0)
					{
						previousCount = quantities.get(position);
					}
					else
					{
						previousCount = 0; 
					}
					
					if(previousCount != 0)
					{
						count = previousCount - 1;
						quantities.put(position,count);
						holder.quantityView.setText(String.valueOf(count));
						
						if(selectedItemIds.size() > 0)
						{
							// Example: quantity 1 and price "50" give count 0, the id leaves the
							// selected set, the basket row is deleted by id and the total falls by
							// 50.
							if(count == 0)
							{
								selectedItemIds.remove(getItemAt(position).id);
								
								String[] id = new String[] {getItemAt(position).id};
								
								basketDao.deleteByIds(id);
							}
						
							total = total - Float.parseFloat(getItemAt(position).price);
						}
						
						ModelBasket item = new ModelBasket();
						
						item.itemCode = getItemAt(position).id;
						item.itemName = getItemAt(position).name;
						item.itemPrice = getItemAt(position).price;
						item.title = "";
						item.itemQuantity = String.valueOf(count);
						item.vegFlag = getItemAt(position).foodType;
			
						BaseDao dao = basketDao;
				        final Object[] value = item.getSearchKeys();
				        boolean exists = dao.exists(value);
				        Log.d("DBASE", "exists:" + exists + " primaryColName:" + Arrays.toString(dao.getPrimaryColumnNames()) + " value:" + Arrays.toString(value));
				        // After the delete at count 0 the row no longer exists, and the count > 0
				        // guard stops it from being inserted again with quantity 0.
				        if (exists) 
				        {
				            dao.update(item);
				        } 
				        else if (count > 0)
				        {
				            dao.insert(item);
				        }
					}
			        
			        // Runs outside the previousCount check, so it fires even when the click
			        // changed nothing.
			        totalListener.onTotalChanged(total);
					activity.setCartCount(selectedItemIds.size());
				}
	    });
	    
	    holder.foodNameView.setText(getItemAt(position).name);
	    holder.priceView.setText(PriceFormatter.formatPrice(getItemAt(position).price));
	    holder.descriptionView.setText(getItemAt(position).description);
	    
	    // Only "N" selects the non-veg icon; any other foodType value shows the veg icon.
	    if(getItemAt(position).foodType.equals("N"))
	    {
	    	holder.image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.nonveg));
	    }
	    else
	    {
	    	holder.image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.veg));
	    }
	    
	    // The exact string "0" marks a sold-out item: price, buttons and quantity are hidden and
	    // the rupee label is reused to show SOLD OUT in red.
	    if(getItemAt(position).stock.equals("0"))
	    {
	    	holder.priceView.setVisibility(View.INVISIBLE);
	    	holder.addButton.setVisibility(View.INVISIBLE);
	    	holder.subtractButton.setVisibility(View.INVISIBLE);
	    	holder.quantityView.setVisibility(View.INVISIBLE);
	    	
	    	holder.rupeeView.setText("SOLD OUT");
	    	holder.rupeeView.setTextColor(Color.parseColor("#ff4444"));
	    }
	    else
	    {
	    	holder.priceView.setVisibility(View.VISIBLE);
	    	holder.addButton.setVisibility(View.VISIBLE);
	    	holder.subtractButton.setVisibility(View.VISIBLE);
	    	holder.quantityView.setVisibility(View.VISIBLE);
	    	
	    	// Puts back the rupee sign and grey colour, because a recycled view may have shown
	    	// SOLD OUT before.
	    	holder.rupeeView.setText("\u20b9");
	    	holder.rupeeView.setTextColor(Color.parseColor("#767676"));	
	    }
	    
	    // This runs after the stock check, so it sets the final visibility of the buttons and
	    // quantity. A sold-out row keeps them hidden.
	    if(showButtons && !getItemAt(position).stock.equals("0"))
	    {
	    	holder.addButton.setVisibility(View.VISIBLE);
	    	holder.quantityView.setVisibility(View.VISIBLE);
	    	holder.subtractButton.setVisibility(View.VISIBLE);
	    }
	    else
	    {
	    	holder.addButton.setVisibility(View.INVISIBLE);
	    	holder.quantityView.setVisibility(View.INVISIBLE);
	    	holder.subtractButton.setVisibility(View.INVISIBLE);
	    }
		return convertView;
	}
	
	 /**
	  * Caches the row's child views in the view's tag so findViewById runs only once, when the row
	  * is inflated.
	  */
	 final class ViewHolder 
	 {
		 RelativeLayout layout;
		 TextView foodNameView,priceView,quantityView,descriptionView,rupeeView;
		 Button addButton,subtractButton;
		 ImageView image;
	 }
	
	
}
