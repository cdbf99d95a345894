package com.nordadex.android.mishmaron.ui.fileBrowser;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.nordadex.android.mishmaron.R;

import java.io.File;

/**
 * Asks the user to confirm overwriting a file, and on OK posts that same file, wrapped in Result,
 * back to the request key given to getInstance. The file travels in the fragment's arguments, so
 * it is still there after the dialog is recreated.
 */
public class OverwriteFileDialog extends DialogFragment {
    public static OverwriteFileDialog getInstance(String requestKey, File file) {
        OverwriteFileDialog dialog = new OverwriteFileDialog();
        Bundle bundle = new Bundle();
        bundle.putString("requestKey", requestKey);
        bundle.putSerializable("input", file);
        dialog.setArguments(bundle);
        return dialog;
    }

    private String getRequestKey() {
        return (getArguments() != null) ? getArguments().getString("requestKey", "") : "";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The file is null when arguments are missing; OK then posts a Result with no file, which
        // FileBrowserDialog's overwrite listener ignores.
        File file = getArguments() == null ? null : (File) getArguments().getSerializable("input");
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.file_browser_overwrite_file_title)
                .setMessage(R.string.file_browser_overwrite_file_description)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> getParentFragmentManager().setFragmentResult(getRequestKey(),
                        new Result(file).getBundle()))
                .setNegativeButton(android.R.string.cancel, null).create();
    }

    /**
     * Uses the same tagged-Bundle scheme as the other Result classes, with "type" holding this
     * class's name and "output" the file. hasResult is set only when the Bundle's tag matches, so
     * another dialog's result is not taken for this one.
     */
    public static class Result {
        private boolean hasResult;
        private File file;

        public boolean hasResult() {
            return hasResult;
        }
        public File getFile() {
            return file;
        }

        public Result(Bundle result) {
            if (hasResult = this.getClass().getName().equals(result.getString("type"))) {
                file = (File) result.getSerializable("output");
            }
        }

        public Result(File file) {
            this.file = file;
        }

        public Bundle getBundle() {
            Bundle bundle = new Bundle();
            bundle.putString("type", this.getClass().getName());
            bundle.putSerializable("output", this.file);
            return bundle;
        }
    }
}
