/*
 * Static helpers for views and dialogs. The string constants are the Bundle keys that the dialog
 * fragments use for their arguments and results. The other methods toggle visibility, read an
 * Editable without null checks at the call site, and place a compound drawable on the start or end
 * side, swapping sides when Helper.isRtl() reports right-to-left layout.
 */
package com.nordadex.android.ui;

import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.nordadex.android.utils.Helper;

public class UiHelper {

    public static final String DIALOG_PARAM_REQUEST_KEY = "requestKey";
    public static final String DIALOG_PARAM_INPUT = "input";
    public static final String DIALOG_PARAM_TITLE = "title";
    public static final String DIALOG_RETURN_RESULT = "output";
    public static final String DIALOG_RETURN_TYPE = "type";

    /**
     * When displayed is false, replace picks GONE, which frees the view's layout space, over
     * INVISIBLE, which keeps it; both hidden branches clear any running animation first.
     */
    public static void setVisibility(View view, boolean displayed, boolean replace){
        if (displayed){
            view.setVisibility(View.VISIBLE);
        } else {
            if (replace){
                view.clearAnimation();
                view.setVisibility(View.GONE);
            } else {
                view.clearAnimation();
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static String getText(Editable editable){
        return editable == null ? "" : editable.toString();
    }

    /**
     * The four slots are left, top, right and bottom, and a 0 id leaves a slot empty; under
     * right-to-left the start side is the right slot, so startResId goes third and any other
     * compound drawable is cleared.
     */
    public static void setStartDrawable(TextView tv, int startResId){
        if ( Helper.isRtl() ) {
            tv.setCompoundDrawablesWithIntrinsicBounds( 0, 0, startResId, 0);
        }
        else {
            tv.setCompoundDrawablesWithIntrinsicBounds(startResId, 0, 0, 0);
        }
    }

    public static void setEndDrawable(TextView tv, int endResId){
        if ( Helper.isRtl() ) {
            tv.setCompoundDrawablesWithIntrinsicBounds(endResId, 0, 0, 0);
        }
        else {
            tv.setCompoundDrawablesWithIntrinsicBounds( 0, 0, endResId, 0);
        }
    }
}
