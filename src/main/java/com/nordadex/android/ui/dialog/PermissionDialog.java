/*
 * Asks the user to allow or deny in an AlertDialog and returns the answer to the parent fragment
 * manager under the caller's request key. getInstance stores the key and the title and message
 * resource ids. onCreateDialog formats the message with the app name, and each button sends a
 * Result bundle: true for OK and false for Cancel. Result(Bundle) restores the answer on the
 * receiving side and checks the class-name tag first.
 */
package com.nordadex.android.ui.dialog;

import static com.nordadex.android.ui.UiHelper.DIALOG_PARAM_REQUEST_KEY;
import static com.nordadex.android.ui.UiHelper.DIALOG_PARAM_TITLE;
import static com.nordadex.android.ui.UiHelper.DIALOG_RETURN_RESULT;
import static com.nordadex.android.ui.UiHelper.DIALOG_RETURN_TYPE;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.nordadex.android.mishmaron.R;

public class PermissionDialog extends DialogFragment {

    private static final String PARAM_MESSAGE = "message";

    public static PermissionDialog getInstance( String requestKey, int title, int message ){
        PermissionDialog dialog = new PermissionDialog();

        Bundle args = new Bundle();
        args.putString( DIALOG_PARAM_REQUEST_KEY, requestKey );
        args.putInt( DIALOG_PARAM_TITLE, title );
        args.putInt( PARAM_MESSAGE, message );
        dialog.setArguments( args );

        return dialog;
    }

    private String getRequestKey(){
        return getArguments() != null ? getArguments().getString( DIALOG_PARAM_REQUEST_KEY, "" ) : "";
    }

    /**
     * With cancelling turned off, back presses and outside touches do not close the dialog, so the
     * user leaves it through OK or Cancel, each of which sends a result.
     */
    public PermissionDialog() {
        super();
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState ) {
        // Arguments are read without a null check, so the instance must be created through
        // getInstance.
        return new AlertDialog.Builder(getActivity())
                .setTitle( getArguments().getInt( DIALOG_PARAM_TITLE ) )
                .setMessage( getString( getArguments().getInt( PARAM_MESSAGE ),
                        getString( R.string.app_name ) ) )
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    getParentFragmentManager().setFragmentResult(
                            getRequestKey(), new PermissionDialog.Result(true).getBundle());
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    getParentFragmentManager().setFragmentResult(
                            getRequestKey(), new PermissionDialog.Result(false).getBundle());
                })
                .create();
    }

    public static class Result {

        private boolean hasResult;
        private boolean allow;

        public boolean hasResult() {
            return hasResult;
        }

        public boolean isAllow() {
            return allow;
        }

        public Result(Bundle bundle) {
            // For a bundle without the matching class-name tag, hasResult is false and isAllow
            // returns false, the same value a denial gives, so hasResult has to be checked first.
            hasResult = this.getClass().getName().equals( bundle.getString( DIALOG_RETURN_TYPE ) );
            if ( hasResult ) {
                allow = bundle.getBoolean( DIALOG_RETURN_RESULT );
            }
        }

        public Result( boolean allow ) {
            this.allow = allow;
        }

        public Bundle getBundle() {
            Bundle b = new Bundle();
            b.putString( DIALOG_RETURN_TYPE, this.getClass().getName() );
            b.putBoolean( DIALOG_RETURN_RESULT, allow);
            return b;
        }
    }
}
