/*
 * Lets the user pick or save a file, or pick a directory, by browsing the local file system, and
 * posts the chosen File to the caller's request key through the parent FragmentManager.
 * getInstance packs the option bits into arguments, and onCreateDialog restores the current
 * directory and fills the list through updateData. onStart wires the OK and New buttons, and row
 * clicks come back through onFileBrowserItemClick, which moves currentLocation and rebuilds the
 * list. Folder creation and overwrite confirmation go through child dialogs whose results reach
 * listeners registered in onCreate.
 */
package com.nordadex.android.mishmaron.ui.fileBrowser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.databinding.DialogFileBrowserBinding;
import com.nordadex.android.mishmaron.ui.ListDividerItemDecoration;
import com.nordadex.android.ui.UiHelper;
import com.nordadex.android.utils.Helper;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class FileBrowserDialog extends DialogFragment implements FileBrowserItem.FileBrowserItemClickListener {
    /**
     * Request keys under which the child dialogs post back to this dialog, kept apart from the
     * caller's own key.
     */
    private static final String BROWSER_REQUEST_KEY_NEW_FOLDER = "BROWSER_REQUEST_KEY_NEW_FOLDER";
    private static final String BROWSER_REQUEST_KEY_OVERWRITE  = "BROWSER_REQUEST_KEY_OVERWRITE";

    // Parameters
    public static final int OPTION_SELECT  = 1;
    public static final int OPTION_SAVE    = 2;
    /**
     * Mask over the OPTION_FILE and OPTION_DIR bits (4 | 8 = 12); getInstance requires exactly one
     * of them.
     */
    private static final int OPTION_FILE_TYPE = 12;
    public static final int OPTION_FILE    = 4;
    public static final int OPTION_DIR     = 8;
    /**
     * Keeps browsing in the starting directory: no parent entry is listed and no New button is
     * offered.
     */
    public static final int OPTION_FIX_DIR = 16;

    public static final FileFilter DIRECTORY_FILTER = File::isDirectory;
    public static final FileFilter FILE_FILTER = File::isFile;
    public static final FileFilter NO_FILTER = pathname -> true;

    private static final String PARAM_LOCATION = "location";
    private static final int OPTION_OPERATION = OPTION_SELECT | OPTION_SAVE;
    private static final String PARAM_IS_FIX_DIR = "isFixDir";
    private static final String PARAM_IS_SELECT = "isSelect";
    private static final String PARAM_IS_FILE = "isFile";

    /**
     * Puts the null parent entry first, then directories before files, then names
     * case-insensitively, using a case-sensitive comparison only to break ties such as "A" and
     * "a".
     */
    private static final Comparator<File> FOLDER_COMPARATOR = (o1, o2) -> {
        if (o1 == null) return -1;
        else if (o2 == null) return 1;
        else if (o1.isDirectory() != o2.isDirectory()) {
            if (o1.isDirectory()) return -1;
            return 1;
        }
        int cmp = o1.getName().compareToIgnoreCase(o2.getName());
        return cmp == 0 ? o1.getName().compareTo(o2.getName()) : cmp;
    };

    private DialogFileBrowserBinding binding;
    private File currentLocation;
    private boolean isFixDir, isSelect, isFile;

    /**
     * Throws IllegalStateException unless exactly one operation bit and one file-type bit are set.
     * For example, OPTION_SELECT | OPTION_FILE = 5 gives 5 & 3 = 1 (select) and 5 & 12 = 4 (file),
     * while OPTION_SELECT | OPTION_SAVE = 3 fails the first switch. title is a string resource id.
     */
    public static FileBrowserDialog getInstance(String requestKey, int title, int option, File curPath) {
        boolean isSelect;
        switch (option & OPTION_OPERATION) {
            case OPTION_SELECT: isSelect = true; break;
            case OPTION_SAVE: isSelect = false; break;
            default: throw new IllegalStateException("Invalid operation value: " + (option & OPTION_OPERATION));
        }
        boolean isFile;
        switch (option & OPTION_FILE_TYPE) {
            case OPTION_FILE: isFile = true; break;
            case OPTION_DIR: isFile = false; break;
            default: throw new IllegalStateException("Invalid file type value: " + (option & OPTION_FILE_TYPE));
        }
        boolean isFixDir = (option & OPTION_FIX_DIR) == OPTION_FIX_DIR;

        FileBrowserDialog dialog = new FileBrowserDialog();
        Bundle bundle = new Bundle();
        bundle.putString("requestKey", requestKey);
        bundle.putInt("title", title);
        bundle.putBoolean(PARAM_IS_SELECT, isSelect);
        bundle.putBoolean(PARAM_IS_FILE, isFile);
        bundle.putBoolean(PARAM_IS_FIX_DIR, isFixDir);
        bundle.putSerializable(PARAM_LOCATION, curPath);
        dialog.setArguments(bundle);
        return dialog;
    }

    private String getRequestKey() {
        return (getArguments() != null) ? getArguments().getString("requestKey", "") : "";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both listeners use this fragment as lifecycle owner, so a child dialog's result is
        // delivered while this dialog is started.
        this.getParentFragmentManager().setFragmentResultListener(BROWSER_REQUEST_KEY_NEW_FOLDER, this, (requestKey, result) -> {
            NewFolderDialog.Result output = new NewFolderDialog.Result(result);
            if (output.hasResult()) {
                // Joining and canonicalizing makes names with separators or ".." fail the parent
                // and name check below; for example "a/b" yields a parent of currentLocation/a,
                // not currentLocation.
                File file = new File(this.currentLocation, output.getFolderName());
                try {
                    file = file.getCanonicalFile();
                } catch (IOException e) {
                    Logger.error(e, "Failed to get canonical path!");
                }
                Logger.info("Creating directory (%s) under (%s).", output.getFolderName(), this.currentLocation.getAbsolutePath());
                if (this.currentLocation.equals(file.getParentFile()) && file.getName().equals(output.getFolderName())) {
                    // An existing entry of that name is reported. Otherwise mkdir is tried, and on
                    // success the folder is inserted into the current adapter in name order
                    // instead of reloading the list.
                    if (file.exists()) {
                        Helper.showMessage(getString(R.string.file_browser_new_dir_file_exist_err));
                    } else if (file.mkdir()) {
                        ((FileBrowserAdapter) this.binding.list.getAdapter()).insert(new FileBrowserItem(file, this));
                    } else {
                        Logger.error("Failed to create directory %s", file.getAbsolutePath());
                        Helper.showMessage(getString(R.string.file_browser_new_dir_failed_to_create_err));
                    }
                } else {
                    Helper.showMessage(getString(R.string.file_browser_new_dir_failed_to_create_err));
                    Logger.error("Failed to create directory (%s) under (%s)", file.getName(), String.valueOf(file.getParentFile()));
                }
            }
        });
        // A confirmed overwrite forwards the file to the caller under this dialog's request key
        // and closes the browser; a cancelled confirmation posts nothing, so the browser stays
        // open.
        this.getParentFragmentManager().setFragmentResultListener(BROWSER_REQUEST_KEY_OVERWRITE, this, (requestKey, result) -> {
            OverwriteFileDialog.Result output = new OverwriteFileDialog.Result(result);
            if (output.hasResult() && output.getFile() != null) {
                this.getParentFragmentManager().setFragmentResult(getRequestKey(), new Result(output.getFile()).getBundle());
                dismiss();
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        this.binding = DialogFileBrowserBinding.inflate(getLayoutInflater());

        // Arguments are read on every creation, and a location saved in onSaveInstanceState then
        // replaces the starting one so browsing resumes where it was.
        this.currentLocation = (File) getArguments().getSerializable(PARAM_LOCATION);
        this.isSelect = getArguments().getBoolean(PARAM_IS_SELECT);
        this.isFile = getArguments().getBoolean(PARAM_IS_FILE);
        this.isFixDir = getArguments().getBoolean(PARAM_IS_FIX_DIR);

        if (savedInstanceState != null && savedInstanceState.containsKey(PARAM_LOCATION)) {
            this.currentLocation = (File) savedInstanceState.getSerializable(PARAM_LOCATION);
        } else if (this.isFile && !this.currentLocation.isDirectory()) {
            this.binding.fileName.setText(this.currentLocation.getName());
            this.currentLocation = this.currentLocation.getParentFile();
        }

        this.binding.list.setLayoutManager(new LinearLayoutManager(getContext()));
        this.binding.list.addItemDecoration(new ListDividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Holds the dialog at no less than 60% of the screen height, however many rows the
        // directory has.
        this.binding.getRoot().setMinHeight((int) (0.6 * displayMetrics.heightPixels));

        UiHelper.setVisibility(this.binding.fileName, this.isFile, true);

        this.updateData();
        // The buttons get null listeners here and real ones in onStart, because an AlertDialog's
        // buttons are reachable only once it is shown. A listener set directly on a button keeps
        // the dialog open unless dismiss() is called.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getInt("title"))
                .setView(this.binding.getRoot())
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null);
        // New is offered only when the directory is not fixed and the dialog is not selecting an
        // existing file; onStart checks the same condition before wiring it.
        if (!this.isFixDir && !(this.isSelect && this.isFile)) {
            builder.setNeutralButton(R.string.btn_new, null);
        }

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            // Directory mode returns the current directory. Save mode needs a valid name, and if
            // the file exists it opens the overwrite confirmation instead of returning. Select
            // mode needs an existing regular file. Each early return leaves the dialog open.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                File output;
                if (!this.isFile) {
                    getParentFragmentManager().setFragmentResult(getRequestKey(), new Result(this.currentLocation).getBundle());
                } else if (!this.isSelect) {
                    output = getSelectedFile(true);
                    if (output == null) {
                        return;
                    } else if (output.exists()) {
                        OverwriteFileDialog.getInstance(BROWSER_REQUEST_KEY_OVERWRITE, output)
                                .show(getParentFragmentManager(), "OverwriteFileDialog");
                        return;
                    }
                    getParentFragmentManager().setFragmentResult(getRequestKey(), new Result(output).getBundle());
                } else {
                    output = getSelectedFile(true);
                    if (output == null || !output.isFile()) {
                        return;
                    }
                    getParentFragmentManager().setFragmentResult(getRequestKey(), new Result(output).getBundle());
                }
                dismiss();
            });
            if (!this.isFixDir && !(this.isSelect && this.isFile)) {
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(v -> NewFolderDialog.getInstance(BROWSER_REQUEST_KEY_NEW_FOLDER).show(getParentFragmentManager(), "NewFolderDialog"));
            }
            // Called here too because updateData's first call, from onCreateDialog, runs before
            // the dialog and its buttons exist.
            this.updateUi();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(PARAM_LOCATION, this.currentLocation);
    }

    @Override
    public void onFileBrowserItemClick(File file) {
        if (file == null) {
            this.currentLocation = this.currentLocation.getParentFile();
            this.updateData();
        } else if (file.isDirectory()) {
            this.currentLocation = file;
            this.updateData();
        } else {
            this.binding.fileName.setText(file.getName());
            AlertDialog dialog = (AlertDialog) getDialog();
            if (dialog != null) {
                Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                File selectedFile = getSelectedFile(false);
                btn.setEnabled(selectedFile != null && selectedFile.isFile());
            }
        }
    }

    /**
     * Runs on every directory change: it replaces the adapter with a fresh listing of
     * currentLocation, then refreshes the path label and button states.
     */
    private void updateData() {
        this.binding.currentDir.setText(this.currentLocation.getAbsolutePath());
        this.binding.list.setAdapter(new FileBrowserAdapter(this, getItems(this.currentLocation, this.isFile, this.isFixDir)));

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        itemAnimator.setRemoveDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        itemAnimator.setMoveDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        itemAnimator.setChangeDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        this.binding.list.setItemAnimator(itemAnimator);

        this.updateUi();
    }

    private void updateUi() {
        AlertDialog dialog = (AlertDialog) getDialog();
        // Write permission matters only in save mode. There the noWrite notice shows, and OK and
        // New are disabled, when the current directory cannot be written; in select mode the
        // buttons are left alone.
        UiHelper.setVisibility(this.binding.noWrite, !this.isSelect && !this.currentLocation.canWrite(), true);
        if (!this.isSelect && dialog != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(this.currentLocation.canWrite());
            Button neutral = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            if (neutral != null) {
                neutral.setEnabled(this.currentLocation.canWrite());
            }
        }
    }

    /**
     * Directory mode lists only subdirectories, fixed-directory file mode only regular files, and
     * other modes everything. The null parent entry is added unless the directory is a root or
     * fixed. An unreadable directory makes listFiles return null, which leaves only the parent
     * entry.
     */
    private static List<File> getItems(File currentDir, boolean isFile, boolean isFixDir) {
        List<File> result = new LinkedList<>();

        File[] files;
        if (!isFile) {
            files = currentDir.listFiles(DIRECTORY_FILTER);
        } else if (isFixDir) {
            files = currentDir.listFiles(FILE_FILTER);
        } else {
            files = currentDir.listFiles(NO_FILTER);
        }

        if (currentDir.getParentFile() != null && !isFixDir) {
            result.add(null);
        }
        if (files != null) {
            result.addAll(Arrays.asList(files));
        }
        Collections.sort(result, FOLDER_COMPARATOR);
        return result;
    }

    /**
     * Accepts the typed name only if its canonical form keeps exactly that name, so an empty name,
     * "sub/x" or "../x" yields null. For example "../x" canonicalizes to a file named "x", which
     * differs from "../x". showError controls whether a message appears.
     */
    private File getSelectedFile(boolean showError) {
        String name = UiHelper.getText(this.binding.fileName.getText());
        File file = new File(this.currentLocation, name);
        try {
            file = file.getCanonicalFile();
        } catch (Exception e) {
            Logger.error(e, "Failed to canonical path!");
        }
        if (name.length() == 0 || !file.getName().equals(name)) {
            if (showError) {
                Helper.showMessage(getString(R.string.file_browser_invalid_file_name));
            }
            return null;
        }
        return file;
    }

    /**
     * Carries the chosen File through a result Bundle tagged with this class's name under "type".
     * The Bundle constructor sets hasResult only when that tag matches, so another Result class's
     * Bundle reads as no result; an instance built from a File keeps hasResult false.
     */
    public static class Result {
        private boolean hasResult;
        private File file;

        public boolean hasResult() {
            return this.hasResult;
        }
        public File getFile() {
            return this.file;
        }

        public Result(Bundle result) {
            if (this.hasResult = this.getClass().getName().equals(result.getString("type"))) {
                this.file = (File) result.getSerializable("output");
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
