/*
 * Lists hourly rates and lets the user add, edit and delete them. Loading runs on a single
 * background thread in LoadDataRunnable, which posts the items into the ViewModel's LiveData; the
 * observer then builds a new adapter. Saves come back from AdvancedHourlyRateEditDialog as a
 * fragment result, and deletes can be undone from a Snackbar. The ViewModel list and the adapter's
 * own copy must be changed at the same positions to stay in step.
 */
package com.nordadex.android.mishmaron.ui.advancedHourlyRate;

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
import com.nordadex.android.mishmaron.database.HourlyRate;
import com.nordadex.android.mishmaron.database.HourlyRateDao;
import com.nordadex.android.mishmaron.databinding.ActivityAdvancedHourlyRateBinding;
import com.nordadex.android.mishmaron.exceptions.UserException;
import com.nordadex.android.mishmaron.ui.ListDividerItemDecoration;
import com.nordadex.android.mishmaron.ui.advancedHourlyRate.data.HourlyRateItem;
import com.nordadex.android.mishmaron.ui.advancedHourlyRate.data.HourlyRateItem.HourlyRateAction;
import com.nordadex.android.ui.UiHelper;
import com.nordadex.android.utils.Helper;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements HourlyRateAction, so each HourlyRateItem calls back here for row clicks and
 * popup-menu actions.
 */
