/*
 * Shows one shift as a row in the shift list and routes the row's clicks and menu choices back to
 * the caller. ShiftViewHolder.init reads the Shift and, depending on settings, inflates either a
 * compact or a full date block. It then fills times, hours, salary, expenses, optional comments
 * and one sub-row per part of a split shift, and sets the click listeners. Each click and menu
 * choice is forwarded with the Shift to the ShiftItemAction passed to the constructor. A null
 * action turns them into no-ops. Because RecyclerView reuses holders, init clears every container
 * it fills before inflating new children.
 */
package com.nordadex.android.mishmaron.ui.shiftList.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.database.Shift;
import com.nordadex.android.mishmaron.database.ShiftTime;
import com.nordadex.android.mishmaron.databinding.ShiftListItemBinding;
import com.nordadex.android.mishmaron.databinding.ShiftListItemDateBinding;
import com.nordadex.android.mishmaron.databinding.ShiftListItemDateCompactBinding;
import com.nordadex.android.mishmaron.databinding.ShiftListItemDetailsBinding;
import com.nordadex.android.mishmaron.utils.MishmaronHelper;
import com.nordadex.android.mishmaron.utils.MishmaronTimeHelper;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.ui.UiHelper;
import com.nordadex.android.utils.Helper;
import com.nordadex.android.utils.TimeHelper;

import java.util.Calendar;
import java.util.Locale;

public class ShiftItem implements ShiftListItem, PopupMenu.OnMenuItemClickListener
{
    /**
     * Used as the context for the popup menu that the actions button opens.
     */
    private final Context context;
    /**
     * May be null; every use checks for null before calling it.
     */
    private final ShiftItemAction shiftItemAction;
    private final Shift shift;

    @Override
    public int getType()
    {
        return ITEM_TYPE;
    }

    public ShiftItem(Context context, ShiftItemAction shiftItemAction, Shift shift)
    {
        this.context = context;
        this.shiftItemAction = shiftItemAction;
        this.shift = shift;
    }

    public Shift getShift()
    {
        return shift;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        // Returns false when there is no action, so the menu treats the click as unhandled;
        // otherwise the callback's return value decides.
        return (shiftItemAction != null) ? shiftItemAction.onShiftItemAction(item.getItemId(), shift) : false;
    }

    /**
     * RecyclerView rebinds this holder to different shifts, so init must reset every view and
     * listener it touches.
     */
    public static class ShiftViewHolder extends ShiftListItem.ItemViewHolder
    {
        private ShiftListItemBinding itemBinding;

        public ShiftViewHolder(ShiftListItemBinding itemBinding)
        {
            super(itemBinding.getRoot());
            this.itemBinding = itemBinding;
        }

