/*
 * Shows a date picker seeded from a Calendar and reports the chosen date to the parent fragment
 * manager under the caller's request key. getInstance packs the key, the calendar and an optional
 * Serializable extra into the fragment arguments. onCreateDialog reads them back and opens a
 * DatePickerDialog, and onDateSet wraps the date plus the unchanged extra in a Result and sends
 * its Bundle. Result(Bundle) lets a listener rebuild the values and, through hasResult, tell this
 * bundle apart from one sent by another dialog type.
 */
package com.nordadex.android.ui.dialog;

import static com.nordadex.android.ui.UiHelper.DIALOG_PARAM_INPUT;
import static com.nordadex.android.ui.UiHelper.DIALOG_PARAM_REQUEST_KEY;
import static com.nordadex.android.ui.UiHelper.DIALOG_RETURN_TYPE;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.io.Serializable;
import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Argument key for the caller's extra; Result returns it under its own RESULT_EXTRA key.
     */
    private static final String PARAM_EXTRA = "PARAM_EXTRA";

    /**
     * Defaults to the current time but is overwritten in onCreateDialog whenever arguments are
     * present.
     */
    private Calendar cal = Calendar.getInstance();
    private Serializable extra;

    /**
     * All input goes into the arguments Bundle rather than fields. A null extra is not stored, so
     * it reads back as null in onCreateDialog and is returned as null.
     */
    public static DatePickerFragment getInstance( String requestKey, Calendar calendar, Serializable extra ){
        DatePickerFragment f = new DatePickerFragment();

        Bundle args = new Bundle();
        args.putString( DIALOG_PARAM_REQUEST_KEY, requestKey );
        args.putSerializable( DIALOG_PARAM_INPUT, calendar );
        if ( extra != null ) args.putSerializable( PARAM_EXTRA, extra );
        f.setArguments( args );

        return f;
    }

    private String getRequestKey(){
        // Returns an empty string when there are no arguments or the key is absent.
        return getArguments() != null ? getArguments().getString( DIALOG_PARAM_REQUEST_KEY, "" ) : "";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if ( getArguments() != null ) {
            cal = (Calendar) getArguments().getSerializable( DIALOG_PARAM_INPUT );
            extra = getArguments().getSerializable( PARAM_EXTRA );
        }

        // Use the given date as the initial date in the picker
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), the same convention DatePickerDialog uses,
        // so no adjustment is made.
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    /**
     * The month arrives zero-based and is passed on unchanged, so picking March sends 2. The extra
     * is the value restored in onCreateDialog.
     */
    public void onDateSet( DatePicker view, int year, int month, int day ) {
        getParentFragmentManager().setFragmentResult( getRequestKey(), new Result( extra, year, month, day ).getBundle() );
    }

    /**
     * Carries a picked date through a Bundle. DIALOG_RETURN_TYPE holds this nested class's name so
     * the receiving side can recognise a date result.
     */
    public static class Result {

        private static final String RESULT_EXTRA = "RESULT_EXTRA";
        private static final String RESULT_YEAR = "RESULT_YEAR";
        private static final String RESULT_MONTH = "RESULT_MONTH";
        private static final String RESULT_DAY = "RESULT_DAY";

        private boolean hasResult;

        private Serializable extra;
        private int year;
        private int month;
        private int day;

        public boolean hasResult() {
            return hasResult;
        }

        public Serializable getExtra() {
            return extra;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }

        public Result(Bundle bundle) {
            // The tag must equal the name that getBundle wrote; otherwise hasResult is false and
            // extra, year, month and day keep their defaults of null and 0.
            hasResult = this.getClass().getName().equals( bundle.getString( DIALOG_RETURN_TYPE ) );
            if ( hasResult ) {
                extra = bundle.getSerializable( RESULT_EXTRA );
                year = bundle.getInt( RESULT_YEAR );
                month = bundle.getInt( RESULT_MONTH );
                day = bundle.getInt( RESULT_DAY );
            }
        }

        /**
         * Used only for sending, so hasResult stays false here; only the Bundle constructor sets
         * it.
         */
        public Result( Serializable extra, int year, int month, int day ) {
            this.extra = extra;
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public Bundle getBundle() {
            Bundle b = new Bundle();
            b.putString( DIALOG_RETURN_TYPE, this.getClass().getName() );
            b.putSerializable( RESULT_EXTRA, extra );
            b.putInt( RESULT_YEAR, year );
            b.putInt( RESULT_MONTH, month );
            b.putInt( RESULT_DAY, day );
            return b;
        }
    }
}
