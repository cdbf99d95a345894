/*
 * Shows a dialog that lists backup files fetched from Google Drive, lets the user pick one, and
 * passes the choice with the stored request code to the hosting activity. A caller must call init
 * before the first show. The fetch runs as a task inside a ProgressDialogFragment, and
 * loadFilesDone takes the finished task, fills files and rebuilds the list adapter. Clicking an
 * item stores it as the selection and enables the positive button. The request code, selection and
 * file list are saved in the instance state, so a recreated dialog restores them instead of
 * fetching again.
 */
package com.nordadex.android.mishmaron.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.utils.DriveServiceHelper;
import com.nordadex.android.mishmaron.utils.GoogleDriveFileHolder;
import com.nordadex.android.mishmaron.utils.list.googleDriveBrowser.GoogleDriveBrowserItem;
import com.nordadex.android.mishmaron.utils.list.googleDriveBrowser.GoogleDriveBrowserListAdapter;
import com.nordadex.android.mishmaron.utils.list.googleDriveBrowser.GoogleDriveBrowserListItem;
import com.nordadex.android.ui.dialog.ProgressDialogFragment;
import com.nordadex.android.utils.Helper;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class GoogleDriveBrowserFragment extends DialogFragment implements GoogleDriveBrowserItem.GoogleDriveBrowserItemClickListener {

	public interface GoogleDriveBrowserSelectionListener {
		public void onGoogleDriveBrowserSelected(int requestCode, GoogleDriveFileHolder file);
	}

	/**
	 * Files shown in the list; replaced as a whole by loadFilesDone and by the restore path of
	 * onCreateDialog.
	 */
	private LinkedList<GoogleDriveFileHolder> files;
	private ListView listView;
	private int requestCode;
	/**
	 * Current selection; null means nothing is picked and the positive button stays disabled.
	 */
	private GoogleDriveFileHolder file;
	private EditText fileName;
	/**
	 * Null until onStart reads it from the shown dialog, so loadFiles checks it because
	 * onCreateDialog calls loadFiles before the button exists.
	 */
	private Button positiveButton;
	/**
	 * Set only by init; a fresh onCreateDialog throws without it, since both request codes would
	 * still hold their default of zero.
	 */
	private boolean isInitialized;
	private int requestCodeGoogleDriveList;

	/**
	 * Clears the selection and disables confirmation before starting a new fetch task under a
	 * progress dialog that carries requestCodeGoogleDriveList.
	 */
	private void loadFiles() {
		file = null;
		fileName.setText("");

		if (positiveButton != null) {
			positiveButton.setEnabled(false);
		}

		ProgressDialogFragment progressDialog = new ProgressDialogFragment();
		progressDialog.init(requestCodeGoogleDriveList, new LoadFilesFromGoogleDriveTask(), 0, R.string.restore_load_google_drive_files_in_progress);
		progressDialog.show(getFragmentManager(), "LoadGoogleDriveFiles");
	}

	/**
	 * Wraps each holder in an item that reports clicks back to this fragment, then swaps in a new
	 * adapter so earlier rows are replaced.
	 */
	private void updateList() {
		List<GoogleDriveBrowserListItem> itemList = new LinkedList<>();
		for (GoogleDriveFileHolder file : files) {
			itemList.add(new GoogleDriveBrowserItem(file, this));
		}

		listView.setAdapter(new GoogleDriveBrowserListAdapter(getActivity(), itemList));
	}

	public void init(int requestCode, int requestCodeGoogleDriveList) {
		this.requestCode = requestCode;
		this.requestCodeGoogleDriveList = requestCodeGoogleDriveList;
		isInitialized = true;
	}

	public void loadFilesDone(Exception exception, ProgressDialogFragment.ProgressDialogTask task) {
		// Reset first so files is never null when saved, even on failure or an unexpected task;
		// only the success branch rebuilds the list.
		files = new LinkedList<>();

		if (task instanceof LoadFilesFromGoogleDriveTask) {
			if (exception != null) {
				Logger.error(exception, "Failed to load files from Google Drive.");
				Helper.showMessage(getResources().getString(R.string.restore_load_google_drive_failed_message));
			} else {
				files = ((LoadFilesFromGoogleDriveTask) task).files;
				updateList();
			}
		} else if (task == null) {
			Logger.error("LoadFilesFromGoogleDriveTask is null");
		} else {
			Logger.error("Invalid class for LoadFilesFromGoogleDriveTask: %s", task.getClass().getName());
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_google_drive_browser, null);
		// Cleared because the dialog built here gets its own button, which onStart fetches later;
		// until then loadFiles must skip it.
		positiveButton = null;

		listView = (ListView) view.findViewById(R.id.list);
		fileName = (EditText) view.findViewById(R.id.fileName);

		// Restoring uses the saved list without fetching again; a missing list becomes empty so
		// updateList can iterate it.
		if (savedInstanceState != null) {
			requestCode = savedInstanceState.getInt("KEY_REQUEST_CODE");
			file = (GoogleDriveFileHolder) savedInstanceState.getSerializable("KEY_FILE");
			files = (LinkedList<GoogleDriveFileHolder>) savedInstanceState.getSerializable("KEY_FILES");
			if (files == null) {
				files = new LinkedList<>();
			}

			updateList();
		} else {
			if (!isInitialized) {
				throw new IllegalStateException("GoogleDriveBrowserFragment not initialized!");
			}

			file = null;
			loadFiles();
		}

		if (file != null) {
			fileName.setText(file.title);
		}

		// Both builder listeners are empty; the working handlers are attached in onStart.
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.backup_restore_file_browser_title)
				.setView(view)
				.setPositiveButton(android.R.string.yes, (DialogInterface dialogInterface, int i) -> {
				})
				.setNeutralButton(R.string.btn_refresh, (DialogInterface dialogInterface, int i) -> {
				})
				.create();

		return dialog;
	}

	@Override
	public void onFileBrowserItemClick(GoogleDriveFileHolder file) {
		// Records the choice and enables confirmation; this relies on onStart having set
		// positiveButton.
		this.file = file;
		fileName.setText(file.title);
		positiveButton.setEnabled(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Keys must match those read back in onCreateDialog.
		outState.putInt("KEY_REQUEST_CODE", requestCode);
		outState.putSerializable("KEY_FILE", this.file);
		outState.putSerializable("KEY_FILES", files);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Buttons exist only once the dialog is shown. Setting a listener directly on the button
		// replaces AlertDialog's dismiss-on-click, so a missing selection shows a message and the
		// dialog stays open.
		final AlertDialog dialog = (AlertDialog) getDialog();
		if (dialog != null) {
			positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			positiveButton.setEnabled(file != null);
			positiveButton.setOnClickListener(view -> {
				if (file == null) {
					Helper.showMessage(getString(R.string.file_browser_invalid_file_name));
				} else {
					((GoogleDriveBrowserSelectionListener) getActivity()).onGoogleDriveBrowserSelected(requestCode, file);
					dismiss();
				}
			});
			Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
			// Refresh keeps the dialog open and re-runs the fetch, which clears the current
			// selection.
			neutralButton.setOnClickListener(view -> loadFiles());
		}
	}

	/**
	 * Performs the Drive listing; the result stays in files for loadFilesDone to read.
	 */
	private static class LoadFilesFromGoogleDriveTask implements ProgressDialogFragment.ProgressDialogTask {
		LinkedList<GoogleDriveFileHolder> files = null;

		@Override
		public void execute() throws IOException, InterruptedException {
			DriveServiceHelper driveServiceHelper = new DriveServiceHelper(Helper.getContext());
			// A failure on the first call is logged and retried once after one second; a second
			// failure propagates to the caller.
			try {
				files = driveServiceHelper.listBackupFiles();
			}
			catch(Exception e)
			{
				Logger.info("Second try to get files");
				Thread.sleep(1000);
				files = driveServiceHelper.listBackupFiles();
			}
		}
	}
}
