/*
 * Takes a snapshot of shift attendance when it is constructed and answers which enter and exit
 * actions are allowed. The constructor queries the shift time table. The latest start at or before
 * now gives the current shift and its part, and the earliest start after now gives the next one.
 * It also counts shifts that still have open parts. The can* checks read that snapshot with a
 * one-hour window and a one-day limit on open parts, and getInOptions combines them. The update
 * and exit methods return edited copies of a shift. getUpdateStatusTime says when these answers
 * may next change.
 */
package com.nordadex.android.mishmaron.ui.main;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.database.AbstractDao;
import com.nordadex.android.mishmaron.database.Shift;
import com.nordadex.android.mishmaron.database.ShiftDao;
import com.nordadex.android.mishmaron.database.ShiftTime;
import com.nordadex.android.mishmaron.database.ShiftTimeTable;
import com.nordadex.android.mishmaron.enums.InOptionType;
import com.nordadex.android.mishmaron.exceptions.UserException;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.utils.TimeHelper;

import java.io.Serializable;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class CurrentStatusHelper implements Serializable
{
	public ShiftTime currentShiftTime = null;
	public Shift currentShift = null;
	/**
	 * Counts distinct shift ids with an open part, meaning no end time, that started by now,
	 * excluding the current shift while in. It stays 0 when no start time is at or before now.
	 */
	public long openOldShifts = 0;

	/**
	 * Fixed at construction. isIn compares end times against this value, not against its when
	 * argument.
	 */
	private Calendar now;
	private Shift nextShift = null;
	public ShiftTime nextShiftTime = null;

	public CurrentStatusHelper()
	{
		Long currentShiftStartTime = null;
		Long nextShiftStartTime;
		String nowSqlTime;

		now = Calendar.getInstance();
		nowSqlTime = String.valueOf(TimeHelper.getLong(now));

		Cursor cursor = AbstractDao.query(false,
				ShiftTimeTable.TBL_NAME,
				new String[]{"max(" + ShiftTimeTable.COL_START_TIME + ')'},
				ShiftTimeTable.COL_START_TIME + "<=?",
				new String[]{nowSqlTime},
				null,
				null,
				null,
				null);
		try
		{
			// max() yields one row even on an empty table, so the null check is what detects that
			// no part has started yet.
			if (cursor.moveToFirst() && !cursor.isNull(0))
			{
				currentShiftStartTime = cursor.getLong(0);
			}
		} finally
		{
			cursor.close();
		}

		if (currentShiftStartTime != null)
		{
			long currentShiftId = 0;
			cursor = AbstractDao.query(false,
					ShiftTimeTable.TBL_NAME,
					new String[]{ShiftTimeTable.COL_SHIFT_ID},
					ShiftTimeTable.COL_START_TIME + "=?",
					new String[]{String.valueOf(currentShiftStartTime)},
					null,
					null,
					ShiftTimeTable.COL_ID + " desc",
					null);
			try
			{
				if (cursor.moveToFirst())
				{
					currentShiftId = cursor.getLong(0);
					currentShift = ShiftDao.get(currentShiftId);
					if (currentShift != null)
					{
						currentShiftTime = getShiftTime(currentShift, TimeHelper.getCalendar(currentShiftStartTime));
						// The shift is cleared when none of its parts matches the start time, so
						// currentShift and currentShiftTime are both set or the shift is null.
						if (currentShiftTime == null)
						{
							Logger.error("Current status failed to find relevant ShiftTime in current Shift");
							currentShift = null;
						}
					} else
					{
						Logger.error("Current status failed to find current Shift for max start time");
					}
				} else
				{
					Logger.error("Current status failed to find current ShiftTime with max start time already found");
				}
			} finally
			{
				cursor.close();
			}

			String whereClause;
			String[] whereArgs;
			whereClause = ShiftTimeTable.COL_END_TIME + " is null and " + ShiftTimeTable.COL_START_TIME + "<=?";
			// This must run after currentShiftTime is set. While in, the current shift's own open
			// part is excluded so that only older open shifts are counted.
			if (isIn(null))
			{
				whereClause += "and " + ShiftTimeTable.COL_SHIFT_ID + "!=?";
				whereArgs = new String[]{nowSqlTime, String.valueOf(currentShiftId)};
			} else
			{
				whereArgs = new String[]{nowSqlTime};
			}
			// With distinct set to true, the count is of shift ids rather than rows, so one shift
			// with two open parts counts once.
			cursor = AbstractDao.query(true,
					ShiftTimeTable.TBL_NAME,
					new String[]{ShiftTimeTable.COL_SHIFT_ID},
					whereClause,
					whereArgs,
					null,
					null,
					null,
					null);
			try
			{
				openOldShifts = cursor.getCount();
			} finally
			{
				cursor.close();
			}
		}

		cursor = AbstractDao.query(false,
				ShiftTimeTable.TBL_NAME,
				new String[]{"min(" + ShiftTimeTable.COL_START_TIME + ')'},
				ShiftTimeTable.COL_START_TIME + ">?",
				new String[]{nowSqlTime},
				null,
				null,
				null,
				null);
		try
		{
			if (cursor.moveToFirst() && !cursor.isNull(0))
			{
				nextShiftStartTime = cursor.getLong(0);
			} else
			{
				nextShiftStartTime = null;
			}
		} finally
		{
			cursor.close();
		}

		if (nextShiftStartTime != null)
		{
			cursor = AbstractDao.query(false,
					ShiftTimeTable.TBL_NAME,
					new String[]{ShiftTimeTable.COL_SHIFT_ID},
					ShiftTimeTable.COL_START_TIME + "=?",
					new String[]{String.valueOf(nextShiftStartTime)},
					null,
					null,
					ShiftTimeTable.COL_ID + " asc",
					null);
			try
			{
				if (cursor.moveToFirst())
				{
					long nextShiftId = cursor.getLong(0);
					nextShift = ShiftDao.get(nextShiftId);
					if (nextShift != null)
					{
						nextShiftTime = getShiftTime(nextShift, TimeHelper.getCalendar(nextShiftStartTime));
						if (nextShiftTime == null)
						{
							Logger.error("Current status failed to find relevant next ShiftTime in Shift");
							nextShift = null;
						}
					} else
					{
						Logger.error("Current status failed to find next Shift for min start time");
					}
				} else
				{
					Logger.error("Current status failed to find next ShiftTime with min start time already found");
				}
			} finally
			{
				cursor.close();
			}
		}
	}

	/**
	 * In means a current part exists, has not ended by the construction time, and when is earlier
	 * than one day after its start. For example, an open part started Monday 22:00 stops counting
	 * as in at Tuesday 22:00. A null when uses the construction time.
	 */
	public boolean isIn(Calendar when)
	{
		boolean isIn = currentShiftTime != null;
		if (isIn)
		{
			if (currentShiftTime.getEndTime() != null)
			{
				isIn = now.before(currentShiftTime.getEndTime());
			}
			if (isIn)
			{
				Calendar midnight = (Calendar) currentShiftTime.getStartTime().clone();
				midnight.add(Calendar.DAY_OF_MONTH, 1);
				if (when == null)
				{
					when = now;
				}
				isIn = when.before(midnight);
			}
		}
		return isIn;
	}

	public boolean canIn(Calendar when)
	{
		// Entering is allowed when not in, or when in but the current start or the next start may
		// still be replaced.
		return !isIn(when) || canUpdate(when) || canUpdateNext(when);
	}

	/**
	 * While not in, exit stays allowed for one hour after a closed part ended, when the
	 * update-exit setting is on. For example, a part ended at 14:00: at 14:40 the shifted time is
	 * 13:40 and the end is after it, so exit is allowed. At 15:10 it is not.
	 */
	public boolean canOut(Calendar when)
	{
		boolean allow = isIn(when);
		if (!allow && currentShiftTime != null && currentShiftTime.getEndTime() != null && SettingsHelper.isEnableUpdateExit())
		{
			Calendar now;
			if (when == null)
			{
				now = TimeHelper.getCurrentTime();
			} else
			{
				now = (Calendar) when.clone();
			}
			now.add(Calendar.HOUR, -1);
			allow = currentShiftTime.getEndTime().after(now);
		}
		return allow;
	}

	/**
	 * Allowed only while in and within one hour of the current start. For example, a part started
	 * 09:00 checked at 09:30: 08:30 is before the start, so the start may be replaced.
	 */
	public boolean canUpdate(Calendar when)
	{
		boolean allow = false;
		if (isIn(when))
		{
			Calendar now;
			if (when == null)
			{
				now = TimeHelper.getCurrentTime();
			} else
			{
				now = (Calendar) when.clone();
			}
			now.add(Calendar.HOUR, -1);
			allow = currentShiftTime.getStartTime().after(now);
		}
		return allow;
	}

	/**
	 * Allowed only while not in and within one hour before the next start. For example, the next
	 * part starts 17:00 and it is 16:20: 17:20 is after it, so the next start may be pulled to
	 * now.
	 */
	public boolean canUpdateNext(Calendar when)
	{
		boolean allow = false;
		if (nextShiftTime != null && !isIn(when))
		{
			Calendar now;
			if (when == null)
			{
				now = TimeHelper.getCurrentTime();
			} else
			{
				now = (Calendar) when.clone();
			}
			now.add(Calendar.HOUR, 1);
			allow = nextShiftTime.getStartTime().before(now);
		}
		return allow;
	}

	/**
	 * maxBreak is in hours and is converted to minutes. The break is measured from the current
	 * part's end, or from its start while it is open, and integer division truncates to whole
	 * minutes. For example, with an end of 12:00, a time of 12:45 and a maxBreak of 0.5, 45
	 * exceeds 30 and adding a part is refused.
	 */
	public boolean canContinue(Calendar when)
	{
		Double maxBreak = SettingsHelper.getMultiPartsMaxBreak();
		boolean allow = currentShift != null
				&& currentShiftTime != null
				&& SettingsHelper.isMultiPartsAllow()
				&& currentShift.canAddShiftTime()
				&& maxBreak != null;
		if (allow)
		{
			Calendar endTime = currentShiftTime.getEndTime();
			if (endTime == null)
			{
				endTime = currentShiftTime.getStartTime(); // still open, measure from its start
			}
			long nowTimeInMillis = when == null ? System.currentTimeMillis() : when.getTimeInMillis();
			long endTimeInMillis = endTime.getTimeInMillis();
			long breakInMinutes = (nowTimeInMillis - endTimeInMillis) / (long) (1000 * 60);
			double maxBreakInMinutes = maxBreak * 60;
			allow = breakInMinutes <= maxBreakInMinutes;
		}
		return allow;
	}

	@NonNull
	public InOptionType[] getInOptions()
	{
		Calendar now = TimeHelper.getCurrentTime(); // same now for all canX with same parameter
		List<InOptionType> options = new LinkedList<>();
		// Starting a new shift is always offered first, and the other options are added only when
		// their check passes.
		options.add(InOptionType._new);
		if (canUpdate(now))
		{
			options.add(InOptionType.updateCurrent);
		}
		if (canUpdateNext(now))
		{
			options.add(InOptionType.updateNext);
		}
		if (canContinue(now))
		{
			options.add(InOptionType.addPart);
		}
		return options.toArray(new InOptionType[0]);
	}

	/**
	 * Returns the earliest moment at which isIn or canOut can flip, or the next start, whichever
	 * comes first. It returns null when nothing is pending.
	 */
	@Nullable
	public Calendar getUpdateStatusTime()
	{
		Calendar updateTime = null;
		if (isIn(null)) // there is a current shift time
		{
			if (currentShiftTime.getEndTime() != null) // the current shift time has an end time
			{
				if (currentShiftTime.getEndTime().after(now)) // the end time has not been reached yet
				{
					updateTime = getMinimum(null, currentShiftTime.getEndTime());
				}
			} else // an open shift time stops counting as in one day after its start
			{
				Calendar midnight = (Calendar) currentShiftTime.getStartTime().clone();
				midnight.add(Calendar.DAY_OF_MONTH, 1);
				updateTime = getMinimum(null, midnight);
			}
		} else if (currentShiftTime != null // there is a last shift time
				&& currentShiftTime.getEndTime() != null // last shift is already finished
				&& SettingsHelper.isEnableUpdateExit()) // option to add missed exit is in use
		{
			Calendar now = TimeHelper.getCurrentTime();
			now.add(Calendar.HOUR, -1);
			if (currentShiftTime.getEndTime().after(now)) // the sensitive time of the missed exit has not passed
			{
				// The missed-exit window closes one hour after the end, matching the window in
				// canOut.
				Calendar updateStatusTime = (Calendar) currentShiftTime.getEndTime().clone();
				updateStatusTime.add(Calendar.HOUR, 1);
				updateTime = getMinimum(null, updateStatusTime);
			}
		}

		if (nextShiftTime != null)
		{
			updateTime = getMinimum(updateTime, nextShiftTime.getStartTime());
		}

		return updateTime;
	}

	/**
	 * A null argument is ignored, and the result is null only when both are null. On equal times
	 * the second argument is returned.
	 */
	@Nullable
	private Calendar getMinimum(@Nullable Calendar time1, @Nullable Calendar time2)
	{
		Calendar minimum;
		if (time1 == null)
		{
			minimum = time2;
		} else if (time2 == null) // minimum = time1
		{
			minimum = time1;
		} else
		{
			if (time1.before(time2))
			{
				minimum = time1;
			} else
			{
				minimum = time2;
			}
		}
		return minimum;
	}

	/**
	 * Moves the matching part of a copy of the current shift to start now. With no current shift,
	 * it returns a new shift instead.
	 */
	@NonNull
	public Shift updateCurrentShift() throws UserException
	{
		Shift updatedShift;
		if (currentShift != null && currentShiftTime != null)
		{
			updatedShift = currentShift.copy();
			ShiftTime shiftTimeToUpdate = getShiftTime(updatedShift, currentShiftTime.getStartTime());
			if (shiftTimeToUpdate != null)
			{
				shiftTimeToUpdate.setStartTime(TimeHelper.getCurrentTime());
			}
		} else
		{
			updatedShift = Shift.createNew();
		}
		return updatedShift;
	}

	/**
	 * Appends a new open part starting now to a copy of the current shift, or creates a new shift
	 * when there is none.
	 */
	@NonNull
	public Shift continueShift() throws UserException
	{
		Shift updatedShift;
		if (currentShift == null)
		{
			updatedShift = Shift.createNew();
		} else
		{
			updatedShift = currentShift.copy();
			ShiftTime additionalShiftTime = new ShiftTime(TimeHelper.getCurrentTime(), null);
			updatedShift.addShiftTime(additionalShiftTime);
		}
		return updatedShift;
	}

	/**
	 * Same as updateCurrentShift, but for the next shift and its part.
	 */
	@NonNull
	public Shift updateNextShift() throws UserException
	{
		Shift updatedShift;
		if (nextShift != null && nextShiftTime != null)
		{
			updatedShift = nextShift.copy();
			ShiftTime shiftTimeToUpdate = getShiftTime(updatedShift, nextShiftTime.getStartTime());
			if (shiftTimeToUpdate != null)
			{
				shiftTimeToUpdate.setStartTime(TimeHelper.getCurrentTime());
			}
		} else
		{
			updatedShift = Shift.createNew();
		}
		return updatedShift;
	}

	/**
	 * Requires currentShift and currentShiftTime to be non-null. The exit takes the part's start
	 * date with the current hour and minute, and seconds and milliseconds stay those of the start.
	 * For example, a start of 22:00 with the time now 06:15 gives 06:15 on the start date, which
	 * is earlier than the start, so a day is added and the exit falls on the next day.
	 */
	public Shift exitShift() throws UserException
	{
		Shift updatedShift = currentShift.copy();
		ShiftTime shiftTimeToUpdate = getShiftTime(updatedShift, currentShiftTime.getStartTime());
		Calendar endTime = shiftTimeToUpdate.getStartTime();
		Calendar updatedExitTime = (Calendar) endTime.clone();
		Calendar nowTime = TimeHelper.getCurrentTime();
		updatedExitTime.set(Calendar.HOUR_OF_DAY, nowTime.get(Calendar.HOUR_OF_DAY));
		updatedExitTime.set(Calendar.MINUTE, nowTime.get(Calendar.MINUTE));
		if (updatedExitTime.before(endTime))
		{
			updatedExitTime.add(Calendar.DAY_OF_MONTH, 1);
		}
		shiftTimeToUpdate.setEndTime(updatedExitTime);
		return updatedShift;
	}

	/**
	 * Matching uses Calendar.equals against the exact start, so it finds the same part in a copy.
	 * It returns the first match in sorted order, or null.
	 */
	private static @Nullable
	ShiftTime getShiftTime(@NonNull Shift shift, @NonNull Calendar startTime)
	{
		ShiftTime shiftTime = null;
		for (ShiftTime current : shift.getSortedShiftTimeList())
		{
			if (current.getStartTime().equals(startTime))
			{
				shiftTime = current;
				break;
			}
		}
		return shiftTime;
	}
}
