/*
 * Hosts drawer navigation between the home, shift list and shift summary screens, and places
 * interstitial ads in front of that navigation. Drawer taps go through showAdAndNavigate, which
 * either runs the navigation at once or shows the single cached InterstitialAd and runs the
 * navigation when that ad closes or fails to show. initFullScreenAd fills that cache and reposts
 * itself on the main-thread handler when a load fails or AdMob is not ready, and onDestroy cancels
 * a pending retry. onResume and onPause switch the banner on and off by the pro license, and
 * onLicenseChanged keeps it in step while the activity is registered as a listener.
 */
package com.nordadex.android.mishmaron;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuCompat;
import androidx.customview.widget.Openable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.databinding.ActivityMainBinding;
import com.nordadex.android.mishmaron.enums.ProLicense;
import com.nordadex.android.mishmaron.ui.about.AboutActivity;
import com.nordadex.android.mishmaron.ui.settings.SettingsActivity;
import com.nordadex.android.mishmaron.ui.shiftList.ShiftListFragment;
import com.nordadex.android.mishmaron.utils.AdHelper;
import com.nordadex.android.mishmaron.utils.license.LicenseHelper;
import com.nordadex.android.mishmaron.utils.license.LicenseStatusListener;

public class MainActivity extends AppCompatActivity implements LicenseStatusListener {

    /**
     * One minute in milliseconds: the least gap between two interstitials, and the retry delay
     * when AdMob is not yet initialized.
     */
    private static final long MIN_ADD_TIME = 60 * 1000L;
    /**
     * Static, so the gap holds across activity instances within one process. Starting one minute
     * in the past lets the gap check in showAdAndNavigate pass as soon as any time has elapsed
     * since class load, because now minus 60000 exceeds load time minus 60000 once now is past
     * load time.
     */
    private static long lastFullAddTime = System.currentTimeMillis() - MIN_ADD_TIME;
    /**
     * Bound to the main looper, so ad-load retries run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so that onDestroy can remove exactly the retries posted with it.
     */
    private Runnable loadInterstitialAd = () -> initFullScreenAd();
    private AppBarConfiguration mAppBarConfiguration;
    private ActivityMainBinding binding;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        AdHelper.initAdmob(this);

        MenuCompat.setGroupDividerEnabled(binding.navView.getMenu(), true);
        setSupportActionBar(binding.appBarMain.toolbar);

