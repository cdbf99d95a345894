/*
 * Pairs one File with its list's click listener, where a null File stands for the parent-directory
 * entry. The ViewHolder fills a plain TextView with a name and icon, and clicks go back through
 * the listener with the item's File, null included.
 */
package com.nordadex.android.mishmaron.ui.fileBrowser;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nordadex.android.mishmaron.R;
import com.nordadex.android.ui.UiHelper;

import java.io.File;

public class FileBrowserItem {
    private File file;
    private FileBrowserItemClickListener listener;

    public FileBrowserItem(File file, FileBrowserItemClickListener listener) {
        this.file = file;
        this.listener = listener;
    }

    public File getFile() {
        return file;
    }

    interface FileBrowserItemClickListener {
        void onFileBrowserItemClick(File file);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull TextView itemView) {
            super(itemView);
        }

        /**
         * Padding, background and click listener are re-applied on every bind because RecyclerView
         * reuses holders for other items. The icon is folder-up for null, folder for a directory
         * and document otherwise, and the up entry has empty text.
         */
        public void init(FileBrowserItem item) {
            TextView textView = (TextView) this.itemView;
            int padding = (int) textView.getResources().getDimension(R.dimen.list_drawable_text_padding);
            textView.setCompoundDrawablePadding(padding);
            textView.setBackgroundResource(R.drawable.gray_ripple_clickable);
            textView.setOnClickListener(v -> item.listener.onFileBrowserItemClick(item.file));

            int drawable;
            if (item.file == null) {
                textView.setText("");
                drawable = R.drawable.ic_file_browser_folder_up;
            } else {
                textView.setText(item.file.getName());
                if (item.file.isDirectory()) {
                    drawable = R.drawable.ic_file_browser_folder;
                } else {
                    drawable = R.drawable.ic_file_browser_document;
                }
            }

            UiHelper.setStartDrawable(textView, drawable);
        }
    }
}
