/*
 * Shows and edits the app's user settings: each row reads its value through SettingsHelper,
 * HourlyRateDao or ScalarDao, and tapping it either flips a stored boolean or opens a dialog.
 * After a value is written, the matching on...Changed method reads the stored value again and sets
 * the checkbox, the description text and the enabled state of dependent rows; onResume calls each
 * of those methods so the screen matches storage. Dialogs send their answers back as fragment
 * results under the request-key constants, and each listener stores the answer and refreshes its
 * row. Google Drive backup runs a Google sign-in through an activity result launcher, then checks
 * the Drive folder on a single-thread executor that lives from onResume to onPause, posting the
 * refresh back through a main-looper handler.
 */
package com.nordadex.android.mishmaron.ui.settings;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.ArrayRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;
import androidx.core.os.HandlerCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.services.drive.DriveScopes;
import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.database.AbstractDao;
import com.nordadex.android.mishmaron.database.HourlyRateDao;
import com.nordadex.android.mishmaron.database.ScalarDao;
import com.nordadex.android.mishmaron.database.ShiftTypeDao;
import com.nordadex.android.mishmaron.databinding.ActivitySettingsBinding;
import com.nordadex.android.mishmaron.enums.AutomaticBackupCompleteNotificationType;
import com.nordadex.android.mishmaron.enums.DataEnum;
import com.nordadex.android.mishmaron.enums.ExtraHoursType;
import com.nordadex.android.mishmaron.enums.FirstDayOfTheWeekType;
import com.nordadex.android.mishmaron.enums.SummaryType;
import com.nordadex.android.mishmaron.exceptions.UserException;
import com.nordadex.android.mishmaron.ui.advancedHourlyRate.AdvancedHourlyRateActivity;
import com.nordadex.android.mishmaron.ui.shiftTypeList.ShiftTypeListActivity;
import com.nordadex.android.mishmaron.utils.AutomaticBackupHelper;
import com.nordadex.android.mishmaron.utils.DriveServiceHelper;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.mishmaron.utils.license.LicenseHelper;
import com.nordadex.android.mishmaron.widget.WidgetHelper;
import com.nordadex.android.ui.UiHelper;
import com.nordadex.android.ui.dialog.ListEnumSelection;
import com.nordadex.android.ui.dialog.PermissionDialog;
import com.nordadex.android.utils.Helper;
import com.nordadex.android.utils.TimeHelper;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Settings screen split into six collapsible sections. Stored settings are the source of truth:
 * the widgets are never read back as input, only refreshed from storage after each change.
 */
public class SettingsActivity extends AppCompatActivity {
    /**
     * Bound to the main looper so work finished on the executor can touch views, which Android
     * allows only on the main thread.
     */
    private Handler mainThreadHandler = HandlerCompat.createAsync(Looper.getMainLooper());
    /**
     * Created in onResume and shut down in onPause, so it is recreated on every resume. The Drive
     * setup after a sign-in is submitted here, so it has to exist when the sign-in task completes.
     */
    private ExecutorService executor;
    /**
     * Each key links one dialog instance to the fragment result listener registered in onCreate. A
     * dialog's answer reaches only the listener with the same key. The last constant is not a
     * request key: it is the ScalarDao key that stores the "do not show again" choice for the
     * salary configuration hint.
     */
    private static final String
            SETTINGS_REQUEST_KEY_HOURLY_RATE = "SETTINGS_REQUEST_KEY_HOURLY_RATE",
            SETTINGS_REQUEST_KEY_LIST_ENUM_SELECTION = "SETTINGS_REQUEST_KEY_LIST_ENUM_SELECTION",
            SETTINGS_REQUEST_KEY_AUTOMATIC_BACKUP = "SETTINGS_REQUEST_KEY_AUTOMATIC_BACKUP",
            SETTINGS_REQUEST_KEY_START_MONTH = "SETTINGS_REQUEST_KEY_START_MONTH",
            SETTINGS_REQUEST_KEY_SALARY_NOTIFICATION = "SETTINGS_REQUEST_KEY_SALARY_NOTIFICATION",
            SETTINGS_REQUEST_KEY_MULTI_PARTS_MAX_BREAK = "SETTINGS_REQUEST_KEY_MULTI_PARTS_MAX_BREAK",
            SETTINGS_REQUEST_KEY_PERMISSION_NOTIFICATION = "SETTINGS_REQUEST_KEY_PERMISSION_NOTIFICATION",
            KEY_IGNORE_SALARY_MESSAGE = "SettingsIgnoreSalaryMessage";
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final static int
            SETTINGS_REQUEST_PERMISSION_NOTIFICATION = 1;
    private ActivitySettingsBinding binding;
    /**
     * Assigned at the end of onCreate. Activity result launchers must be registered before the
     * activity is started, so this registration cannot move to a later callback.
     */
    private ActivityResultLauncher<Intent> selectGoogleDriveAccount;