        @Override
        public void init(ShiftListItem item)
        {
            // The cast relies on the adapter binding only ITEM_TYPE items to this holder.
            ShiftItem shiftItem = (ShiftItem) item;
            LayoutInflater inflater = LayoutInflater.from(itemBinding.getRoot().getContext());

            Shift shift = shiftItem.shift;
            // Without clearing, each rebind would stack another date block on the ones from
            // earlier shifts.
            itemBinding.dateData.removeAllViews();

            // The row's start time comes from the first part and its end time from the last part.
            ShiftTime firstShiftTime = shift.getFirstShiftTime();
            ShiftTime lastShitTime = shift.getLastShitTime();

            // The compact layout has no day-of-week view, so null is passed and updateDateData
            // skips it.
            if (SettingsHelper.isShiftListViewCompactDate())
            {
                ShiftListItemDateCompactBinding dateBinding = ShiftListItemDateCompactBinding.inflate(inflater, itemBinding.dateData, true);
                updateDateData(shift, firstShiftTime, dateBinding.dayOfMonth, null, dateBinding.conflictIndicator, dateBinding.openIndicator,
                        dateBinding.splitIndicator, dateBinding.breakIndicator, dateBinding.shiftColor);
            }
            else
            {
                ShiftListItemDateBinding dateBinding = ShiftListItemDateBinding.inflate(inflater, itemBinding.dateData, true);
                updateDateData(shift, firstShiftTime, dateBinding.dayOfMonth, dateBinding.dayOfWeek, dateBinding.conflictIndicator, dateBinding.openIndicator,
                        dateBinding.splitIndicator, dateBinding.breakIndicator, dateBinding.shiftColor);
            }

            itemBinding.shiftListItemDetails.startTime.setText(TimeHelper.formatTime(firstShiftTime.getStartTime(), "---"));
            itemBinding.shiftListItemDetails.endTime.setText(TimeHelper.formatTime(lastShitTime.getEndTime(), "---"));
            itemBinding.shiftListItemDetails.workTime.setText(MishmaronTimeHelper.formatWorkHours(shift.getWorkTimeMinutes()));
            // View binding leaves these fields null in layout variants that lack the view, so they
            // are filled only when present.
            if (itemBinding.shiftListItemDetails.extraTime != null)
            {
                itemBinding.shiftListItemDetails.extraTime.setText(MishmaronTimeHelper.formatExtraWorkHours(shift.getExtraTimeMinutes(SettingsHelper.getExtraHoursType())));
            }
            itemBinding.shiftListItemDetails.salary.setText(MishmaronHelper.formatSalary(shift.getSalary()));
            if (itemBinding.shiftListItemDetails.expenses != null)
            {
                itemBinding.shiftListItemDetails.expenses.setText(MishmaronHelper.formatExpenses(shift.getExpenses()));
            }

            // A comment made only of whitespace counts as empty, so the view is hidden even when
            // the setting is on.
            if ((shift.getComments() != null) && (shift.getComments().trim().length() != 0) && SettingsHelper.isShiftListViewComments())
            {
                itemBinding.comments.setVisibility(View.VISIBLE);
                itemBinding.comments.setText(shift.getComments());
            }
            else
            {
                itemBinding.comments.setVisibility(View.GONE);
            }

            // Part sub-rows are rebuilt on each bind and shown only for split shifts, one details
            // row per part in sorted order.
            itemBinding.shiftParts.removeAllViews();
            if (SettingsHelper.isShiftListViewParts() && (shift.getShiftTimeCount() > 1))
            {
                for (ShiftTime shiftTime : shift.getSortedShiftTimeList())
                {
                    ShiftListItemDetailsBinding partBinding = ShiftListItemDetailsBinding.inflate(inflater, itemBinding.shiftParts, true);

                    partBinding.startTime.setText(TimeHelper.formatTime(shiftTime.getStartTime(), "---"));
                    partBinding.endTime.setText(TimeHelper.formatTime(shiftTime.getEndTime(), "---"));
                    partBinding.workTime.setText(MishmaronTimeHelper.formatWorkHours(shiftTime.getWorkTimeMinutes()));
                }
            }

            // Listeners are set again on each bind so that they capture the item now shown, not
            // one from an earlier bind.
            itemBinding.btnShowActions.setOnClickListener(v ->
            {
                PopupMenu popup = new PopupMenu(shiftItem.context, v);
                popup.setOnMenuItemClickListener(shiftItem);
                popup.inflate(R.menu.shift_list_item);
                popup.show();
            });

            itemBinding.getRoot().setOnClickListener(v ->
            {
                if (shiftItem.shiftItemAction != null)
                {
                    shiftItem.shiftItemAction.onShiftClicked(shift);
                }
            });

            // A long press opens the same popup by simulating a tap on the actions button.
            // Returning true consumes the press so no normal click follows. Any error is logged
            // and shown rather than thrown.
            itemBinding.getRoot().setOnLongClickListener(v ->
            {
                try
                {
                    itemBinding.btnShowActions.performClick();
                }
                catch (Exception e)
                {
                    Logger.error(e, "Unexpected error: 100");
                    Helper.showMessage("Unexpected error: 100");
                }
                return true;
            });
        }
    }

    /**
     * Shared by both date layouts; dayOfWeek is null for the compact one. The day fields use the
     * first part's start time. The indicators reflect conflicts, open parts, more than one part
     * and breaks.
     */
    private static void updateDateData(Shift shift, ShiftTime firstShiftTime, TextView dayOfMonth, TextView dayOfWeek, View conflictIndicator,
            View openIndicator, View splitIndicator, View breakIndicator, View shiftColor)
    {
        dayOfMonth.setText(ShiftItem.formatDayOfMonth(firstShiftTime.getStartTime()));
        if (dayOfWeek != null)
        {
            dayOfWeek.setText(ShiftItem.formatDayOfWeek(firstShiftTime.getStartTime()));
        }
        UiHelper.setVisibility(conflictIndicator, shift.hadConflicts(), false);
        UiHelper.setVisibility(openIndicator, shift.hasOpenShiftTime(), false);
        UiHelper.setVisibility(splitIndicator, (shift.getShiftTimeCount() > 1), false);
        UiHelper.setVisibility(breakIndicator, shift.hasBreakTime(), false);
        Drawable colorDrawable = shift.getShiftType().getDrawable();
        // The color view is hidden when the shift type has no drawable.
        UiHelper.setVisibility(shiftColor, (colorDrawable != null), true);
        if (colorDrawable != null)
        {
            shiftColor.setBackground(colorDrawable);
        }
    }

    private static String formatDayOfMonth(Calendar calendar)
    {
        // The day is padded to two digits, so the 5th gives "05".
        return String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.DAY_OF_MONTH));
    }

    private static String formatDayOfWeek(Calendar calendar)
    {
        // %tA gives the full weekday name in the default locale, such as "Monday".
        return String.format("%1$tA", calendar.getTime());
    }

    /**
     * These callbacks receive the row's Shift: onShiftClicked for a tap on the row,
     * onShiftItemAction with the chosen menu item id.
     */
    public interface ShiftItemAction
    {
        public void onShiftClicked(Shift shift);

        public boolean onShiftItemAction(int action, Shift shift);
    }
}
