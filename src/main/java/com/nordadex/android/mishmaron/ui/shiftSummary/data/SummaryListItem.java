/*
 * Defines what summary list entries share: a view type constant for each kind of entry, and a view
 * holder base whose init fills a row from its entry.
 */
package com.nordadex.android.mishmaron.ui.shiftSummary.data;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public interface SummaryListItem {

    int TITLE_TYPE = 0;
    int ITEM_TYPE = 1;

    int getType();

    abstract class ItemViewHolder extends RecyclerView.ViewHolder{
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void init(SummaryListItem item);
    }
}
