/*
 * Gives an AppCompat activity the list behaviour of a ListActivity. After each setContentView it
 * finds the ListView with id android.R.id.list and hooks up its empty view and item clicks.
 * Subclasses set content, call setListAdapter and override onListItemClick. If no content was set,
 * getListView or setListAdapter builds a plain ListView as the whole content. Focus on the list is
 * requested through a posted runnable, which onDestroy cancels.
 */
package com.nordadex.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

public class ActionBarListActivity extends AppCompatActivity {
    private Handler mHandler = new Handler();
    /**
     * Lets nested setContentView calls run onContentChanged2 only once, for the outermost call.
     */
    private boolean needOnContentChanged = false;

    protected ListAdapter mAdapter;
    protected ListView mList;
    /**
     * False until the first onContentChanged2; later calls reattach mAdapter to the newly found
     * ListView.
     */
    private boolean mFinishedStart = false;

    private Runnable mRequestFocus = new Runnable() {
        public void run() {
            mList.focusableViewAvailable(mList);
        }
    };

    private AdapterView.OnItemClickListener mOnClickListener = (parent, v, position, id) -> ActionBarListActivity.this.onListItemClick((ListView) parent, v, position, id);

    private void ensureList() {
        if (mList != null) {
            return;
        }
        // Goes through the setContentView override below, which sets mList via onContentChanged2.
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        setContentView(list);
    }

    public ListAdapter getListAdapter() {
        return mAdapter;
    }

    public ListView getListView() {
        ensureList();
        return mList;
    }

    public void onContentChanged2() {
        View emptyView = findViewById(android.R.id.empty);
        mList = (ListView) findViewById(android.R.id.list);
        if (mList == null) {
            // Content without a ListView of this id stops the activity with this exception.
            throw new RuntimeException(
                    "Your content must have a ListView whose id attribute is " +
                            "'android.R.id.list'");
        }
        if (emptyView != null) {
            mList.setEmptyView(emptyView);
        }
        mList.setOnItemClickListener(mOnClickListener);
        // The first call skips this because no adapter exists yet; later content swaps carry the
        // old adapter over to the new list.
        if (mFinishedStart) {
            setListAdapter(mAdapter);
        }
        mHandler.post(mRequestFocus);
        mFinishedStart = true;
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mRequestFocus);
        super.onDestroy();
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        // Creates the list before the framework restores view state, so the ListView exists when
        // its saved state is applied.
        ensureList();
        super.onRestoreInstanceState(state);
    }

    @Override
    public void setContentView(int layoutResID) {
        boolean lastNeed = needOnContentChanged;
        needOnContentChanged = true;
        super.setContentView(layoutResID);
        // Example: if the layout inflation calls setContentView again, that inner call sees
        // lastNeed true and skips; the outer call then runs onContentChanged2 once.
        if (needOnContentChanged &&!lastNeed) {
            onContentChanged2();
            needOnContentChanged = false;
        }
    }

    @Override
    public void setContentView(View view) {
        boolean lastNeed = needOnContentChanged;
        needOnContentChanged = true;
        super.setContentView(view);
        if (needOnContentChanged && !lastNeed) {
            onContentChanged2();
            needOnContentChanged = false;
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        boolean lastNeed = needOnContentChanged;
        needOnContentChanged = true;
        super.setContentView(view, params);
        if (needOnContentChanged && !lastNeed) {
            onContentChanged2();
            needOnContentChanged = false;
        }
    }

    public void setListAdapter(ListAdapter adapter) {
        // ensureList makes sure mList is non-null before the adapter is attached.
        synchronized (this) {
            ensureList();
            mAdapter = adapter;
            mList.setAdapter(adapter);
        }
    }
}
