/*
 * Declares the methods a RecyclerView adapter implements to create and bind holders of type T and
 * to report item ids.
 */
package belnera.com.belnera.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface ViewHolderAdapter<T extends RecyclerView.ViewHolder> {

    T createViewHolder(ViewGroup parent);
 
    void bindHeaderViewHolder(T holder, int position);

    long getItemIdAt(int position);

}