    /**
     * Wires every row's click handler and every fragment result listener, then registers the
     * Google sign-in launcher. It only sets up behaviour; the first display of values happens in
     * onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);

        // Header clicks pass true so updateGroup toggles the section before syncing its arrow and
        // visibility.
        binding.titleGeneral.setOnClickListener(v -> updateGroup((CheckedTextView) v, true));
        binding.titleBackupRestore.setOnClickListener(v -> updateGroup((CheckedTextView) v, true));
        binding.titleShiftSummary.setOnClickListener(v -> updateGroup((CheckedTextView) v, true));
        binding.titleShift.setOnClickListener(v -> updateGroup((CheckedTextView) v, true));
        binding.titleShiftListView.setOnClickListener(v -> updateGroup((CheckedTextView) v, true));
        binding.titleExportShiftList.setOnClickListener(v -> updateGroup((CheckedTextView) v, true));

        // Flips the stored flag first, then refreshes from storage. The refresh also enables or
        // disables the hourly-rate rows that depend on this flag.
        binding.salaryEnableCalculationClickable.setOnClickListener(v -> {
            SettingsHelper.setSalaryEnableCalculation(!SettingsHelper.isSalaryEnableCalculation());
            onSalaryEnableChanged();
        });

        // The dialog is seeded with the stored rate, which may be null when no rate is set. Its
        // answer comes back under SETTINGS_REQUEST_KEY_HOURLY_RATE.
        binding.salaryHourlyRateClickable.setOnClickListener(v -> SalaryHourlyRateDialog.getInstance(SETTINGS_REQUEST_KEY_HOURLY_RATE, HourlyRateDao.getCurrentRate()).show(getSupportFragmentManager(), "SalaryHourlyRateDialog"));
        binding.advancedHourlyRateClickable.setOnClickListener(v -> startActivity(new Intent(this, AdvancedHourlyRateActivity.class)));
        // All three enum pickers share one request key. The listener below tells them apart by the
        // runtime type of the returned enum.
        binding.extraHoursTypeClickable.setOnClickListener(v -> ListEnumSelection.getInstance(SETTINGS_REQUEST_KEY_LIST_ENUM_SELECTION, R.string.settings_extra_hours_type_title, ExtraHoursType.values(), SettingsHelper.getExtraHoursType()).show(getSupportFragmentManager(), "ExtraHoursType"));

        binding.copyToGoogleDriveClickable.setOnClickListener(v -> {
            // A null stored account means Drive copying is off. Tapping then starts a sign-in.
            // With an account stored, tapping clears it, which turns the option off and disables
            // the dependent delete-old-files row.
            if (SettingsHelper.getBackupGoogleDriveAccount() == null) {
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
                        .build();
                GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, gso);
                // Signing out first keeps the sign-in intent from reusing the last account
                // silently, so the user gets to choose one. The signOut task is not awaited before
                // launching.
                googleSignInClient.signOut();
                selectGoogleDriveAccount.launch(googleSignInClient.getSignInIntent());
            } else {
                // Only the stored account name is cleared here; no sign-out call is made on this
                // path.
                SettingsHelper.setBackupGoogleDriveAccount(null);
                onCopyToGoogleDriveChanged();
            }
        });

        binding.deleteOldGoogleDriveFilesClickable.setOnClickListener(v -> {
            SettingsHelper.setDeleteOldGoogleDriveFiles(!SettingsHelper.isDeleteOldGoogleDriveFiles());
            onDeleteOldGoogleDriveFilesChanged();
        });

        binding.automaticBackupConfigurationClickable.setOnClickListener(v -> {
            // A failed license check returns without opening the dialog. What the check shows the
            // user is left to LicenseHelper.
            if (!LicenseHelper.validateLicense(this, LicenseHelper.RequiredLicenseType.suspended)) {
                return;
            }

            AutomaticBackupConfigurationDialog.getInstance(SETTINGS_REQUEST_KEY_AUTOMATIC_BACKUP).show(getSupportFragmentManager(), "AutomaticBackupConfigurationDialog");
        });

        binding.summaryTypeClickable.setOnClickListener(v -> ListEnumSelection.getInstance(SETTINGS_REQUEST_KEY_LIST_ENUM_SELECTION, R.string.settings_summary_type_title, SummaryType.values(), SettingsHelper.getSummaryType()).show(getSupportFragmentManager(), "SummaryType"));
        binding.startMonthDateClickable.setOnClickListener(v -> MonthStartDialog.getInstance(SETTINGS_REQUEST_KEY_START_MONTH).show(getSupportFragmentManager(), "MonthStartDialog"));
        binding.firstDayOfTheWeekClickable.setOnClickListener(v -> ListEnumSelection.getInstance(SETTINGS_REQUEST_KEY_LIST_ENUM_SELECTION, R.string.settings_first_day_of_the_week_title, FirstDayOfTheWeekType.values(), SettingsHelper.getFirstDayOfTheWeek()).show(getSupportFragmentManager(), "FirstDayOfTheWeekType"));
        binding.manageShiftTypesClickable.setOnClickListener(v -> startActivity(new Intent(this, ShiftTypeListActivity.class)));
        binding.multiPartsAllowClickable.setOnClickListener(v -> {
            SettingsHelper.setMultiPartsAllow(!SettingsHelper.isMultiPartsAllow());
            onMultiPartsAllowChanged();
        });
        binding.multiPartsMaxBreakClickable.setOnClickListener(v -> MultiPartsMaxBreakDialog.getInstance(SETTINGS_REQUEST_KEY_MULTI_PARTS_MAX_BREAK).show(getSupportFragmentManager(), "MultiPartsMaxBreak"));
        binding.enableUpdateExitClickable.setOnClickListener(v -> {
            SettingsHelper.setEnableUpdateExit(!SettingsHelper.isEnableUpdateExit());
            // The widget is asked to update right after the flag is stored, before this screen's
            // checkbox is refreshed.
            WidgetHelper.updateWidget(this);
            onEnableUpdateExitChanged();
        });

        binding.shiftListViewCompactDateClickable.setOnClickListener(v -> {
            SettingsHelper.setShiftListViewCompactDate(!SettingsHelper.isShiftListViewCompactDate());
            onShiftListViewCompactDateChanged();
        });
        binding.shiftListViewDecimalHoursClickable.setOnClickListener(v -> {
            SettingsHelper.setShiftListViewDecimalHours(!SettingsHelper.isShiftListViewDecimalHours());
            onShiftListViewDecimalHoursChanged();
        });
        binding.shiftListViewPartsClickable.setOnClickListener(v -> {
            SettingsHelper.setShiftListViewParts(!SettingsHelper.isShiftListViewParts());
            onShiftListViewPartsChanged();
        });
        binding.shiftListViewCommentsClickable.setOnClickListener(v -> {
            SettingsHelper.setShiftListViewComments(!SettingsHelper.isShiftListViewComments());
            onShiftListViewCommentsChanged();
        });

        binding.exportShiftPartsClickable.setOnClickListener(v -> {
            SettingsHelper.setExportShiftParts(!SettingsHelper.isExportShiftParts());
            onExportShiftPartsChanged();
        });
        binding.exportSalaryClickable.setOnClickListener(v -> {
            SettingsHelper.setExportSalary(!SettingsHelper.isExportSalary());
            onExportSalaryChanged();
        });
        binding.exportCommentsClickable.setOnClickListener(v -> {
            SettingsHelper.setExportComments(!SettingsHelper.isExportComments());
            onExportCommentsChanged();
        });
        binding.exportSplitTimeClickable.setOnClickListener(v -> {
            SettingsHelper.setExportSplitTime(!SettingsHelper.isExportSplitTime());
            onExportSplitTimeChanged();
        });

        // A dismissed picker reports no result and changes nothing. An enum type not listed here
        // is only logged, so adding a new picker on this key also needs a branch here.
        getSupportFragmentManager().setFragmentResultListener(SETTINGS_REQUEST_KEY_LIST_ENUM_SELECTION, this, (requestKey, bundle) -> {
            ListEnumSelection.Result result = new ListEnumSelection.Result(bundle);

            if (result.hasResult()) {
                if (result.getEnum() instanceof ExtraHoursType) {
                    SettingsHelper.setExtraHoursType((ExtraHoursType) result.getEnum());
                    onExtraHoursTypeChanged();
                } else if (result.getEnum() instanceof SummaryType) {
                    SettingsHelper.setSummaryType((SummaryType) result.getEnum());
                    onSummaryTypeGroupChanged();
                } else if (result.getEnum() instanceof FirstDayOfTheWeekType) {
                    SettingsHelper.setFirstDayOfTheWeek((FirstDayOfTheWeekType) result.getEnum());
                    onFirstDayOfTheWeekChanged();
                } else {
                    Logger.error("Unhandled selection for class: %s", result.getEnum().getClass().getSimpleName());
                }
            }
        });
        // The stored rate is saved and shown again. A UserException from saving is shown as a
        // message and skips the salary hint.
        getSupportFragmentManager().setFragmentResultListener(SETTINGS_REQUEST_KEY_HOURLY_RATE, this, (requestKey, bundle) -> {
            SalaryHourlyRateDialog.Result result = new SalaryHourlyRateDialog.Result(bundle);

            if (result.hasResult()) {
                try {
                    HourlyRateDao.saveCurrentRate(result.getRate());
                    onHourlyRateChanged();

                    // The hint appears only when all three hold: the user has not suppressed it,
                    // the new rate is not null (a cleared rate never triggers it), and no shift
                    // type has salary calculation enabled. For example, a first rate of 50 with no
                    // salary-enabled shift types shows the dialog.
                    if (!ScalarDao.getBoolean(KEY_IGNORE_SALARY_MESSAGE, false) && result.getRate() != null && !ShiftTypeDao.hasTypeWithSalaryCalculation()) {
                        SalaryConfigurationNotificationDialog.getInstance(SETTINGS_REQUEST_KEY_SALARY_NOTIFICATION).show(getSupportFragmentManager(), "SalaryConfigurationNotificationDialog");
                    }
                } catch (UserException e) {
                    Helper.showMessage(e.getMessage());
                }
            }
        });
        // The two answers are independent: the user can open the shift type list and suppress the
        // hint in the same reply.
        getSupportFragmentManager().setFragmentResultListener(SETTINGS_REQUEST_KEY_SALARY_NOTIFICATION, this, (requestKey, bundle) -> {
            SalaryConfigurationNotificationDialog.Result result = new SalaryConfigurationNotificationDialog.Result(bundle);

            if (result.hasResult()) {
                if (result.isUpdate()) {
                    startActivity(new Intent(this, ShiftTypeListActivity.class));
                }

                if (result.isDoNotShowAgain()) {
                    // Persists the suppression checked by the hourly-rate listener, so the hint
                    // stays hidden on later rate changes.
                    ScalarDao.set(KEY_IGNORE_SALARY_MESSAGE, true);
                }
            }
        });
        // Writes all five backup settings inside one global transaction, so they are committed
        // together.
        getSupportFragmentManager().setFragmentResultListener(SETTINGS_REQUEST_KEY_AUTOMATIC_BACKUP, this, (requestKey, bundle) -> {
            AutomaticBackupConfigurationDialog.Result result = new AutomaticBackupConfigurationDialog.Result(bundle);

            if (result.hasResult()) {
                // The transaction is marked successful before the UI refresh and the permission
                // code. An exception there therefore still commits the settings, but the early
                // return skips scheduling. The finally block closes the transaction on every path.
                AbstractDao.beginGlobalTransaction();

                try {
                    final AutomaticBackupCompleteNotificationType automaticBackupNotification = result.getNotificationType();

                    SettingsHelper.setAutomaticBackupType(result.getAutomaticBackupType());
                    SettingsHelper.setAutomaticBackupDate(result.getAutomaticBackupDate());
                    SettingsHelper.setAutomaticBackupDayOfWeek(result.getDayOfTheWeekType());
                    SettingsHelper.setAutomaticBackupTime(result.getTime());
                    SettingsHelper.setAutomaticBackupNotification(automaticBackupNotification);

                    AbstractDao.setGlobalTransactionSuccessful();
                    onAutomaticBackupConfigurationChanged();

                    // Android 13 (TIRAMISU) added POST_NOTIFICATIONS as a runtime permission, so
                    // older versions skip the request. needNotificationPermission decides whether
                    // the chosen configuration needs it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && SettingsHelper.needNotificationPermission()) {
                        // When Android reports that a rationale should be shown, an explanation
                        // dialog comes first. Otherwise the system prompt is requested directly
                        // and answered in onRequestPermissionsResult.
                        final boolean showRequestExplanation = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS);

                        if (showRequestExplanation) {
                            PermissionDialog.getInstance(SETTINGS_REQUEST_KEY_PERMISSION_NOTIFICATION, R.string.permission_title, R.string.permission_notification).show(getSupportFragmentManager(), "permissionNotification");
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, SETTINGS_REQUEST_PERMISSION_NOTIFICATION);
                        }
                    }
                } catch (Exception e) {
                    Helper.showMessage("Failed to update automatic backup: " + e.getMessage());
                    return;
                } finally {
                    AbstractDao.endGlobalTransaction();
                }

                // Runs only after the transaction has ended and only when the try block did not
                // return, so the schedule is built from the newly committed settings.
                AutomaticBackupHelper.scheduleNextAutomaticBackup(true);
            }
        });
        // Answer from the rationale dialog. The permission is not requested again from here.
        // "Allow" opens this app's system details page so the user can grant it there; any other
        // answer shows the missing-permission message.
        getSupportFragmentManager().setFragmentResultListener(SETTINGS_REQUEST_KEY_PERMISSION_NOTIFICATION, this, (requestKey, bundle) -> {
            PermissionDialog.Result result = new PermissionDialog.Result(bundle);

            if (result.hasResult()) {
                if (result.isAllow()) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The "package:" scheme with this app's package name points the details page
                    // at this app.
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    // The settings page runs as its own task, kept out of history and recents, so
                    // returning lands back on this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(intent);
                } else {
                    Helper.showMessage(getResources().getString(R.string.err_missing_notification_permission));
                }
            }
        });
        // Stores the chosen first day of the salary month and refreshes its description.
        getSupportFragmentManager().setFragmentResultListener(SETTINGS_REQUEST_KEY_START_MONTH, this, (requestKey, bundle) -> {
            MonthStartDialog.Result result = new MonthStartDialog.Result(bundle);

            if (result.hasResult()) {
                SettingsHelper.setStartMonthDate(result.getMonthStartDate());
                onStartMonthDateChanged();
            }
        });
        // The returned maximum break may be null. onMultiPartsMaxBreakChanged picks its text from
        // that.
        getSupportFragmentManager().setFragmentResultListener(SETTINGS_REQUEST_KEY_MULTI_PARTS_MAX_BREAK, this, (requestKey, bundle) -> {
            MultiPartsMaxBreakDialog.Result result = new MultiPartsMaxBreakDialog.Result(bundle);

            if (result.hasResult()) {
                SettingsHelper.setMultiPartsMaxBreak(result.getMaxBreak());
                onMultiPartsMaxBreakChanged();
            }
        });

        // Flow: the sign-in result intent becomes a Task. On success a non-cancelable progress
        // dialog is shown and Drive setup runs on the executor. On failure, for example when the
        // user backs out, the error is only logged and the stored account stays unchanged, so the
        // option stays off.
        selectGoogleDriveAccount = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> GoogleSignIn.getSignedInAccountFromIntent(result.getData())
                .addOnSuccessListener(account -> {
                    // The progress dialog is non-cancelable; it is dismissed only by the
                    // main-thread post after the background work finishes.
                    final ProgressDialog dialog = ProgressDialog.show(this, null, getResources().getString(R.string.google_drive_init_title), true, false);

                    // getBaseFolderId talks to Drive over the network, which Android forbids on
                    // the main thread, so the work runs on the executor.
                    executor.execute(() -> {
                        String accountName = account.getEmail();

                        // A null or blank email cannot identify the backup account, so the option
                        // is switched off instead of storing an empty name.
                        if (accountName == null || accountName.trim().length() == 0) {
                            SettingsHelper.setBackupGoogleDriveAccount(null);
                            Logger.info("Google account removed.");
                        } else {
                            try {
                                // The account is stored only after the base folder has been
                                // created or found. Any exception leaves the account null, so the
                                // option shows as off.
                                DriveServiceHelper drive = new DriveServiceHelper(this);
                                drive.getBaseFolderId();
                                SettingsHelper.setBackupGoogleDriveAccount(accountName);
                                Logger.info("'Shift Logger' directory created or found.");
                            } catch (Exception e) {
                                SettingsHelper.setBackupGoogleDriveAccount(null);
                                Logger.error(e, "Failed to setup Drive");
                            }
                        }

                        // Views may only be touched on the main thread, so the dialog is dismissed
                        // and the row refreshed there once the stored value is final.
                        mainThreadHandler.post(() -> {
                            dialog.dismiss();
                            onCopyToGoogleDriveChanged();
                        });
                    });
                })
                .addOnFailureListener(e -> Logger.error(e, "Ignore Google account select"))
        );
    }

    /**
     * Handles the direct POST_NOTIFICATIONS request made by the automatic-backup listener. Other
     * request codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case SETTINGS_REQUEST_PERMISSION_NOTIFICATION:
                // Only the first entry is checked because a single permission is requested. An
                // empty grantResults, which Android delivers when the request is interrupted,
                // shows no message.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Helper.showMessage(getResources().getString(R.string.err_missing_notification_permission));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    /**
     * Recreates the executor that onPause shut down, then refreshes every section from storage.
     * This picks up anything changed while the screen was in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();

        executor = Executors.newSingleThreadExecutor();

        // Passing false keeps each header's current checked state and only syncs its arrow and
        // group visibility.
        updateGroup(binding.titleGeneral, false);
        updateGroup(binding.titleBackupRestore, false);
        updateGroup(binding.titleShiftSummary, false);
        updateGroup(binding.titleShift, false);
        updateGroup(binding.titleShiftListView, false);
        updateGroup(binding.titleExportShiftList, false);

        onSalaryEnableChanged();
        onHourlyRateChanged();
        onExtraHoursTypeChanged();
        onCopyToGoogleDriveChanged();
        onDeleteOldGoogleDriveFilesChanged();
        onAutomaticBackupConfigurationChanged();
        onSummaryTypeGroupChanged();
        onStartMonthDateChanged();
        onFirstDayOfTheWeekChanged();
        onMultiPartsAllowChanged();
        onMultiPartsMaxBreakChanged();
        onEnableUpdateExitChanged();
        onShiftListViewCompactDateChanged();
        onShiftListViewDecimalHoursChanged();
        onShiftListViewPartsChanged();
        onShiftListViewCommentsChanged();
        onExportShiftPartsChanged();
        onExportSalaryChanged();
        onExportCommentsChanged();
        onExportSplitTimeChanged();
    }

    /**
     * shutdown lets a task already submitted run to completion but rejects new ones, so a Drive
     * setup in progress still finishes and posts its refresh.
     */
    @Override
    protected void onPause() {
        executor.shutdown();

        super.onPause();
    }

