/*
 * Asks the user to reconfigure cloud drive backup. OK opens SettingsActivity, and Cancel only
 * dismisses the dialog.
 */
package com.nordadex.android.mishmaron.ui.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.ui.settings.SettingsActivity;

public class DriveReconfigureDialog extends DialogFragment
{
	public static DriveReconfigureDialog getInstance()
	{
		return new DriveReconfigureDialog();
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		return new AlertDialog.Builder(requireActivity())
				.setTitle(R.string.app_name)
				.setMessage(R.string.main_reconfigure_drive)
				.setPositiveButton(android.R.string.ok, (dialog, which) ->
				{
					startActivity(new Intent(requireActivity(), SettingsActivity.class));
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
