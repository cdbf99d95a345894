/*
 * Works out the user's clock-in state from the shift time table when constructed. It finds the
 * shift whose part has the latest start at or before now, counts other shifts that still have an
 * open part, and finds the shift whose part starts soonest after now. The query methods judge
 * which in and out actions are allowed from that snapshot and the settings. They use a one-hour
 * window around starts and ends and a one-day limit on how long a part counts as current. The
 * builder methods apply edits to copies of the stored shifts, and getUpdateStatusTime gives the
 * next moment the computed state would change.
 */
package com.nordadex.android.mishmaron.utils;

import android.database.Cursor;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.database.AbstractDao;
import com.nordadex.android.mishmaron.database.AbstractTable;
import com.nordadex.android.mishmaron.database.Shift;
import com.nordadex.android.mishmaron.database.ShiftDao;
import com.nordadex.android.mishmaron.database.ShiftTime;
import com.nordadex.android.mishmaron.database.ShiftTimeTable;
import com.nordadex.android.mishmaron.enums.InOptionType;
import com.nordadex.android.mishmaron.exceptions.UserException;
import com.nordadex.android.utils.TimeHelper;

import java.io.Serializable;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class CurrentStatusHelper implements Serializable {
	/**
	 * Shift whose part has the latest start at or before construction; null when there is none or
	 * the lookup fails.
	 */
	public Shift currentShift;
	public ShiftTime currentShiftTime;
	/**
	 * Distinct shifts with a part started by now and no end, excluding the current shift while
	 * isIn(null) holds.
	 */
	public long openOldShifts;

	private Shift nextShift;
	public ShiftTime nextShiftTime;

	/**
	 * Construction time; isIn measures against it, so the snapshot does not move with the clock.
	 */
	private Calendar now;

	public CurrentStatusHelper() {
		currentShift = null;
		currentShiftTime = null;

		nextShift = null;
		nextShiftTime = null;

		now = Calendar.getInstance();

		String nowString = String.valueOf(TimeHelper.getLong(now));

		openOldShifts = 0;
		Long maxStart = null;

		// An aggregate query always returns one row, holding SQL null when nothing matches, hence
		// the isNull check.
		Cursor cursor = AbstractDao.query(false, ShiftTimeTable.TBL_NAME, new String[]{"max(" + ShiftTimeTable.COL_START_TIME + ")"}, ShiftTimeTable.COL_START_TIME + "<=?", new String[]{nowString}, null, null, null, null);
		try {
			if (cursor.moveToFirst() && !cursor.isNull(0)) {
				maxStart = cursor.getLong(0);
			}
		} finally {
			cursor.close();
		}

		if (maxStart != null) {
			long currentShiftId = 0l;
			// Several parts can share the maximum start; descending id order picks the newest row.
			cursor = AbstractDao.query(false, ShiftTimeTable.TBL_NAME, new String[]{ShiftTimeTable.COL_SHIFT_ID}, ShiftTimeTable.COL_START_TIME + "=?", new String[]{String.valueOf(maxStart)},
					null, null, AbstractTable.COL_ID + " desc", null);
			try {
				if (cursor.moveToFirst()) {
					currentShiftId = cursor.getLong(0);
					currentShift = ShiftDao.get(currentShiftId);
					if (currentShift != null) {
						// Finds the part inside the loaded shift by its start time; if none
						// matches, currentShift is cleared so both fields are null together.
						currentShiftTime = getShiftTime(currentShift, TimeHelper.getCalendar(maxStart));
						if (currentShiftTime == null) {
							Logger.error("Current status failed to find relevant ShiftTime in current Shift");
							currentShift = null;
						}
					} else {
						Logger.error("Current status failed to find current Shift for max start time");
					}
				} else {
					Logger.error("Current status failed to find current ShiftTime with max start time already found");
				}
			} finally {
				cursor.close();
			}

			// The query is distinct on shift id, so a shift with several open parts counts once.
			String where = ShiftTimeTable.COL_END_TIME + " is null and " + ShiftTimeTable.COL_START_TIME + "<=?";
			String[] whereArgs;
			// While in, the current shift's own open part is not counted as an old open shift.
			if (isIn(null)) {
				where += "and " + ShiftTimeTable.COL_SHIFT_ID + "!=?";
				whereArgs = new String[]{nowString, String.valueOf(currentShiftId)};
			} else {
				whereArgs = new String[]{nowString};
			}

			cursor = AbstractDao.query(true, ShiftTimeTable.TBL_NAME, new String[]{ShiftTimeTable.COL_SHIFT_ID}, where, whereArgs, null, null, null, null);
			try {
				openOldShifts = cursor.getCount();
			} finally {
				cursor.close();
			}
		}

		Long minStart = null;
		// The next part is the earliest start strictly after now; ties go to the lowest id.
		cursor = AbstractDao.query(false, ShiftTimeTable.TBL_NAME, new String[]{"min(" + ShiftTimeTable.COL_START_TIME + ")"}, ShiftTimeTable.COL_START_TIME + ">?", new String[]{nowString}, null, null, null, null);
		try {
			if (cursor.moveToFirst() && !cursor.isNull(0)) {
				minStart = cursor.getLong(0);
			}
		} finally {
			cursor.close();
		}

		if (minStart != null) {
			cursor = AbstractDao.query(false, ShiftTimeTable.TBL_NAME, new String[]{ShiftTimeTable.COL_SHIFT_ID}, ShiftTimeTable.COL_START_TIME + "=?", new String[]{String.valueOf(minStart)},
					null, null, AbstractTable.COL_ID + " asc", null);
			try {
				if (cursor.moveToFirst()) {
					long id = cursor.getLong(0);
					nextShift = ShiftDao.get(id);
					if (nextShift != null) {
						nextShiftTime = getShiftTime(nextShift, TimeHelper.getCalendar(minStart));
						if (nextShiftTime == null) {
							Logger.error("Current status failed to find relevant next ShiftTime in Shift");
							nextShift = null;
						}
					} else {
						Logger.error("Current status failed to find next Shift for min start time");
					}
				} else {
					Logger.error("Current status failed to find next ShiftTime with min start time already found");
				}
			} finally {
				cursor.close();
			}
		}
	}

	/**
	 * Null-tolerant minimum; when both are non-null and equal it returns second.
	 */
	private Calendar getMinimum(Calendar first, Calendar second) {
		if (first == null) {
			return second;
		}
		if (second == null) {
			return first;
		}
		return first.before(second) ? first : second;
	}

	/**
	 * Uses Calendar.equals, which compares calendar settings as well as the instant; returns null
	 * when no part matches.
	 */
	private static ShiftTime getShiftTime(Shift shift, Calendar startTime) {
		List<ShiftTime> shiftTimeList = shift.getSortedShiftTimeList();
		for (ShiftTime shiftTime : shiftTimeList) {
			if (shiftTime.getStartTime().equals(startTime)) {
				return shiftTime;
			}
		}
		return null;
	}

	/**
	 * Needs multi-part enabled, a shift that accepts another part, and a gap since the part's end
	 * (or start if open) in whole minutes within the maximum break in hours times 60. With a
	 * 0.5-hour break and an end at 10:00, a time of 10:29:59 gives 29 minutes, which is allowed,
	 * and 10:31 gives 31 minutes, which is refused.
	 */
	public boolean canContinue(Calendar time) {
		boolean result = false;
		Double multiPartsMaxBreak = SettingsHelper.getMultiPartsMaxBreak();
		if (currentShift == null || currentShiftTime == null || !SettingsHelper.isMultiPartsAllow() || !currentShift.canAddShiftTime() || multiPartsMaxBreak == null) {
			result = false;
		} else {
			Calendar compare = currentShiftTime.getEndTime() == null ? currentShiftTime.getStartTime() : currentShiftTime.getEndTime();
			long timeBetween = time == null ? System.currentTimeMillis() : time.getTimeInMillis();
			timeBetween = timeBetween - compare.getTimeInMillis();
			timeBetween = timeBetween / (1000 * 60);
			if (timeBetween <= multiPartsMaxBreak * 60) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	public boolean canIn(Calendar time) {
		// True when not in, or when the current or next start can still be adjusted.
		return !isIn(time) || canUpdate(time) || canUpdateNext(time);
	}

	/**
	 * While not in, allows re-editing a recorded exit only within the last hour and only if
	 * enabled. An end at 14:30 passes at 15:20 (compare 14:20) and fails at 15:31 (compare 14:31).
	 */
	public boolean canOut(Calendar time) {
		if (isIn(time)) {
			return true;
		}

		if (currentShiftTime == null || currentShiftTime.getEndTime() == null) {
			return false;
		}
		if (!SettingsHelper.isEnableUpdateExit()) {
			return false;
		}
		Calendar compare = time == null ? TimeHelper.getCurrentTime() : (Calendar) time.clone();
		compare.add(Calendar.HOUR, -1);

		return currentShiftTime.getEndTime().after(compare);
	}

	public boolean canUpdate(Calendar time) {
		// isIn returning true guarantees currentShiftTime is non-null, so the start is read safely
		// below; it must begin within the past hour.
		if (!isIn(time)) {
			return false;
		}
		Calendar compare = time == null ? TimeHelper.getCurrentTime() : (Calendar) time.clone();
		compare.add(Calendar.HOUR, -1);
		return currentShiftTime.getStartTime().after(compare);
	}

	/**
	 * True when the next part starts less than an hour after time. At 08:10, a start at 09:05 is
	 * before 09:10, so it passes.
	 */
	public boolean canUpdateNext(Calendar time) {
		if (nextShiftTime == null) {
			return false;
		}
		if (isIn(time)) {
			return false;
		}
		Calendar compare = time == null ? TimeHelper.getCurrentTime() : (Calendar) time.clone();
		compare.add(Calendar.HOUR, 1);
		return nextShiftTime.getStartTime().before(compare);
	}

	/**
	 * With no current shift this returns a new shift; otherwise it returns a copy with an open
	 * part starting now, and addShiftTime may throw UserException.
	 */
	public Shift continueShift() throws UserException {
		if (currentShift == null) {
			return Shift.createNew();
		}
		Shift shift = currentShift.copy();
		ShiftTime shiftTime = new ShiftTime(TimeHelper.getCurrentTime(), null);
		shift.addShiftTime(shiftTime);
		return shift;
	}

	/**
	 * Needs currentShift and currentShiftTime set. The end keeps the start's date and seconds but
	 * takes the current hour and minute, moving forward a day if that falls before the start. A
	 * start at 22:00 and a current time of 06:15 give 06:15 on the next day.
	 */
	public Shift exitShift() throws UserException {
		Shift shift = currentShift.copy();

		ShiftTime shiftTime = getShiftTime(shift, currentShiftTime.getStartTime());
		Calendar start = shiftTime.getStartTime();
		Calendar end = (Calendar) start.clone();
		Calendar current = TimeHelper.getCurrentTime();

		end.set(Calendar.HOUR_OF_DAY, current.get(Calendar.HOUR_OF_DAY));
		end.set(Calendar.MINUTE, current.get(Calendar.MINUTE));
		if (end.before(start)) {
			end.add(Calendar.DATE, 1);
		}
		shiftTime.setEndTime(end);

		return shift;
	}

	/**
	 * _new is always present and comes first; the other options follow in a fixed order.
	 */
	public InOptionType[] getInOptions() {
		Calendar now = TimeHelper.getCurrentTime();
		List<InOptionType> temp = new LinkedList<>();

		temp.add(InOptionType._new);

		if (canUpdate(now)) {
			temp.add(InOptionType.updateCurrent);
		}

		if (canUpdateNext(now)) {
			temp.add(InOptionType.updateNext);
		}

		if (canContinue(now)) {
			temp.add(InOptionType.addPart);
		}

		InOptionType[] result = new InOptionType[temp.size()];
		result = temp.toArray(result);
		return result;
	}

	/**
	 * Gives the earliest coming change. That is a future end of the current part, or one day after
	 * an open part's start when isIn stops, or one hour after a recent exit when editing it
	 * closes. The result is capped by the next part's start, and is null when none apply.
	 */
	public Calendar getUpdateStatusTime() {
		Calendar result = null;
		if (isIn(null)) {
			if (currentShiftTime.getEndTime() != null) {
				if (currentShiftTime.getEndTime().after(now)) {
					result = getMinimum(result, currentShiftTime.getEndTime());
				}
			} else {
				result = (Calendar) currentShiftTime.getStartTime().clone();
				result.add(Calendar.DATE, 1);
				result = getMinimum(result, result);
			}
		} else {
			if (currentShiftTime != null && currentShiftTime.getEndTime() != null && SettingsHelper.isEnableUpdateExit()) {
				Calendar compare = TimeHelper.getCurrentTime();
				compare.add(Calendar.HOUR, -1);
				if (currentShiftTime.getEndTime().after(compare)) {
					Calendar temp = (Calendar) currentShiftTime.getEndTime().clone();
					temp.add(Calendar.HOUR, 1);
					result = getMinimum(result, temp);
				}
			}
		}
		if (nextShiftTime != null) {
			result = getMinimum(result, nextShiftTime.getStartTime());
		}
		return result;
	}

	/**
	 * The end is compared with the construction time whatever time is passed, and time (defaulting
	 * to construction) must fall under a day after the start. An open part starting Monday 08:00
	 * counts at Tuesday 07:59 but not at Tuesday 08:00.
	 */
	public boolean isIn(Calendar time) {
		boolean isIn = currentShiftTime != null;
		if (isIn) {
			if (currentShiftTime.getEndTime() != null) {
				isIn = now.before(currentShiftTime.getEndTime());
			}
			if (isIn) {
				Calendar max = (Calendar) currentShiftTime.getStartTime().clone();
				max.add(Calendar.DATE, 1);
				if (time == null) {
					time = now;
				}
				isIn = time.before(max);
			}
		}

		return isIn;
	}

	/**
	 * Moves the matching part's start to the current time in a copy; if no part matches, the copy
	 * is returned unchanged.
	 */
	public Shift updateCurrentShift() throws UserException {
		if (currentShift == null || currentShiftTime == null) {
			return Shift.createNew();
		}
		Shift shift = currentShift.copy();
		ShiftTime shiftTime = getShiftTime(shift, currentShiftTime.getStartTime());
		if (shiftTime != null) {
			shiftTime.setStartTime(TimeHelper.getCurrentTime());
		}
		return shift;
	}

	/**
	 * Same as updateCurrentShift, applied to the next shift and its part.
	 */
	public Shift updateNextShift() throws UserException {
		if (nextShift == null || nextShiftTime == null) {
			return Shift.createNew();
		}
		Shift shift = nextShift.copy();
		ShiftTime shiftTime = getShiftTime(shift, nextShiftTime.getStartTime());
		if (shiftTime != null) {
			shiftTime.setStartTime(TimeHelper.getCurrentTime());
		}
		return shift;
	}
}
