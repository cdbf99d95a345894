/*
 * Asks the user to rate the app. The positive button opens the app's market details page through
 * an ACTION_VIEW intent.
 */
package com.nordadex.android.mishmaron.ui.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.nordadex.android.mishmaron.R;

public class RateAppRequestDialog extends DialogFragment
{
	public static RateAppRequestDialog getInstance()
	{
		return new RateAppRequestDialog();
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		return new AlertDialog.Builder(requireActivity())
				.setTitle(R.string.app_name)
				.setMessage(R.string.main_rate_text)
				.setPositiveButton(R.string.btn_rate, (dialog, which) ->
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=com.nordadex.android.mishmaron"));
					// When no installed app handles the market scheme, the exception is ignored
					// and the dialog simply closes.
					try
					{
						startActivity(intent);
					}
					catch (ActivityNotFoundException ignored)
					{
					}
				})
				.setNegativeButton(R.string.btn_no_thanks, null)
				.create();
	}
}
