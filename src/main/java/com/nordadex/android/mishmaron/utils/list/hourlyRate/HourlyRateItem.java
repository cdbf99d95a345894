/*
 * Shows one HourlyRate as a row with its start date, its rate to two decimals and a button that
 * opens a popup menu of actions. The chosen menu entry is forwarded with the rate to
 * HourlyRateAction. The item keeps the button from its last getView, so showActionMenu can open
 * the same popup from code; before any getView that call does nothing.
 */
package com.nordadex.android.mishmaron.utils.list.hourlyRate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.database.HourlyRate;
import com.nordadex.android.utils.Helper;
import com.nordadex.android.utils.TimeHelper;

import java.util.Locale;

public class HourlyRateItem implements HourlyRateListItem, PopupMenu.OnMenuItemClickListener {

    private HourlyRateAction hourlyRateAction;
    private HourlyRate hourlyRate;
    private Context context;
    /**
     * Set on each getView to the button of the row last bound for this item, and null until then.
     */
    private View btnShowActions;


    public HourlyRateItem(Context context, HourlyRateAction hourlyRateAction, HourlyRate hourlyRate) {
        this.context = context;
        this.hourlyRateAction = hourlyRateAction;
        this.hourlyRate = hourlyRate;
    }

    public HourlyRate getHourlyRate() {
        return hourlyRate;
    }

    @Override
    public int getType() {
        return 1;
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = inflater.inflate(R.layout.advanced_hourly_rate_item, parent, false);
        }

        if (view != null) {
            TextView fromDate = (TextView) view.findViewById(R.id.fromDate);
            TextView rateView = (TextView) view.findViewById(R.id.rate);
            // Each lookup is null-checked below, so a layout that lacks one of these views still
            // binds the rest.
            btnShowActions = view.findViewById(R.id.btnShowActions);

            if (fromDate != null)
                fromDate.setText(TimeHelper.formatDate(this.hourlyRate.getStartDate(), "---"));

            // Two decimals in the device locale; for example 12.5 becomes 12.50, or 12,50 where a
            // comma is the decimal mark.
            if (rateView != null)
                rateView.setText(String.format(Locale.getDefault(), "%.2f", this.hourlyRate.getRate()));

            if (btnShowActions != null) {
                btnShowActions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu popup = new PopupMenu(context, v);
                        // The item itself is the listener, so menu picks reach onMenuItemClick
                        // together with this item's rate.
                        popup.setOnMenuItemClickListener(HourlyRateItem.this);
                        popup.inflate(R.menu.default_list_item);
                        popup.show();
                    }
                });
            }
        }

        return view;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns false when no action is set, leaving the click unhandled; otherwise the action's
        // result says whether the click was handled.
        if (hourlyRateAction != null) {
            return hourlyRateAction.onHourlyRateAction(item.getItemId(), this.hourlyRate);
        }

        return false;
    }

    public void showActionMenu() {
        if (this.btnShowActions != null) {
            // Simulates a tap on the button so the same popup as a user tap appears; any exception
            // is logged and shown as a message instead of propagating.
            try {
                this.btnShowActions.performClick();
            } catch (Exception ex) {
                Logger.error(ex, "Unexpected error: 100");
                Helper.showMessage("Unexpected error: 100");
            }
        }
    }

    public interface HourlyRateAction {
        boolean onHourlyRateAction(int selectedId, HourlyRate hourlyRate);
    }
}
