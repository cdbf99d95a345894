/*
 * Shows every stored shift type in a RecyclerView and lets the user add, edit, delete with undo,
 * and mark one as the default. LoadDataRunnable runs on a single-thread executor, reads all shift
 * types and posts ShiftTypeItems into the view model's LiveData. The observer then rebuilds the
 * adapter and switches between the list and the empty view. Loading starts in onResume and is
 * cancelled in onPause and onDestroy. Added or edited types come back from ShiftTypeEditDialog
 * under one request key, are saved, and their row is removed and reinserted at the positions the
 * view model reports.
 */
package com.nordadex.android.mishmaron.ui.shiftTypeList;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.database.ShiftType;
import com.nordadex.android.mishmaron.database.ShiftTypeDao;
import com.nordadex.android.mishmaron.databinding.ActivityShiftTypeListBinding;
import com.nordadex.android.mishmaron.exceptions.UserException;
import com.nordadex.android.mishmaron.ui.ListDividerItemDecoration;
import com.nordadex.android.mishmaron.ui.shiftTypeList.data.ShiftTypeItem;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.ui.UiHelper;
import com.nordadex.android.utils.Helper;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShiftTypeListActivity extends AppCompatActivity implements ShiftTypeItem.ShiftTypeItemAction {

    /**
     * One request key serves both the add action and item clicks, so new and edited shift types
     * reach the same result listener.
     */
    static private final String SHIFT_TYPE_LIST_REQUEST_KEY_SHIFT_TYPE = "SHIFT_TYPE_LIST_REQUEST_KEY_SHIFT_TYPE";

    private ActivityShiftTypeListBinding binding;
    private ExecutorService executor;
    private DividerItemDecoration itemDecoration;
    /**
     * Current background load, or null; startLoading and cancelLoading replace or cancel it on the
     * main thread.
     */
    private LoadDataRunnable loadDataRunnable;

    /**
     * Background loader. Cancelling only sets a volatile flag that is checked between steps, so a
     * cancelled run still finishes its database read but posts nothing.
     */
    private static class LoadDataRunnable implements Runnable {

        /**
         * True for loads started from onResume and false for forced loads; a non-forced start
         * skips reloading only while a forced load is still running.
         */
        private boolean cancelOnResume;
        private ShiftTypeListViewModel viewModel;
        private Context context;
        private ShiftTypeItem.ShiftTypeItemAction shiftTypeItemAction;
        private volatile boolean canceled = false;
        private volatile boolean done = false;

        public LoadDataRunnable(boolean cancelOnResume, ShiftTypeListViewModel viewModel, Context context, ShiftTypeItem.ShiftTypeItemAction shiftTypeItemAction) {
            this.cancelOnResume = cancelOnResume;
            this.viewModel = viewModel;
            this.context = context;
            this.shiftTypeItemAction = shiftTypeItemAction;
        }

        public void cancel(){
            canceled = true;
        }

        public boolean isCancelOnResume() {
            return cancelOnResume;
        }

        public boolean isDone() {
            return done || canceled;
        }

        @Override
        public void run() {
            List<ShiftType> shiftTypeItems = ShiftTypeDao.getAll();
            List<ShiftTypeItem> items = new LinkedList<>();
            if (!canceled) {
                for (ShiftType item : shiftTypeItems)
                    items.add(new ShiftTypeItem(context, shiftTypeItemAction, item));
            }
            // postValue hands the list to the main thread; the flag is checked again so a load
            // cancelled while items were being built posts nothing.
            if (!canceled) viewModel.shiftTypeItems.postValue(items);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityShiftTypeListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);

        itemDecoration = new ListDividerItemDecoration(this, DividerItemDecoration.VERTICAL);

        // With a single thread, loads run one after another, so their results are posted in the
        // order they were started.
        executor = Executors.newSingleThreadExecutor();

        binding.list.setLayoutManager(new LinearLayoutManager(ShiftTypeListActivity.this));
        binding.list.addItemDecoration(itemDecoration);

        addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.activity_shift_type_list, menu);
            }
            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem item) {
                if (item.getItemId() == R.id.action_add) {
                    ShiftTypeEditDialog.getInstance(SHIFT_TYPE_LIST_REQUEST_KEY_SHIFT_TYPE, null)
                        .show(getSupportFragmentManager(), ShiftTypeEditDialog.class.getSimpleName());
                    return true;
                }
                return false;
            }
        });

        // A null value means no list exists yet, so a forced load is started and a progress
        // message is shown instead of the list.
        getViewModel().shiftTypeItems.observe(this, shiftTypeItems -> {
            if (null == shiftTypeItems) {
                loadData();
                return;
            }

            // Each posted list replaces the adapter as a whole; single-row changes elsewhere go
            // through the adapter's insert and remove.
            binding.list.setAdapter(new ShiftTypeListAdapter(shiftTypeItems));

            DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
            itemAnimator.setAddDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            itemAnimator.setRemoveDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            itemAnimator.setMoveDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            itemAnimator.setChangeDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            binding.list.setItemAnimator(itemAnimator);

            // The empty view doubles as the loading-message view, so its text is reset to the
            // no-shifts message here.
            boolean noItems = shiftTypeItems.size() == 0;
            UiHelper.setVisibility(binding.list, !noItems, false);
            UiHelper.setVisibility(binding.empty, noItems, false);
            binding.empty.setText(R.string.tbl_no_shifts);
        });

        getSupportFragmentManager().setFragmentResultListener(SHIFT_TYPE_LIST_REQUEST_KEY_SHIFT_TYPE, this, (requestKey, result) -> {
            ShiftTypeEditDialog.Result dialogResult = new ShiftTypeEditDialog.Result(result);
            if(dialogResult.hasResult()){
                try {
                    // The object returned by save is the one displayed, not the dialog's copy.
                    ShiftType shiftType = ShiftTypeDao.save(dialogResult.getShiftType());
                    ShiftTypeListAdapter adapter = (ShiftTypeListAdapter) binding.list.getAdapter();
                    // Without an adapter the save still happens, but the visible list is not
                    // changed here.
                    if(adapter != null) {
                        // The view model gives the old row's position and the new one; a value of
                        // -1 leaves the adapter untouched, so the adapter stays in step with the
                        // view model list.
                        int removeAt = getViewModel().remove(shiftType);
                        if(removeAt != -1) adapter.remove(removeAt);
                        ShiftTypeItem listItem = new ShiftTypeItem(ShiftTypeListActivity.this, this, shiftType);
                        int insertAt = getViewModel().add(listItem);
                        if(insertAt != -1) adapter.insert(insertAt, listItem);
                    }
                }
                catch (UserException e){
                    Logger.error(e, "ShiftType validation failed.");
                    Helper.showMessage(e.getMessage());
                }
                catch (Exception e){
                    Logger.error(e, "ShiftType save failed.");
                    Helper.showMessage( getString(R.string.shift_type_save_failed_err_fmt, e.getMessage()));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-forced start keeps a forced load that is still running rather than restarting it.
        startLoading(false);
    }

    @Override
    protected void onPause() {
        // Cancelling on pause stops a pending load from posting its result; onResume starts a
        // fresh one.
        cancelLoading();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        cancelLoading();
        // Queued work may still finish, but the executor accepts no new loads.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public boolean onShiftTypeItemAction(int action, ShiftType shiftType, int position) {
        if (action == R.id.action_delete) {
            try {
                ShiftTypeListAdapter adapter = (ShiftTypeListAdapter) binding.list.getAdapter();
                // The database delete comes first; the row is then removed at the same position
                // from both the view model list and the adapter so they stay aligned.
                ShiftTypeDao.delete(shiftType);
                List<ShiftTypeItem> items = getViewModel().shiftTypeItems.getValue();
                items.remove(position);
                adapter.remove(position);
                Snackbar snackbar = Snackbar.make(binding.getRoot(), R.string.info_shift_type_deleted, Snackbar.LENGTH_LONG);
                snackbar.setAction(R.string.action_undo, v -> {
                    try {
                        // Undo saves a new copy instead of the deleted object and reinserts the
                        // saved result at its old position in both lists.
                        ShiftType restoredShiftType = ShiftTypeDao.save(shiftType.copyNoId());
                        ShiftTypeItem listItem = new ShiftTypeItem(this, this, restoredShiftType);
                        items.add(position, listItem);
                        adapter.insert(position, listItem);
                    } catch (UserException e) {
                        e.printStackTrace();
                    }
                });
                snackbar.show();
            } catch (UserException e) {
                Logger.error(e.getMessage());
                Helper.showMessage(e.getMessage());
            }
            return true;
        }
        else if (action == R.id.action_set_as_default) {
            // Stores the default in the settings and lets the adapter move its default marker to
            // this position.
            SettingsHelper.setShiftTypeDefault(shiftType);
            ShiftTypeListAdapter adapter = (ShiftTypeListAdapter) binding.list.getAdapter();
            adapter.updateShiftTypeDefaultPosition(position);
            return true;
        }
        return false;
    }

    @Override
    public void onShiftTypeClicked(ShiftType shiftType) {
        ShiftTypeEditDialog.getInstance(SHIFT_TYPE_LIST_REQUEST_KEY_SHIFT_TYPE, shiftType)
                .show(getSupportFragmentManager(), ShiftTypeEditDialog.class.getSimpleName());
    }

    private ShiftTypeListViewModel getViewModel() {
        // ViewModelProvider returns the same instance for this activity on each call, so looking
        // it up on demand is enough, and it survives configuration changes.
        return new ViewModelProvider(this).get(ShiftTypeListViewModel.class);
    }

    /**
     * Shows the loading message in the empty view, then starts a forced load.
     */
    private void loadData() {
        UiHelper.setVisibility(binding.list, false, false);
        UiHelper.setVisibility(binding.empty, true, false);
        binding.empty.setText(R.string.info_long_process);
        startLoading(true);
    }

    /**
     * Without force, an existing load is kept only when it was forced and is not yet done;
     * otherwise the current load is cancelled and replaced. The new runnable is marked
     * cancelOnResume exactly when it was not forced. For example, if loadData has started a forced
     * load, an onResume that arrives before it is done returns early, while a load begun by an
     * earlier onResume is replaced.
     */
    private void startLoading(boolean force) {
        if (!force) {
            if (loadDataRunnable != null) {
                if (!loadDataRunnable.isCancelOnResume() && !loadDataRunnable.isDone())
                    return;
            }
        }
        cancelLoading();
        loadDataRunnable = new LoadDataRunnable(!force, getViewModel(), this, this);
        executor.execute(loadDataRunnable);
    }

    /**
     * Only sets the flag; the runnable may still be running on the executor, but it will not post
     * once it sees the flag.
     */
    private void cancelLoading() {
        if (loadDataRunnable != null) {
            loadDataRunnable.cancel();
            loadDataRunnable = null;
        }
    }
}
