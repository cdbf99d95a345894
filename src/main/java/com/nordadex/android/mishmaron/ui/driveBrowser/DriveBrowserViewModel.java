/*
 * Holds the drive browser's state across dialog recreation: the listed files, the last background
 * result and the progress dialog's content, all written by DriveBrowserDialog and its loader.
 */
package com.nordadex.android.mishmaron.ui.driveBrowser;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.nordadex.android.mishmaron.ui.driveBrowser.data.DriveItem;

import java.util.List;

public class DriveBrowserViewModel extends ViewModel {

	/**
	 * Marker type with no methods, so any result class, such as LoadResult, can be posted through
	 * backgroundResult.
	 */
	public interface BackgroundResult {

	}

	public static class BackgroundDialogData {
		public int title;
		public int message;

		public BackgroundDialogData(int title, int message) {
			this.title = title;
			this.message = message;
		}
	}

	// The data we show on the dialog
	final MutableLiveData<List<DriveItem>> driveItems = new MutableLiveData<>();

	// Background work results and progress dialog data
	final MutableLiveData<BackgroundResult> backgroundResult = new MutableLiveData<>();
	final MutableLiveData<BackgroundDialogData> backgroundDialogData = new MutableLiveData<>();
}
