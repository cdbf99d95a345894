/*
 * Holds one work shift in memory: one or more parts (ShiftTime), an optional break in minutes,
 * optional expenses, comments, a shift type and a stored conflict count. Shifts come from two
 * paths. The package constructor rebuilds saved rows and copies, and fails with a RuntimeException
 * on bad data. The public constructor and createNew build unsaved shifts and report problems as
 * UserException with a localized message. addShiftTime and deleteShiftTime refuse to go above
 * MAX_SHIFT_TIME_PER_SHIFT parts or below one part. Work time, extra time and salary are worked
 * out on each call from the parts, the break and the shift type, with parts sorted by start time
 * wherever order matters.
 */
package com.nordadex.android.mishmaron.database;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.enums.ExtraHoursType;
import com.nordadex.android.mishmaron.exceptions.UserException;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.utils.Helper;
import com.nordadex.android.utils.TimeHelper;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Shift implements Serializable {

    /**
     * Upper limit checked by canAddShiftTime, and the number filled into the err_to_many_parts
     * message.
     */
    private static final int MAX_SHIFT_TIME_PER_SHIFT = 5;

    /**
     * A null value means the shift has no row yet; isNew and ShiftDao.save use this to choose
     * between insert and update.
     */
    private Long id;
    /**
     * Kept in the order parts were added, not by time; callers that need time order use
     * getSortedShiftTimeList.
     */
    private List<ShiftTime> shiftTimeList;
    /**
     * Break in minutes; null is allowed and read as zero by getBreakTimeNullAsZero.
     */
    private Integer breakTime;
    private Double expenses;
    private String comments;
    private ShiftType shiftType;
    /**
     * Number of other saved shifts this one overlaps, as stored in the conflict_count column; only
     * read here through hadConflicts.
     */
    private long conflictCount;

    /**
     * Set to true only on objects returned by copy, never by the constructors.
     */
    private boolean copy;

    /**
     * Used for rows loaded by ShiftDao and by copy. It stores values as given, including a null
     * break or expenses. An empty part list or a missing type is treated as a data error, not a
     * user error.
     */
    Shift(Long id, List<ShiftTime> shiftTimeList, Integer breakTime, Double expenses, String comments,
          long conflictCount, ShiftType shiftType) {

        if (shiftTimeList == null || shiftTimeList.isEmpty()) {
            Logger.error("Create Shift without time: %s", Boolean.toString(shiftTimeList == null));
            throw new RuntimeException("Unexpected error: 01");
        }
        if (shiftType == null) {
            Logger.error("Create Shift without ShiftType");
            throw new RuntimeException("Unexpected error: 06");
        }

        this.id = id;
        this.shiftTimeList = shiftTimeList;
        this.breakTime = breakTime;
        this.expenses = expenses;
        this.comments = comments;
        this.shiftType = shiftType;
        this.conflictCount = conflictCount;
        copy = false;
    }

    //========================
    //      Getters
    //========================

    Long getId() {
        return id;
    }

    //========================
    //      Setters
    //========================

    void setId(long id) {
        this.id = id;
    }

    /**
     * Builds an unsaved shift from the default shift type in settings: its automatic break and
     * expenses, empty comments, and one open part starting now.
     */
    public static Shift createNew() throws UserException {
        ShiftType defaultShiftType = SettingsHelper.getShiftTypeDefault();
        return new Shift(createNewShiftTimeList(), defaultShiftType.getAutomaticBreak(),
                defaultShiftType.getAutomaticExpenses(), "", defaultShiftType);
    }

    /**
     * Constructor for objects that are not yet saved to the DB.
     */
    public Shift(List<ShiftTime> shiftTimeList, Integer breakTime, Double expenses, String comments,
                 ShiftType shiftType) throws UserException {

        if (shiftTimeList == null || shiftTimeList.isEmpty()) {
            Logger.error("Create Shift without time: %s", Boolean.toString(shiftTimeList == null));
            throw new UserException(Helper.getContext().getString(R.string.err_missing_start_time));
        }
        if (shiftType == null) {
            Logger.error("Create Shift without ShiftType");
            throw new UserException(Helper.getContext().getString(R.string.err_save_failed));
        }

        // A null id marks the shift as new, so ShiftDao.save inserts it.
        id = null;
        this.shiftTimeList = shiftTimeList;
        // These go through the setters, so a null comment is stored as an empty string.
        setBreakTime(breakTime);
        setExpenses(expenses);
        setComments(comments);
        this.shiftType = shiftType;
        conflictCount = 0L;
        copy = false;
    }

    public List<ShiftTime> getSortedShiftTimeList() {
        // Sorts a copy, so the stored list keeps its insertion order and callers can change the
        // returned list without touching this shift.
        List<ShiftTime> list = new LinkedList<>(shiftTimeList);
        Collections.sort(list, ShiftTime.SORT_COMPARATOR);
        return list;
    }

    public int getShiftTimeCount() {
        return shiftTimeList.size();
    }

    public void addShiftTime(ShiftTime shiftTime) throws UserException {

        if (!canAddShiftTime()) {
            Logger.error("Maximum shift parts reached");
            String error = String.format(Helper.getContext().getString(R.string.err_to_many_parts), MAX_SHIFT_TIME_PER_SHIFT);
            throw new UserException(error);
        }
        shiftTimeList.add(shiftTime);
    }

    public void deleteShiftTime(int index) throws UserException {

        // Only the upper bound is checked. This size check runs before checkNotLastShiftTime, so
        // an out-of-range index reports an invalid operation rather than the last-part error.
        if (index >= shiftTimeList.size()) {
            Logger.error("Invalid index %d, size %d", index, shiftTimeList.size());
            throw new UserException(Helper.getContext().getString(R.string.err_invalid_operation));
        }

        checkNotLastShiftTime();

        shiftTimeList.remove(index);
    }

    /**
     * ShiftTime does not override equals, so remove finds only the same instance. The last-part
     * check runs first, so with one part even an unknown object gives the at-least-one-part error.
     */
    public void deleteShiftTime(ShiftTime shiftTime) throws UserException {
        checkNotLastShiftTime();
        if (!shiftTimeList.remove(shiftTime)) {
            Logger.error("Invalid ShiftTime to remove");
            throw new UserException(Helper.getContext().getString(R.string.err_invalid_operation));
        }
    }

    /**
     * Keeps at least one part in the list, which getFirstShiftTime and getLastShitTime depend on
     * to index into it.
     */
    private void checkNotLastShiftTime() throws UserException {
        if (shiftTimeList.size() == 1) {
            Logger.error("Cannot delete last shift part");
            throw new UserException(Helper.getContext().getString(R.string.err_at_least_one_part));
        }
    }

    /**
     * A single open part (no end time) starting at the current time, in a LinkedList so parts can
     * later be added and removed.
     */
    public static List<ShiftTime> createNewShiftTimeList() throws UserException {
        List<ShiftTime> list = new LinkedList<>();
        list.add(new ShiftTime(TimeHelper.getCurrentTime(), null));
        return list;
    }

    public ShiftTime getShiftTime(int index) {
        return shiftTimeList.get(index);
    }

    public String getComments() {
        return comments;
    }

    /**
     * Null becomes an empty string, so comments set through here are never null.
     */
    public void setComments(String comments) {
        if (comments == null) {
            this.comments = "";
        } else {
            this.comments = comments;
        }
    }

    public ShiftType getShiftType() {
        return shiftType;
    }

    public void setShiftType(ShiftType shiftType) {
        this.shiftType = shiftType;
    }

    /**
     * True only when conflictCount is above zero; zero or a negative count both mean no conflicts.
     */
    public boolean hadConflicts() {
        return !(conflictCount <= 0);
    }

    public boolean isNew() {
        return id == null;
    }

    public boolean isCopy() {
        return copy;
    }

    @Override
    public String toString() {
        return "Shift{" +
                "id=" + id +
                ", shiftTimeList=" + shiftTimeList +
                ", breakTime" + breakTime +
                ", expenses=" + expenses +
                ", comments='" + comments + '\'' +
                ", shiftType=" + shiftType +
                ", conflictCount=" + conflictCount +
                ", copy=" + copy +
                '}';
    }

    public Shift copy() {
        return copy(true);
    }

    public Shift copyNoId() {
        return copy(false);
    }

    /**
     * Deep-copies the parts, cloning their Calendars, so editing the copy leaves this shift's
     * times untouched; the shift type object is shared, not copied. With includeId false, both the
     * shift and its parts lose their ids, so saving the copy inserts new rows. The package
     * constructor is used, so no settings lookup or user checks run.
     */
    protected Shift copy(boolean includeId) {
        Long theId;
        if(includeId) {
            theId = id;
        } else {
            theId = null;
        }
        List<ShiftTime> shiftTimeList = new LinkedList<>();
        for(ShiftTime shiftTime :this.shiftTimeList) {
            shiftTimeList.add(shiftTime.copy(includeId));
        }

        Shift copy = new Shift(theId, shiftTimeList, breakTime, expenses, comments,
                conflictCount, shiftType);
        copy.copy = true;
        return copy;
    }



    //=====================================
    //      Calculated values
    //=====================================

    public ShiftTime getFirstShiftTime() {
        // Earliest part by start time; builds a new sorted copy on each call.
        return getSortedShiftTimeList().get(0);
    }

    public ShiftTime getLastShitTime() {
        // Part with the latest start time, taken from a sorted copy of the same size as the stored
        // list.
        return getSortedShiftTimeList().get(shiftTimeList.size() - 1);
    }

    public double getSalary() {
        // Passes the first part's start and the work time in hours; for example, 420 minutes
        // becomes 7.0.
        return shiftType.getSalary(getFirstShiftTime().getStartTime(), getWorkTimeMinutes() / 60d);

    }

    public boolean hasBreakTime() {
        return getBreakTimeNullAsZero() >      0;
    }

    public Integer getBreakTime() {
        return breakTime;
    }

    public int getBreakTimeNullAsZero() {
        // Any open part, not only the last one, makes the break count as zero, which also makes
        // hasBreakTime false.
        if(hasOpenShiftTime()) {
            return 0; //Should not be relevant for open shifts.
        }

        if (breakTime == null) {
            return 0;
        } else {
            return breakTime;
        }
    }

    public void setBreakTime(Integer breakTime) {
        this.breakTime = breakTime;
    }

    public Double getExpenses() {
        return expenses;
    }

    public double getExpensesNullAsZero() {
        if (expenses == null) {
            return 0;
        } else {
            return expenses;
        }
    }

    public void setExpenses(Double expenses) {
        this.expenses = expenses;
    }

    /**
     * @return Active work time in minutes, excluding break.
     */
    public long getWorkTimeMinutes() {
        // Sums the parts (open parts add 0), subtracts the break and clamps at 0. For example,
        // parts of 180 and 270 minutes with a 30 minute break give 420, and a 60 minute break on a
        // 45 minute shift gives 0.
        long sum = 0;
        for (ShiftTime shiftTime : shiftTimeList) {
            sum += shiftTime.getWorkTimeMinutes();
        }
        sum -= getBreakTimeNullAsZero();
        return sum < 0 ? 0 : sum;
    }

    public long getExtraTimeMinutes(ExtraHoursType type) {

        // No normal shift time on the type, or the type none, means no extra time.
        if ((shiftType.getNormalShiftTime() == null) || ExtraHoursType.none.equals(type)) {
            return 0;
        }

        // Normal shift time is in hours, and the difference is truncated toward zero by the cast.
        // With 420 work minutes and a normal time of 8, minutes is -60.
        long minutes = (long) ((double) getWorkTimeMinutes() - (shiftType.getNormalShiftTime() * 60));

        // Only daily clamps a shortfall to 0; for any other type, a negative result such as -60 is
        // returned as is.
        if (ExtraHoursType.daily.equals(type) && minutes < 0) {
            return 0;
        }

        return minutes;
    }

    public boolean isOpen() {
        // Checks only the part with the latest start; hasOpenShiftTime checks every part.
        return getLastShitTime().getEndTime() == null;
    }

    public boolean hasOpenShiftTime() {
        for (ShiftTime shiftTime : shiftTimeList) {
            if (shiftTime.getEndTime() == null) {
                return true;
            }
        }
        return false;
    }

    public boolean canAddShiftTime() {
        return shiftTimeList.size() < MAX_SHIFT_TIME_PER_SHIFT;
    }
}
