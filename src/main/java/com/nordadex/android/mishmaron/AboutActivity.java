/*
 * Shows the about screen: it fills a name line from the app name and the pro license value and a
 * version line, and opens market: links for more apps or rating when those buttons are clicked,
 * logging and reporting any failure.
 */
package com.nordadex.android.mishmaron;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.utils.license.LicenseHelper;
import com.nordadex.android.utils.Helper;

public class AboutActivity extends AppCompatActivity {
	/**
	 * Either view may be missing from the layout, and each one is filled only when it is found, so
	 * a layout without one still works.
	 */
	private void initViews(){
		TextView aboutName = (TextView)findViewById(R.id.about_name);
		TextView aboutVersion= (TextView)findViewById(R.id.version);
		
		if(aboutName!=null){
			String version = LicenseHelper.getProLicense();
			String txt = getString(R.string.about_name, getString(R.string.app_name), version);
			aboutName.setText(txt);
		}
		
		if(aboutVersion!=null){
			aboutVersion.setText(getString(R.string.about_version, "5.3.0"));
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.more_apps:
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://search?q=pub:Sample++Studio"));
					startActivity(intent);
				} catch (Exception e) {
					// Only the text before " -" reaches the user: indexOf finds the separator, so
					// the message shows "Unexpected error: 110" while the log keeps the full
					// message.
					String errorMessage =	"Unexpected error: 110 - Failed to start more apps activity";
					Logger.error(e, errorMessage);
					Helper.showMessage(errorMessage.substring(0, errorMessage.indexOf(" -")));
				}
				break;
			case R.id.rate:
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=com.nordadex.android.mishmaron"));
					startActivity(intent);
				} catch (Exception e) {
					String errorMessage = "Unexpected error: 111 - Failed to start rate activity";
					Logger.error(e, errorMessage);
					Helper.showMessage(errorMessage.substring(0, errorMessage.indexOf(" -")));
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// initViews must run after setContentView, because findViewById only finds these views
		// once the layout is set.
		initViews();
	}
}
