/*
 * Lists the stored shift types with dividers between them and lets the user add, edit, set a
 * default for or delete them. Each change reloads the list synchronously through populateFields. A
 * delete keeps the removed type in deletedShiftType for 5000 ms so the undo bar can save a copy of
 * it back. Edits open through ShiftTypeEditHelper, which reports back through shiftTypeSaved.
 */
package com.nordadex.android.mishmaron;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.database.ShiftType;
import com.nordadex.android.mishmaron.database.ShiftTypeDao;
import com.nordadex.android.mishmaron.exceptions.UserException;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.mishmaron.utils.ShiftTypeEditHelper;
import com.nordadex.android.mishmaron.utils.list.shiftType.ShiftTypeAdapter;
import com.nordadex.android.mishmaron.utils.list.shiftType.ShiftTypeDividerItem;
import com.nordadex.android.mishmaron.utils.list.shiftType.ShiftTypeItem;
import com.nordadex.android.mishmaron.utils.list.shiftType.ShiftTypeListItem;
import com.nordadex.android.ui.ActionBarListActivity;
import com.nordadex.android.ui.UiHelper;
import com.nordadex.android.utils.Helper;

import java.util.LinkedList;
import java.util.List;

public class ShiftTypeActivity extends ActionBarListActivity implements ShiftTypeItem.ShiftTypeAction,
        ShiftTypeEditHelper.OnShiftTypeSavedListener {

    private Handler handler;
    private HideUndoBarTask hideUndoBarTask;
    /**
     * The type from the most recent delete, held for undo; cleared by the hide timer or by the
     * undo itself.
     */
    private ShiftType deletedShiftType;

    private View undoBar;

    /**
     * Adds a divider after each type and then drops the last one, so dividers appear only between
     * types. Three types give five rows, and no types give an empty list.
     */
    private List<ShiftTypeListItem> getShiftTypeListItems(){
        List<ShiftType> shiftTypes = ShiftTypeDao.getAll();
        List<ShiftTypeListItem> shiftTypeListItems = new LinkedList<>();

        for (ShiftType shiftType: shiftTypes){
            shiftTypeListItems.add(new ShiftTypeItem(this, this, shiftType));
            shiftTypeListItems.add(new ShiftTypeDividerItem());
        }

        if (!shiftTypeListItems.isEmpty()){
            shiftTypeListItems.remove(shiftTypeListItems.size() - 1);
        }

        return shiftTypeListItems;
    }

    /**
     * Needs the content view set, so onCreate calls it after setContentView.
     */
    private void initFields(){
        undoBar = findViewById(R.id.undoBar);
        UiHelper.setVisibility(undoBar, false, true);
        undoBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending hide is cancelled and the field cleared before saving. If the save
                // throws a UserException, it is logged and a message shown, and the deleted type
                // is no longer held.
                try {
                    handler.removeCallbacks(hideUndoBarTask);
                    UiHelper.setVisibility(undoBar, false, true);
                    ShiftType temp = deletedShiftType.copyNoId();
                    deletedShiftType = null;
                    ShiftTypeDao.save(temp);
                    populateFields();
                } catch (UserException e) {
                    Logger.error(e, "Undo delete ShiftType failed.");
                    Helper.showMessage(getResources().getString(R.string.info_undo_delete_failed));
                }
            }
        });
    }

    private void populateFields(){
        populateList(getShiftTypeListItems());
    }

    /**
     * Keeps the scroll position across the adapter swap, using the first child's top offset as it
     * is.
     */
    private void populateList(List<ShiftTypeListItem> items){
        int pos = getListView().getFirstVisiblePosition();
        View firstChild = getListView().getChildAt(0);
        int posTop = (firstChild == null) ? 0 : firstChild.getTop();

        ShiftTypeAdapter adapter = new ShiftTypeAdapter(this, items);
        setListAdapter(adapter);
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ListAdapter listAdapter = getListAdapter();
                Object obj = listAdapter.getItem(position);
                if (obj instanceof ShiftTypeItem){
                    ((ShiftTypeItem) obj).showActionMenu();
                    return true;
                }
                return false;
            }
        });

        getListView().setSelectionFromTop(pos, posTop);
    }

    /**
     * Restarts the 5000 ms hide timer on each delete, so a newer delete replaces the type that can
     * be undone.
     */
    private void showUndoBar(ShiftType shiftType){
        handler.removeCallbacks(hideUndoBarTask);
        deletedShiftType = shiftType;
        handler.postDelayed(hideUndoBarTask, 5000);
        UiHelper.setVisibility(undoBar, true, true);
        undoBar.clearAnimation();
        Animation undoBarAnimation = AnimationUtils.loadAnimation(this, R.anim.undo_bar);
        undoBarAnimation.setFillAfter(true);
        undoBar.startAnimation(undoBarAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift_type);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_activity_shift_type);
        setSupportActionBar(toolbar);

        handler = new Handler();
        hideUndoBarTask = new HideUndoBarTask();

        initFields();

        populateFields();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.shift_type, menu);
        return true;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Reloads the type from the database by id, so the editor gets its stored state rather
        // than the row's copy.
        ShiftType shiftType = ShiftTypeDao.get(((ShiftTypeItem) getListAdapter().getItem(position)).getShiftType().getId());

        ShiftTypeEditHelper.startShiftTypeEdit(getSupportFragmentManager(), shiftType);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_add:
                // An all-null ShiftType is handed to the editor for a new entry.
                ShiftTypeEditHelper.startShiftTypeEdit(getSupportFragmentManager(), new ShiftType(null, null, null, null, null, null));
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onShiftTypeAction(int resId, ShiftType shiftType) {
        switch (resId){
            case R.id.action_set_as_default:
                SettingsHelper.setShiftTypeDefault(shiftType);
                populateFields();
                return true;
            case R.id.action_delete:
                try {
                    ShiftTypeDao.delete(shiftType);
                    populateFields();
                    showUndoBar(shiftType);
                } catch (UserException e) {
                    Logger.error(e.getMessage());
                    Helper.showMessage(e.getMessage());
                }
                return true;
        }
        return false;
    }

    @Override
    public void shiftTypeSaved(ShiftType shiftType) {
        populateFields();
    }

    /**
     * Hides the bar and drops the pending type once the undo window ends.
     */
    private class HideUndoBarTask implements Runnable {
        @Override
        public void run() {
            UiHelper.setVisibility(undoBar, false, true);
            deletedShiftType = null;
        }
    }
}
