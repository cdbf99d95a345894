/*
 * Runs the app's main screen: it shows the current shift status, turns Enter and Exit presses into
 * a shift-editing screen, and hosts the overflow menu for backup, restore, licensing, rating,
 * contact and log sending. Shift data comes from MainViewModel's LiveData. Each press plays a
 * scan-beam animation before the click is acted on. Backup and restore jobs are picked in browser
 * dialogs, whose results come back through fragment result keys, and then run on a single-thread
 * executor. Each job's constructor sets backgroundDialogData on the main thread, which opens a
 * progress dialog. Its run method posts to backgroundResult, whose observer clears both values,
 * dismisses the progress dialog and shows a completion dialog.
 */
package com.nordadex.android.mishmaron.ui.main;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.database.DatabaseUtil;
import com.nordadex.android.mishmaron.database.ScalarDao;
import com.nordadex.android.mishmaron.database.Shift;
import com.nordadex.android.mishmaron.database.ShiftTable;
import com.nordadex.android.mishmaron.database.ShiftTime;
import com.nordadex.android.mishmaron.databinding.CurrentShiftPartBinding;
import com.nordadex.android.mishmaron.databinding.FragmentMainBinding;
import com.nordadex.android.mishmaron.enums.InOptionType;
import com.nordadex.android.mishmaron.enums.ProLicense;
import com.nordadex.android.mishmaron.exceptions.UserException;
import com.nordadex.android.mishmaron.ui.driveBrowser.DriveBrowserDialog;
import com.nordadex.android.mishmaron.ui.driveBrowser.data.DriveItem;
import com.nordadex.android.mishmaron.ui.fileBrowser.FileBrowserDialog;
import com.nordadex.android.mishmaron.ui.shiftEdit.ShiftEditActivity;
import com.nordadex.android.mishmaron.utils.DriveServiceHelper;
import com.nordadex.android.mishmaron.utils.MishmaronHelper;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.mishmaron.utils.license.LicenseHelper;
import com.nordadex.android.ui.UiHelper;
import com.nordadex.android.ui.dialog.ListEnumSelection;
import com.nordadex.android.utils.Helper;
import com.nordadex.android.utils.TimeHelper;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainFragment extends Fragment {

    /**
     * Request keys pair each dialog with its result listener: the backup and both restore keys are
     * registered in onCreate, the in-options key in onCreateView.
     */
    private static final String MAIN_REQUEST_KEY_IN_OPTIONS = "MAIN_REQUEST_KEY_IN_OPTIONS";
    private static final String MAIN_REQUEST_KEY_BACKUP = "MAIN_REQUEST_KEY_BACKUP";
    private static final String MAIN_REQUEST_KEY_RESTORE = "MAIN_REQUEST_KEY_RESTORE";
    private static final String MAIN_REQUEST_KEY_RESTORE_FROM_DRIVE = "MAIN_REQUEST_KEY_RESTORE_FROM_DRIVE";
    /**
     * Read in onCreateView; when it is stored as true, the Drive reconfigure dialog is shown and
     * the key is removed.
     */
    public static final String KEY_MAIN_RECONFIGURE_DRIVE = "MainReconfigureDrive";
    /**
     * The needed flag defaults to true until the rate dialog has been shown; the date key holds
     * epoch milliseconds after which it may be shown.
     */
    private static final String KEY_MIN_RATE_DIALOG_NEEDED = "MainMinDialogNeeded";
    private static final String KEY_MIN_RATE_DIALOG_DATE = "MainMinDialogDate";

    private FragmentMainBinding binding;
    /**
     * Kept so that the result observer and onDestroyView can dismiss the dialog that the
     * dialog-data observer opened.
     */
    private ProgressDialog progressDialog;
    /**
     * One worker thread, so backup and restore jobs run one at a time, in the order they were
     * submitted.
     */
    private ExecutorService executor;
    /**
     * Bound to the main looper, so delayed dialog work runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        executor = Executors.newSingleThreadExecutor();

        // The listeners are registered in onCreate with the fragment as owner, so they survive
        // view recreation. Work starts only when the browser dialog returned a choice. The
        // runnable is built here on the main thread because its constructor sets the progress
        // dialog data synchronously.
        getParentFragmentManager().setFragmentResultListener(MAIN_REQUEST_KEY_BACKUP, this, (requestKey, result) -> {
            FileBrowserDialog.Result resultData = new FileBrowserDialog.Result(result);
            if (resultData.hasResult()) {
                executor.execute(new BackupRunnable(getViewModel(), resultData.getFile()));
            }
        });

        getParentFragmentManager().setFragmentResultListener(MAIN_REQUEST_KEY_RESTORE, this, (requestKey, result) -> {
            FileBrowserDialog.Result resultData = new FileBrowserDialog.Result(result);
            if (resultData.hasResult()) {
                executor.execute(new RestoreRunnable(getViewModel(), resultData.getFile()));
            }
        });

        getParentFragmentManager().setFragmentResultListener(MAIN_REQUEST_KEY_RESTORE_FROM_DRIVE, this, (requestKey, result) -> {
            DriveBrowserDialog.Result resultData = new DriveBrowserDialog.Result(result);
            if (resultData.hasResult()) {
                executor.execute(new DriveRestoreRunnable(getViewModel(), resultData.getDriveItem()));
            }
        });

    }

    @Override
    public void onDestroy() {
        // shutdown refuses new jobs but lets a running or queued one finish; that job still posts
        // its result to the ViewModel.
        executor.shutdown();

        super.onDestroy();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        MainViewModel model = getViewModel();

        binding = FragmentMainBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        // Without a status nothing happens. With exactly one option it is applied directly;
        // otherwise a list dialog lets the user pick, and the choice returns through
        // MAIN_REQUEST_KEY_IN_OPTIONS.
        binding.btnEnter.setOnClickListener(view -> {
            CurrentStatusHelper csh = model.currentStatusHelper.getValue();
            if (csh == null) {
                return;
            }
            InOptionType[] inOptions = csh.getInOptions();
            if (inOptions.length == 1) {
                onInOptionsType(inOptions[0]);
            } else {
                ListEnumSelection.getInstance(
                        MAIN_REQUEST_KEY_IN_OPTIONS,
                        R.string.app_name,
                        inOptions,
                        null
                ).show(getParentFragmentManager(), "inOptions");
            }
        });

        binding.btnExit.setOnClickListener(view -> {
            CurrentStatusHelper csh = model.currentStatusHelper.getValue();
            if (csh == null) {
                return;
            }
            try {
                // exitShift may throw UserException; its message is shown instead of opening the
                // editor.
                startShiftEditActivity(csh.exitShift());
            } catch (UserException e) {
                Helper.showMessage(e.getMessage());
            }
        });

        // Returning true consumes every touch, so the button's own click never fires and the click
        // happens only through performClick when the beam animation ends. A press is ignored while
        // either beam still has an animation attached, which keeps the two buttons from running
        // overlapping scans.
        binding.btnEnter.setOnTouchListener((v, event) -> {
            int action = (event.getAction()) & MotionEvent.ACTION_MASK;
            if ((action == MotionEvent.ACTION_DOWN) &&
                    (binding.scanBeamEnter.getAnimation() == null) &&
                    (binding.scanBeamExit.getAnimation() == null)) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scan_beam);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        binding.btnEnter.performClick();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                binding.scanBeamEnter.startAnimation(animation);
            }
            return true;
        });
        // Same scheme as the enter button, animating the exit beam and clicking the exit button at
        // its end.
        binding.btnExit.setOnTouchListener((v, event) -> {
            int action = (event.getAction()) & MotionEvent.ACTION_MASK;
            if ((action == MotionEvent.ACTION_DOWN) &&
                    (binding.scanBeamEnter.getAnimation() == null) &&
                    (binding.scanBeamExit.getAnimation() == null)) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scan_beam);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        binding.btnExit.performClick();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                binding.scanBeamExit.startAnimation(animation);
            }
            return true;
        });

        model.allowedButtons.observe(getViewLifecycleOwner(), b -> {
            UiHelper.setVisibility(binding.enter, b.isEnter(), true);
            UiHelper.setVisibility(binding.exit, b.isExit(), true);
        });

        model.currentStatusHelper.observe(getViewLifecycleOwner(), csh -> {

            // The next-in line and the open count are each shown only when there is something to
            // report: a next shift time, or more than zero old open shifts.
            UiHelper.setVisibility(binding.nextIn, csh.nextShiftTime != null, false);
            if (csh.nextShiftTime != null) {
                binding.nextIn.setText(getString(R.string.info_next_in_fmt,
                        TimeHelper.formatDateTime(csh.nextShiftTime.getStartTime(), "---")));
            }

            UiHelper.setVisibility(binding.openCount, csh.openOldShifts > 0, false);
            if (csh.openOldShifts > 0) {
                binding.openCount.setText(getString(R.string.info_open_count_fmt, csh.openOldShifts));
            }

            // Rows are rebuilt on every status emission, so clearing first stops earlier rows from
            // piling up.
            binding.currentShiftData.removeAllViews();
            if (csh.isIn(TimeHelper.getCurrentTime())) {
                // build current shift view
                List<ShiftTime> shiftTimes = csh.currentShift.getSortedShiftTimeList();
                // nextDate starts at the date of the first part and moves forward one day each
                // time a date label is printed, so a date appears only on the first part of each
                // new day. Example, with nextDate at Monday's date and parts Monday 22:00 to
                // Tuesday 06:00 and Tuesday 22:00: the first part shows Monday and nextDate
                // becomes Tuesday; its end is not before Tuesday, so the next-day note shows; the
                // second part shows Tuesday.
                Calendar nextDate = TimeHelper.getDate((Calendar) csh.currentShift.getFirstShiftTime().getStartTime().clone());
                for (ShiftTime shiftTime : shiftTimes) {
                    // Only parts starting before the next shift time belong to the current
                    // segment. Because the list is sorted, the first later part ends the loop.
                    if ((csh.nextShiftTime == null) ||
                            (shiftTime.getStartTime().before(csh.nextShiftTime.getStartTime()))) {
                        CurrentShiftPartBinding sBinding = CurrentShiftPartBinding.inflate(inflater);
                        binding.currentShiftData.addView(sBinding.getRoot());

                        boolean showDate = !shiftTime.getStartTime().before(nextDate);
                        if (showDate) {
                            sBinding.date.setText(
                                    TimeHelper.formatDate(shiftTime.getStartTime(), "---"));

                            nextDate.add(Calendar.DAY_OF_MONTH, 1);
                        }
                        UiHelper.setVisibility(sBinding.date, showDate, true);

                        sBinding.startTime.setText(
                                TimeHelper.formatTime(shiftTime.getStartTime(), "---"));
                        sBinding.endTime.setText(
                                TimeHelper.formatTime(shiftTime.getEndTime(), "---"));

                        // A part with no end time never shows the next-day note.
                        boolean showEndTime = ((shiftTime.getEndTime() != null) &&
                                (!shiftTime.getEndTime().before(nextDate)));
                        UiHelper.setVisibility(sBinding.infoEndTimeOnNextDay, showEndTime, true);
                    } else {
                        // reached the end of the current part
                        break;
                    }
                }
            }
        });

        // The value stays set until the result arrives, so it is delivered again when the view is
        // recreated during a job, and a new non-cancelable dialog opens. An id of zero leaves that
        // title or message unset.
        getViewModel().backgroundDialogData.observe(getViewLifecycleOwner(), d -> {
            if (d == null) {
                return;
            }
            progressDialog = new ProgressDialog(getActivity());
            if (d.title != 0) {
                progressDialog.setTitle(d.title);
            }
            if (d.message != 0) {
                progressDialog.setMessage(getString(d.message));
            }
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        });
        getViewModel().backgroundResult.observe(getViewLifecycleOwner(), r -> {
            if (r == null) {
                return;
            }
            // Both values are cleared before the completion dialog is shown, so a later view
            // recreation does not replay either dialog; the null check above skips the cleared
            // value.
            getViewModel().backgroundDialogData.setValue(null);
            getViewModel().backgroundResult.setValue(null);
            dismissProgressDialog();

            if (r instanceof BackupResults) {
                BackupResults backup = (BackupResults) r;
                if (backup.e != null) {
                    if (backup.file == null) {
                        Logger.error(backup.e, "Backup failed for null file");
                    } else {
                        Logger.error(backup.e, "Backup failed for file: %s", backup.file.getAbsolutePath());
                    }
                }
                // Example: the local copy was written, a Drive account is set and the upload
                // threw. isBackupToSdCardOk is true, isBackupToDriveNeeded is true and
                // isBackupToDriveOk is false, which gives deviceOkDriveFailed along with the
                // exception message.
                BackupRestoreCompletedDialog.Type type;
                if (backup.isBackupToSdCardOk) {
                    if (backup.isBackupToDriveNeeded) {
                        if (backup.isBackupToDriveOk) {
                            type = BackupRestoreCompletedDialog.Type.deviceOkDriveOk;
                        } else {
                            type = BackupRestoreCompletedDialog.Type.deviceOkDriveFailed;
                        }
                    } else {
                        type = BackupRestoreCompletedDialog.Type.deviceOk;
                    }
                } else {
                    type = BackupRestoreCompletedDialog.Type.deviceFailed;
                }
                BackupRestoreCompletedDialog.getInstance(type, (backup.e != null) ? backup.e.getMessage() : null)
                        .show(getParentFragmentManager(), "BackupResult");
            } else if (r instanceof RestoreResults) {
                RestoreResults restore = (RestoreResults) r;
                BackupRestoreCompletedDialog.Type type;
                if (restore.e == null) {
                    // The status is refreshed only after a successful restore, because the
                    // database contents were replaced.
                    getViewModel().updateCurrentShiftStatus();
                    type = BackupRestoreCompletedDialog.Type.restoreOk;
                } else {
                    type = BackupRestoreCompletedDialog.Type.restoreFailed;
                }
                BackupRestoreCompletedDialog.getInstance(type,
                        (restore.e != null) ? restore.e.getMessage() : null)
                        .show(getParentFragmentManager(), "RestoreResult");
            }
        });

        // Tied to the view lifecycle at RESUMED, so the items are added while the view is resumed
        // and removed when it drops below that state.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.main, menu);
            }

            @Override
            public void onPrepareMenu(@NonNull Menu menu) {
                MenuProvider.super.onPrepareMenu(menu);
                // restore_license is hidden for pro; upgrade is hidden for both pro and suspended.
                // When a Drive account is set, the single restore item is swapped for a group that
                // offers device and Drive sources.
                boolean isPro = ProLicense.pro.equals(LicenseHelper.getProLicense());
                setItemVisibility(menu, R.id.restore_license, !isPro);
                setItemVisibility(menu, R.id.upgrade, !ProLicense.pro.equals(LicenseHelper.getProLicense()) && !ProLicense.suspended.equals(LicenseHelper.getProLicense()));
                boolean isDriveEnabled = SettingsHelper.getBackupGoogleDriveAccount() != null;
                setItemVisibility(menu, R.id.restore, !isDriveEnabled);
                setItemVisibility(menu, R.id.restore_group, isDriveEnabled);
            }

            private void setItemVisibility(@NonNull Menu menu, int id, boolean visible) {
                MenuItem item = menu.findItem(id);
                if (item != null) {
                    item.setVisible(visible);
                }
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_rate) {
                    Intent in = new Intent(Intent.ACTION_VIEW);
                    in.setData(Uri.parse("market://details?id=com.nordadex.android.mishmaron"));
                    try {
                        // If no app can open the store link, the exception is swallowed and the
                        // item still counts as handled.
                        startActivity(in);
                    } catch (ActivityNotFoundException ignored) {
                    }
                    return true;
                } else if (menuItem.getItemId() == R.id.restore_license) {
                    LicenseHelper.restoreInventories(true);
                    return true;
                } else if (menuItem.getItemId() == R.id.upgrade) {
                    LicenseHelper.launchPurchaseFlow(getActivity());
                    return true;
                } else if (menuItem.getItemId() == R.id.backup) {
                    doBackup();
                    return true;
                } else if ((menuItem.getItemId() == R.id.restore) || (menuItem.getItemId() == R.id.restore_from_device)) {
                    doRestore();
                    return true;
                } else if (menuItem.getItemId() == R.id.restore_from_google_drive) {
                    doRestoreFromDrive();
                    return true;
                } else if (menuItem.getItemId() == R.id.action_contact_us) {
                    // Sends only a subject and a recipient; the log variant below adds an
                    // attachment.
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, MishmaronHelper.getEmailSubject(true));
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@shiftapp.example"});
                    emailIntent.setType("text/plain");
                    startActivity(Intent.createChooser(emailIntent, "Email:"));
                    return true;
                } else if (menuItem.getItemId() == R.id.action_send_log) {
                    try {
                        // The log is dumped into the shared directory and attached through a share
                        // URI. Any failure on the way is logged and reported, and the item counts
                        // as handled either way.
                        File dir = MishmaronHelper.getSharedDirectory();
                        if (dir == null) {
                            Helper.showMessage("Failed to send log");
                            return true;
                        }
                        File logFile = new File(dir, "mishmaron.log");
                        Logger.dumpLog(logFile);
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, MishmaronHelper.getEmailSubject(true));
                        Uri uri = MishmaronHelper.generateShareUri(logFile);
                        emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@shiftapp.example"});
                        emailIntent.setType("text/plain");
                        startActivity(Intent.createChooser(emailIntent, "Email:"));
                    } catch (Exception e) {
                        Logger.error(e, "Failed to send log file");
                        Helper.showMessage("Failed to send log: " + e.getMessage());
                    }
                    return true;
                } else if (menuItem.getItemId() == R.id.action_faq) {
                    FaqDialog.getInstance().show(getParentFragmentManager(), "faq");
                }
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);

        // Registered with the fragment as owner; registering again for the same key on view
        // recreation replaces the earlier listener.
        getParentFragmentManager().setFragmentResultListener(MAIN_REQUEST_KEY_IN_OPTIONS, this, (requestKey, result) -> {
            ListEnumSelection.Result resultData = new ListEnumSelection.Result(result);
            if (resultData.hasResult() && (resultData.getEnum() instanceof InOptionType)) {
                onInOptionsType((InOptionType) resultData.getEnum());
            }
        });

        // Runs on each view creation until handleReconfigureDrive removes the key.
        if (ScalarDao.getBoolean(KEY_MAIN_RECONFIGURE_DRIVE, false)) {
            handleReconfigureDrive();
        }

        // The rate check stops once the dialog has been shown and the needed flag is set to false.
        if (ScalarDao.getBoolean(KEY_MIN_RATE_DIALOG_NEEDED, true)) {
            handleRateDialog();
        }

        return root;
    }

    public static void saveSettings(DatabaseUtil.SavedSettings settings) {
        // A missing date stays null here, unlike the 0 default that handleRateDialog uses for the
        // same key.
        settings.minDialogNeeded = ScalarDao.getBoolean(KEY_MIN_RATE_DIALOG_NEEDED, true);
        settings.minDialogDate = ScalarDao.getLong(KEY_MIN_RATE_DIALOG_DATE, null);
    }

    public static void restoreSettings(@NonNull DatabaseUtil.SavedSettings settings) {
        // Writes back exactly the two values saveSettings captured.
        ScalarDao.set(KEY_MIN_RATE_DIALOG_NEEDED, settings.minDialogNeeded);
        ScalarDao.set(KEY_MIN_RATE_DIALOG_DATE, settings.minDialogDate);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the status on every resume, including the return from the shift editor.
        getViewModel().updateCurrentShiftStatus();
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed before the binding is cleared, so no progress window stays open
        // after the view is gone.
        dismissProgressDialog();
        super.onDestroyView();
        binding = null;
    }

    private @NonNull
    MainViewModel getViewModel() {
        // A provider on this fragment returns the same instance for as long as the fragment
        // exists, so every call shares one ViewModel.
        return new ViewModelProvider(this).get(MainViewModel.class);
    }

    private void handleReconfigureDrive() {
        handler.postDelayed(() -> {
            try {
                // The key is removed before showing, so a failure to show is only logged and not
                // retried.
                ScalarDao.remove(KEY_MAIN_RECONFIGURE_DRIVE);
                DriveReconfigureDialog.getInstance().show(getParentFragmentManager(), "DriveReconfigureDialog");
            } catch (Exception e) {
                Logger.error(e, "Error in showing alert dialog");
            }
        }, 500L);
    }

    private void handleRateDialog() {
        // On the first call the date is unset, so it is stored as the current date plus 65 days
        // and nothing is shown. On later calls, once that time has passed, the dialog is shown
        // after half a second.
        long minDialogDate = ScalarDao.getLong(KEY_MIN_RATE_DIALOG_DATE, 0L);
        if (minDialogDate == 0L) {
            // first time - show dialog after 65 days
            Calendar minDate = TimeHelper.getCurrentDate();
            minDate.add(Calendar.DAY_OF_MONTH, 65);
            ScalarDao.set(KEY_MIN_RATE_DIALOG_DATE, Long.valueOf(minDate.getTimeInMillis()));
        } else if (minDialogDate < System.currentTimeMillis()) {
            new Handler().postDelayed(() -> {
                try {
                    RateAppRequestDialog.getInstance().show(getParentFragmentManager(), "RateAppRequestDialog");
                    // The flag is cleared only after show returns; if showing throws, it stays
                    // true and the check repeats on the next view creation.
                    ScalarDao.set(KEY_MIN_RATE_DIALOG_NEEDED, false);
                } catch (Exception e) {
                    Logger.error(e, "Error in showing alert dialog");
                }
            }, 500);
        }
    }

    private void dismissProgressDialog() {
        // Nulling the field first makes a second call a no-op.
        ProgressDialog progressDialogParam = progressDialog;
        progressDialog = null;
        if (progressDialogParam != null) {
            progressDialogParam.dismiss();
        }
    }

    public void onInOptionsType(InOptionType inOptionType) {
        MainViewModel model = getViewModel();

        Shift shift = null;
        // user selected an option
        try {
            CurrentStatusHelper csh = model.currentStatusHelper.getValue();
            if (csh != null) {
                // The switch has no default case, so any other option leaves shift null, which
                // falls through to a new shift below.
                switch (inOptionType) {
                    case updateCurrent:
                        shift = csh.updateCurrentShift();
                        break;
                    case updateNext:
                        shift = csh.updateNextShift();
                        break;
                    case addPart:
                        shift = csh.continueShift();
                        break;
                }
            }
            // A new shift is also used when no status is loaded or the status method returned
            // null.
            if (shift == null) {
                shift = Shift.createNew();
            }
            startShiftEditActivity(shift);
        } catch (Exception e) {
            // Exceptions from the status helper, such as UserException, are shown to the user
            // instead of opening the editor.
            Helper.showMessage(e.getMessage());
        }
    }

    private void doBackup() {
        // All three backup and restore actions stop here when license validation fails.
        if (!LicenseHelper.validateLicense(requireActivity(), LicenseHelper.RequiredLicenseType.suspended)){
            return;
        }
        // The browser opens with the default backup file name proposed inside the backup
        // directory.
        FileBrowserDialog.getInstance(
                MAIN_REQUEST_KEY_BACKUP,
                R.string.backup_restore_file_browser_title,
                22,
                new File(MishmaronHelper.getBackupDirectory(), SettingsHelper.getDefaultBackupFileName()))
                .show(getParentFragmentManager(), "Backup");
    }

    private void doRestore() {
        if (!LicenseHelper.validateLicense(requireActivity(), LicenseHelper.RequiredLicenseType.suspended)){
            return;
        }
        // Opens at the last backup file if it still exists, otherwise at its parent. Example: if
        // the last name was a.bak and that file was deleted, the browser opens the backup
        // directory itself.
        File openDir = MishmaronHelper.getBackupDirectory();
        if (SettingsHelper.getLastBackupFileName() != null) {
            openDir = new File(openDir, SettingsHelper.getLastBackupFileName());
            if (!openDir.isFile()) {
                openDir = openDir.getParentFile();
            }
        }
        FileBrowserDialog.getInstance(
                MAIN_REQUEST_KEY_RESTORE,
                R.string.backup_restore_file_browser_title,
                21,
                openDir).show(getParentFragmentManager(), "Restore");
    }

    private void doRestoreFromDrive() {
        if (!LicenseHelper.validateLicense(requireActivity(), LicenseHelper.RequiredLicenseType.suspended)){
            return;
        }
        DriveBrowserDialog.getInstance(
                MAIN_REQUEST_KEY_RESTORE_FROM_DRIVE)
                .show(getParentFragmentManager(), "DriveBrowserDialog");
    }

    private void startShiftEditActivity(@NonNull Shift shift) {
        try {
            Context context = getActivity();
            // If the fragment is detached, the application context is used, and the problem is
            // logged.
            if (context == null) {
                Logger.error("Start Shift Edit, activity is null!");
                context = Helper.getContext();
            }
            Intent intent = new Intent(context, ShiftEditActivity.class);
            // The shift travels as an intent extra keyed by the table name.
            intent.putExtra(ShiftTable.TBL_NAME, shift);
            startActivity(intent);
        } catch (Exception e) {
            Logger.error(e, "Unexpected error: 102 - Failed to edit shift");
            Helper.showMessage("Unexpected error: 102");
        }
    }

    /**
     * The constructor uses setValue, so it must run on the main thread; run executes on the
     * executor thread and uses postValue instead.
     */
    private static class RestoreRunnable implements Runnable {
        private MainViewModel mainViewModel;
        private File file;

        public RestoreRunnable(@NonNull MainViewModel mainViewModel, File file) {
            mainViewModel.backgroundDialogData.setValue(
                    new MainViewModel.BackgroundDialogData(0, R.string.restore_in_progress));
            this.mainViewModel = mainViewModel;
            this.file = file;
        }

        @Override
        public void run() {
            RestoreResults results = new RestoreResults();

            try {
                DatabaseUtil.restore(file);
            } catch (Exception e) {
                Logger.error(e, e.getMessage());
                results.e = e;
            } finally {
                // Posting in finally guarantees a result even on failure, and that result is what
                // dismisses the progress dialog.
                mainViewModel.backgroundResult.postValue(results);
            }
        }
    }

    private static class RestoreResults implements MainViewModel.BackgroundResult {
        /**
         * Null means the restore succeeded; otherwise it holds the failure, whose message the
         * completion dialog shows.
         */
        private Exception e;
    }

    private static class DriveRestoreRunnable implements Runnable {
        private MainViewModel mainViewModel;
        private DriveItem driveItem;

        public DriveRestoreRunnable(@NonNull MainViewModel mainViewModel, DriveItem driveItem) {
            mainViewModel.backgroundDialogData.setValue(
                    new MainViewModel.BackgroundDialogData(0, R.string.restore_in_progress));
            this.mainViewModel = mainViewModel;
            this.driveItem = driveItem;
        }

        @Override
        public void run() {
            RestoreResults results = new RestoreResults();

            try {
                // The download goes to a fixed file name in a .tmp folder under the backup
                // directory, and that folder is created on demand; if it cannot be created, the
                // restore fails with an IOException.
                File tmpDir = new File(MishmaronHelper.getBackupDirectory(), ".tmp");
                if (!tmpDir.isDirectory()) {
                    if (!tmpDir.mkdir()) {
                        throw new IOException("Could not create tmp directory");
                    }
                }
                DriveServiceHelper driveServiceHelper = new DriveServiceHelper(Helper.getContext());
                File downloadedFile = new File(tmpDir, "google_drive");
                driveServiceHelper.downloadFile(driveItem.id, downloadedFile);
                DatabaseUtil.restore(downloadedFile);
            } catch (Exception e) {
                Logger.error(e, e.getMessage());
                results.e = e;
            } finally {
                mainViewModel.backgroundResult.postValue(results);
            }
        }
    }

    private static class BackupRunnable implements Runnable {
        private MainViewModel mainViewModel;
        private File file;

        public BackupRunnable(@NonNull MainViewModel mainViewModel, File file) {
            mainViewModel.backgroundDialogData.setValue(
                    new MainViewModel.BackgroundDialogData(0, R.string.backup_in_progress));
            this.mainViewModel = mainViewModel;
            this.file = file;
        }

        @Override
        public void run() {
            BackupResults results = new BackupResults();

            try {
                results.file = file;
                // Order matters: the local copy is written and recorded as the last backup file
                // before any Drive work. A Drive failure therefore still leaves isBackupToSdCardOk
                // true.
                DatabaseUtil.backup(file, true);
                results.isBackupToSdCardOk = true;
                SettingsHelper.setLastBackupFile(file);

                // Drive upload is attempted only when a Drive account is configured.
                results.isBackupToDriveNeeded = (SettingsHelper.getBackupGoogleDriveAccount() != null);
                if (results.isBackupToDriveNeeded) {
                    DriveServiceHelper driveServiceHelper = new DriveServiceHelper(Helper.getContext());
                    String baseFolderId;
                    // Fetching the base folder is retried once after one second. A second failure,
                    // or an interrupt during the sleep, reaches the outer catch with
                    // isBackupToDriveOk still false.
                    try {
                        baseFolderId = driveServiceHelper.getBaseFolderId();
                    } catch (Exception e) {
                        Logger.info("Second try to get Shift Logger folder");
                        //noinspection BusyWait
                        Thread.sleep(1000);
                        baseFolderId = driveServiceHelper.getBaseFolderId();
                    }
                    driveServiceHelper.uploadFile(file, "Shift Logger backup file",
                            "application/shift-logger-backup", baseFolderId);
                    results.isBackupToDriveOk = true;
                }
            } catch (Exception e) {
                Logger.error(e, e.getMessage());
                results.e = e;
            } finally {
                mainViewModel.backgroundResult.postValue(results);
            }
        }
    }

    private static class BackupResults implements MainViewModel.BackgroundResult {
        /**
         * The flags start false, so fields that were never reached read as failed or not needed
         * when the observer chooses the dialog type.
         */
        private boolean isBackupToSdCardOk;
        private boolean isBackupToDriveOk;
        private boolean isBackupToDriveNeeded;
        private Exception e;
        /**
         * Set before the backup starts, so the log can name the file even when the backup fails.
         */
        private File file;
    }


}
