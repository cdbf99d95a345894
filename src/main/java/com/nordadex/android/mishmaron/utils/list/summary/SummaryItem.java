/*
 * List row that fills a summary layout with one Summary's period name, shift count, formatted work
 * and extra time, salary and expenses. Tapping the row's actions button opens a popup menu. The
 * chosen item id goes, together with this row, to the SummaryItemAction callback. showActionMenu
 * opens the same menu from code by clicking that button, so it does something only after getView
 * has bound a view.
 */
package com.nordadex.android.mishmaron.utils.list.summary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.utils.MishmaronHelper;
import com.nordadex.android.mishmaron.utils.MishmaronTimeHelper;
import com.nordadex.android.utils.Helper;

public class SummaryItem implements SummaryListItem, PopupMenu.OnMenuItemClickListener {

    private Context context;
    private Summary summary;
    private SummaryItemAction summaryItemAction;
    /**
     * Taken from the most recent getView call; while it is null, showActionMenu does nothing.
     */
    private View btnShowActions;

    public SummaryItem(Context context, SummaryItemAction summaryItemAction, Summary shift) {
        this.context = context;
        this.summaryItemAction = summaryItemAction;
        this.summary = shift;
    }

    public Summary getSummary() {
        return summary;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null)
            view = inflater.inflate(R.layout.shift_summary_item, parent, false);
        if (view != null) {
            TextView tvPeriod = view.findViewById(R.id.period);
            TextView shifts = view.findViewById(R.id.shifts);
            TextView wortTime = view.findViewById(R.id.wortTime);
            TextView extraTime = view.findViewById(R.id.extraTime);
            TextView salary = view.findViewById(R.id.salary);
            TextView expenses = view.findViewById(R.id.expenses);
            btnShowActions = view.findViewById(R.id.btnShowActions);

            // summary.filter must be non-null here; each text is set only if the layout contains
            // that id.
            if (tvPeriod != null)
                tvPeriod.setText(summary.filter.getName());
            if (shifts != null)
                shifts.setText(String.valueOf(summary.shifts));
            if (wortTime != null)
                wortTime.setText(MishmaronTimeHelper.formatWorkHours(summary.workTime));
            if (extraTime != null)
                extraTime.setText(MishmaronTimeHelper.formatExtraWorkHours(summary.extraTime));
            if (salary != null)
                salary.setText(MishmaronHelper.formatSalary(summary.salary));
            if (expenses != null)
                expenses.setText(MishmaronHelper.formatExpenses(summary.expenses));

            if (btnShowActions != null)
                btnShowActions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu menu = new PopupMenu(context, v);
                        // This item handles the menu click, so onMenuItemClick forwards the chosen
                        // id to summaryItemAction.
                        menu.setOnMenuItemClickListener(SummaryItem.this);
                        menu.inflate(R.menu.default_list_item);
                        menu.show();
                    }
                });
        }
        return view;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The callback's boolean is passed back to PopupMenu as whether the click was handled;
        // with no callback, false leaves it unhandled.
        if (summaryItemAction != null)
            return summaryItemAction.onSummaryItemAction(item.getItemId(), this);
        return false;
    }

    public void showActionMenu() {
        if (btnShowActions != null)
            try {
                // Simulates a tap so the same popup appears as from the button; any exception is
                // logged and shown to the user instead of propagating.
                btnShowActions.performClick();
            } catch (Exception ex) {
                Logger.error(ex, "Unexpected error: 100");
                Helper.showMessage("Unexpected error: 100");
            }
    }

    /**
     * Implemented by whoever owns the list; returns true when it handled the given menu item id.
     */
    public interface SummaryItemAction {
        boolean onSummaryItemAction(int actionId, SummaryItem summaryItem);
    }
}
