/*
 * Shows a one-button alert that reports how a backup or restore ended. The title and message are
 * chosen from the CompleteType, and the two failure types also format the stored error text into
 * the message. A caller creates the fragment with the no-arg constructor and calls init before the
 * dialog is built. onSaveInstanceState writes both values so that onCreateDialog can read them
 * back after the fragment is re-created, when init is not called again.
 */
package com.nordadex.android.mishmaron.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;

public class BackupRestoreCompletedDialogFragment extends DialogFragment {

    /**
     * Each constant selects one title and message pair in onCreateDialog; the two variants that go
     * past the device step add a second status line under the device-success message.
     */
    public enum CompleteType {
        deviceOk,
        deviceOkDriveOk,
        deviceOkDriveFailed,
        deviceFailed,
        restoreOk,
        restoreFailed
    }

    /**
     * Bundle keys shared by onSaveInstanceState and onCreateDialog; both sides must use the same
     * key for a value to come back.
     */
    private static String KEY_COMPLETE_TYPE = "KEY_COMPLETE_TYPE";
    private static String KEY_ERROR = "KEY_ERROR";

    private CompleteType completeType;
    private String error;

    /**
     * The public no-arg constructor lets the framework re-create the fragment; in that case the
     * fields are filled from the saved bundle, not from init.
     */
    public BackupRestoreCompletedDialogFragment() {}

    /**
     * Returns this so the call can be chained into show; error is read only for deviceFailed and
     * restoreFailed, so it may be null for the other types.
     */
    public BackupRestoreCompletedDialogFragment init(CompleteType completeType, String error) {
        this.completeType = completeType;
        this.error = error;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // After re-creation the fields start empty, so saved state takes priority over anything
        // set earlier.
        if (savedInstanceState != null) {
            completeType = (CompleteType) savedInstanceState.getSerializable(KEY_COMPLETE_TYPE);
            error = savedInstanceState.getString(KEY_ERROR);
        }

        // Reached when init was never called, or was called with null, and no saved state exists.
        if (completeType == null) {
            IllegalStateException iex = new IllegalStateException("completeType cannot be null");
            Logger.error(iex, "Failed to create Dialog");
            throw iex;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        switch (completeType) {
            case deviceOk:
                builder
                        .setTitle(R.string.action_backup)
                        .setMessage(R.string.backup_succeeded);
                break;
            case deviceOkDriveOk:
                builder
                        .setTitle(R.string.action_backup)
                        .setMessage(getString(R.string.backup_succeeded) + "\n" + getString(R.string.backup_to_drive_succeeded));
                break;
            case deviceOkDriveFailed:
                builder
                        .setTitle(R.string.action_backup)
                        .setMessage(getString(R.string.backup_succeeded) + "\n" + getString(R.string.backup_to_drive_failed));
                break;
            case deviceFailed:
                builder
                        .setTitle(R.string.action_backup)
                        .setMessage(getString(R.string.backup_Failed, error));
                break;
            case restoreOk:
                builder
                        .setTitle(R.string.action_restore)
                        .setMessage(R.string.restore_succeeded);
                break;
            case restoreFailed:
                builder
                        .setTitle(R.string.action_restore)
                        .setMessage(getString(R.string.restore_Failed, error));
                break;
            // No current constant reaches this branch; it makes a newly added constant without a
            // case fail loudly.
            default:
                IllegalStateException iex = new IllegalStateException("completeType value not implemented: " + completeType);
                Logger.error(iex, "Failed to create Dialog");
                throw iex;
        }

        // The positive button has no listener, so pressing it only dismisses the dialog.
        return builder
                .setPositiveButton(android.R.string.yes, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable(KEY_COMPLETE_TYPE, completeType);
        outState.putString(KEY_ERROR, error);
    }
}
