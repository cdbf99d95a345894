/*
 * Shows the app's FAQ as a bundled HTML page inside a WebView, with a title and a single dismiss
 * button.
 */
package com.nordadex.android.mishmaron.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.nordadex.android.mishmaron.R;

public class FaqDialogFragment extends DialogFragment {
    public FaqDialogFragment() {}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_faq, null);
        WebView webView = (WebView) view.findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/" + getResources().getString(R.string.assets_dir) + "/faq.html");

    return new AlertDialog.Builder(getActivity())
            .setTitle(R.string.action_faq)
            .setView(view)
            .setPositiveButton(android.R.string.yes, null)
            .create();
    }
}
