/*
 * Gates Mobile Ads setup behind the consent flow and starts the SDK through two static flags.
 * initAdmob asks for a consent update and shows the form if one is required, then starts the SDK
 * once ads may be requested. This can happen at once from consent stored earlier, or later from
 * the form callback, and the flags stop a second start. The other helpers pause, load and show or
 * hide a banner, and load an interstitial whose ad unit depends on the license tier.
 */
package com.nordadex.android.mishmaron.utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.utils.license.LicenseHelper;
import com.nordadex.android.ui.UiHelper;
import com.nordadex.android.utils.Helper;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdHelper {
    /**
     * Set as soon as MobileAds.initialize returns, not when its completion callback fires, so true
     * means the start has been made and the engine may still be finishing.
     */
    private static final AtomicBoolean isAdMobInitialized = new AtomicBoolean(false);
    /**
     * Set while doInitAdMob runs, so overlapping calls return instead of starting the SDK twice.
     */
    private static final AtomicBoolean isAdMobInitializing = new AtomicBoolean(false);

    // Whether the ads engine has been initialized.
    public static boolean wasInitialized() {
        return isAdMobInitialized.get();
    }

    public static void initAdmob(Activity activity) {
        if (isAdMobInitialized.get()) {
            return;
        }

        Logger.info("Start initializing ad service");
        // Consent state is read through the context from Helper, while the update request and the
        // form below need the activity.
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(Helper.getContext());
        if (activity != null) {
            ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();

            // Runs asynchronously: on success the form is loaded and shown only if required, and
            // after it closes, or when none is needed, the SDK starts if ads may be requested.
            consentInformation.requestConsentInfoUpdate(
                    activity,
                    params,
                    () -> {
                        Logger.info("About to show consent form");
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
                            Logger.error("Consent form dismissed");
                            if (formError != null) {
                                Logger.error("Error: [%s: %s]", formError.getErrorCode(), formError.getMessage());
                            }
                            if (consentInformation.canRequestAds()) {
                                Logger.info("Consent granted or not needed");
                                doInitAdMob();
                            }
                        });
                    },
                    formError -> {
                        // The failure path only logs; the check below can still start the SDK from
                        // consent stored earlier.
                        Logger.error("Failed to show consent form: [%s: %s]", formError.getErrorCode(), formError.getMessage());
                    });

            Logger.info("Consent private status: " + consentInformation.getPrivacyOptionsRequirementStatus());
            // Checked straight after the request using stored consent, so a returning user gets
            // ads without waiting for the callback, which then finds the SDK already started.
            if (consentInformation.canRequestAds()) {
                Logger.info("Consent already granted or not needed");
                doInitAdMob();
            }
        } else {
            // Without an activity, neither consent nor the SDK is handled, and because no flag is
            // set, a later call with an activity can still start it.
            Logger.error("No activity");
        }
        Logger.info("Done initializing ad service");
    }

    private static void doInitAdMob() {
        Logger.info("Do ads initialization 1");
        // getAndSet returns the previous value, so true means another call is already inside and
        // this one returns without waiting.
        if (isAdMobInitializing.getAndSet(true)) {
            return;
        }
        try {
            Logger.info("Do ads initialization 2");
            if (!isAdMobInitialized.get()) {
                Logger.info("Do ads initialization 3");
                MobileAds.initialize(Helper.getContext(),
                        initializationStatus -> Logger.info("Ads engine initialized: %s", initializationStatus.getAdapterStatusMap()));

                // If initialize throws, this flag stays false and the finally block clears the
                // busy flag, so a later call can try again.
                isAdMobInitialized.set(true);
            }
        } finally {
            isAdMobInitializing.set(false);
        }
    }

    public static void activateAds(AdView adView, boolean enable) {
        // The banner is paused in both cases; when disabling, it is then hidden without a new
        // request.
        adView.pause();
        if (enable) {
            adView.loadAd(new AdRequest.Builder().build());
        }
        UiHelper.setVisibility(adView, enable, true);
    }

    public static void loadInterstitialAd(Context context, InterstitialAdLoadCallback interstitialAdLoadCallback) {
        String adUnitId;
        LicenseHelper.resetLicense();
        // suspended and pro share one ad unit, and every other tier falls through to the default
        // unit.
        switch (LicenseHelper.getProLicense()) {
            case suspended:
            case pro:
                adUnitId = "ca-app-pub-0000000000000000/PRO_AD_UNIT_ID";
                break;
            default:
                adUnitId = "ca-app-pub-0000000000000000/FREE_AD_UNIT_ID";
        }
        // Returns at once; the result, loaded ad or error, arrives through the given callback.
        InterstitialAd.load(context, adUnitId, new AdRequest.Builder().build(), interstitialAdLoadCallback);
    }
}