    /**
     * The hourly-rate and advanced-rate rows are enabled only while salary calculation is on.
     */
    private void onSalaryEnableChanged() {
        binding.salaryEnableCalculation.setChecked(SettingsHelper.isSalaryEnableCalculation());
        updateDescription(binding.salaryEnableCalculation.isChecked(), binding.salaryEnableCalculationDescription, R.array.settings_salary_enable_calculation_description);

        enable(binding.salaryHourlyRateGroup, binding.salaryEnableCalculation.isChecked());
        enable(binding.advancedHourlyRateGroup, binding.salaryEnableCalculation.isChecked());
    }

    /**
     * Index 0 of the description array is used when no rate is stored. Index 1 is a format string
     * that receives the rate, so it needs a matching placeholder.
     */
    private void onHourlyRateChanged() {
        final Double rate = HourlyRateDao.getCurrentRate();
        final String[] items = getResources().getStringArray(R.array.settings_salary_hourly_rate_description);

        if (rate == null) {
            binding.salaryHourlyRateDescription.setText(items[0]);
        } else {
            binding.salaryHourlyRateDescription.setText(String.format(items[1], rate));
        }
    }

    /**
     * The enum's id picks the description line, so the array needs one entry per ExtraHoursType
     * id.
     */
    private void onExtraHoursTypeChanged() {
        updateDescription(SettingsHelper.getExtraHoursType(), binding.extraHoursTypeDescription, R.array.settings_extra_hours_type_description);
    }

