/*
 * Binds one period's totals to a summary list row and passes the row's gestures to a
 * SummaryItemAction listener. The adapter's view holder casts the list item back to SummaryItem
 * and writes the filter name and the totals into the row. It wires three gestures: tapping the row
 * calls onSummaryClicked; the actions button opens a popup menu whose choice goes through
 * onMenuItemClick to onSummaryItemAction with the menu item id; a long press clicks the actions
 * button to open that same menu. The popup menu is built with the context each item holds.
 */
package com.nordadex.android.mishmaron.ui.shiftSummary.data;

import android.content.Context;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.databinding.ShiftSummaryItemBinding;
import com.nordadex.android.mishmaron.utils.MishmaronHelper;
import com.nordadex.android.mishmaron.utils.MishmaronTimeHelper;
import com.nordadex.android.utils.Helper;

public class SummaryItem implements SummaryListItem{

    /**
     * Callback for the owner of the list; each method receives the SummaryData of the row that was
     * acted on.
     */
    public interface SummaryItemAction{
        boolean onSummaryItemAction(int menuItem, SummaryData summaryData);
        void onSummaryClicked(SummaryData summaryData);
    }

    private final SummaryData summaryData;
    private final SummaryItemAction summaryItemAction;
    private final Context context;

    public SummaryItem(Context context, SummaryItemAction summaryItemAction, SummaryData summaryData) {
        this.context = context;
        this.summaryItemAction = summaryItemAction;
        this.summaryData = summaryData;
    }

    /**
     * Returns the listener's answer so the popup knows whether the choice was handled; with no
     * listener it reports false.
     */
    public boolean onMenuItemClick(MenuItem item) {

        if (summaryItemAction != null){
            return summaryItemAction.onSummaryItemAction(item.getItemId(), summaryData);
        }
        return false;
    }

    public SummaryData getSummaryData() {
        return summaryData;
    }

    @Override
    public int getType() {
        // ITEM_TYPE lets the adapter pick SummaryViewHolder for this item, while SummaryTitleItem
        // returns TITLE_TYPE.
        return ITEM_TYPE;
    }

    private interface OnItemMenuItemClickListener{
        boolean onMenuItemClick(MenuItem item, int position);
    }


    public static class SummaryViewHolder extends ItemViewHolder{

        private ShiftSummaryItemBinding binding;

        public SummaryViewHolder(ShiftSummaryItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void init(SummaryListItem item){

            // The cast holds only if the adapter gives this holder items whose type is ITEM_TYPE.
            SummaryItem summaryItem = (SummaryItem) item;
            SummaryData summaryData = summaryItem.summaryData;

            binding.period.setText(summaryData.filter.getName());

            // The shifts, salary and expenses views are null-checked because view binding leaves a
            // field null when its view is absent from some layout variant; the period, time and
            // actions views are used without a check.
            if (binding.shifts != null) binding.shifts.setText( String.valueOf(summaryData.shifts));
            binding.wortTime.setText(MishmaronTimeHelper.formatWorkHours(summaryData.workTime));
            binding.extraTime.setText(MishmaronTimeHelper.formatExtraWorkHours(summaryData.extraTime));
            if (binding.salary != null) binding.salary.setText( MishmaronHelper.formatSalary(summaryData.salary));
            if (binding.expenses != null)  binding.expenses.setText( MishmaronHelper.formatExpenses(summaryData.expenses));


            // A new PopupMenu is built on each tap, so no menu state carries over between
            // openings.
            binding.btnShowActions.setOnClickListener(v -> {

                PopupMenu menu = new PopupMenu(summaryItem.context, v);

                menu.setOnMenuItemClickListener(((SummaryItem) item)::onMenuItemClick);

                menu.inflate(R.menu.summary_list_item);
                menu.show();
            });

            binding.getRoot().setOnClickListener(v ->{
                if (summaryItem.summaryItemAction != null){
                    summaryItem.summaryItemAction.onSummaryClicked(summaryData);
                }
            });

            // Returning true consumes the long press, so it does not also count as a click on the
            // row; any error while opening the menu is logged and shown to the user with a fixed
            // message.
            binding.getRoot().setOnLongClickListener(v ->{

                try{
                    binding.btnShowActions.performClick();
                }
                catch (Exception e){
                    Logger.error(e, "Unexpected error: 100");
                    Helper.showMessage("Unexpected error: 100");
                }
                return true;
            });
        }
    }
}
