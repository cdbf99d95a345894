/*
 * Holds one part of a shift as a start Calendar and an optional end Calendar, where a null end
 * marks an open part. The public constructor and setters check the times and report problems as
 * UserException. The package constructor, used by the copy methods and the database layer, stores
 * values without checks. Shift sorts parts with SORT_COMPARATOR and adds up getWorkTimeMinutes for
 * its totals.
 */
package com.nordadex.android.mishmaron.database;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.exceptions.UserException;
import com.nordadex.android.utils.Helper;
import com.nordadex.android.utils.TimeHelper;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Comparator;

/**
 * This represents a user shift part, shift can be composed from multiple parts (separated
 * by breaks for example).
 */
public class ShiftTime implements Serializable {

    private Long id;
    private Calendar startTime;
    private Calendar endTime;

    public ShiftTime(Calendar startTime, Calendar endTime) throws UserException {
        // The start is set first because setEndTime compares against startTime.
        setStartTime(startTime);
        setEndTime(endTime);
    }

    /**
     * No validation here, so loaded or copied values are kept as they are.
     */
    ShiftTime(Long id, Calendar startTime, Calendar endTime) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    //========================
    //      Getters
    //========================

    public Calendar getStartTime() {
        return startTime;
    }

    //========================
    //      Setters
    //========================

    public void setStartTime(Calendar startTime) throws UserException {
        if (startTime == null) {
            Logger.error("Start time cannot be null");
            throw new UserException(Helper.getContext().getString(R.string.err_missing_start_time));
        }

        // A new start at or after the current end clears the end instead of failing, turning the
        // part back into an open one.
        if ((endTime != null) && (!endTime.after(startTime))) {
            Logger.info("Clearing startTime is after endTime, clearing endTime");
            this.endTime = null;
        }

        this.startTime = startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public void setEndTime(Calendar endTime) throws UserException {
        if (endTime != null && endTime.before(startTime)) {
            Logger.error("Internal end time (before start time)");
            throw new UserException(Helper.getContext().getString(R.string.err_end_time_before_start_time));
        }
        // An end before the start throws, and an end equal to the start is stored as null, so a
        // zero-length part becomes open. startTime must already be set, since it is read here.
        this.endTime = startTime.equals(endTime) ? null : endTime;
    }

    @Override
    public String toString() {
        return "ShiftTime{" +
                "id=" + id +
                ", startTime=" + TimeHelper.formatDateTimeNumeric(startTime, "---") +
                ", endTime=" + TimeHelper.formatDateTimeNumeric(endTime, "---") +
                '}';
    }

    public ShiftTime copy() {
        return copy(true);
    }

    public ShiftTime copyNoId() {
        return copy(false);
    }

    /**
     * Clones both Calendars so that later edits to either object do not affect the other.
     */
    protected ShiftTime copy(boolean includeId) {
        Calendar endTimeCopy;
        if(endTime == null) {
            endTimeCopy = null;
        } else {
            endTimeCopy = (Calendar)endTime.clone();
        }
        Long theId;
        if(includeId) {
            theId = id;
        } else {
            theId = null;
        }
        return new ShiftTime(theId, (Calendar)startTime.clone(), endTimeCopy);
    }

    /**
     * @return Shift part duration in minutes.
     */
    public long getWorkTimeMinutes() {
        // Open parts count as 0. Otherwise the millisecond difference is divided by 60000 and
        // truncated, so 90.5 minutes gives 90.
        return endTime == null ? 0 : (endTime.getTimeInMillis() - startTime.getTimeInMillis()) / 60000;
    }

    /**
     * Orders by start time only; parts with equal starts compare as 0 and keep their list order
     * under Collections.sort.
     */
    public static final Comparator<ShiftTime> SORT_COMPARATOR = new Comparator<ShiftTime>() {
        @Override
        public int compare(ShiftTime st1, ShiftTime st2) {
            return st1.getStartTime().compareTo(st2.getStartTime());
        }
    };

}
