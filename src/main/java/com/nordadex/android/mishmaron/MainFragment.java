/*
 * Drives the app's main screen: it shows the current shift status with enter and exit buttons, and
 * it runs the options menu for logs, contact, rating, licensing, backup and restore. A touch on
 * either button plays a scan-beam animation, and only when the beam ends does it call onClick,
 * which builds a Shift through CurrentStatusHelper and opens ShiftEditActivity. Backup and restore
 * first check storage permission. The user then picks a local file or a Google Drive file, and the
 * work runs in a ProgressDialogFragment whose result comes back through onTaskFinished. The
 * enclosing MainActivity routes dialog callbacks here because onAttach registers this fragment as
 * its listener, and onDetach clears those listeners. The status view refreshes itself with a
 * Handler at the time CurrentStatusHelper reports, and every refresh replaces the helper that the
 * button handlers use.
 */
package com.nordadex.android.mishmaron;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.database.DatabaseUtil;
import com.nordadex.android.mishmaron.database.ScalarDao;
import com.nordadex.android.mishmaron.database.Shift;
import com.nordadex.android.mishmaron.database.ShiftTable;
import com.nordadex.android.mishmaron.database.ShiftTime;
import com.nordadex.android.mishmaron.enums.InOptionType;
import com.nordadex.android.mishmaron.enums.ProLicense;
import com.nordadex.android.mishmaron.exceptions.UserException;
import com.nordadex.android.mishmaron.ui.dialog.BackupRestoreCompletedDialogFragment;
import com.nordadex.android.mishmaron.ui.dialog.FaqDialogFragment;
import com.nordadex.android.mishmaron.ui.dialog.FileBrowserFragment;
import com.nordadex.android.mishmaron.ui.dialog.GoogleDriveBrowserFragment;
import com.nordadex.android.mishmaron.utils.CurrentStatusHelper;
import com.nordadex.android.mishmaron.utils.DriveServiceHelper;
import com.nordadex.android.mishmaron.utils.GoogleDriveFileHolder;
import com.nordadex.android.mishmaron.utils.MishmaronHelper;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.mishmaron.utils.license.LicenseHelper;
import com.nordadex.android.mishmaron.utils.license.LicenseStatusListener;
import com.nordadex.android.ui.UiHelper;
import com.nordadex.android.ui.animation.BaseAnimationListener;
import com.nordadex.android.ui.dialog.ListEnumSelection;
import com.nordadex.android.ui.dialog.PermissionDialog;
import com.nordadex.android.ui.dialog.ProgressDialogFragment;
import com.nordadex.android.utils.BaseDriveServiceHelper;
import com.nordadex.android.utils.Helper;
import com.nordadex.android.utils.TimeHelper;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public class MainFragment extends Fragment
        implements View.OnClickListener, ListEnumSelection.ListEnumSelectionListener, FileBrowserFragment.FileBrowserSelectionListener,
        GoogleDriveBrowserFragment.GoogleDriveBrowserSelectionListener, ProgressDialogFragment.ProgressDialogListener, LicenseStatusListener, PermissionDialog.PermissionDialogListener {

    /**
     * Taken from the activity's system service in onActivityCreated and used later to inflate one
     * row per shift part; it is null until then.
     */
    LayoutInflater inflater;
    private View enter;
    private View scanBeamEnter;
    private View exitSpace;
    private View exit;
    private View scanBeamExit;
    private TextView nextIn;
    private TextView openCount;
    private LinearLayout currentShiftData;
    /**
     * A single Runnable instance, so removeCallbacks at the start of each refresh can cancel the
     * refresh that is already queued before a new one is posted.
     */
    private CurrentStatusUpdateTask currentStatusUpdateTask;
    private Handler currentStatusHandler;
    /**
     * Rebuilt on every status refresh, so onClick and onEnumSelected always act on the state that
     * was last shown on screen.
     */
    private CurrentStatusHelper currentStatusHelper;

    //Menu item
    MenuItem sendLog;
    /**
     * These menu references are null while the drawer is open or before the menu is inflated;
     * updateActions checks sendLog alone to decide whether all of them can be used.
     */
    MenuItem restoreLicense;
    MenuItem upgrade;
    MenuItem restore;
    MenuItem restoreGroup;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.app_name);
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initFields();
        populateFields();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        MainActivity act = (MainActivity) getActivity();
        act.registerActiveFragment(this);
        act.listEnumSelectionListener = this;
        act.fileBrowserSelectionListener = this;
        act.googleDriveBrowserSelectionListener = this;
        act.progressDialogListener = this;

        //Handle Google Drive invalid account
        if (ScalarDao.getBoolean("MainReconfigureDrive", false)) {
            handleReconfigureDrive();
        }

        //Handle Rate
        if (ScalarDao.getBoolean("MainMinDialogNeeded", true)) {
            handleRateDialog();
        }
    }

    @Override
    public void onClick(View view) {
        // This is called by the beam animation's end listener in initFields, not directly by a
        // click listener, so the action starts only after the animation has played.
        switch (view.getId()) {
            case R.id.btnEnter:
                InOptionType[] inOptions = currentStatusHelper.getInOptions();
                // With exactly one entry option, the choice dialog is skipped and the same request
                // code 1 is sent straight to onEnumSelected, so both paths end in the same code.
                if (inOptions.length == 1) {
                    onEnumSelected(1, inOptions[0]);
                } else {
                    ListEnumSelection dlg = new ListEnumSelection(1, R.string.app_name, R.string.btn_cancel, inOptions);
                    // The selection comes back through the activity's listEnumSelectionListener,
                    // which onAttach set to this fragment, and arrives in onEnumSelected with
                    // request 1.
                    dlg.show(getFragmentManager(), "inOptions");
                }
                break;
            case R.id.btnExit:
                try {
                    // exitShift throws UserException when no exit is possible; the message is
                    // shown and no editor is opened.
                    Shift exitShift = currentStatusHelper.exitShift();
                    startShiftEditActivity(exitShift);
                } catch (UserException e) {
                    Helper.showMessage(e.getMessage());
                }
                break;
            default:
                Logger.error("Unhandled click listener [%s, %d].", view.getClass().getName(), view.getId());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Handler is made on the main thread here, so the queued status refreshes run on the
        // UI thread where they can touch views.
        setHasOptionsMenu(true);
        currentStatusHandler = new Handler();
        currentStatusUpdateTask = new CurrentStatusUpdateTask();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            FragmentActivity activity = getActivity();
            // While the navigation drawer is open, no items are inflated and the item fields are
            // nulled, which makes updateActions skip its work.
            if (activity instanceof MainActivity && ((MainActivity) activity).isDrawerOpen()) {
                //The drawer is open, no menu items are shown
                sendLog = null;
                restoreLicense = null;
                upgrade = null;
                restore = null;
                restoreGroup = null;
            } else {
                inflater.inflate(R.menu.main, menu);
                sendLog = menu.findItem(R.id.action_send_log);
                restoreLicense = menu.findItem(R.id.restore_license);
                upgrade = menu.findItem(R.id.upgrade);
                restore = menu.findItem(R.id.restore);
                restoreGroup = menu.findItem(R.id.restore_group);

                // Visibility depends on the license and on the Drive account, so it is set as soon
                // as the items exist.
                updateActions();
            }
            super.onCreateOptionsMenu(menu, inflater);
        } catch (Exception e) {
            Logger.error(e, "Unexpected error: 101 - Failed to create option menu");
            Helper.showMessage("Unexpected error: 101");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onDetach() {
        ((MainActivity) getActivity()).listEnumSelectionListener = null;
        ((MainActivity) getActivity()).fileBrowserSelectionListener = null;
        ((MainActivity) getActivity()).googleDriveBrowserSelectionListener = null;
        ((MainActivity) getActivity()).progressDialogListener = null;
        ((MainActivity) getActivity()).removeActiveFragment(this);
        super.onDetach();
    }

    @Override
    public void onEnumSelected(int request, Enum selection) {
        // Only request 1, the entry option list, is handled; any other request code is ignored.
        if (request == 1) {
            try {
                Shift enterShift;
                switch ((InOptionType) selection) {
                    case updateCurrent:
                        enterShift = currentStatusHelper.updateCurrentShift();
                        break;
                    case updateNext:
                        enterShift = currentStatusHelper.updateNextShift();
                        break;
                    case addPart:
                        enterShift = currentStatusHelper.continueShift();
                        break;
                    // Any option without its own case starts a brand-new shift.
                    default:
                        enterShift = Shift.createNew();
                        break;
                }

                startShiftEditActivity(enterShift);
            } catch (Exception e) {
                // Any failure while building the shift, including UserException, is shown to the
                // user as its message and no editor is opened.
                Helper.showMessage(e.getMessage());
            }
        }
    }

    @Override
    public void onFileBrowserSelected(int request, File selectedFile) {
        // Request 2 comes from the save dialog opened in doBackup and request 4 from the open
        // dialog in doRestore. The progress task ids 3 and 5 are what onTaskFinished switches on.
        switch (request) {
            case 2:
                ProgressDialogFragment dlgBackup = new ProgressDialogFragment();
                dlgBackup.init(3, new BackupTask(selectedFile), 0, R.string.backup_in_progress);
                dlgBackup.show(getFragmentManager(), "BackupInProgress");
                break;
            case 4:
                ProgressDialogFragment dlgRestore = new ProgressDialogFragment();
                dlgRestore.init(5, new RestoreTask(selectedFile), 0, R.string.restore_in_progress);
                dlgRestore.show(getFragmentManager(), "RestoreInProgress");
                break;
            default:
                //Nothing to do
        }
    }

    @Override
    public void onGoogleDriveBrowserSelected(int request, GoogleDriveFileHolder file) {
        // Request 4 is the selection code given to the Drive browser in doRestoreFromDrive; the
        // restore shares progress id 5 with the local restore, so both end in the same branch of
        // onTaskFinished.
        if (request == 4) {
            ProgressDialogFragment dlgRestore = new ProgressDialogFragment();
            dlgRestore.init(5, new RestoreFromGoogleDrive(file), 0, R.string.restore_in_progress);
            dlgRestore.show(getFragmentManager(), "RestoreInProgress");
        }
    }

    @Override
    public void onLicenseChanged(ProLicense proLicense) {
        updateActions();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            switch (id) {
                case R.id.action_send_log: {
                    //Send log file by email
                    try {
                        File logDir = MishmaronHelper.getExternalStorageDirectory();
                        if (logDir == null) {
                            Helper.showMessage("Failed to send log");
                        } else {
                            // The log is dumped to a fixed file name in the external storage
                            // directory and shared through the FileProvider authority, which has
                            // to match the provider that the manifest declares.
                            File logFile = new File(logDir, "mishmaron.log");
                            Logger.dumpLog(logFile);

                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra(Intent.EXTRA_SUBJECT, MishmaronHelper.getEmailSubject(true));
                            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "com.nordadex.android.mishmaron.provider", logFile));
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app-dev.example"});
                            intent.setType("ext/plain");
                            startActivity(Intent.createChooser(intent, "Email:"));
                        }
                    } catch (Exception e) {
                        Logger.error(e, "Failed to send log file");
                        Helper.showMessage("Failed to send log: " + e.getMessage());
                    }

                    return true;
                }
                case R.id.action_contact_us: {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(Intent.EXTRA_SUBJECT, MishmaronHelper.getEmailSubject(true));
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app-dev.example"});
                    intent.setType("ext/plain");
                    startActivity(Intent.createChooser(intent, "Email:"));
                    return true;
                }
                case R.id.action_faq:
                    new FaqDialogFragment().show(getFragmentManager(), "faq");
                    return true;
                case R.id.action_rate: {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.nordadex.android.mishmaron"));
                    startActivity(intent);
                    return true;
                }
                case R.id.upgrade:
                    LicenseHelper.launchPurchaseFlow(getActivity(), 10001);
                    return true;
                case R.id.restore_license:
                    LicenseHelper.restoreInventories();
                    return true;
                case R.id.restore:
                case R.id.restore_from_device:
                    // On Android M and later, the storage permission is checked at runtime. If a
                    // rationale is due, PermissionDialog explains it with the same request code;
                    // otherwise the request goes out directly. Both routes end in doRestore once
                    // the permission is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Logger.info("Show explanation for restore from device permission");
                            PermissionDialog
                                    .newInstance(getActivity(), 2, R.string.permission_backup_restore)
                                    .show(getFragmentManager(), "permissions");
                        } else {
                            // No explanation needed, we can request the permission.
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        doRestore();
                    }
                    return true;
                case R.id.backup:
                    // Same permission flow as restore, with request code 1, which leads to
                    // doBackup.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Logger.info("Show explanation for Backup permission");
                            PermissionDialog
                                    .newInstance(getActivity(), 1, R.string.permission_backup_restore)
                                    .show(getFragmentManager(), "permissions");
                        } else {
                            // No explanation needed, we can request the permission.
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }
                    } else {
                        doBackup();
                    }
                    return true;
                case R.id.restore_from_google_drive:
                    // Same permission flow with request code 4, which leads to doRestoreFromDrive.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Logger.info("Show explanation for restore from Google Drive permissions");
                            PermissionDialog
                                    .newInstance(getActivity(), 4, R.string.permission_backup_restore)
                                    .show(getFragmentManager(), "permissions");
                        } else {
                            // No explanation needed, we can request the permission.
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
                        }
                    } else {
                        doRestoreFromDrive();
                    }
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        } catch (Exception e) {
            // Any failure in a handler is logged and the item still counts as consumed, because
            // the method falls through to return true.
            Logger.error(e, "Fail to process menu selection");
        }

        return true;
    }

    @Override
    public void onPause() {
        LicenseHelper.removeLicenseStatusListener(this);
        // The views are null before initFields runs, hence the checks; detaching the animations
        // here lets the guard in the touch listeners start a beam again after resume.
        if (scanBeamEnter != null) {
            scanBeamEnter.clearAnimation();
        }
        if (scanBeamExit != null) {
            scanBeamExit.clearAnimation();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //We may get a request that is a combination of more than one request.
        int possibleRequests = 0xffff & requestCode;
        // Only the low 16 bits are compared with the known codes 1 to 4. If higher bits are also
        // set, the masked value differs from requestCode; for example, 0x10002 masks to 2 but is
        // not equal to it, so the explanation dialog with code 260 is shown instead of running the
        // action.
        if (possibleRequests == 1 ||
                possibleRequests == 2 ||
                possibleRequests == 3 ||
                possibleRequests == 4) {
            if (possibleRequests != requestCode) {
                //This is multiple request, first have to explain the user
                Logger.info("Show explanation for backup/restore permissions");
                PermissionDialog
                        .newInstance(getActivity(), 260, R.string.permission_backup_restore)
                        .show(getFragmentManager(), "permissions");
            } else {
                //Make sure it was granted
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    //The user denied the permissions, nothing that we can do.
                    Logger.info("User denied request WRITE_EXTERNAL_STORAGE permission!");
                    Helper.showMessage(getString(R.string.permission_backup_restore_denied));
                    return;
                }

                // Codes 1 and 3 both back up, 2 restores from the device and 4 restores from
                // Google Drive, the same mapping permissionDialogResult uses.
                switch (requestCode) {
                    case 1:
                        doBackup();
                        break;
                    case 2:
                        doRestore();
                        break;
                    case 3:
                        doBackup();
                        break;
                    case 4:
                        doRestoreFromDrive();
                        break;
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here also restarts the auto-refresh timer that updateCurrentStatusReal
        // cancels and reposts.
        updateCurrentStatus();

        // When the drawer is open the menu items are null, so updateActions would do nothing
        // anyway.
        if (!((MainActivity) getActivity()).isDrawerOpen()) {
            updateActions();
        }
        LicenseHelper.addLicenseStatusListener(this);
    }

    @Override
    public void onTaskFinished(int request, Exception exception, ProgressDialogFragment.ProgressDialogTask task) {
        // Codes 3 and 5 are the backup and restore tasks started from the file and Drive browsers;
        // code 6 is the Drive file listing started by GoogleDriveBrowserFragment.
        switch (request) {
            case 3:
                BackupTask backupTask = (BackupTask) task;
                BackupRestoreCompletedDialogFragment.CompleteType completeType;
                String exceptionMessage = null;
                if (exception != null) {
                    if (backupTask.file == null) {
                        Logger.error(exception, "Backup failed for null file");
                    } else {
                        Logger.error(exception, "Backup failed for file: %s", backupTask.file.getAbsolutePath());
                    }
                }
                // The task's flags show which stage it reached. If the local backup did not
                // finish, the device failed; if there is no Drive account, the device alone
                // succeeded; otherwise the result depends on whether the upload completed. For
                // example, local success with a Drive account but a failed upload gives
                // deviceOkDriveFailed.
                if (!backupTask.isBackupToSdCardOk) {
                    completeType = BackupRestoreCompletedDialogFragment.CompleteType.deviceFailed;
                    // Only a device failure passes the exception text to the dialog; both Drive
                    // outcomes pass null.
                    exceptionMessage = String.valueOf(exception);
                } else if (!backupTask.isBackupToDriveNeeded) {
                    completeType = BackupRestoreCompletedDialogFragment.CompleteType.deviceOk;
                } else {
                    completeType = backupTask.isBackupToDriveOk ?
                            BackupRestoreCompletedDialogFragment.CompleteType.deviceOkDriveOk :
                            BackupRestoreCompletedDialogFragment.CompleteType.deviceOkDriveFailed;
                }
                BackupRestoreCompletedDialogFragment dlg = new BackupRestoreCompletedDialogFragment();
                dlg.init(completeType, exceptionMessage);
                dlg.show(getFragmentManager(), "BackupResult");
                break;
            case 5:
                if (exception == null) {
                    completeType = BackupRestoreCompletedDialogFragment.CompleteType.restoreOk;
                    // A successful restore replaces the data, so the status view and the
                    // account-dependent menu items are refreshed at once.
                    updateCurrentStatus();
                    if (!((MainActivity) getActivity()).isDrawerOpen()) {
                        updateActions();
                    }
                } else {
                    completeType = BackupRestoreCompletedDialogFragment.CompleteType.restoreFailed;
                }
                dlg = new BackupRestoreCompletedDialogFragment();
                // String.valueOf is given the exception in both outcomes, so a successful restore
                // passes the text "null" rather than a null reference.
                dlg.init(completeType, String.valueOf(exception));
                dlg.show(getFragmentManager(), "BackupResult");
                break;
            case 6:
                //The task is to list files from Google Drive
                Fragment fragment = getFragmentManager().findFragmentByTag("RestoreFromGoogleDrive");
                // The tag must match the one used when doRestoreFromDrive shows the browser, or
                // the listing result cannot be delivered.
                if (fragment instanceof GoogleDriveBrowserFragment) {
                    ((GoogleDriveBrowserFragment) fragment).loadFilesDone(exception, task);
                } else if (fragment == null) {
                    Logger.error("Failed to get GoogleDriveBrowserFragment");
                } else {
                    Logger.error("Invalid GoogleDriveBrowserFragment: %s", fragment.getClass().getName());
                }
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void permissionDialogResult(int requestCode, boolean allow) {
        // Codes 1 to 4 come from the rationale dialogs shown before a permission request; allowing
        // one requests the storage permission with that same code, so onRequestPermissionsResult
        // later runs the matching action.
        switch (requestCode) {
            case 1:
            case 2:
            case 3:
            case 4:
                if (allow) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                } else {
                    Logger.info("User denied Backup permission info!");
                    Helper.showMessage(getString(R.string.permission_backup_restore_denied));
                }
                break;
            // Codes 257 to 260 open the app's system settings page, where the user can grant the
            // permission by hand; onRequestPermissionsResult uses 260 for a combined request.
            case 257:
            case 258:
            case 259:
            case 260:
                //Open the application settings screen
                Intent intent = new Intent();
                // The package URI points the settings screen at this application's detail page.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                break;
            default:
                //Nothing to do
        }
    }

    private void doBackup() {
        // Each backup and restore entry point first passes the license check for the suspended
        // level; when the check fails, no dialog opens.
        if (LicenseHelper.validateLicense(getActivity(), LicenseHelper.RequiredLicenseType.suspended)) {
            File defaultFile = new File(SettingsHelper.getBackupDefaultDirectory(), SettingsHelper.getDefaultBackupFileName());
            // The save dialog opens on the default backup directory and file name and reports back
            // with request 2.
            FileBrowserFragment dlg = FileBrowserFragment.getInstance(2, R.string.backup_restore_file_browser_title, FileBrowserFragment.Type.saveFile, defaultFile, R.string.btn_save);
            dlg.show(getFragmentManager(), "Backup");
        }
    }

    private void doRestore() {
        if (LicenseHelper.validateLicense(getActivity(), LicenseHelper.RequiredLicenseType.suspended)) {
            File lastBackupFile = SettingsHelper.getLastBackupFile();
            // When the remembered backup file no longer exists as a file, the browser opens in its
            // parent directory instead.
            if (!lastBackupFile.isFile()) {
                //No last backup file, try using the parent directory as default directory
                lastBackupFile = lastBackupFile.getParentFile();
            }
            FileBrowserFragment dlg = FileBrowserFragment.getInstance(4, R.string.backup_restore_file_browser_title, FileBrowserFragment.Type.openFile, lastBackupFile, R.string.action_restore);
            dlg.show(getFragmentManager(), "Restore");
        }
    }

    private void doRestoreFromDrive() {
        if (LicenseHelper.validateLicense(getActivity(), LicenseHelper.RequiredLicenseType.suspended)) {
            GoogleDriveBrowserFragment dlg = new GoogleDriveBrowserFragment();
            // 4 is the code the selection returns with and 6 is the progress id for the file
            // listing, which onTaskFinished routes back to this dialog by its tag.
            dlg.init(4, 6);
            dlg.show(getFragmentManager(), "RestoreFromGoogleDrive");
        }
    }

    private void handleRateDialog() {
        // The stored date is 0 on first use. That first call only stores a date 65 days from
        // today, and the alert can appear on a later attach once that moment has passed.
        long minDialogDate = ScalarDao.getLong("MainMinDialogDate", 0L);

        if (minDialogDate == 0L) {
            //Init the minimal dialog date
            Calendar date = TimeHelper.getCurrentDate();
            date.add(Calendar.DAY_OF_MONTH, 65);
            // The Calendar value is stored in milliseconds so it can be compared directly with
            // System.currentTimeMillis.
            ScalarDao.set("MainMinDialogDate", date.getTimeInMillis());
        } else {
            //Check to see when the change is due
            if (minDialogDate < System.currentTimeMillis()) {
                //The time passed, show our message after a short delay
                new Handler().postDelayed(() -> {
                    // The alert runs half a second after attach so the fragment manager is ready.
                    // The needed flag is cleared only after show succeeds, so a failed attempt is
                    // tried again on the next attach.
                    try {
                        RateAlert alert = new RateAlert();
                        alert.show(getFragmentManager(), "rate");
                        ScalarDao.set("MainMinDialogNeeded", false);
                    } catch (Exception e) {
                        Logger.error(e, "Error in showing alert dialog");
                    }
                }, 500);
            }
        }
    }

    private void initFields() {
        final FragmentActivity activity = getActivity();

        // Every view comes from the activity's layout; the casts assume these ids refer to a
        // LinearLayout and TextViews.
        currentShiftData = (LinearLayout) activity.findViewById(R.id.currentShiftData);
        enter = activity.findViewById(R.id.enter);
        scanBeamEnter = activity.findViewById(R.id.scanBeamEnter);
        exitSpace = activity.findViewById(R.id.exitSpace);
        exit = activity.findViewById(R.id.exit);
        scanBeamExit = activity.findViewById(R.id.scanBeamExit);
        nextIn = (TextView) activity.findViewById(R.id.next_in);
        openCount = (TextView) activity.findViewById(R.id.openCount);

        final View btnEnter = activity.findViewById(R.id.btnEnter);
        final View btnExit = activity.findViewById(R.id.btnExit);
        // Returning false leaves the touch to the button's normal handling; the action itself
        // starts from onAnimationEnd, which plays the click sound and then calls onClick.
        btnEnter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    // A beam starts only when neither beam has an animation attached, so pressing
                    // either button while a beam is running is ignored.
                    if (scanBeamEnter.getAnimation() == null && scanBeamExit.getAnimation() == null) {
                        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.scan_beam);
                        anim.setAnimationListener(new BaseAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                btnEnter.playSoundEffect(SoundEffectConstants.CLICK);
                                MainFragment.this.onClick(btnEnter);
                            }
                        });
                        scanBeamEnter.startAnimation(anim);
                    }
                }
                return false;
            }
        });
        btnExit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    // The exit button uses the same guard on both beams, so enter and exit cannot
                    // run over each other.
                    if (scanBeamEnter.getAnimation() == null && scanBeamExit.getAnimation() == null) {
                        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.scan_beam);
                        anim.setAnimationListener(new BaseAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                btnExit.playSoundEffect(SoundEffectConstants.CLICK);
                                MainFragment.this.onClick(btnExit);
                            }
                        });
                        scanBeamExit.startAnimation(anim);
                    }
                }
                return false;
            }
        });
    }

    private void populateFields() {
    }

    /**
     * Writes the rate-prompt flag and date from a restored settings object back into the scalar
     * store, the reverse of saveSettings.
     */
    public static void restoreSettings(DatabaseUtil.SavedSettings savedSettings) {
        ScalarDao.set("MainMinDialogNeeded", savedSettings.minDialogNeeded);
        ScalarDao.set("MainMinDialogDate", savedSettings.minDialogDate);
    }

    public static void saveSettings(DatabaseUtil.SavedSettings savedSettings) {
        // The defaults match the ones used in onAttach and handleRateDialog, except that the date
        // defaults to null instead of 0.
        savedSettings.minDialogNeeded = ScalarDao.getBoolean("MainMinDialogNeeded", true);
        savedSettings.minDialogDate = ScalarDao.getLong("MainMinDialogDate", null);
    }

    private void handleReconfigureDrive() {
        // The same half-second delay as the rate alert. The flag is removed only after the alert
        // has shown, so a failure keeps it for the next attach.
        new Handler().postDelayed(() -> {
            try {
                DriveAlert alert = new DriveAlert();
                alert.show(getFragmentManager(), "drive");
                ScalarDao.remove("MainReconfigureDrive");
            } catch (Exception e) {
                Logger.error(e, "Error in showing alert dialog");
            }
        }, 500);
    }

    private void startShiftEditActivity(Shift shift) {
        try {
            Context context = getActivity();
            // If the fragment is already detached, the application context is used so the editor
            // can still start; any failure is logged as error 102 and shown to the user.
            if (context == null) {
                //Fall back to the application context
                Logger.error("Start Shift Edit, activity is null!");
                context = Helper.getContext();
            }
            Intent intent = new Intent(context, ShiftEditActivity.class);
            // The shift travels to the editor as an extra keyed by the shift table name, which is
            // the key ShiftEditActivity has to read.
            intent.putExtra(ShiftTable.TBL_NAME, shift);
            startActivity(intent);
        } catch (Exception e) {
            Logger.error(e, "Unexpected error: 102 - Failed to edit shift");
            Helper.showMessage("Unexpected error: 102");
        }
    }

    private void updateActions() {
        //Check if we have menu
        if (sendLog != null) {
            // Restore License is hidden only for the pro license. Upgrade is hidden for both pro
            // and suspended, so a suspended user sees restore but not upgrade.
            restoreLicense.setVisible(!ProLicense.pro.equals(LicenseHelper.getProLicense()));
            upgrade.setVisible(!ProLicense.pro.equals(LicenseHelper.getProLicense()) && !ProLicense.suspended.equals(LicenseHelper.getProLicense()));
            // With a Drive account configured, the single restore item is replaced by the group
            // that offers device and Drive restore.
            final boolean hasAccount = SettingsHelper.getBackupGoogleDriveAccount() != null;
            restore.setVisible(!hasAccount);
            restoreGroup.setVisible(hasAccount);
        }
    }

    private void updateCurrentStatus() {
        try {
            updateCurrentStatusReal();
        } catch (Exception e) {
            Logger.error(e, "Failed to update current status");
        }
    }

    private void updateCurrentStatusReal() {
        //Stop auto refresh
        currentStatusHandler.removeCallbacks(currentStatusUpdateTask);
        currentStatusHelper = new CurrentStatusHelper();

        boolean isIn, canOut;
        final Calendar currentTime = TimeHelper.getCurrentTime();

        isIn = currentStatusHelper.isIn(currentTime);
        canOut = currentStatusHelper.canOut(currentTime);

        boolean isEnterShown = true;
        // The enter button is hidden only when the user can leave but cannot enter; in every other
        // case it stays visible.
        if (canOut && !currentStatusHelper.canIn(currentTime)) {
            isEnterShown = false;
        }

        //Update current shift
        currentShiftData.removeAllViews();
        // Only while inside a shift is one row listed per shift part, in sorted order, stopping at
        // the first part that starts at or after the next shift time.
        if (isIn) {
            List<ShiftTime> sortedShiftList = currentStatusHelper.currentShift.getSortedShiftTimeList();
            // The start time is cloned because lastDate is advanced inside the loop, and changing
            // it in place would alter the shift's own first start time.
            Calendar lastDate = (Calendar) currentStatusHelper.currentShift.getFirstShiftTime().getStartTime().clone();
            TimeHelper.getDate(lastDate);
            for (ShiftTime shiftTime : sortedShiftList) {
                if (currentStatusHelper.nextShiftTime != null && !shiftTime.getStartTime().before(currentStatusHelper.nextShiftTime.getStartTime())) {
                    break;
                }

                View partView = inflater.inflate(R.layout.current_shift_part, null);
                currentShiftData.addView(partView);
                TextView date = (TextView) partView.findViewById(R.id.date);
                TextView startTime = (TextView) partView.findViewById(R.id.startTime);
                TextView endTime = (TextView) partView.findViewById(R.id.endTime);
                TextView endTimeOnNextDay = (TextView) partView.findViewById(R.id.infoEndTimeOnNextDay);

                // A part prints its date only when it starts no earlier than lastDate, which then
                // moves forward one day; parts that start before that point share the date of the
                // row above.
                final boolean isDateVisible = !shiftTime.getStartTime().before(lastDate);
                if (isDateVisible) {
                    date.setText(TimeHelper.formatDate(shiftTime.getStartTime(), "---"));
                    lastDate.add(Calendar.DATE, 1);
                }
                UiHelper.setVisibility(date, isDateVisible, true);
                startTime.setText(TimeHelper.formatTime(shiftTime.getStartTime(), "---"));
                endTime.setText(TimeHelper.formatTime(shiftTime.getEndTime(), "---"));

                // The next-day marker shows when the part ends at or after the lastDate boundary
                // as it stands after this row's date step; an open part with no end time never
                // shows it.
                UiHelper.setVisibility(endTimeOnNextDay, shiftTime.getEndTime() != null && !shiftTime.getEndTime().before(lastDate), true);
            }
        }
        UiHelper.setVisibility(enter, isEnterShown, true);
        // The gap between the buttons is shown only when both enter and exit are visible.
        UiHelper.setVisibility(exitSpace, isEnterShown && canOut, true);
        UiHelper.setVisibility(exit, canOut, true);

        ShiftTime nextShiftTime = currentStatusHelper.nextShiftTime;
        if (nextShiftTime != null) {
            nextIn.setText(getString(R.string.info_next_in_fmt, TimeHelper.formatDateTime(nextShiftTime.getStartTime(), "---")));
        }
        // The hint text is set only when there is a next shift, and otherwise the view is hidden,
        // so stale text never shows.
        UiHelper.setVisibility(nextIn, currentStatusHelper.nextShiftTime != null, false);
        long oldOpenShifts = currentStatusHelper.openOldShifts;
        // The open count shows only for a positive number of old open shifts.
        if (oldOpenShifts > 0L) {
            openCount.setText(getString(R.string.info_open_count_fmt, oldOpenShifts));
        }
        UiHelper.setVisibility(openCount, (currentStatusHelper.openOldShifts > 0L), false);

        //Restart auto refresh
        Calendar updateStatusTime = currentStatusHelper.getUpdateStatusTime();
        // The delay is the time left until the helper's next update time; a time already past
        // gives a zero or negative delay, so the refresh runs on the next pass of the message
        // loop. With no update time, auto refresh stops until the next resume or restore.
        if (updateStatusTime != null) {
            currentStatusHandler.postDelayed(currentStatusUpdateTask, updateStatusTime.getTimeInMillis() - System.currentTimeMillis());
        }
    }

    /**
     * Restore task for a file chosen in the Drive browser; it runs inside ProgressDialogFragment,
     * and any exception it throws becomes the exception passed to onTaskFinished with id 5.
     */
    private static class RestoreFromGoogleDrive implements ProgressDialogFragment.ProgressDialogTask {
        private GoogleDriveFileHolder file;

        private RestoreFromGoogleDrive(GoogleDriveFileHolder file) {
            super();
            this.file = file;
        }

        @Override
        public void execute() throws IOException {
            //Download file from Google Drive
            File tempDir = new File(SettingsHelper.getBackupDefaultDirectory(), ".tmp");
            // The download goes to a fixed name inside a hidden temporary folder under the backup
            // directory, so each Drive restore reuses the same path.
            if (!tempDir.isDirectory()) {
                if (!tempDir.mkdir()) {
                    throw new IOException("Could not create tmp directory");
                }
            }
            BaseDriveServiceHelper googleDrive = new DriveServiceHelper(Helper.getContext());
            File tempFile = new File(tempDir, "google_drive");

            // DatabaseUtil.restore is reached only after the download returns, so a failed
            // download leaves the current data in place.
            googleDrive.downloadFile(file.id, tempFile);

            DatabaseUtil.restore(tempFile);
        }
    }

    private static class RestoreTask implements ProgressDialogFragment.ProgressDialogTask {
        /**
         * The file picked in the open-file browser; the task simply restores the database from it.
         */
        private File file;

        private RestoreTask(File selectedFile) {
            this.file = selectedFile;
        }

        @Override
        public void execute() throws IOException {
            DatabaseUtil.restore(file);
        }
    }

    /**
     * Holds progress flags for onTaskFinished, which reads them after execute finishes or throws
     * to decide which stage succeeded.
     */
    private static class BackupTask implements ProgressDialogFragment.ProgressDialogTask {
        private File file;
        private boolean isBackupToSdCardOk;
        private boolean isBackupToDriveNeeded;
        private boolean isBackupToDriveOk;

        /**
         * Every flag starts false, so a failure before any stage leaves the task reading as a
         * device failure.
         */
        private BackupTask(File selectedFile) {
            this.file = selectedFile;
            this.isBackupToSdCardOk = false;
            this.isBackupToDriveNeeded = false;
            this.isBackupToDriveOk = false;
        }

        /**
         * Steps run in order and each flag is set only after its step returns. An exception in the
         * Drive part therefore leaves isBackupToSdCardOk true and isBackupToDriveOk false, and the
         * result dialog reports the device as fine and the Drive upload as failed.
         */
        @Override
        public void execute() throws IOException, InterruptedException {
            //Use preferences to determine if Google Drive backup is needed
            DatabaseUtil.backup(file, true);
            isBackupToSdCardOk = true;

            //Save to preference the location of the latest backup.
            SettingsHelper.setLastBackupFile(file);

            // The Drive upload happens only when a Drive account is configured, the same test
            // updateActions uses for the restore group.
            isBackupToDriveNeeded = SettingsHelper.getBackupGoogleDriveAccount() != null;

            if (isBackupToDriveNeeded) {
                DriveServiceHelper googleDrive = new DriveServiceHelper(Helper.getContext());
                String folderId;
                try {
                    folderId = googleDrive.getBaseFolderId();
                } catch (Exception e) {
                    //Second try
                    Logger.info("Second try to get Shift Logger folder");
                    // The first failure to get the base folder is followed by one retry after a
                    // second; a second failure leaves the method and marks the Drive stage as
                    // failed.
                    Thread.sleep(1000);
                    folderId = googleDrive.getBaseFolderId();
                }

                // The same local backup file is uploaded into that folder under a fixed
                // description and MIME type.
                googleDrive.uploadFile(file, "Shift Logger backup file", "application/shift-logger-backup", folderId);
                isBackupToDriveOk = true;
            }
        }

    }

    /**
     * Public static so the fragment manager can recreate it without an outer instance; the
     * positive button opens the app's store page and the negative button just closes the dialog.
     */
    public static class RateAlert extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.main_rate_text)
                    .setPositiveButton(R.string.btn_rate, (dialog, which) -> {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=com.nordadex.android.mishmaron"));
                        startActivity(intent);
                    })
                    .setNegativeButton(R.string.btn_no_thanks, null)
                    .create();
        }
    }

    /**
     * Tells the user to set up the Drive account again; OK switches the host MainActivity to its
     * settings screen.
     */
    public static class DriveAlert extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.main_reconfigure_drive)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> ((MainActivity) getActivity()).selectSettings())
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
    }

    /**
     * Posted by updateCurrentStatusReal to refresh the status at the helper's next update time,
     * and each run posts the next one again.
     */
    private class CurrentStatusUpdateTask implements Runnable {
        @Override
        public void run() {
            try {
                updateCurrentStatus();
            } catch (Exception e) {
                Logger.error(e, "Failed to update current status!");
            }
        }
    }
}
