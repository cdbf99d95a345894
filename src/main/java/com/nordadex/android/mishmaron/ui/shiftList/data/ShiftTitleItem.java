/*
 * A header row in the shift list that holds only a text title; its holder sets that text on the
 * binding's root view.
 */
package com.nordadex.android.mishmaron.ui.shiftList.data;

import com.nordadex.android.mishmaron.databinding.ShiftListItemTitleBinding;

public class ShiftTitleItem implements ShiftListItem
{
    private String title;

    @Override
    public int getType()
    {
        return TITLE_TYPE;
    }

    public ShiftTitleItem(String title)
    {
        this.title = title;
    }

    public static class TitleViewHolder extends ShiftListItem.ItemViewHolder
    {
        private ShiftListItemTitleBinding binding;

        public TitleViewHolder(ShiftListItemTitleBinding binding)
        {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void init(ShiftListItem item)
        {
            // The cast relies on only TITLE_TYPE items reaching this holder.
            ShiftTitleItem titleItem = (ShiftTitleItem) item;
            binding.getRoot().setText(titleItem.title);
        }
    }
}
