/*
 * Shows basket rows with name, quantity, a veg or non-veg icon and a cost equal to quantity times
 * unit price, prefixed with the currency string. The view type comes from basketList's quantity
 * field and picks a white or chef-colored background. Delete requires the context to be
 * ChefMenuActivity. It zeroes the matching item in that activity's MenuAdapter, subtracts the
 * item's cost from the menu total and updates the cart count. It then deletes the row through
 * BasketDao, reloads the whole list from it and reports the removed quantity, price and new list
 * to the CartChangeListener.
 */
package belnera.com.belnera.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belnera.com.belnera.R;
import belnera.com.belnera.activity.ChefMenuActivity;
import belnera.com.belnera.dao.db.access.BasketDao;
import belnera.com.belnera.dao.db.models.ModelBasket;
import belnera.com.belnera.helpers.PriceFormatter;

import java.util.ArrayList;
import java.util.List;

// Adapter for items added to basket
public final class CartAdapter<T extends CartAdapter.CartChangeListener> extends BaseAdapter {
    /**
     * Used only for view types and indexed by the same position as items, so it must be at least
     * as long as items.
     */
    private ArrayList<ModelBasket> basketList;
    private BasketDao database;
    private CartChangeListener listener;
    Context context;
    /**
     * Replaced by a fresh BasketDao query after each delete rather than edited in place.
     */
    private ArrayList<ModelBasket> items;

    public interface CartChangeListener {
        void onCartItemDeleted(String quantity, String price, ArrayList<ModelBasket> items);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        return getBasketItem(i);
    }

    public final ModelBasket getBasketItem(int i) {
        return this.items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    /**
     * The quantity field acts as the view type, so it must be 0 or 1 to stay below the count of 2
     * that getViewTypeCount declares.
     */
    @Override
    public final int getItemViewType(int i) {
        return this.basketList.get(i).quantity;
    }

    public CartAdapter(Context context, List<ModelBasket> list, ArrayList<ModelBasket> basketList, BasketDao basketDatabase, T listener) {
        this.context = context;
        // The list passed in must really be an ArrayList, or this cast throws ClassCastException.
        this.items = (ArrayList) list;
        this.basketList = basketList;
        this.database = basketDatabase;
        this.listener = listener;
    }

    @Override
    public final View getView(final int i, View view, ViewGroup viewGroup) {
        CartViewHolder cartViewHolder;
        int itemViewType = getItemViewType(i);
        // The background is set only on inflation; recycling by view type keeps each color with
        // rows of its own type.
        if (view == null) {
            cartViewHolder = new CartViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.view_cart_items, null);
            // Any other type leaves layout null and the row keeps its layout's default background.
            switch (itemViewType) {
                case 0:
                    cartViewHolder.layout = (RelativeLayout) view.findViewById(R.id.layoutBasket);
                    cartViewHolder.layout.setBackgroundColor(this.context.getResources().getColor(android.R.color.white));
                    break;
                case 1:
                    cartViewHolder.layout = (RelativeLayout) view.findViewById(R.id.layoutBasket);
                    cartViewHolder.layout.setBackgroundColor(this.context.getResources().getColor(R.color.chef_bg_color));
                    break;
            }
            cartViewHolder.quantityText = (TextView) view.findViewById(R.id.lblQuantityBasket);
            cartViewHolder.nameText = (TextView) view.findViewById(R.id.lblCartFood);
            cartViewHolder.costText = (TextView) view.findViewById(R.id.lblFoodCost);
            cartViewHolder.deleteButton = (ImageButton) view.findViewById(R.id.imvDeleteBtn);
            cartViewHolder.vegIcon = (ImageView) view.findViewById(R.id.imvVeg);
            view.setTag(cartViewHolder);
        } else {
            cartViewHolder = (CartViewHolder) view.getTag();
        }
        cartViewHolder.nameText.setText(getBasketItem(i).itemName);
        cartViewHolder.quantityText.setText(getBasketItem(i).itemQuantity);
        // Both strings must parse, or a NumberFormatException is thrown; e.g. quantity "3" at
        // price "45.5" gives 136.5, which PriceFormatter formats and R.string.Rs prefixes.
        float cost = Integer.parseInt(getBasketItem(i).itemQuantity) * Float.parseFloat(getBasketItem(i).itemPrice);
        TextView textView = cartViewHolder.costText;
        StringBuilder sb = new StringBuilder();
        sb.append(this.context.getResources().getString(R.string.Rs));
        StringBuilder sb2 = new StringBuilder();
        sb2.append(PriceFormatter.formatPrice(String.valueOf(cost)));
        sb.append(sb2.toString());
        textView.setText(sb.toString());
        // Only the exact flag "N" gets the non-veg icon; any other value shows veg.
        if (getBasketItem(i).vegFlag.equals("N")) {
            cartViewHolder.vegIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.nonveg));
        } else {
            cartViewHolder.vegIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.veg));
        }
        cartViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Code, quantity and price are read before the delete, because items is replaced
                // by the reload below.
                String[] ids = {CartAdapter.this.getBasketItem(i).itemCode};
                String quantity = CartAdapter.this.getBasketItem(i).itemQuantity;
                String price = CartAdapter.this.getBasketItem(i).itemPrice;
                // The context must be ChefMenuActivity or this cast throws ClassCastException.
                ChefMenuActivity chefMenuActivity = (ChefMenuActivity) CartAdapter.this.context;
                String itemId = CartAdapter.this.getBasketItem(i).itemCode;
                MenuAdapter menuAdapter = chefMenuActivity.menuAdapter;
                // Reset the deleted item's quantity in the menu and update its total
                for (int index = 0; index < menuAdapter.getCount(); index++) {
                    if (menuAdapter.getItemAt(index).id.equals(itemId)) {
                        int intValue = menuAdapter.quantities.get(index).intValue();
                        menuAdapter.quantities.put(index, 0);
                        // For example quantity 2 at price "120" lowers the total by 240.
                        menuAdapter.total -= intValue * Float.parseFloat(menuAdapter.getItemAt(index).price);
                        menuAdapter.selectedItemIds.remove(itemId);
                        menuAdapter.totalListener.onTotalChanged(menuAdapter.total);
                        menuAdapter.activity.setCartCount(menuAdapter.selectedItemIds.size());
                        menuAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                // The database is the source of truth: the row is deleted and the list reloaded
                // rather than removed locally.
                CartAdapter.this.database.deleteByIds(ids);
                CartAdapter.this.items = CartAdapter.this.database.getAllItems();
                CartAdapter.this.notifyDataSetChanged();
                // The listener gets the removed item's quantity and unit price as strings,
                // together with the reloaded list.
                CartAdapter.this.listener.onCartItemDeleted(quantity, price, CartAdapter.this.items);
            }
        });
        return view;
    }

    final class CartViewHolder {
        ImageButton deleteButton;
        TextView costText;
        RelativeLayout layout;
        TextView nameText;
        TextView quantityText;
        ImageView vegIcon;

        CartViewHolder() {
        }
    }
}
