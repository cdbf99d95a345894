/*
 * Shows a time picker seeded from a Calendar and returns the chosen hour and minute to the parent
 * fragment manager under the caller's request key. getInstance puts the key, the calendar and an
 * optional Serializable extra into the arguments. onCreateDialog restores them and opens a
 * TimePickerDialog in 12- or 24-hour mode, following the device setting. onTimeSet sends a Result
 * bundle that also carries the extra back, and Result(Bundle) rebuilds the values after checking a
 * class-name tag.
 */
package com.nordadex.android.ui.dialog;

import static com.nordadex.android.ui.UiHelper.DIALOG_PARAM_INPUT;
import static com.nordadex.android.ui.UiHelper.DIALOG_PARAM_REQUEST_KEY;
import static com.nordadex.android.ui.UiHelper.DIALOG_RETURN_TYPE;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.io.Serializable;
import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private static final String PARAM_EXTRA = "PARAM_EXTRA";

    /**
     * Defaults to the current time and is overwritten in onCreateDialog whenever arguments exist.
     */
    private Calendar cal = Calendar.getInstance();
    private Serializable extra;

    public static TimePickerFragment getInstance( String requestKey, Calendar calendar, Serializable extra ){
        TimePickerFragment f = new TimePickerFragment();

        Bundle args = new Bundle();
        args.putString( DIALOG_PARAM_REQUEST_KEY, requestKey );
        args.putSerializable( DIALOG_PARAM_INPUT, calendar );
        // A null extra is left out of the arguments, reads back as null and is returned as null.
        if ( extra != null ) args.putSerializable( PARAM_EXTRA, extra );
        f.setArguments( args );

        return f;
    }

    private String getRequestKey(){
        return getArguments() != null ? getArguments().getString( DIALOG_PARAM_REQUEST_KEY, "" ) : "";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if ( getArguments() != null ) {
            cal = (Calendar) getArguments().getSerializable( DIALOG_PARAM_INPUT );
            extra = getArguments().getSerializable( PARAM_EXTRA );
        }

        // Use the given time as the initial values for the picker
        int hour = cal.get( Calendar.HOUR_OF_DAY );
        int minute = cal.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    /**
     * The hour arrives on the 0 to 23 scale even in 12-hour mode, so choosing 3:05 PM sends hour
     * 15 and minute 5.
     */
    public void onTimeSet( TimePicker view, int hour, int minute ) {
        getParentFragmentManager().setFragmentResult(
                getRequestKey(), new Result( extra, hour, minute ).getBundle() );
    }

    public static class Result {

        private static final String RESULT_EXTRA = "RESULT_EXTRA";
        private static final String RESULT_HOUR = "RESULT_HOUR";
        private static final String RESULT_MINUTE = "RESULT_MINUTE";

        private boolean hasResult;

        private Serializable extra;
        private int hour;
        private int minute;

        public boolean hasResult() {
            return hasResult;
        }

        public Serializable getExtra() {
            return extra;
        }

        public int getHour() {
            return hour;
        }

        public int getMinute() {
            return minute;
        }

        public Result(Bundle bundle) {
            // Only a bundle tagged with this class's name fills the fields; any other leaves
            // hasResult false, extra null and hour and minute 0.
            hasResult = this.getClass().getName().equals( bundle.getString( DIALOG_RETURN_TYPE ) );
            if ( hasResult ) {
                extra = bundle.getSerializable( RESULT_EXTRA );
                hour = bundle.getInt( RESULT_HOUR );
                minute = bundle.getInt( RESULT_MINUTE );
            }
        }

        /**
         * Used when sending, so hasResult stays false; only the Bundle constructor sets it.
         */
        public Result( Serializable extra, int hour, int minute ) {
            this.extra = extra;
            this.hour = hour;
            this.minute = minute;
        }

        public Bundle getBundle() {
            Bundle b = new Bundle();
            b.putString( DIALOG_RETURN_TYPE, this.getClass().getName() );
            b.putSerializable( RESULT_EXTRA, extra );
            b.putInt( RESULT_HOUR, hour );
            b.putInt( RESULT_MINUTE, minute );
            return b;
        }
    }
}