    /**
     * Checked exactly when an account name is stored. The name is passed as a format argument, so
     * the "on" text can show which account is used.
     */
    private void onCopyToGoogleDriveChanged() {
        binding.copyToGoogleDrive.setChecked(SettingsHelper.getBackupGoogleDriveAccount() != null);
        updateDescription(binding.copyToGoogleDrive.isChecked(), binding.copyToGoogleDriveDescription, R.array.settings_copy_to_google_drive_description, SettingsHelper.getBackupGoogleDriveAccount());

        enable(binding.deleteOldGoogleDriveFilesGroup, binding.copyToGoogleDrive.isChecked());
    }

    private void onDeleteOldGoogleDriveFilesChanged() {
        binding.deleteOldGoogleDriveFiles.setChecked(SettingsHelper.isDeleteOldGoogleDriveFiles());
    }

    /**
     * The backup type's id selects the format string, which receives the formatted time, a
     * type-specific detail and the notification type. Types other than weekly and monthly pass a
     * null detail.
     */
    private void onAutomaticBackupConfigurationChanged() {
        final Calendar time = SettingsHelper.getAutomaticBackupTime();
        final String formatString = getResources().getStringArray(R.array.settings_automatic_backup_configuration_description)[(int) SettingsHelper.getAutomaticBackupType().getId()];
        String typeDetails = null;

        switch (SettingsHelper.getAutomaticBackupType()) {
            case weekly:
                typeDetails = SettingsHelper.getAutomaticBackupDayOfWeek().toString();
                break;
            case monthly:
                // The monthly detail is the day number followed by a suffix from
                // month_start_date_ext at index date - 1. For example, date 3 takes items[2] and
                // appends it to "3". When the array is shorter than that, the suffix is empty.
                final int date = SettingsHelper.getAutomaticBackupDate();
                final String dateString;
                final String[] items = getResources().getStringArray(R.array.month_start_date_ext);

                if (items != null && items.length > date - 1) {
                    dateString = items[date - 1];
                } else {
                    dateString = "";
                }

                typeDetails = date + dateString;
                break;
            default:
                break;
        }

        // "---" is the fallback text handed to TimeHelper.formatTime for the time.
        String text = String.format(formatString, TimeHelper.formatTime(time, "---"), typeDetails, SettingsHelper.getAutomaticBackupNotification().toString());

        // The missing-permission note is appended after formatting, so the format strings need no
        // placeholder for it.
        if (SettingsHelper.needNotificationPermission()) {
            text += getResources().getString(R.string.settings_automatic_backup_missing_notification_permission);
        }

        binding.automaticBackupConfigurationDescription.setText(text);
    }

