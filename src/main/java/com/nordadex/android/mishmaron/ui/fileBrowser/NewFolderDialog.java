/*
 * Asks for a folder name and posts it, wrapped in Result, to the request key given to getInstance
 * through the parent FragmentManager. No folder is created here, and the name is not checked; the
 * receiver decides whether it is usable.
 */
package com.nordadex.android.mishmaron.ui.fileBrowser;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.databinding.DialogNewFolderBinding;
import com.nordadex.android.ui.UiHelper;

public class NewFolderDialog extends DialogFragment {
    public static NewFolderDialog getInstance(String requestKey) {
        NewFolderDialog dialog = new NewFolderDialog();
        Bundle bundle = new Bundle();
        bundle.putString("requestKey", requestKey);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Falls back to an empty key when no arguments were set.
     */
    private String getRequestKey() {
        return (getArguments() != null) ? getArguments().getString("requestKey", "") : "";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogNewFolderBinding binding = DialogNewFolderBinding.inflate(getLayoutInflater());
        // Only the Create button posts a result, carrying whatever text was typed, empty included.
        // Cancel or dismissing posts nothing, so the receiver gets no callback.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.file_browser_new_dir_title)
                .setView(binding.getRoot())
                .setPositiveButton(R.string.btn_create, (dialog, which) -> getParentFragmentManager().setFragmentResult(getRequestKey(), new Result(UiHelper.getText(binding.folderName.getText())).getBundle()))
                .setNegativeButton(android.R.string.cancel, null).create();
    }

    /**
     * Moves the name through a Bundle tagged with this class's name under "type" and the name
     * under "output". Reading back sets hasResult only on a matching tag, and an instance built
     * from a String keeps hasResult false.
     */
    public static class Result {
        private boolean hasResult;
        private String folderName;

        public boolean hasResult() {
            return hasResult;
        }
        public String getFolderName() {
            return folderName;
        }

        public Result(Bundle result) {
            if (hasResult = this.getClass().getName().equals(result.getString("type"))) {
                folderName = result.getString("output");
            }
        }

        public Result(String folderName) {
            this.folderName = folderName;
        }

        public Bundle getBundle() {
            Bundle bundle = new Bundle();
            bundle.putString("type", this.getClass().getName());
            bundle.putString("output", this.folderName);
            return bundle;
        }
    }
}
