/*
 * Shows the about screen: app name with the current license state, version text, and two buttons
 * that open store pages through market: URIs. A failed launch is logged and reported to the user
 * with a short error code instead of crashing.
 */
package com.nordadex.android.mishmaron.ui.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.databinding.ActivityAboutBinding;
import com.nordadex.android.mishmaron.utils.license.LicenseHelper;
import com.nordadex.android.utils.Helper;

public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityAboutBinding binding = ActivityAboutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The ProLicense value is formatted into the string, so its toString supplies the
        // localized license label.
        binding.aboutName.setText(getString(R.string.about_name, getString(R.string.app_name), LicenseHelper.getProLicense()));
        // The version name and code are literals, not read from the package info, so they change
        // only when this line is edited.
        binding.version.setText(getString(R.string.about_version, "6.1.3", 65));

        binding.moreApps.setOnClickListener(v -> {
            // startActivity throws if no app handles a market: URI. The catch turns that into a
            // logged error and a message with code 110.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://search?q=pub:HH++Group"));
                startActivity(intent);
            } catch (Exception e) {
                Logger.error(e, "Unexpected error: 110 - Failed to start more apps activity");
                Helper.showMessage("Unexpected error: 110");
            }
        });
        binding.rate.setOnClickListener(v -> {
            // Same pattern as the button above, with its own code 111 so the two failures can be
            // told apart in logs and messages.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.nordadex.android.mishmaron"));
                startActivity(intent);
            } catch (Exception e) {
                Logger.error(e, "Unexpected error: 111 - Failed to start rate activity");
                Helper.showMessage("Unexpected error: 111");
            }
        });
    }
}