    /**
     * The start-of-month row is enabled only for a monthly summary and the first-day-of-week row
     * only for a weekly one. Any other type disables both.
     */
    private void onSummaryTypeGroupChanged() {
        final SummaryType summaryType = SettingsHelper.getSummaryType();

        binding.summaryTypeDescription.setText(getResources().getString(R.string.settings_summary_type_description_fmt, summaryType));

        enable(binding.startMonthDateGroup, SummaryType.monthly.equals(summaryType));
        enable(binding.firstDayOfTheWeekGroup, SummaryType.weekly.equals(summaryType));
    }

    private void onStartMonthDateChanged() {
        // The stored start date is passed as a format argument to the description string.
        binding.startMonthDateDescription.setText(getResources().getString(R.string.settings_start_month_date_description_fmt, SettingsHelper.getStartMonthDate()));
    }

    private void onFirstDayOfTheWeekChanged() {
        binding.firstDayOfTheWeekDescription.setText(getResources().getString(R.string.settings_first_day_of_the_week_description_fmt, SettingsHelper.getFirstDayOfTheWeek()));
    }

    /**
     * The max-break row depends on this flag and is disabled while multi-part shifts are not
     * allowed.
     */
    private void onMultiPartsAllowChanged() {
        final boolean multiPartsAllowed = SettingsHelper.isMultiPartsAllow();

        binding.multiPartsAllow.setChecked(multiPartsAllowed);
        updateDescription(binding.multiPartsAllow.isChecked(), binding.multiPartsAllowDescription, R.array.settings_multi_parts_allow_description);

        enable(binding.multiPartsMaxBreakGroup, multiPartsAllowed);
    }