        DrawerLayout drawer = binding.drawerLayout;
        NavigationView navigationView = binding.navView;
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_home, R.id.nav_shift_list, R.id.nav_shift_summary)
                .setOpenableLayout(drawer)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        // Replaces the listener installed by setupWithNavController, so every drawer item is
        // handled here.
        binding.navView.setNavigationItemSelectedListener(
                item -> {
                    // Tapping the current screen's item does nothing: returning false leaves the
                    // drawer open and the selection unchanged.
                    if (item.isChecked())
                        return false;

                    if (item.getItemId() == R.id.nav_home) {
                        showAdAndNavigate(() -> navController.navigate(R.id.action_global_nav_home));
                    } else if (item.getItemId() == R.id.nav_shift_list) {
                        showAdAndNavigate(() -> navController.navigate(R.id.action_global_nav_shift_list, ShiftListFragment.getStartArguments(null)));
                    } else if (item.getItemId() == R.id.nav_shift_summary) {
                        showAdAndNavigate(() -> navController.navigate(R.id.action_global_nav_shift_summary));
                    } else if (item.getItemId() == R.id.nav_settings) {
                        showAdAndNavigate(() -> {
                            Intent intent = new Intent(this, SettingsActivity.class);
                            this.startActivity(intent);
                        });
                    } else if (item.getItemId() == R.id.nav_about) {
                        // About opens directly, with no ad in front of it.
                        Intent intent = new Intent(this, AboutActivity.class);
                        this.startActivity(intent);
                    }

                    // close drawer when item is tapped
                    if (binding.navView.getParent() instanceof Openable) {
                        ((Openable) binding.navView.getParent()).close();
                    }

                    // Returning true marks the tapped item as selected.
                    return true;
                }
        );

        // Requests the first interstitial. onResume requests one too, and the null check in
        // initFullScreenAd keeps an ad that is already loaded.
        initFullScreenAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The license is reset before it is read on every resume, so the banner state follows the
        // current license.
        LicenseHelper.resetLicense();
        activateAds(!ProLicense.pro.equals(LicenseHelper.getProLicense()));
        // Registered only between onResume and onPause, so license changes while paused do not
        // touch the banner.
        LicenseHelper.addLicenseStatusListener(this);
        initFullScreenAd();
    }

    @Override
    protected void onPause() {
        LicenseHelper.removeLicenseStatusListener(this);
        // The banner is switched off whenever the activity is not in front, whatever the license.
        activateAds(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A pending ad-load retry would keep this activity alive and load an ad for it later.
        handler.removeCallbacks(loadInterstitialAd);
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    private void activateAds(boolean active) {
        AdHelper.activateAds(binding.appBarMain.contentMain.adView, active);
    }

    /**
     * Returns at once while an ad is held. Otherwise it asks AdHelper for an ad and stores the
     * result in onAdLoaded, where it waits for the next showAdAndNavigate.
     */
    private void initFullScreenAd() {
        Logger.info("Request initialization of full screen ad");
        // Request full screen ad
        if (interstitialAd != null) {
            Logger.info("Full screen ad already initialized");
            return;
        }

        long nowTime = System.currentTimeMillis();
        // The window is 2 * 60 * 60 * 1000 = 7,200,000 ms from BuildConfig.TIMESTAMP. Inside it
        // the method returns without loading an ad or scheduling any retry.
        if (nowTime >= BuildConfig.TIMESTAMP && nowTime <= (BuildConfig.TIMESTAMP + 2 * 60 * 60 * 1000L)) {
            // No interstitial ads during the first two hours after the build time
            return;
        }

        if (AdHelper.wasInitialized()) {
            AdHelper.loadInterstitialAd(this, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError e) {
                    // A failed load is retried after five minutes, and again after each later
                    // failure, unless the activity has been destroyed meanwhile.
                    Logger.error("Failed to load InterstitialAd: %s", e);
                    // Retry later
                    if (!isDestroyed())
                        handler.postDelayed(loadInterstitialAd, 5 * 60 * 1000L);
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    Logger.info("InterstitialAd loaded");
                    interstitialAd = ad;
                }
            });
        } else {
            Logger.error("AdMob not initialized");
            // Tries again after MIN_ADD_TIME, one minute, until AdMob reports that it is
            // initialized.
            handler.postDelayed(loadInterstitialAd, MIN_ADD_TIME);
        }
    }

    private void showAdAndNavigate(final Runnable action) {
        InterstitialAd ad = this.interstitialAd;
        // All three must hold: an ad is loaded, more than MIN_ADD_TIME has passed since the last
        // interstitial was shown, and the license is not pro. Otherwise the action runs at once.
        if (ad != null
                && (System.currentTimeMillis() - MIN_ADD_TIME) > lastFullAddTime
                && !ProLicense.pro.equals(LicenseHelper.getProLicense())) {
            try {
                Logger.info("Show full screen ad");
                FullScreenContentCallback callback = ad.getFullScreenContentCallback();
                if (callback != null) {
                    Logger.info("Has callback");
                }
                // The action runs from these callbacks, so navigation waits until the ad is
                // dismissed or fails to show.
                ad.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                action.run();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                action.run();
                            }
                        });
                ad.show(MainActivity.this);
                // Recorded when show is called. For example, after an ad shown at t=0 the next one
                // can appear only after t=60,000 ms.
                lastFullAddTime = System.currentTimeMillis();
            } catch (Exception e) {
                // If show throws, the action runs at once and the ad stays cached for the next
                // tap.
                action.run();
                return;
            }
            // A shown interstitial is used up, so clearing it lets initFullScreenAd request a
            // fresh one right away.
            this.interstitialAd = null;
            initFullScreenAd();
        } else {
            Logger.info("Skipping full screen ad");
            action.run();
        }
    }

    @Override
    public void onLicenseChanged(ProLicense newLicense) {
        activateAds(!ProLicense.pro.equals(newLicense));
    }
}
