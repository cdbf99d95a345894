/*
 * Shows files as one TextView row each, wrapping every File in a FileBrowserItem with the shared
 * click listener, and lets new entries be inserted in name order later.
 */
package com.nordadex.android.mishmaron.ui.fileBrowser;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileBrowserAdapter extends RecyclerView.Adapter<FileBrowserItem.ViewHolder> {
    private List<FileBrowserItem> items;

    public FileBrowserAdapter(FileBrowserItem.FileBrowserItemClickListener listener, List<File> files) {
        this.items = new ArrayList<>();
        for (File file : files) {
            this.items.add(new FileBrowserItem(file, listener));
        }
    }

    @NonNull
    @Override
    public FileBrowserItem.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FileBrowserItem.ViewHolder(new TextView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull FileBrowserItem.ViewHolder holder, int position) {
        holder.init(this.items.get(position));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Stops at the first item with a non-null file whose name sorts after the new one by
     * case-sensitive compareTo, and skips null-file entries. With [null, "a", "c"] and new "b",
     * the index moves past null and "a" to 2 and breaks at "c". An equal name goes after the
     * existing one.
     */
    public void insert(@NonNull FileBrowserItem item) {
        int insertIndex = 0;
        String name = item.getFile().getName();
        for (FileBrowserItem existItem: this.items) {
            if (existItem.getFile() != null && name.compareTo(existItem.getFile().getName()) < 0) {
                break;
            }
            ++insertIndex;
        }
        this.items.add(insertIndex, item);
        this.notifyItemInserted(insertIndex);
    }
}