    /**
     * A null max break selects the "off" text at index 0; otherwise index 1 is used. The value is
     * passed to both, and a format with no placeholder ignores it.
     */
    private void onMultiPartsMaxBreakChanged() {
        final Double multiPartsMaxBreak = SettingsHelper.getMultiPartsMaxBreak();

        updateDescription(multiPartsMaxBreak != null, binding.multiPartsMaxBreakDescription, R.array.settings_multi_parts_max_break_description, multiPartsMaxBreak);
    }

    private void onEnableUpdateExitChanged() {
        binding.enableUpdateExit.setChecked(SettingsHelper.isEnableUpdateExit());
    }

    private void onShiftListViewCompactDateChanged() {
        binding.shiftListViewCompactDate.setChecked(SettingsHelper.isShiftListViewCompactDate());
    }

    /**
     * The description follows the flag through updateDescription, using index 1 of the array when
     * it is on.
     */
    private void onShiftListViewDecimalHoursChanged() {
        final boolean isChecked = SettingsHelper.isShiftListViewDecimalHours();

        binding.shiftListViewDecimalHours.setChecked(isChecked);
        updateDescription(isChecked, binding.shiftListViewDecimalHoursDescription, R.array.settings_shift_list_view_decimal_hours_description);
    }

    private void onShiftListViewPartsChanged() {
        final boolean isChecked = SettingsHelper.isShiftListViewParts();

        binding.shiftListViewParts.setChecked(isChecked);
        updateDescription(isChecked, binding.shiftListViewPartsDescription, R.array.settings_shift_list_view_parts_description);
    }

