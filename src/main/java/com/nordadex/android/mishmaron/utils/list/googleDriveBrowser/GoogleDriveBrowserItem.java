/*
 * Renders one entry of a Google Drive file list as an inflated row that shows the file's title and
 * its modified date. The adapter asks the item for its view. A tap passes the wrapped
 * GoogleDriveFileHolder to GoogleDriveBrowserItemClickListener.
 */
package com.nordadex.android.mishmaron.utils.list.googleDriveBrowser;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.utils.GoogleDriveFileHolder;
import com.nordadex.android.utils.Helper;
import com.nordadex.android.utils.TimeHelper;

import java.util.Calendar;

public class GoogleDriveBrowserItem implements GoogleDriveBrowserListItem {

    private GoogleDriveFileHolder file;
    private GoogleDriveBrowserItemClickListener listener;

    public GoogleDriveBrowserItem(GoogleDriveFileHolder file, GoogleDriveBrowserItemClickListener listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public int getType() {
        return 0;
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        View view = convertView;

        // A recycled row is reused as it is, and only a missing one is inflated, with no
        // attachment to the parent because the ListView adds it.
        if(view == null) {
            view = inflater.inflate(R.layout.dialog_google_drive_browse_item, parent, false);
        }

        if (view != null) {
            TextView fileName = (TextView) view.findViewById(R.id.fileName);
            TextView fileCreateDate = (TextView) view.findViewById(R.id.fileCreateDate);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFileBrowserItemClick(file);
                }
            });

            // Both text lines get the same absolute side, picked from Helper.isRtl(), which is why
            // the hard-coded gravity lint warning is suppressed.
            int gravity = Helper.isRtl() ? Gravity.RIGHT : Gravity.LEFT;
            fileName.setGravity(gravity);
            fileCreateDate.setGravity(gravity);

            fileName.setText(file.title);

            // The modified date is carried into a Calendar through its millisecond value, because
            // TimeHelper.formatDateTime takes a Calendar; "---" is passed along as its second
            // argument.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(file.modifiedDate.getTime());
            fileCreateDate.setText(TimeHelper.formatDateTime(calendar, "---"));
        }

        return view;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public interface GoogleDriveBrowserItemClickListener {
        void onFileBrowserItemClick(GoogleDriveFileHolder file);
    }
}
