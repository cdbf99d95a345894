/*
 * Renders one shift as a list row and gives each row an actions menu. The adapter calls getView
 * with a possibly recycled view, and getView fills every indicator, date, time, money and comment
 * field from the Shift and the app settings. It can also add one sub-row per shift part, and it
 * remembers the row's actions button. Tapping that button, or calling showActionMenu after getView
 * has run, opens a popup. The chosen entry goes through onMenuItemClick to the ShiftItemAction
 * callback, together with the shift.
 */
package com.nordadex.android.mishmaron.utils.list.shift;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.database.Shift;
import com.nordadex.android.mishmaron.database.ShiftTime;
import com.nordadex.android.mishmaron.utils.MishmaronHelper;
import com.nordadex.android.mishmaron.utils.MishmaronTimeHelper;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.ui.UiHelper;
import com.nordadex.android.utils.Helper;
import com.nordadex.android.utils.TimeHelper;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ShiftItem implements ShiftListItem, PopupMenu.OnMenuItemClickListener {
    /**
     * Callback for popup menu choices: it receives the chosen menu item id and this row's shift,
     * and PopupMenu gets its return value as whether the click was handled.
     */
    public interface ShiftItemAction {
        public boolean onShiftItemAction(int actionId, Shift shift);
    }

    private Context context;
    private ShiftItemAction shiftItemAction;
    private Shift shift;

    /**
     * Actions button of the view most recently bound by getView; null until then, and
     * showActionMenu relies on it.
     */
    private View btnShowActions;

    public ShiftItem(Context context, ShiftItemAction shiftItemAction, Shift shift) {
        this.context = context;
        this.shiftItemAction = shiftItemAction;
        this.shift = shift;
    }

    /**
     * Zero-padded two-digit day of month: the 5th gives "05" and the 23rd gives "23".
     */
    private static String formatDayOfMonth(Calendar calendar) {
        return String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Full weekday name of the calendar's date, such as "Monday", in the default formatting locale
     * because no Locale is passed.
     */
    private static String formatDayOfWeek(Calendar calendar) {
        return String.format("%1$tA", calendar.getTime());
    }

    public Shift getShift() {
        return shift;
    }

    @Override
    public int getType() {
        return ITEM_VIEW_TYPE_SHOW;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        // convertView may be a row previously bound to another shift, so every field below is set,
        // hidden or cleared on each call, not only on first inflation.
        View view = convertView;

        if (view == null) {
            view = inflater.inflate(R.layout.shift_list_item, parent, false);
        }

        if (view != null) {
            // True when the shift has more than one part (two shift times give true); it drives
            // the split indicator, the indicator container and the parts list.
            boolean daySplit = false;

            // Shift is split into several parts
            if (shift.getShiftTimeCount() > 1) {
                daySplit = true;
            }

            // Get views
            // Get date data container
            LinearLayout dateDataContainer = view.findViewById(R.id.dateData);

            if (dateDataContainer != null) {
                // Get layout resource by settings
                int layoutResourceId = R.layout.shift_list_item_date;

                if (SettingsHelper.isShiftListViewCompactDate()) {
                    layoutResourceId = R.layout.shift_list_item_date_compact;
                }

                // Clearing first stops a recycled row from collecting another copy of the date
                // layout each time it is bound. The lookups below run after this inflation, so
                // views supplied by the date layout are found in the fresh copy.
                dateDataContainer.removeAllViews();
                inflater.inflate(layoutResourceId, dateDataContainer);
            }

            View indicatorContainer = view.findViewById(R.id.indicatorContainer);
            View conflictIndicator = view.findViewById(R.id.conflictIndicator);
            View openIndicator = view.findViewById(R.id.openIndicator);
            View splitIndicator = view.findViewById(R.id.splitIndicator);
            View breakIndicator = view.findViewById(R.id.breakIndicator);
            View shiftColorView = view.findViewById(R.id.shiftColor);
            TextView dayOfMonthView = view.findViewById(R.id.dayOfMonth);
            TextView dayOfWeekView = view.findViewById(R.id.dayOfWeek);
            btnShowActions = view.findViewById(R.id.btnShowActions);
            LinearLayout shiftTimeList = view.findViewById(R.id.shiftParts);
            TextView startTimeView = view.findViewById(R.id.startTime);
            TextView endTimeView = view.findViewById(R.id.endTime);
            TextView workTimeView = view.findViewById(R.id.wortTime);
            TextView extraTimeView = view.findViewById(R.id.extraTime);
            TextView salaryView = view.findViewById(R.id.salary);
            TextView expensesView = view.findViewById(R.id.expenses);
            TextView commentsView = view.findViewById(R.id.comments);

            // Get first and last shift times
            ShiftTime firstShiftTime = shift.getFirstShiftTime();
            ShiftTime lastShiftTime = shift.getLastShitTime();

            // The container is shown when any of the four indicators below is shown, using the
            // same four conditions.
            if (indicatorContainer != null) {
                // Show/Hide indicators container
                UiHelper.setVisibility(indicatorContainer,
                        shift.hadConflicts() || shift.hasOpenShiftTime()
                                || daySplit || shift.hasBreakTime(),
                        true);
            }

            if (conflictIndicator != null) {
                // Show/Hide indicator
                UiHelper.setVisibility(conflictIndicator, shift.hadConflicts(), false);
            }

            if (openIndicator != null) {
                // Show/Hide indicator
                UiHelper.setVisibility(openIndicator, shift.hasOpenShiftTime(), false);
            }

            if (splitIndicator != null) {
                // Show/Hide indicator
                UiHelper.setVisibility(splitIndicator, daySplit, false);
            }

            if (breakIndicator != null) {
                // Show/Hide indicator
                UiHelper.setVisibility(breakIndicator, shift.hasBreakTime(), false);
            }

            // Shift types without a drawable get no color strip; otherwise the type's drawable
            // becomes the strip's background.
            if (shiftColorView != null) {
                Drawable shiftColor = shift.getShiftType().getDrawable();

                // Show/Hide indicator
                UiHelper.setVisibility(shiftColorView, shiftColor != null, true);

                if (shiftColor != null) {
                    shiftColorView.setBackgroundDrawable(shiftColor);
                }
            }

            // Set click listener for btnShowActions
            if (btnShowActions != null) {
                // A new popup is built on every tap with this item as its listener, so the chosen
                // entry reaches onMenuItemClick and then the callback.
                btnShowActions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PopupMenu popup = new PopupMenu(context, view);
                        popup.setOnMenuItemClickListener(ShiftItem.this);
                        popup.inflate(R.menu.shift_list_item);

                        popup.show();
                    }
                });
            }

            // Assign shift values to views
            if (dayOfMonthView != null) {
                // Day and weekday come from the start of the first shift time, while the end time
                // below comes from the last shift time, so a split shift shows its full span from
                // first start to last end.
                dayOfMonthView.setText(formatDayOfMonth(firstShiftTime.getStartTime()));
            }

            if (dayOfWeekView != null) {
                dayOfWeekView.setText(formatDayOfWeek(firstShiftTime.getStartTime()));
            }

            if (startTimeView != null) {
                startTimeView.setText(TimeHelper.formatTime(firstShiftTime.getStartTime(), "---"));
            }

            if (endTimeView != null) {
                endTimeView.setText(TimeHelper.formatTime(lastShiftTime.getEndTime(), "---"));
            }

            if (workTimeView != null) {
                workTimeView.setText(MishmaronTimeHelper.formatWorkHours(shift.getWorkTimeMinutes()));
            }

            if (extraTimeView != null) {
                // Extra minutes depend on the extra-hours type chosen in settings, so changing
                // that setting changes this figure without touching the shift.
                extraTimeView.setText(MishmaronTimeHelper.formatExtraWorkHours(shift.getExtraTimeMinutes(SettingsHelper.getExtraHoursType())));
            }

            if (salaryView != null) {
                salaryView.setText(MishmaronHelper.formatSalary(shift.getSalary()));
            }

            if (expensesView != null) {
                expensesView.setText(MishmaronHelper.formatExpenses(shift.getExpenses()));
            }

            if (commentsView != null) {
                // Hidden when the comment is null, only whitespace ("  " trims to length 0), or
                // turned off in settings; otherwise shown with the untrimmed text.
                if (shift.getComments() == null
                        || shift.getComments().trim().length() == 0
                        || !SettingsHelper.isShiftListViewComments()) {
                    commentsView.setVisibility(View.GONE);
                } else {
                    commentsView.setVisibility(View.VISIBLE);
                    commentsView.setText(shift.getComments());
                }
            }

            // Assine working parts to list
            // Clean list
            shiftTimeList.removeAllViews();

            // Part rows from an earlier binding were removed just above. New ones are added only
            // when the parts setting is on and the shift has more than one part, so a single-part
            // shift shows no sub-rows.
            if (SettingsHelper.isShiftListViewParts()) {
                if (shift.getShiftTimeCount() > 1) {
                    List<ShiftTime> shiftTimeLinkedList = shift.getSortedShiftTimeList();

                    // One sub-row per shift time, in the order getSortedShiftTimeList returns,
                    // each showing its own start, end and worked hours.
                    for (ShiftTime shiftTime : shiftTimeLinkedList) {
                        View partView = inflater.inflate(R.layout.shift_list_item_details_part, null);

                        TextView startTimeTextView = partView.findViewById(R.id.startTime);
                        TextView endTimeTextView = partView.findViewById(R.id.endTime);
                        TextView workTimeTextView = partView.findViewById(R.id.wortTime);

                        startTimeTextView.setText(TimeHelper.formatTime(shiftTime.getStartTime(), "---"));
                        endTimeTextView.setText(TimeHelper.formatTime(shiftTime.getEndTime(), "---"));
                        workTimeTextView.setText(MishmaronTimeHelper.formatWorkHours(shiftTime.getWorkTimeMinutes()));

                        shiftTimeList.addView(partView);
                    }
                }
            }
        }

        return view;
    }

    /**
     * Shift rows are enabled, so the list treats them as clickable, unlike title and divider rows.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (shiftItemAction != null) {
            return shiftItemAction.onShiftItemAction(menuItem.getItemId(), shift);
        }

        return false;
    }

    /**
     * Opens the actions popup by simulating a tap on the button from the last getView call. Does
     * nothing if getView has not run or the row has no such button; any exception is logged and
     * shown as a message instead of propagating.
     */
    public void showActionMenu() {
        try {
            if (btnShowActions != null) {
                btnShowActions.performClick();
            }
        } catch (Exception ex) {
            Logger.error(ex, "Unexpected error: 100");
            Helper.showMessage("Unexpected error: 100");
        }
    }
}
