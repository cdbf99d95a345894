/*
 * Lets the user browse the device file system to pick a directory, an existing file to open, or a
 * file name to save to. The choice is reported through FileBrowserSelectionListener, which the
 * hosting activity must implement. getInstance sets the fields, and onCreateDialog either splits a
 * starting file path or restores the fields from saved state before it builds the list. onStart
 * replaces the button handlers so that a click can validate the input without closing the dialog.
 * Clicking a list item goes through onFileBrowserItemClick, which changes location and rebuilds
 * the list through updateList and updateUi. Two nested dialogs, one confirming an overwrite and
 * one creating a folder, find this fragment again by its tag and call back into it.
 */
package com.nordadex.android.mishmaron.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.utils.list.fileBrowser.FileBrowserItem;
import com.nordadex.android.mishmaron.utils.list.fileBrowser.FileBrowserListAdapter;
import com.nordadex.android.mishmaron.utils.list.fileBrowser.FileBrowserListItem;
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

public class FileBrowserFragment extends DialogFragment implements FileBrowserItem.FileBrowserItemClickListener {

    /**
     * The host activity implements this: the fragment casts getActivity() to it, so a host without
     * it raises ClassCastException when a selection is made.
     */
    public static interface FileBrowserSelectionListener {
        /**
         * Called when the selection is completed.
         * @param requestCode
         * @param selectedFile
         */
        void onFileBrowserSelected(int requestCode, File selectedFile);
    }

    /**
     * selectDir lists only folders and hides the name field; openFile lists every entry and needs
     * an existing file; saveFile lists every entry and accepts a new or existing name, asking
     * before it overwrites.
     */
    public static enum Type {
        selectDir,
        openFile,
        saveFile,
    }

    /**
     * Shown by the save flow when the chosen file already exists; choosing yes calls overwriteFile
     * on the parent browser.
     */
    public static class OverwriteFileAlert extends DialogFragment {

        /**
         * Tag of the parent FileBrowserFragment, set before show and saved across re-creation so
         * the parent can be looked up in the fragment manager.
         */
        private String parentTag;

