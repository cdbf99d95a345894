/*
 * Lets the user pick one backup file from Google Drive and returns it to the caller as a fragment
 * result under the request key. Listing runs on a single background thread in LoadDataRunnable,
 * which posts the file list and a LoadResult into DriveBrowserViewModel. Observers on the main
 * thread then rebuild the adapter, show or hide a progress dialog and report load errors. Loads
 * start when the list is null, on resume and on Refresh, and stop on pause and destroy. The
 * selected file survives recreation through the saved state.
 */
package com.nordadex.android.mishmaron.ui.driveBrowser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.databinding.DialogDriveBrowserBinding;
import com.nordadex.android.mishmaron.ui.ListDividerItemDecoration;
import com.nordadex.android.mishmaron.ui.driveBrowser.data.DriveItem;
import com.nordadex.android.mishmaron.utils.DriveServiceHelper;
import com.nordadex.android.utils.Helper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DriveBrowserDialog extends DialogFragment implements DriveBrowserAdapter.DriveItemClicked{

	public static class Result {

		private boolean hasResult;
		private DriveItem driveItem;

		public boolean hasResult() {
			return hasResult;
		}

		public DriveItem getDriveItem() {
			return driveItem;
		}

		public Result(@NonNull Bundle data) {

			this.hasResult = this.getClass().getName().equals(data.getString("type"));
			if (hasResult) {
				driveItem = (DriveItem) data.getSerializable("output");
			}
		}

		public Result(DriveItem driveItem) {
			this.driveItem = driveItem;
		}

		public Bundle getBundle() {
			Bundle data = new Bundle();
			data.putString("type", this.getClass().getName());
			data.putSerializable("output", this.driveItem);
			return data;
		}
	}

	private static final String KEY_SELECTED_FILE = "KEY_SELECTED_FILE";

	public static DriveBrowserDialog getInstance(String requestKey) {
		DriveBrowserDialog dialog = new DriveBrowserDialog();
		Bundle args = new Bundle();
		args.putString("requestKey", requestKey);
		dialog.setArguments(args);
		return dialog;
	}

	private String getRequestKey() {
		return getArguments() != null ? getArguments().getString("requestKey", "") : "";
	}

	private DialogDriveBrowserBinding binding;

	private DriveItem selectedFile;

	private ProgressDialog progressDialog;

	private ExecutorService executor;
	private LoadDataRunnable loadDataRunnable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One thread means loads run one after another: a new load waits until a cancelled one,
		// still blocked in its request, returns.
		executor = Executors.newSingleThreadExecutor();
	}

	@Override
	public void onDestroy() {
		cancelLoading();
		executor.shutdown();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		startLoading(false);
	}

	@Override
	public void onPause(){
		cancelLoading();
		super.onPause();
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// On a fresh start the list is set to null, which makes the observer below start a load;
		// after recreation the ViewModel keeps its list and only the selection is restored.
		if (savedInstanceState == null) {
			getViewModel().driveItems.setValue(null);
		}
		else {
			selectedFile = (DriveItem) savedInstanceState.getSerializable(KEY_SELECTED_FILE);
		}

		binding = DialogDriveBrowserBinding.inflate(getLayoutInflater());
		binding.list.setLayoutManager(new LinearLayoutManager(getContext()));
		binding.list.addItemDecoration(new ListDividerItemDecoration(getContext(), 1));

		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// The root is at least 60% of the screen height, for example 1200 px on a 2000 px screen.
		binding.getRoot().setMinHeight((int)(displayMetrics.heightPixels * 0.6));

		// Each new list gets a new adapter; the selection is checked against it with DriveItem's
		// equals.
		getViewModel().driveItems.observe(this, items -> {
			if (items == null) {
				startLoading(true);
				return;
			}

			binding.list.setAdapter(new DriveBrowserAdapter(this, items));

			// If the current selected file is no longer in the list, unselect it
			if (selectedFile != null && !items.contains(selectedFile)) {
				updateSelected(null);
			}
		});

		getViewModel().backgroundDialogData.observe(this, data -> {
			// Any progress dialog already shown is dismissed first, so null hides it and a new
			// value replaces it; title and message are resource ids, and 0 leaves that part unset.
			dismissProgressDialog();
			if (data == null) {
				return;
			}

			progressDialog = new ProgressDialog(getActivity());

			if (data.title != 0) {
				progressDialog.setTitle(data.title);
			}

			if (data.message != 0) {
				progressDialog.setMessage(getString(data.message));
			}

			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		});
		
		getViewModel().backgroundResult.observe(this, result -> {
			if (result == null)
				return;

			// A cancelled load's result is only cleared; its progress dialog was already removed
			// by cancelLoading.
			if (result instanceof LoadResult && ((LoadResult) result).canceled) {
				getViewModel().backgroundResult.setValue(null);
				return;
			}
			
			// Both values are cleared so this result is handled once and is not delivered again to
			// an observer registered after recreation.
			getViewModel().backgroundDialogData.setValue(null);
			getViewModel().backgroundResult.setValue(null);

			this.dismissProgressDialog();
			
			if (result instanceof LoadResult) {
				LoadResult loadResult = (LoadResult) result;
				// A cancelled load was dropped above, so it never shows an error.
				if (loadResult.e != null) {
					Logger.error(loadResult.e, "Failed to load files from Google Drive.");
					Helper.showMessage(getResources().getString(R.string.restore_load_google_drive_failed_message));
				}
			}
		});

		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.backup_restore_file_browser_title)
				.setView(binding.getRoot())
				.setPositiveButton(android.R.string.ok, null)
				.setNegativeButton(android.R.string.cancel, null)
				.setNeutralButton(R.string.btn_refresh, null)
				.create();
	}

	@Override
	public void onDestroyView() {
		dismissProgressDialog();
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(KEY_SELECTED_FILE, selectedFile);
	}

	@Override
	public void onStart() {

		super.onStart();

		AlertDialog dialog = (AlertDialog)getDialog();
		if(dialog == null)
			return;
		// Removes the default OnClick() handler set by "builder.setPositiveButton()"
		Button buttonOk = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		Button buttonRefresh = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
		if (buttonOk != null) {
			// After recreation selectedFile may come from the saved state, so the button starts
			// enabled to match it.
			buttonOk.setEnabled(selectedFile != null);
			buttonOk.setOnClickListener(v -> {
				DriveItem selected = selectedFile;
				if (selected == null) {
					// No file is selected
					Helper.showMessage(getString(R.string.file_browser_invalid_file_name));
					return;
				}

				// Results are being passed to the caller
				getParentFragmentManager().setFragmentResult(getRequestKey(), new Result(selected).getBundle());
				this.dismiss();
			});
		}

		if (buttonRefresh != null)
			buttonRefresh.setOnClickListener(v -> startLoading(false));
	}

	@Override
	public void onDriveItemClicked(DriveItem driveItem) {
		updateSelected(driveItem);
	}

	/**
	 * Keeps the label and the OK button in step with the selection; null clears the label and
	 * disables OK.
	 */
	private void updateSelected(@Nullable DriveItem item) {
		this.selectedFile = item;

		if (selectedFile == null) {
			binding.fileName.setText("");
		}
		else {
			binding.fileName.setText(selectedFile.title);
		}

		AlertDialog dialog = (AlertDialog)getDialog();
		if (dialog != null) {
			Button buttonOk = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
			if (buttonOk != null)
				buttonOk.setEnabled(item != null);
		}
	}

	@NonNull
	private DriveBrowserViewModel getViewModel() {
		return new ViewModelProvider(this).get(DriveBrowserViewModel.class);
	}

	private void dismissProgressDialog() {
		ProgressDialog tempProgress = progressDialog;
		progressDialog = null;
		if (tempProgress != null)
			tempProgress.dismiss();
	}

	/**
	 * checkNull is true only when the list is null. On first show the observer calls
	 * startLoading(true), creating a runnable with cancelOnResume false; the following onResume
	 * call with false finds it running and returns, so the list is not requested twice. Runnables
	 * made by onResume or Refresh have cancelOnResume true, and any later call cancels and
	 * replaces them.
	 */
	private void startLoading(boolean checkNull) {
		// Keep a running load that is not meant to be restarted
		if (checkNull == false && loadDataRunnable != null && loadDataRunnable.isCancelOnResume() == false && loadDataRunnable.isDone() == false) {
			return;
		}

		cancelLoading();

		loadDataRunnable = new LoadDataRunnable(!checkNull, getViewModel());
		getViewModel().backgroundDialogData.setValue(new DriveBrowserViewModel.BackgroundDialogData(0, R.string.restore_load_google_drive_files_in_progress));
		executor.execute(loadDataRunnable);
	}

	private void cancelLoading() {
		if (loadDataRunnable != null) {
			// Cancelling only sets a flag: a request already running still finishes, but its list
			// is not posted.
			loadDataRunnable.cancel();
			loadDataRunnable = null;
		}

		// Clear the dialog right away
		getViewModel().backgroundDialogData.setValue(null);
	}

	private static class LoadResult implements DriveBrowserViewModel.BackgroundResult {
		private boolean canceled;
		private Exception e;

		public LoadResult(boolean canceled, Exception e) {
			this.canceled = canceled;
			this.e = e;
		}
	}

	/**
	 * Fetches the backup list, retrying once after a one-second wait if the first call throws; an
	 * exception from the retry or from creating the helper becomes the LoadResult's error.
	 */
	private static class LoadDataRunnable implements Runnable {

		/**
		 * volatile because canceled is written on the main thread and read on the executor thread,
		 * and done the other way round.
		 */
		private volatile boolean canceled = false;
		private volatile boolean done = false;
		private boolean cancelOnResume;
		private DriveBrowserViewModel viewModel;

		public LoadDataRunnable(boolean cancelOnResume, DriveBrowserViewModel viewModel) {
			this.cancelOnResume = cancelOnResume;
			this.viewModel = viewModel;
		}

		public void cancel() {
			this.canceled = true;
		}

		public boolean isCancelOnResume() {
			return this.cancelOnResume;
		}

		/**
		 * True once cancelled, even before run() ends, so startLoading replaces a cancelled load
		 * instead of keeping it.
		 */
		public boolean isDone() {
			return this.done || this.canceled;
		}

		@Override
		public void run() {
			try {
				Exception ex = null;
				try {
					DriveServiceHelper driveServiceHelper = new DriveServiceHelper(Helper.getContext());
					List<DriveItem> driveItems = null;
					try {
						driveItems = driveServiceHelper.listBackupFiles();
					}
					catch (Exception e) {
						// Wait and try once more
						Logger.info("Second try to get files");
						Thread.sleep(1000);
						driveItems = driveServiceHelper.listBackupFiles();
					}

					// The flag is read only after the listing returns, so a load cancelled
					// mid-request leaves the list unchanged.
					if (canceled == false) {
						this.viewModel.driveItems.postValue(driveItems);
					}
				}
				catch (Exception e) {
					ex = e;
				}

				// Always posted, even when cancelled; a cancelled result is ignored. postValue
				// is used because this runs on the executor thread.
				this.viewModel.backgroundResult.postValue(new LoadResult(this.canceled, ex));
			}
			finally {
				// Set in finally, after the result is posted, so isDone turns true on every exit
				// from run().
				this.done = true;
			}
		}
	}
}
