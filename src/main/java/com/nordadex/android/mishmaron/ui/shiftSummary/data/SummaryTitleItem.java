/*
 * Represents a heading row in the summary list; TITLE_TYPE tells the adapter to use
 * TitleViewHolder, whose root view is a text view that init fills with the title. init casts its
 * argument, so it must only receive SummaryTitleItem entries.
 */
package com.nordadex.android.mishmaron.ui.shiftSummary.data;

import com.nordadex.android.mishmaron.databinding.ShiftSummaryItemTitleBinding;

public class SummaryTitleItem implements SummaryListItem{

    private String title;

    public SummaryTitleItem(String title) {
        this.title = title;
    }

    @Override
    public int getType() {
        return TITLE_TYPE;
    }

    public static class TitleViewHolder extends ItemViewHolder {

        private ShiftSummaryItemTitleBinding binding;

        public TitleViewHolder(ShiftSummaryItemTitleBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void init(SummaryListItem item) {

            SummaryTitleItem titleItem = (SummaryTitleItem) item;

            binding.getRoot().setText(titleItem.title);
        }
    }
}