    private void onShiftListViewCommentsChanged() {
        binding.shiftListViewComments.setChecked(SettingsHelper.isShiftListViewComments());
    }

    /**
     * Same pattern as the other export toggles: the checkbox and the index 0/1 description both
     * follow the stored flag.
     */
    private void onExportShiftPartsChanged() {
        final boolean isChecked = SettingsHelper.isExportShiftParts();

        binding.exportShiftParts.setChecked(isChecked);
        updateDescription(isChecked, binding.exportShiftPartsDescription, R.array.settings_export_shift_parts_description);
    }

    private void onExportSalaryChanged() {
        final boolean isChecked = SettingsHelper.isExportSalary();

        binding.exportSalary.setChecked(isChecked);
        updateDescription(isChecked, binding.exportSalaryDescription, R.array.settings_export_salary_description);
    }

    private void onExportCommentsChanged() {
        binding.exportComments.setChecked(SettingsHelper.isExportComments());
    }

    private void onExportSplitTimeChanged() {
        binding.exportSplitTime.setChecked(SettingsHelper.isExportSplitTime());
    }

    /**
     * Uses a two-entry string array: index 0 for the off state, index 1 for the on state. Both are
     * run through String.format with the same arguments; extra arguments are ignored by
     * String.format, but a placeholder without a matching argument throws, so arrays and call
     * sites must agree.
     */
    private void updateDescription(boolean isEnabled, TextView textView, @ArrayRes int settings, Object... values) {
        final String[] items = getResources().getStringArray(settings);

        if (isEnabled) {
            textView.setText(String.format(items[1], values));
        } else {
            textView.setText(String.format(items[0], values));
        }
    }

