/*
 * Defines the shift list's row types: getType returns TITLE_TYPE or ITEM_TYPE, which serves as the
 * view type, and each holder's init binds one item.
 */
package com.nordadex.android.mishmaron.ui.shiftList.data;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface ShiftListItem
{
    int TITLE_TYPE = 0;
    int ITEM_TYPE = 1;

    public int getType();

    public abstract static class ItemViewHolder extends RecyclerView.ViewHolder
    {
        public ItemViewHolder(View itemView)
        {
            super(itemView);
        }

        abstract public void init(ShiftListItem item);
    }
}
