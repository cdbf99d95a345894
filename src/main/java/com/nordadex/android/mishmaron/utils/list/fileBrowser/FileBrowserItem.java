/*
 * Builds one row of a file browser list. Each item wraps a File, or null for the entry that leads
 * up a folder, and renders it as a single TextView with an icon. FileBrowserListAdapter calls
 * getView for each position. A tap on the row hands the wrapped File, or null for the up entry,
 * back through FileBrowserItemClickListener.
 */
package com.nordadex.android.mishmaron.utils.list.fileBrowser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordadex.android.mishmaron.R;
import com.nordadex.android.utils.Helper;

import java.io.File;

public class FileBrowserItem implements FileBrowserListItem {

    /**
     * May be null; a null file marks the folder-up row and is passed to the listener as null.
     */
    private File file;
    private Context context;
    private FileBrowserItemClickListener listener;

    public FileBrowserItem(Context context, File file, FileBrowserItemClickListener listener) {
        this.context = context;
        this.file = file;
        this.listener = listener;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    @SuppressLint({"SetTextI18n", "RtlHardcoded"})
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        TextView view;

        // A recycled TextView is reused, so the padding, background, gravity, listener and icon
        // below are set again because the view may have shown another item.
        if (convertView instanceof TextView) {
            view = (TextView) convertView;
        } else {
            view = new TextView(context);
        }

        view.setCompoundDrawablePadding((int) context.getResources().getDimension(R.dimen.list_drawable_text_padding));
        view.setBackgroundResource(R.drawable.dialog_custom_list_background);
        view.setGravity(Helper.isRtl() ? Gravity.RIGHT : Gravity.LEFT);

        // A new listener is set on each bind so the tap reports this item's file, not the file the
        // recycled view showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFileBrowserItemClick(file);
            }
        });

        int image;

        // A null file stands for the "folder up" entry
        if (file == null) {
            view.setText("");
            image = R.drawable.dialog_file_browser_folder_up;
        } else {
            view.setTextColor(context.getResources().getColorStateList(R.color.dialog_text_color));
            view.setText(file.getName());

            if (file.isDirectory()) {
                image = R.drawable.dialog_file_browser_folder;
            } else {
                image = R.drawable.dialog_file_browser_file;
            }
        }

        // The relative variant puts the icon on the start side, so it moves to the right edge in
        // right-to-left layouts.
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(image, 0, 0, 0); // start, top, end, bottom

        return view;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public interface FileBrowserItemClickListener {
        void onFileBrowserItemClick(File file);
    }
}
