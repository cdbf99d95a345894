/*
 * Transient activity started by the widget enter button. It reads the CurrentStatusHelper passed
 * in the intent, asks it for the possible ways to start a shift, and either acts at once when
 * there is one option or shows a selection dialog. The chosen option produces a Shift that is
 * opened in ShiftEditActivity, after which this activity finishes.
 */
package com.nordadex.android.mishmaron.widget;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.database.Shift;
import com.nordadex.android.mishmaron.database.ShiftTable;
import com.nordadex.android.mishmaron.enums.InOptionType;
import com.nordadex.android.mishmaron.ui.main.CurrentStatusHelper;
import com.nordadex.android.mishmaron.ui.shiftEdit.ShiftEditActivity;
import com.nordadex.android.ui.dialog.ListEnumSelection;
import com.nordadex.android.utils.Helper;

import java.io.Serializable;

@SuppressWarnings("unused")
public class WidgetEnterActivity extends AppCompatActivity {
    public static final String CURRENT_STATUS_HANDLER = "CURRENT_STATUS_HANDLER";

    /**
     * Request key tying the selection dialog to its fragment result listener.
     */
    private static final String WIDGET_ENTER_KEY_IN_OPTIONS = "WIDGET_ENTER_KEY_IN_OPTIONS";

    /**
     * Stays null when the extra is missing or of another type, which makes onCreate finish
     * immediately.
     */
    private CurrentStatusHelper currentStatusHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Get intent parameters
            Bundle parameters = getIntent().getExtras();
            if (parameters != null) {
                Serializable object = parameters.getSerializable(CURRENT_STATUS_HANDLER);
                // set back the  helper object

                Logger.info("WidgetEnterActivity getting CurrentStatusHelper");
                if(object instanceof CurrentStatusHelper) {
                    currentStatusHelper = (CurrentStatusHelper)object;
                } else {
                    Logger.error("WidgetEnterActivity, invalid class found for current status helper: %s", object.getClass());
                }
            }

            if(currentStatusHelper == null) {
                Logger.error("WidgetEnterActivity could not find current status helper");
                finish();
            } else if (savedInstanceState == null) {
                InOptionType[] inOptions = currentStatusHelper.getInOptions();

                Logger.info("InOptions count = %d", inOptions.length);
                // A single option skips the dialog, for example only updateCurrent.
                if(inOptions.length == 1) {
                    onInOptionsType(inOptions[0]);
                    finish();
                } else {
                    ListEnumSelection selection = ListEnumSelection.getInstance(WIDGET_ENTER_KEY_IN_OPTIONS, R.string.app_name, inOptions, null);
                    selection.show(getSupportFragmentManager(), "inOptions");
                }
            }
            // Registered on every creation so a dialog restored after recreation still delivers
            // its result here.
            getSupportFragmentManager().setFragmentResultListener(WIDGET_ENTER_KEY_IN_OPTIONS, this, (requestKey, resultBundle) -> {
                ListEnumSelection.Result result = new ListEnumSelection.Result(resultBundle);
                // A dismissed dialog has no result and only finishes the activity.
                if(result.hasResult() && result.getEnum() instanceof InOptionType) {
                    onInOptionsType((InOptionType)result.getEnum());
                }
                finish();
            });


        } catch (Exception e) {
            Logger.error(e, "Error handling WidgetEnterActivity");
        }
    }

    public void onInOptionsType(InOptionType type) {
        try {
            Shift shift = null;
            // Unmatched option types leave shift null.
            switch (type) {
                case updateCurrent:
                    shift = currentStatusHelper.updateCurrentShift();
                    break;
                case updateNext:
                    shift = currentStatusHelper.updateNextShift();
                    break;
                case addPart:
                    shift = currentStatusHelper.continueShift();
                    break;
                default:
                    break;
            }
            // With no shift from the helper, editing starts on a new one.
            startShiftEditActivity(shift == null ? Shift.createNew() : shift);
        } catch (Exception e) {
            // Failures from the helper are shown to the user, not logged.
            Helper.showMessage(e.getMessage());
        }
    }

    private void startShiftEditActivity(Shift shift) {
        Logger.info("WidgetEnterActivity, Starting ShiftEditActivity");
        Intent intent = new Intent(this, ShiftEditActivity.class);
        intent.putExtra(ShiftTable.TBL_NAME, shift);
        this.startActivity(intent);
    }
}