public class AdvancedHourlyRateActivity extends AppCompatActivity implements HourlyRateAction {
    private ActivityAdvancedHourlyRateBinding binding;
    /**
     * One worker thread, so load tasks run one after another and never overlap.
     */
    private ExecutorService executor;
    /**
     * The latest load task, or null after cancelLoading. Its cancelOnResume flag decides whether
     * onResume replaces it.
     */
    private LoadDataRunnable loadDataRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAdvancedHourlyRateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);

        executor = Executors.newSingleThreadExecutor();

        binding.list.setLayoutManager(new LinearLayoutManager(this));
        binding.list.addItemDecoration(new ListDividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.activity_advanced_hourly_rate, menu);
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_add) {
                    // Passing null asks the dialog for a new rate. The request key is the dialog
                    // class name, which must match the listener registered below.
                    AdvancedHourlyRateEditDialog.getInstance(AdvancedHourlyRateEditDialog.class.getName(), null)
                            .show(getSupportFragmentManager(), "AdvancedHourlyRateEditDialog");
                    return true;
                }
                return false;
            }
        });

        // Tied to this activity's lifecycle, so results arrive only while it is active. The add
        // path and the edit path share the same key.
        getSupportFragmentManager().setFragmentResultListener(AdvancedHourlyRateEditDialog.class.getName(), this, (requestKey, bundle) -> {
            AdvancedHourlyRateEditDialog.Result result = new AdvancedHourlyRateEditDialog.Result(bundle);
            if (result.hasResult()) {
                try {
                    // From here on the rate returned by save is used, so the list shows what was
                    // stored rather than the dialog's copy.
                    HourlyRate hr = HourlyRateDao.save(result.getHourlyRate());
                    AdvancedHourlyRateAdapter adapter = (AdvancedHourlyRateAdapter) binding.list.getAdapter();
                    // With no adapter yet, the first load has not posted, so only the save happens
                    // and the list is not touched.
                    if (adapter != null) {
                        // Removing, because the item might have new position
                        int oldPosition = getViewModel().remove(hr);
                        // A result of -1 means the rate was not in the list, as for a newly added
                        // rate, so nothing is removed from the adapter.
                        if (oldPosition != -1) {
                            adapter.remove(oldPosition);
                        }
                        // Inserting
                        HourlyRateItem hri = new HourlyRateItem(this, this, hr);
                        // The ViewModel picks the position. Inserting at the same index keeps the
                        // adapter's copy aligned with the ViewModel list.
                        int newPosition = getViewModel().add(hri);
                        if (newPosition != -1) {
                            adapter.insert(newPosition, hri);
                            // The list may have been empty before, so switch from the empty
                            // message to the list.
                            UiHelper.setVisibility(binding.list, true, false);
                            UiHelper.setVisibility(binding.empty, false, false);
                        }
                    }
                } catch (UserException e) {
                    Helper.showMessage(e.getMessage());
                } catch (Exception e) {
                    Logger.error(e, "Failed to save hourly rate");
                    Helper.showMessage(getString(R.string.advance_hourly_rate_edit_save_failed_err) + "\n" + e.getMessage());
                }
            }
        });

        // A null value means nothing is loaded yet, so a load starts. Each non-null value replaces
        // the adapter, which takes its own copy of the items.
        getViewModel().hourlyRateItems.observe(this, hourlyRateItems -> {
            if (hourlyRateItems == null) {
                loadData();
            } else {
                binding.list.setAdapter(new AdvancedHourlyRateAdapter(hourlyRateItems));
                // Item Animator
                DefaultItemAnimator animator = new DefaultItemAnimator();
                // All four animation kinds use the platform medium duration so moves on save and
                // delete look alike.
                animator.setAddDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
                animator.setRemoveDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
                animator.setMoveDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
                animator.setChangeDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
                binding.list.setItemAnimator(animator);

                // Exactly one of the list or the empty text is shown, depending on whether any
                // rates exist.
                boolean godEmpty = (hourlyRateItems.size() == 0);
                UiHelper.setVisibility(binding.list, !godEmpty, false);
                UiHelper.setVisibility(binding.empty, godEmpty, false);
                binding.empty.setText(R.string.tbl_no_hourly_rate);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The false argument lets startLoading keep a task started by loadData. A task left by an
        // earlier onResume, a finished task, or no task at all is replaced.
        startLoading(false);
    }

    @Override
    protected void onPause() {
        // Cancelling before the pause stops a running task from posting into the LiveData.
        // Clearing the field means the next onResume starts a new load.
        cancelLoading();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        cancelLoading();
        // shutdown accepts no new tasks but lets a queued or running one finish. The cancel before
        // it keeps that task from posting.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public boolean onHourlyRateAction(int actionId, HourlyRate hourlyRate, int position) {
        if (actionId == R.id.action_delete) {
            AdvancedHourlyRateAdapter adapter = (AdvancedHourlyRateAdapter) binding.list.getAdapter();
            // The database row is deleted first. Then the ViewModel list and the adapter lose the
            // same index.
            HourlyRateDao.delete(hourlyRate);
            List<HourlyRateItem> list = getViewModel().hourlyRateItems.getValue();
            if (list != null && adapter != null) {
                // Changes the LiveData's list in place without posting, so the observer does not
                // rebuild the adapter.
                list.remove(position);
                adapter.remove(position);
                // Show undo message
                Snackbar snackbar = Snackbar.make(binding.getRoot(), R.string.info_hourly_rate_deleted, Snackbar.LENGTH_LONG);
                snackbar.setAction(R.string.action_undo, v -> {
                    try {
                        // copyNoId saves the rate as a new row, since the old row is gone. The new
                        // item goes back in at its old index in both lists.
                        HourlyRate newHr = HourlyRateDao.save(hourlyRate.copyNoId());
                        HourlyRateItem hri = new HourlyRateItem(this, this, newHr);
                        list.add(position, hri);
                        adapter.insert(position, hri);
                    } catch (UserException e) {
                        Logger.error(e, "Undo delete HourlyRate failed.");
                        Helper.showMessage(getResources().getString(R.string.info_undo_delete_failed));
                    }
                });
                snackbar.show();
                // true tells the popup the click was handled. Other menu ids, or a missing list or
                // adapter, return false.
                return true;
            }
        }
        return false;
    }

    @Override
    public void onHourlyRateClicked(HourlyRate hourlyRate) {
        // Uses the same request key as adding, so the one result listener handles edits too.
        AdvancedHourlyRateEditDialog.getInstance(AdvancedHourlyRateEditDialog.class.getName(), hourlyRate)
                .show(getSupportFragmentManager(), "AdvancedHourlyRateEditDialog");
    }

    private AdvancedHourlyRateViewModel getViewModel() {
        // ViewModelProvider returns the same activity-scoped instance on every call and across
        // configuration changes, so the LiveData and its list outlive the views.
        return new ViewModelProvider(this).get(AdvancedHourlyRateViewModel.class);
    }

    private void loadData() {
        // Hide the list and show the loading message
        UiHelper.setVisibility(binding.list, false, false);
        UiHelper.setVisibility(binding.empty, true, false);
        binding.empty.setText(R.string.info_long_process);
        // true always cancels any current task and starts a new one.
        startLoading(true);
    }

    private void startLoading(boolean cancelOnResume) {
        // Starts a new task when forced, when there is no task, when the current one came from
        // onResume, or when it has finished or been cancelled.
        if (
                cancelOnResume ||
                        (loadDataRunnable == null) ||
                        loadDataRunnable.isCancelOnResume() ||
                        loadDataRunnable.isDone()) {
            cancelLoading();
            // The flag stored in the task is the opposite of the argument. A load from loadData
            // (true) is stored with cancelOnResume false, so a later onResume keeps it. A load
            // from onResume (false) is stored as true, so another onResume replaces it.
            loadDataRunnable = new LoadDataRunnable(!cancelOnResume, getViewModel(), this, this);
            executor.execute(loadDataRunnable);
        }
    }

    private void cancelLoading() {
        if (loadDataRunnable != null) {
            // Only sets a flag. A DAO query already running still completes on the worker thread,
            // but its result is not posted.
            loadDataRunnable.cancel();
            loadDataRunnable = null;
        }
    }

    /**
     * Builds the item list off the main thread and hands it to the ViewModel. Cancellation is
     * checked only between steps.
     */
    private static class LoadDataRunnable implements Runnable {
        /**
         * volatile because cancel() runs on the main thread while run() reads the flags on the
         * worker, and isDone() is read back on the main thread.
         */
        private volatile boolean canceled = false;
        private volatile boolean done = false;
        private AdvancedHourlyRateViewModel viewModel;
        private Context context;
        private HourlyRateAction hourlyRateAction;
        private boolean cancelOnResume;

        public LoadDataRunnable(
                boolean cancelOnResume,
                AdvancedHourlyRateViewModel viewModel,
                Context context,
                HourlyRateAction hourlyRateAction) {
            this.cancelOnResume = cancelOnResume;
            this.viewModel = viewModel;
            this.context = context;
            this.hourlyRateAction = hourlyRateAction;
        }

        public void cancel() {
            canceled = true;
        }

        public boolean isCancelOnResume() {
            return cancelOnResume;
        }

        public boolean isDone() {
            // A cancelled task also counts as done, so startLoading will replace it.
            return done || canceled;
        }

        @Override
        public void run() {
            // The query always runs. Cancellation only prevents building items and posting the
            // result.
            List<HourlyRate> hrl = HourlyRateDao.getAllAsList();
            List<HourlyRateItem> hril = new LinkedList<>();
            if (!canceled) {
                for (HourlyRate hr : hrl) {
                    hril.add(new HourlyRateItem(context, hourlyRateAction, hr));
                }
            }
            if (!canceled) {
                // postValue is needed off the main thread. The observer receives the list on the
                // main thread and rebuilds the adapter.
                viewModel.hourlyRateItems.postValue(hril);
            }
            // Set even after cancellation, so isDone becomes true either way.
            done = true;
        }
    }
}
