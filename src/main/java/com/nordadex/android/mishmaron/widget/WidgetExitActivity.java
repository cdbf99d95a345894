/*
 * Transient activity started by the widget exit button. It reads the CurrentStatusHelper from the
 * intent extras, asks it to close the current shift, opens the resulting Shift in
 * ShiftEditActivity and then finishes.
 */
package com.nordadex.android.mishmaron.widget;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.database.Shift;
import com.nordadex.android.mishmaron.database.ShiftTable;
import com.nordadex.android.mishmaron.exceptions.UserException;
import com.nordadex.android.mishmaron.ui.main.CurrentStatusHelper;
import com.nordadex.android.mishmaron.ui.shiftEdit.ShiftEditActivity;
import com.nordadex.android.utils.Helper;

import java.io.Serializable;

public class WidgetExitActivity extends AppCompatActivity {
    public static final String CURRENT_STATUS_HANDLER = "CURRENT_STATUS_HANDLER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            CurrentStatusHelper currentStatusHelper = null;
            // Get intent parameters
            Bundle parameters = getIntent().getExtras();
            if (parameters != null) {
                Serializable object = parameters.getSerializable(CURRENT_STATUS_HANDLER);
                // set back the  helper object
                Logger.info("WidgetExitActivity getting CurrentStatusHelper");
                if(object instanceof CurrentStatusHelper) {
                    currentStatusHelper = (CurrentStatusHelper)object;
                } else {
                    Logger.error("WidgetExitActivity, invalid class found for current status helper: %s", object.getClass());
                }
            }

            // Without a helper nothing is edited; the activity still finishes below.
            if(currentStatusHelper == null) {
                Logger.error("WidgetExitActivity, could not find current status helper");
            } else {
                try {
                    // exitShift may reject the exit with a UserException, whose message is shown
                    // instead of opening the editor.
                    startShiftEditActivity(currentStatusHelper.exitShift());
                } catch (UserException e) {
                    Helper.showMessage(e.getMessage());
                }
            }
            // Finishes on both the success and failure paths, so the activity is never left open.
            finish();
        } catch (Exception e) {
            Logger.error(e, "Error handling WidgetExitActivity");
        }
    }


    private void startShiftEditActivity(Shift shift) {
        Logger.info("WidgetExitActivity, Starting ShiftEditActivity");
        Intent intent = new Intent(this, ShiftEditActivity.class);
        // The shift goes under the table name key that the editor reads.
        intent.putExtra(ShiftTable.TBL_NAME, shift);
        this.startActivity(intent);
    }

}
