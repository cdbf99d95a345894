/*
 * Lets the user pick one enum constant from a list dialog and returns it to the parent fragment
 * manager under the caller's request key. getInstance stores the constants, their toString labels
 * and, when a current choice is given, its index. onCreateDialog builds a single-choice list when
 * that index exists and a plain item list otherwise. A tap sends a Result bundle and sets
 * resultSent. onDismiss sends an empty Bundle under the same key when no pick was sent, so the
 * listener also learns of cancellation; Result(Bundle) reads that bundle as hasResult false.
 */
package com.nordadex.android.ui.dialog;

import static com.nordadex.android.ui.UiHelper.DIALOG_PARAM_REQUEST_KEY;
import static com.nordadex.android.ui.UiHelper.DIALOG_PARAM_TITLE;
import static com.nordadex.android.ui.UiHelper.DIALOG_RETURN_RESULT;
import static com.nordadex.android.ui.UiHelper.DIALOG_RETURN_TYPE;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class ListEnumSelection extends DialogFragment {

    private static final String PARAM_VALUES = "values";
    private static final String PARAM_VALUES_STRINGS = "valuesStrings";
    private static final String PARAM_SELECTED = "selected";

    /**
     * title is a string resource id. Labels come from each constant's toString at creation, and
     * the constants themselves are kept so a tapped index can be mapped back to one.
     */
    public static ListEnumSelection getInstance( String requestKey,
                                                 int title,
                                                 Enum[] values,
                                                 Enum selected ){
        ListEnumSelection dialog = new ListEnumSelection();

        Bundle args = new Bundle();
        args.putString( DIALOG_PARAM_REQUEST_KEY, requestKey );
        args.putInt( DIALOG_PARAM_TITLE, title );
        args.putSerializable( PARAM_VALUES, values );
        args.putStringArray( PARAM_VALUES_STRINGS, getValuesAsStringArray( values ) );
        // If selected equals no element, the stored index is -1; the single-choice branch is still
        // used, with no row checked at start.
        if ( selected != null ) args.putInt( PARAM_SELECTED, getSelectedIndex( values, selected ) );
        dialog.setArguments( args );

        return dialog;
    }

    private String getRequestKey(){
        return getArguments() != null ? getArguments().getString( DIALOG_PARAM_REQUEST_KEY, "" ) : "";
    }

    /**
     * Set by both click handlers; onDismiss reads it to decide whether to send the empty no-result
     * bundle.
     */
    private boolean resultSent = false;

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState ) {
        AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );

        if ( getArguments() != null ) {

            builder.setTitle( getArguments().getInt( DIALOG_PARAM_TITLE ) );
            // Cancel has no listener of its own; closing through it reaches onDismiss with
            // resultSent still false.
            builder.setNegativeButton( android.R.string.cancel, null );

            // Label i and constant i come from the same array in getInstance, so which indexes
            // both directly.
            if ( getArguments().containsKey( PARAM_SELECTED ) ){
                builder.setSingleChoiceItems(
                        getArguments().getStringArray( PARAM_VALUES_STRINGS ),
                        getArguments().getInt( PARAM_SELECTED ),
                        ( dialog, which ) -> {
                            getParentFragmentManager().setFragmentResult(
                                    getRequestKey(),
                                    new Result( ((Enum[]) getArguments().getSerializable( PARAM_VALUES ))[which] ).getBundle() );
                            resultSent = true;
                            // Tapping a single-choice row does not close the dialog by itself, so
                            // dismiss is called here. The setItems branch below relies on the
                            // plain list dialog closing itself after a tap.
                            ListEnumSelection.this.dismiss();
                        });
            } else {
                builder.setItems( getArguments().getStringArray( PARAM_VALUES_STRINGS ), ( dialog, which ) -> {
                    getParentFragmentManager().setFragmentResult(
                            getRequestKey(),
                            new Result( ((Enum[]) getArguments().getSerializable( PARAM_VALUES ))[which] ).getBundle() );
                    resultSent = true;
                });
            }
        }

        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reads the raw key, so it needs the key to be present. The empty Bundle has no
        // DIALOG_RETURN_TYPE, which makes Result(Bundle) report hasResult false and getEnum null.
        if (!resultSent && getArguments() != null && getArguments().containsKey(DIALOG_PARAM_REQUEST_KEY)) {
            getParentFragmentManager().setFragmentResult(
                    getArguments().getString(DIALOG_PARAM_REQUEST_KEY),
                    new Bundle());
        }
        super.onDismiss(dialog);
    }

    private static String[] getValuesAsStringArray( Enum[] values ){
        String[] valueStrings = new String[values.length];
        for ( int i = 0; i < values.length; i++ ){
            valueStrings[i] = values[i].toString();
        }
        return valueStrings;
    }

    private static int getSelectedIndex( Enum[] values, Enum selected ){
        for ( int i = 0; i < values.length; i++ ){
            if ( values[i].equals( selected ) ) return i;
        }
        // Returned when no element equals selected.
        return -1;
    }

    public static class Result {

        private boolean hasResult;
        private Enum enumValue;

        public boolean hasResult() {
            return hasResult;
        }

        public Enum getEnum() {
            return enumValue;
        }

        public Result(Bundle bundle) {
            // Compares against the class name written by getBundle; the empty bundle from
            // onDismiss gives null here, so no value is read.
            hasResult = this.getClass().getName().equals( bundle.getString( DIALOG_RETURN_TYPE ) );
            if ( hasResult && bundle.containsKey( DIALOG_RETURN_RESULT ) )
                enumValue = (Enum) bundle.getSerializable( DIALOG_RETURN_RESULT );
        }

        public Result( Enum enumValue ) {
            this.enumValue = enumValue;
        }

        public Bundle getBundle() {
            Bundle b = new Bundle();
            b.putString( DIALOG_RETURN_TYPE, this.getClass().getName() );
            b.putSerializable( DIALOG_RETURN_RESULT, enumValue );
            return b;
        }
    }
}
