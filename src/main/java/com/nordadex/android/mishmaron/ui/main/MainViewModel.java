/*
 * Holds the main screen's state as LiveData. updateCurrentShiftStatus builds a new
 * CurrentStatusHelper, publishes it, and maps its canOut and canIn answers to which of the enter
 * and exit buttons are enabled. It uses setValue, so calls must come from the main thread.
 */
package com.nordadex.android.mishmaron.ui.main;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.nordadex.android.utils.TimeHelper;

import java.util.Calendar;

public class MainViewModel extends ViewModel
{

	enum AllowedButtons
	{
		enter(true, false),
		exit(false, true),
		both(true, true);

		private boolean isEnter;
		private boolean isExit;

		AllowedButtons(boolean isEnter, boolean isExit)
		{
			this.isEnter = isEnter;
			this.isExit = isExit;
		}

		public boolean isEnter()
		{
			return isEnter;
		}

		public boolean isExit()
		{
			return isExit;
		}
	}

	final MutableLiveData<AllowedButtons> allowedButtons = new MutableLiveData<>();
	final MutableLiveData<CurrentStatusHelper> currentStatusHelper = new MutableLiveData<>();
	final MutableLiveData<BackgroundResult> backgroundResult = new MutableLiveData<>();
	final MutableLiveData<BackgroundDialogData> backgroundDialogData = new MutableLiveData<>();

	public MainViewModel()
	{
		// Both buttons stay enabled until the first status update.
		allowedButtons.setValue(AllowedButtons.both);
	}

	public void updateCurrentShiftStatus()
	{
		// The constructor queries the database on the calling thread.
		CurrentStatusHelper status = new CurrentStatusHelper();
		currentStatusHelper.setValue(status);

		Calendar now = TimeHelper.getCurrentTime();
		boolean canOut = status.canOut(now);
		// canIn is forced true whenever exit is not allowed, so a state with no button enabled
		// never occurs. For example, being in 30 minutes after the start makes both checks true,
		// so both buttons are shown.
		boolean canIn = !canOut || status.canIn(now);

		if (canOut)
		{
			if (canIn)
			{
				allowedButtons.setValue(AllowedButtons.both);
			} else
			{
				allowedButtons.setValue(AllowedButtons.exit);
			}
		} else
		{
			allowedButtons.setValue(AllowedButtons.enter);
		}
	}

	public static class BackgroundDialogData
	{
		public int title;
		public int message;

		public BackgroundDialogData(int title, int message)
		{
			this.title = title;
			this.message = message;
		}
	}

	/**
	 * Declares no members, so it serves only as a common type for background results.
	 */
	public interface BackgroundResult {}
}
