/*
 * Shows the result of a backup or restore as a one-button alert. A caller builds it with
 * getInstance, which stores the outcome type and an optional error text in the fragment arguments.
 * onCreateDialog reads them back to pick the title and message, so the dialog can be rebuilt from
 * its arguments alone.
 */
package com.nordadex.android.mishmaron.ui.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;

public class BackupRestoreCompletedDialog extends DialogFragment
{
	private static final String PARAM_ERROR = "PARAM_ERROR";

	public enum Type
	{
		deviceOk, deviceOkDriveOk, deviceOkDriveFailed, deviceFailed, restoreOk, restoreFailed,
	}

	/**
	 * The type is stored under the "input" key, which onCreateDialog reads back. A null error
	 * leaves PARAM_ERROR absent, so getString later returns null for it.
	 */
	public static BackupRestoreCompletedDialog getInstance(@NonNull Type type,
														   String error)
	{
		BackupRestoreCompletedDialog instance = new BackupRestoreCompletedDialog();
		Bundle args = new Bundle();
		args.putSerializable("input", type);
		if (error != null)
		{
			args.putString(PARAM_ERROR, error);
		}
		instance.setArguments(args);
		return instance;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Type type = null;
		String error = null;
		if (getArguments() != null)
		{
			type = (Type) getArguments().getSerializable("input");
			error = getArguments().getString(PARAM_ERROR);
		}

		// A fragment created without getInstance has no type, so this logs and throws rather than
		// showing an empty dialog.
		if (type == null)
		{
			IllegalStateException exception = new IllegalStateException("type cannot be null");
			Logger.error(exception, "Failed to create Dialog");
			throw exception;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
		switch (type)
		{
			case deviceOk:
				builder.setTitle(R.string.action_backup)
						.setMessage(R.string.backup_succeeded);
				break;

			// The device-success text is joined to the cloud-drive result with a newline, giving a
			// two-line message.
			case deviceOkDriveOk:
				builder.setTitle(R.string.action_backup)
						.setMessage(getString(R.string.backup_succeeded) + '\n' + getString(R.string.backup_to_drive_succeeded));
				break;

			case deviceOkDriveFailed:
				builder.setTitle(R.string.action_backup)
						.setMessage(getString(R.string.backup_succeeded) + '\n' + getString(R.string.backup_to_drive_failed));
				break;

			// The error text is passed as a format argument to the failure string, so that string
			// is expected to contain a placeholder for it.
			case deviceFailed:
				builder.setTitle(R.string.action_backup)
						.setMessage(getString(R.string.backup_Failed, error));
				break;

			case restoreOk:
				builder.setTitle(R.string.action_restore)
						.setMessage(R.string.restore_succeeded);
				break;

			case restoreFailed:
				builder.setTitle(R.string.action_restore)
						.setMessage(getString(R.string.restore_Failed, error));
				break;

			default:
				IllegalStateException exception = new IllegalStateException("type value not implemented: " + type);
				Logger.error(exception, "Failed to create Dialog");
				throw exception;
		}
		// The OK button has no listener, so pressing it only dismisses the dialog.
		return builder.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
