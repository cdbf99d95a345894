/*
 * Modal progress dialog that runs a ProgressDialogTask on an AsyncTask and reports the outcome to
 * the host activity through ProgressDialogListener. init must be called before the dialog is first
 * shown. The task, the currently active fragment and any undelivered result sit in static fields,
 * so they survive the activity being recreated. When the task ends, onPostExecute gives the
 * exception (null on success) to the current fragment, or stores it for onResume if none is
 * active. Delivering the result dismisses the dialog.
 */
package com.nordadex.android.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.nordadex.android.common.logger.Logger;

import java.io.IOException;

public class ProgressDialogFragment extends DialogFragment {
    /**
     * Marks a stored success, since a null result field means nothing is waiting.
     */
    private static final Exception DUMMY = new Exception("Dummy");
    /**
     * Set in onCreateDialog and onResume and cleared in onSaveInstanceState, so a finished task
     * never delivers to a fragment whose state is already saved.
     */
    private static ProgressDialogFragment current;
    private static ProgressDialogTask task;
    private static Exception result;

    private boolean isInitialized;
    private int requestCode;
    private int titleRes;
    private int messageRes;

    public void init(int requestCode, ProgressDialogTask task, int titleRes, int messageRes) {
        // Kept static because only the three ints are restored when the fragment is recreated.
        ProgressDialogFragment.task = task;
        this.requestCode = requestCode;
        this.titleRes = titleRes;
        this.messageRes = messageRes;
        isInitialized = true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        current = this;
        // A restored dialog only reloads its ints; the task started before is still running and is
        // not started again.
        if (savedInstanceState != null) {
            requestCode = savedInstanceState.getInt("KEY_REQUEST_CODE");
            titleRes = savedInstanceState.getInt("KEY_TITLE_RES");
            messageRes = savedInstanceState.getInt("KEY_MESSAGE_RES");
        } else {
            if (!isInitialized)
                throw new IllegalStateException("ProgressDialogFragment not initialized!");
            // Clears any result left from an earlier run before a new task starts.
            result = null;
            new ProgressDialogAsyncTask().execute(task);
        }
        ProgressDialog result = new ProgressDialog(getActivity());
        // Not cancelable, so the dialog stays up until setResult dismisses it.
        result.setCancelable(false);
        result.setCanceledOnTouchOutside(false);
        if (titleRes != 0)
            result.setTitle(titleRes);
        if (messageRes != 0)
            result.setMessage(getString(messageRes));
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        current = this;
        // Picks up a result saved while no fragment was current; DUMMY is turned back into null,
        // meaning success.
        if (result != null) {
            if (result == DUMMY)
                result = null;
            setResult(result);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("KEY_REQUEST_CODE", requestCode);
        outState.putInt("KEY_TITLE_RES", titleRes);
        outState.putInt("KEY_MESSAGE_RES", messageRes);
        current = null;
    }

    /**
     * Hands the static task back so the listener can tell which job finished; the cast requires
     * the host activity to implement ProgressDialogListener.
     */
    private void setResult(Exception result) {
        ((ProgressDialogListener) getActivity()).onTaskFinished(requestCode, result, task);
        dismiss();
    }

    private static class ProgressDialogAsyncTask extends AsyncTask<ProgressDialogTask, Void, Exception> {
        @Override
        protected Exception doInBackground(ProgressDialogTask... params) {
            // Argument errors are returned rather than thrown, so they reach the listener the same
            // way task failures do.
            if (params == null)
                return new IllegalArgumentException("No task specified");
            if (params.length != 1)
                return new IllegalArgumentException("Invalid number of tasks: " + params.length);
            try {
                Logger.info("Starting background task.");
                params[0].execute();
                Logger.info("Background task completed without an error.");
                return null;
            } catch (Exception e) {
                Logger.info("Background task completed with an error: %s.", e.getMessage());
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception result) {
            // Runs on the main thread; a failure while delivering the result is only logged.
            try {
                ProgressDialogFragment current = ProgressDialogFragment.current;
                if (current != null) {
                    Logger.info("ProgressDialogAsyncTask set result %s", result);
                    current.setResult(result);
                } else {
                    Logger.info("ProgressDialogAsyncTask save result %s", result);
                    // Stores DUMMY for success so onResume can tell a finished task from no task.
                    ProgressDialogFragment.result = result != null ? result : ProgressDialogFragment.DUMMY;
                }
            } catch (Exception e) {
                Logger.error(e, "Failed to update result");
            }
        }
    }

    public interface ProgressDialogTask {
        void execute() throws IOException, InterruptedException;
    }

    public interface ProgressDialogListener {
        void onTaskFinished(int requestId, final Exception result, ProgressDialogTask task);
    }
}