        public OverwriteFileAlert() {}

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            if (savedInstanceState != null) {
                parentTag = savedInstanceState.getString("KEY_PARENT_TAG");
            }

            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.file_browser_overwrite_file_title)
                    .setMessage(R.string.file_browser_overwrite_file_description)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The parent is found by tag at click time instead of through a stored
                            // reference, so the lookup gets the instance currently in the fragment
                            // manager.
                            FileBrowserFragment fragment = (FileBrowserFragment)OverwriteFileAlert.this.getFragmentManager().findFragmentByTag(parentTag);
                            fragment.overwriteFile();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);

            outState.putString("KEY_PARENT_TAG", parentTag);
        }
    }

    /**
     * Asks for a folder name and creates that folder directly inside the parent's current
     * location; on success it refreshes the parent's list.
     */
    public static class NewFolderAlert extends DialogFragment {

        private String parentTag;
        private EditText input;

        public NewFolderAlert() {}

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // The EditText is rebuilt on every creation, and the typed text is carried over
            // through the bundle under the class-name key.
            input = new EditText(getActivity());
            input.setInputType(InputType.TYPE_CLASS_TEXT);

            if (savedInstanceState == null) {
                input.setText("");
            } else {
                parentTag = savedInstanceState.getString("KEY_PARENT_TAG");
                input.setText(savedInstanceState.getString(NewFolderAlert.class.getName()));
            }

            input.setTextColor(
                    getResources().getColorStateList(R.color.dialog_text_color));

            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.file_browser_new_dir_title)
                    .setMessage(R.string.file_browser_new_dir_description)
                    .setView(input)
                    .setPositiveButton(R.string.btn_create, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FileBrowserFragment fragment = (FileBrowserFragment)NewFolderAlert.this.getFragmentManager().findFragmentByTag(parentTag);
                            String name = input.getText().toString();
                            // Canonicalising location/name reveals names that leave the folder or
                            // get altered: "../x" ends up with a parent other than location, and
                            // "a/b" ends up named "b" rather than "a/b", so the check below
                            // rejects both.
                            File f = new File(fragment.location, name);
                            try {
                                // If canonicalisation fails, the file as first built is checked
                                // instead.
                                f = f.getCanonicalFile();
                            } catch (IOException e) {
                                Logger.error(e, "Failed to get canonical path!");
                            }

                            Logger.info("Creating directory (%s) under (%s).", name, fragment.location.getAbsolutePath());
                            // Accepts only a plain single name whose canonical file sits directly
                            // under location with the same name.
                            if (!fragment.location.equals(f.getParentFile()) || !f.getName().equals(name)) {
                                Helper.showMessage(NewFolderAlert.this.getString(R.string.file_browser_new_dir_failed_to_create_err));
                                Logger.error("Failed to create directory (%s) under (%s)", f.getName(), String.valueOf(f.getParentFile()));
                            } else if (f.exists()) {
                                Helper.showMessage(NewFolderAlert.this.getString(R.string.file_browser_new_dir_file_exist_err));
                            } else {

                                // mkdir creates a single level, so the parent directory must
                                // already exist.
                                if (f.mkdir()) {
                                    // Rebuilds the list and button states so the new folder
                                    // appears.
                                    fragment.updateList();
                                } else {
                                    Logger.error("Failed to create directory %s", f.getAbsolutePath());
                                    Helper.showMessage(NewFolderAlert.this.getString(R.string.file_browser_new_dir_failed_to_create_err));
                                }
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .create();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);

            outState.putString("KEY_PARENT_TAG", parentTag);
            // input is still null if state is saved before onCreateDialog has run; an empty string
            // is stored in that case.
            String inputText = "";
            if (input != null) {
                inputText = input.getText().toString();
            }

            outState.putString(NewFolderAlert.class.getName(), inputText);
        }
    }

    /**
     * Used for selectDir, so that only folders are listed.
     */
    public static final FileFilter DIRECTORY_FILTER = new FileFilter()
    {
        @Override
        public boolean accept(File file)
        {
            return file.isDirectory();
        }
    };
    /**
     * Accepts every entry, folders included, so the user can still move between folders in the
     * file modes.
     */
    public static final FileFilter FILE_FILTER = new FileFilter()
    {
        @Override
        public boolean accept(File file)
        {
            return true;
        }
    };
    /**
     * Puts the null parent-folder entry first, then folders before files, each group sorted by
     * name ignoring case, with an exact-case comparison as tie-break. Example: [b.txt, Docs,
     * a.txt, null] sorts to [null, Docs, a.txt, b.txt].
     */
    private static final Comparator<File> FOLDER_COMPARATOR = new Comparator<File>() {
        @Override
        public int compare(final File f1, final File f2) {
            if (f1 == null) return -1;
            if (f2 == null) return 1;
            if (f1.isDirectory() != f2.isDirectory()) {
                return f1.isDirectory() ? -1 : 1;
            }
            int res = f1.getName().compareToIgnoreCase(f2.getName());
            if (res == 0) {
                res = f1.getName().compareTo(f2.getName());
            }
            return res;
        }
    };


    /**
     * View references; they are valid only after onCreateDialog has inflated the layout.
     */
    private TextView currentDir;
    private ListView listView;
    private EditText fileName;
    private TextView noWrite;

    /**
     * Passed back unchanged with the selection so that the host can tell which request it is
     * answering.
     */
    private int requestCode;
    private int title;
    private Type type;
    /**
     * The folder currently shown; for save and open it may start as a file path, which
     * onCreateDialog splits into a folder and a name.
     */
    private File location;
    private int selectTitle;

    public FileBrowserFragment() {}

    /**
     * The fields set here reach a re-created instance only through onSaveInstanceState and the
     * restore step in onCreateDialog.
     */
    public static FileBrowserFragment getInstance(int requestCode, int title, Type type, File location, int selectTitle) {
        FileBrowserFragment fragment = new FileBrowserFragment();
        fragment.requestCode = requestCode;
        fragment.title = title;
        fragment.type = type;
        fragment.location = location;
        fragment.selectTitle = selectTitle;
        return fragment;
    }

    /**
     * Builds one FileBrowserItem per entry in location, each with this fragment as its click
     * listener.
     */
    private List<FileBrowserListItem> getItems() {

        File[] files;

        if (type.equals(Type.selectDir)) {
            // listFiles returns null when location is not a readable folder, and the list then
            // holds at most the parent entry.
            files = location.listFiles(DIRECTORY_FILTER);
        } else {
            files = location.listFiles(FILE_FILTER);
        }

        List<File> sortedList = new LinkedList<File>();
        // A null entry stands for the parent folder and is added only when location has a parent,
        // so the root shows no up row.
        if (location.getParentFile() != null) {
            sortedList.add(null);
        }
        if (files != null) {
            sortedList.addAll(Arrays.asList(files));
        }

        Collections.sort(sortedList, FOLDER_COMPARATOR);

        List<FileBrowserListItem> items = new LinkedList<FileBrowserListItem>();
        for (File file : sortedList) {
            items.add(new FileBrowserItem(getActivity(), file, this));
        }

        return items;
    }

    /**
     * Returns the canonical file inside location named by the trimmed text field, or null when the
     * name is empty or changes under canonicalisation; showError decides whether the user sees a
     * message.
     */
    private File getSelectedFile(boolean showError) {
        String name = fileName.getText().toString().trim();
        File selectedFile = new File(location, name);
        try {
            selectedFile = selectedFile.getCanonicalFile();
        } catch (Exception e) {
            // On failure the path as first built is still checked by name below.
            Logger.error(e, "Failed to canonical path!");
        }

        // see that the name is not wrong file name (like: /a or ./a)
        if (name.length() == 0 || !selectedFile.getName().equals(name)) {
            if (showError) {
                Helper.showMessage(getString(R.string.file_browser_invalid_file_name));
            }
            return null;
        }

        return selectedFile;
    }

    /**
     * Called from OverwriteFileAlert after the user confirms. It reads the name field again,
     * builds the file from location and the trimmed name without canonicalising, reports it and
     * closes.
     */
    private void overwriteFile() {
        String name = fileName.getText().toString().trim();
        ((FileBrowserSelectionListener)getActivity()).onFileBrowserSelected(requestCode, new File(location, name));
        FileBrowserFragment.this.dismiss();
    }

    /**
     * Needs the inflated views; it runs on creation, after each move to another folder and after a
     * folder is created.
     */
    private void updateList() {
        listView.setAdapter(new FileBrowserListAdapter(getActivity(), getItems()));
        updateUi();
    }

    /**
     * When opening a file the ok button is enabled only for a valid existing file.
     * Otherwise the ok and new buttons are enabled only if the current directory is writable.
     */
    private void updateUi() {

        // In openFile the no-write notice is always hidden, and OK is enabled only for an existing
        // regular file.
        if (type.equals(Type.openFile)) {
            File selectedFile = getSelectedFile(false);
            AlertDialog dialog = (AlertDialog) getDialog();
            // getDialog() is null during the first updateList inside onCreateDialog, so the
            // buttons get their state from the later call in onStart.
            if (dialog != null) {
                Button btnOk = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnOk.setEnabled(selectedFile != null && selectedFile.isFile());
            }
            UiHelper.setVisibility(noWrite, false, true);
        } else {

            // For selectDir and saveFile, both OK and New follow whether the current folder is
            // writable; a read-only folder disables both and shows the notice.
            UiHelper.setVisibility(noWrite, !location.canWrite(), true);
            AlertDialog dialog = (AlertDialog) getDialog();
            if (dialog != null) {
                Button btnOk = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button btnNew = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                btnOk.setEnabled(location.canWrite());
                btnNew.setEnabled(location.canWrite());
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        String fname = "";
        // This runs only on first creation. For save or open, a location that is not a folder is
        // split in two; for example, /x/data.bin becomes location /x with fname data.bin.
        if (savedInstanceState == null) {
            if ((Type.saveFile.equals(type) || Type.openFile.equals(type)) && !location.isDirectory()) {
                fname = location.getName();
                location = location.getParentFile();
            }
        } else {
            requestCode = savedInstanceState.getInt("KEY_REQUEST_CODE");
            title = savedInstanceState.getInt("KEY_TITLE");
            type = (Type) savedInstanceState.getSerializable("KEY_TYPE");
            location = (File) savedInstanceState.getSerializable("KEY_LOCATION");
            fname = savedInstanceState.getString("KEY_FILE_NAME");
            selectTitle = savedInstanceState.getInt("KEY_SELECT_TITLE");
        }

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_file_browser, null);
        currentDir = (TextView) view.findViewById(R.id.currentDir);
        listView = (ListView) view.findViewById(R.id.list);
        fileName = (EditText) view.findViewById(R.id.fileName);
        noWrite = (TextView) view.findViewById(R.id.noWrite);

        currentDir.setText(location.getAbsolutePath());
        // The name field is hidden for selectDir, and in openFile it is shown but read-only,
        // filled by clicking a file.
        UiHelper.setVisibility(fileName, !type.equals(Type.selectDir), true);
        fileName.setEnabled(type.equals(Type.saveFile));
        fileName.setText(fname);

        // The list is built before the dialog exists, so updateUi skips the button part here.
        updateList();

        // The positive button's real handler is installed in onStart on the Button itself, which
        // keeps the dialog open when validation fails.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(view)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // overwritten later
                    }
                });

        // openFile gets no New button, and onStart skips wiring it for the same type.
        if (!type.equals(Type.openFile)) {
            builder.setNeutralButton(R.string.btn_new, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // overwritten later
                }
            });
        }

        return builder.create();
    }

    @Override
    public void onFileBrowserItemClick(File file) {

        // null is the parent-folder row that getItems adds.
        if (file == null) {                 // parent folder
            file = location.getParentFile();
        } else if (!file.isDirectory()) {   // file
            fileName.setText(file.getName());

            AlertDialog dialog = (AlertDialog) getDialog();
            if (dialog != null) {
                Button btnOk = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                File selectedFile = getSelectedFile(false);
                btnOk.setEnabled(selectedFile != null && selectedFile.isFile());
            }
            return;
        }

        // A folder or the parent row moves the browser there and rebuilds the list.
        location = file;
        updateList();
        currentDir.setText(location.getAbsolutePath());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("KEY_REQUEST_CODE", requestCode);
        outState.putInt("KEY_TITLE", title);
        outState.putSerializable("KEY_TYPE", type);
        // File is Serializable, so the current folder is stored in the bundle as it is.
        outState.putSerializable("KEY_LOCATION", location);
        outState.putString("KEY_FILE_NAME", fileName.getText().toString());  // empty string if no file selected
        outState.putInt("KEY_SELECT_TITLE", selectTitle);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The buttons exist only once the dialog has been shown, so they are wired here rather
        // than in onCreateDialog.
        AlertDialog dialog = (AlertDialog) getDialog();

        // Override the ok button to not dismiss the dialog when buttons clicked
        if (dialog != null) {
            Button btnOk = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // A listener set directly on the Button replaces AlertDialog's default handling, so
            // the dialog closes only when the dismiss at the end is reached.
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectDir reports the folder currently shown, not an item the user clicked.
                    if (type.equals(Type.selectDir)) {
                        ((FileBrowserSelectionListener)getActivity()).onFileBrowserSelected(requestCode, location);
                    } else if (type.equals(Type.saveFile)) {
                        File selectedFile = getSelectedFile(true);
                        if (selectedFile == null) {
                            return;
                        }
                        // An existing file is not reported yet; OverwriteFileAlert makes that
                        // decision while this dialog stays open behind it.
                        if (selectedFile.exists()) {
                            OverwriteFileAlert alert = new OverwriteFileAlert();
                            // The alert uses this tag later to find this fragment.
                            alert.parentTag = getTag();
                            alert.show(getFragmentManager(), "OverwriteFileAlert");
                            return;
                        }
                        ((FileBrowserSelectionListener)getActivity()).onFileBrowserSelected(requestCode, selectedFile);
                    } else if (type.equals(Type.openFile)) {
                        File selectedFile = getSelectedFile(true);
                        if (selectedFile == null) {
                            return;
                        }
                        // A folder name or a missing file leaves the dialog open and shows no
                        // message.
                        if (!selectedFile.isFile()) {
                            return;
                        }
                        ((FileBrowserSelectionListener)getActivity()).onFileBrowserSelected(requestCode, selectedFile);
                    }

                    // Reached only after a selection has been reported to the host.
                    FileBrowserFragment.this.dismiss();
                }
            });

            // Sets the button states now that the buttons exist.
            updateUi();

            if (!type.equals(Type.openFile)) {
                Button btnNew = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                btnNew.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This dialog stays open while NewFolderAlert is shown; on success that
                        // alert calls updateList on it.
                        NewFolderAlert alert = new NewFolderAlert();
                        alert.parentTag = getTag();
                        alert.show(getFragmentManager(), "NewFolderAlert");
                    }
                });
            }
        }
    }
}
