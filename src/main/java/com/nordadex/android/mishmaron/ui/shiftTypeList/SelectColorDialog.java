/*
 * Lets the user pick a color with a color picker, shows it as a shift type drawable, and posts the
 * chosen color as a fragment result under the request key when the positive button is pressed. The
 * starting color comes from the arguments, or from saved state after re-creation. Picker changes
 * update the color field, which onSaveInstanceState stores and the positive button reports. The
 * negative button closes the dialog without a result.
 */
package com.nordadex.android.mishmaron.ui.shiftTypeList;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.databinding.DialogSelectColorBinding;
import com.nordadex.android.mishmaron.utils.MishmaronHelper;

public class SelectColorDialog extends DialogFragment  {

    public static class Result{
        private int color;
        private boolean hasResult;

        public boolean hasResult() {
            return hasResult;
        }

        public int getColor() {
            return color;
        }

        /**
         * color stays 0 when the type does not match or output is missing, so hasResult is what
         * tells a real result from the default.
         */
        public Result(Bundle result) {

            String type = result.getString("type");

            hasResult = SelectColorDialog.Result.class.getName().equals(type);

            if (hasResult && result.containsKey("output")){
                color = result.getInt("output");
            }
        }

        public Result(int color) {
            this.color = color;
        }

        public Bundle getBundle(){
            Bundle bundle = new Bundle();
            bundle.putString("type", SelectColorDialog.Result.class.getName());
            bundle.putInt("output", color);
            return bundle;
        }
    }

    public static SelectColorDialog getInstance(String requestKey, int color){

        SelectColorDialog dialog = new SelectColorDialog();

        Bundle bundle = new Bundle();
        bundle.putString("requestKey", requestKey);
        bundle.putInt("input", color);

        dialog.setArguments(bundle);

        return dialog;
    }

    private String getRequestKey(){
        return getArguments() != null ? getArguments().getString("requestKey", "") : "";
    }

    private DialogSelectColorBinding binding;
    private int color;

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // Without arguments, the color starts at 0.
        color = getArguments() != null ? getArguments().getInt("input") : 0;

        binding = DialogSelectColorBinding.inflate(getLayoutInflater());

        // Saved state takes priority over the arguments, so a color picked before re-creation is
        // kept; both use the key input, but they live in different bundles.
        if (savedInstanceState != null && savedInstanceState.containsKey("input")){
            color = savedInstanceState.getInt("input");
        }

        binding.colorPicker.setColor(color);
        // The listener's color parameter shadows the field, so this.color is needed to store it.
        binding.colorPicker.setColorChangeListener((colorPickerView, color) -> {
            this.color = color;
            updateExample();
        });

        // Called after the binding is inflated, because updateExample draws into binding.example;
        // this paints the preview for the starting color.
        updateExample();

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.shift_type_change_custom_color)
                .setView(binding.getRoot())
                .setPositiveButton(
                        android.R.string.yes,
                        (dialog, whichButton) -> getParentFragmentManager().setFragmentResult(getRequestKey(), new Result(this.color).getBundle()))
                .setNegativeButton(android.R.string.no, null).create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("input", color);
    }

    private void updateExample(){
        binding.example.setBackground(MishmaronHelper.getShiftTypeDrawable(color));
    }
}
