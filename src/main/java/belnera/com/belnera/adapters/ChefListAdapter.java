/*
 * Feeds a RecyclerView of food rows, each a PreviewFood whose chefIndex points into the chef list.
 * Header views come through the ViewHolderAdapter methods: getItemIdAt returns a row's chefIndex,
 * and bindHeaderViewHolder uses that index to show the chef's bistro, name, image, open state and
 * rating. Tapping a food row stores the chef's details in preferences and starts ChefMenuActivity
 * with further details as intent extras. The inflater is set in onAttachedToRecyclerView, so
 * holders can only be created after the adapter is attached.
 */
package belnera.com.belnera.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import belnera.com.belnera.R;
import belnera.com.belnera.activity.ChefMenuActivity;
import belnera.com.belnera.api.ApiClient;
import belnera.com.belnera.fragments.ChefListFragment;
import belnera.com.belnera.helpers.AppConstants;
import belnera.com.belnera.helpers.CircularNetworkImageView;
import belnera.com.belnera.helpers.PrefsHelper;
import belnera.com.belnera.model.Chef;
import belnera.com.belnera.model.PreviewFood;

import java.util.ArrayList;

public final class ChefListAdapter extends RecyclerView.Adapter implements ViewHolderAdapter {
    ChefListFragment fragment;
    /**
     * Indexed by PreviewFood.chefIndex, so every chefIndex in headings must be a valid index here.
     */
    ArrayList<Chef> chefs;
    private Context context;
    /**
     * Prefix joined directly with a chef's attachment to form the header image URL.
     */
    private String imageBaseUrl;
    /**
     * Null until onAttachedToRecyclerView runs.
     */
    private LayoutInflater inflater;
    /**
     * One entry per food row; getItemCount counts these, not the chefs.
     */
    ArrayList<PreviewFood> headings;

    final class ChefHeadingViewHolder extends RecyclerView.ViewHolder {
        TextView bistroName;
        TextView chefName;
        ImageView openCloseIcon;
        RatingBar ratingBar;
        CircularNetworkImageView chefImage;

        ChefHeadingViewHolder(View itemView) {
            super(itemView);
            bistroName = (TextView) itemView.findViewById(R.id.bistro_name);
            chefName = (TextView) itemView.findViewById(R.id.chef_name);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
            openCloseIcon = (ImageView) itemView.findViewById(R.id.open_close_image);
            chefImage = (CircularNetworkImageView) itemView.findViewById(R.id.imvCookImage);
        }
    }

    final class ChefItemViewHolder extends RecyclerView.ViewHolder {
        TextView descText;
        ImageView rightIcon;
        TextView nameText;
        ImageView vegIcon;

        ChefItemViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.food_name);
            descText = (TextView) itemView.findViewById(R.id.food_desc);
            vegIcon = (ImageView) itemView.findViewById(R.id.veg_image);
            rightIcon = (ImageView) itemView.findViewById(R.id.right_image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time rather than bind time, so it follows any
                    // changes made since the row was bound.
                    int adapterPosition = getAdapterPosition();
                    Chef chef = ChefListAdapter.this.chefs.get(ChefListAdapter.this.headings.get(adapterPosition).chefIndex);
                    ChefListFragment fragment = ChefListAdapter.this.fragment;
                    // Remember the selected chef for the menu screen
                    PrefsHelper.putString(fragment.getActivity(), AppConstants.Keys.chefId, chef.chefId);
                    PrefsHelper.putString(fragment.getActivity(), AppConstants.Keys.chefBeestroName, chef.setupName);
                    PrefsHelper.putString(fragment.getActivity(), AppConstants.Keys.chefName, chef.name);
                    PrefsHelper.putString(fragment.getActivity(), AppConstants.Keys.chefCity, chef.cityName);
                    PrefsHelper.putString(fragment.getActivity(), AppConstants.Keys.chefState, chef.state);
                    PrefsHelper.putString(fragment.getActivity(), AppConstants.Keys.chefLocality, chef.area);
                    PrefsHelper.putString(fragment.getActivity(), AppConstants.Keys.chefCityId, chef.city);
                    PrefsHelper.putString(fragment.getActivity(), AppConstants.Keys.chefLocalityId, chef.cityAreas);
                    // The stored image URL uses the fragment's siteUrl rather than this adapter's
                    // imageBaseUrl.
                    PrefsHelper.putString(fragment.getActivity(), AppConstants.Keys.chefImage, fragment.siteUrl + chef.attachment);
                    PrefsHelper.putString(fragment.getActivity(), AppConstants.Keys.vatToInclude, fragment.siteUrl + chef.tinNo);
                    Intent intent = new Intent(fragment.getActivity(), ChefMenuActivity.class);
                    intent.putExtra("online", chef.openHoursStatus);
                    intent.putExtra("minOrder", chef.minOrder);
                    intent.putExtra("chefRatings", chef.ratings);
                    intent.putExtra("facebook", chef.facebook);
                    intent.putExtra("twitter", chef.twitter);
                    intent.putExtra("distance", chef.distance.equals("--") ? "--" : chef.distance);
                    fragment.startActivity(intent);
                }
            });
        }
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // Every header uses the same layout; its content is filled later by bindHeaderViewHolder.
        return new ChefHeadingViewHolder(this.inflater.inflate(R.layout.heading_chef_list, parent, false));
    }

    @Override
    public final void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int pos) {
        ChefHeadingViewHolder headingViewHolder = (ChefHeadingViewHolder) holder;
        // The header id is the index of the chef in the list
        pos = (int) getItemIdAt(pos);
        headingViewHolder.bistroName.setText(this.chefs.get(pos).setupName);
        StringBuilder sb = new StringBuilder();
        sb.append("by ");
        sb.append(this.chefs.get(pos).name);
        String sb2 = sb.toString();
        headingViewHolder.chefName.setText(sb2);
        CircularNetworkImageView circularNetworkImageView = headingViewHolder.chefImage;
        StringBuilder sb3 = new StringBuilder();
        sb3.append(this.imageBaseUrl);
        sb3.append(this.chefs.get(pos).attachment);
        // Each header bind builds a new ApiClient only to reach its image loader.
        circularNetworkImageView.setImageUrl(sb3.toString(), new ApiClient(this.context).imageLoader);
        // Only the exact string "open" shows the open icon; any other value shows closed.
        if (this.chefs.get(pos).openHoursStatus.equals("open")) {
            headingViewHolder.openCloseIcon.setImageResource(R.drawable.open);
        } else {
            headingViewHolder.openCloseIcon.setImageResource(R.drawable.close);
        }
        sb2 = this.chefs.get(pos).ratings;
        // The literal string "null" means no rating and shows zero stars; otherwise the rating
        // must parse as a number, e.g. "4" fills 4 of the 5 stars.
        if (sb2.equals("null")) {
            headingViewHolder.ratingBar.setRating(0);
        } else {
            headingViewHolder.ratingBar.setRating(Float.parseFloat(sb2));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row inflates the same food layout.
        return new ChefItemViewHolder(this.inflater.inflate(R.layout.item_preview_food, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        ChefItemViewHolder itemViewHolder = (ChefItemViewHolder) holder;
        itemViewHolder.nameText.setText(this.headings.get(pos).name);
        String itemDesc = this.headings.get(pos).description;
        // A description equal to the literal string "null" hides both the description and the
        // right icon.
        if (!itemDesc.equals("null")) {
            itemViewHolder.descText.setText(itemDesc);
        } else {
            itemViewHolder.descText.setVisibility(View.GONE);
            itemViewHolder.rightIcon.setVisibility(View.GONE);
        }
        // A String switch throws NullPointerException on a null flag; "N" and "Y" pick icons and
        // any other value hides the icon.
        switch (this.headings.get(pos).vegFlag) {
            case "N":
                itemViewHolder.vegIcon.setImageResource(R.drawable.nonveg);
                return;
            case "Y":
                itemViewHolder.vegIcon.setImageResource(R.drawable.veg);
                return;
            default:
                itemViewHolder.vegIcon.setVisibility(View.GONE);
                return;
        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.inflater = LayoutInflater.from(recyclerView.getContext());
    }

    @Override
    public final long getItemIdAt(int pos) {
        // Rows that share a chefIndex report the same id, which bindHeaderViewHolder turns back
        // into that chef.
        return this.headings.get(pos).chefIndex;
    }

    public ChefListAdapter(Context context, ChefListFragment fragment, ArrayList<Chef> chefs, ArrayList<PreviewFood> headings, String imageBaseUrl) {
        this.context = context;
        this.fragment = fragment;
        this.chefs = chefs;
        this.headings = headings;
        this.imageBaseUrl = imageBaseUrl;
    }

    @Override
    public final int getItemCount() {
        // A null headings list counts as empty instead of throwing.
        return this.headings == null ? 0 : this.headings.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Every position is its own view type, so a holder is reused only for the position it was
        // created for.
        return position;
    }
}