    /**
     * Casts the enum's id to an array index, so the ids must fall inside the array's bounds.
     */
    private void updateDescription(DataEnum dataEnum, TextView textView, @ArrayRes int settings) {
        final String[] items = getResources().getStringArray(settings);
        textView.setText(items[(int) dataEnum.getId()]);
    }

    /**
     * A user click toggles the header first. Resume calls only sync the arrow and the group with
     * the header's current checked state. An expanded section shows a down arrow; a collapsed one
     * shows an arrow pointing toward the content, left in right-to-left layouts and right
     * otherwise.
     */
    private void updateGroup(CheckedTextView checkedTextView, boolean actionUserSelect) {
        if (actionUserSelect) {
            checkedTextView.toggle();
        }

        if (checkedTextView.isChecked()) {
            UiHelper.setEndDrawable(checkedTextView, R.drawable.ic_large_down);
        } else {
            if (Helper.isRtl()) {
                UiHelper.setEndDrawable(checkedTextView, R.drawable.ic_large_left);
            } else {
                UiHelper.setEndDrawable(checkedTextView, R.drawable.ic_large_right);
            }
        }

        // Shows or hides every view referenced by the section's Group according to the header's
        // checked state.
        UiHelper.setVisibility(getGroup(checkedTextView), checkedTextView.isChecked(), true);
    }

    /**
     * Maps each of the six headers to its Group by view id. It returns null for any other view, so
     * a new section needs an entry here before its header is wired up.
     */
    private Group getGroup(CheckedTextView checkedTextView) {
        if (checkedTextView.getId() == R.id.titleGeneral) {
            return binding.groupGeneral;
        } else if (checkedTextView.getId() == R.id.titleBackupRestore) {
            return binding.groupBackupRestore;
        } else if (checkedTextView.getId() == R.id.titleShiftSummary) {
            return binding.groupShiftSummary;
        } else if (checkedTextView.getId() == R.id.titleShift) {
            return binding.groupShift;
        } else if (checkedTextView.getId() == R.id.titleShiftListView) {
            return binding.groupShiftListView;
        } else if (checkedTextView.getId() == R.id.titleExportShiftList) {
            return binding.groupExportShiftList;
        }

        return null;
    }

    /**
     * Enables or disables each view that the Group references, one by one, instead of changing the
     * Group itself. Ids with no matching view in this layout are skipped.
     */
    private void enable(Group group, boolean isEnabled) {
        final int[] referencedIds = group.getReferencedIds();

        for (int id : referencedIds) {
            final View view = findViewById(id);
            if (view != null) {
                view.setEnabled(isEnabled);
            }
        }
    }
}
