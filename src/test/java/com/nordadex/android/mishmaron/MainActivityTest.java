/*
 * Drives the launch, drawer navigation and About screens under Robolectric, with the clock moved
 * explicitly. advanceClockTo sets Robolectric's uptime clock to an absolute value, and the tests
 * place it relative to BuildConfig.TIMESTAMP because interstitials are held back within two hours
 * of the build and shown at most once a minute after that. Ads and ad start-up are counted from
 * log lines under the "Mishmaron" tag, so these checks depend on the app's exact log messages.
 * StartTest.start supplies the splash-to-main launch.
 */
package com.nordadex.android.mishmaron;

import static com.nordadex.android.mishmaron.TestSupport.idle;
import static com.nordadex.android.mishmaron.TestSupport.purchasePro;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.navigation.NavigationView;
import com.nordadex.android.mishmaron.database.ScalarDao;
import com.nordadex.android.mishmaron.ui.about.AboutActivity;
import com.nordadex.android.mishmaron.ui.settings.SettingsActivity;
import com.nordadex.android.mishmaron.utils.AdHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Splash, drawer with interstitials, ads consent and About (jobs 2, 3, 45, 38). The app's own classes are
 * instrumented so that their System.currentTimeMillis follows Robolectric's clock, which the ad time rules need.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.nordadex.android")
public class MainActivityTest {
    /**
     * One hour in milliseconds (3,600,000).
     */
    private static final long HOUR = 60 * 60 * 1000L;

    @After
    public void tearDown() {
        // Clears shared app state such as the pro purchase and settings between tests.
        TestSupport.reset();
    }

    @Test
    public void splashAnimatesStoresItsMoveSizeAndHandsOverToMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView card = splash.findViewById(R.id.splash_card);
        // Right after setup the card has no animation yet.
        assertNull("the first launch waits for the card's size", card.getAnimation());

        // 1800 ms of posted work lets the splash measure, animate and hand over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));

        // Robolectric's 320x470 screen: the card keeps the height, 15% of it is the move.
        assertEquals(Integer.valueOf(70), ScalarDao.getInteger("SplashMoveSize", null));
        // After the animation the card shows the sign drawable.
        assertEquals(R.drawable.splash_card_sign, shadowOf(card.getDrawable()).getCreatedFromResId());
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void freeDrawerShowsAnInterstitialAtMostOnceAMinuteAndNoneNearTheBuildTime() {
        // One hour after the build, inside the two-hour window in which no interstitial shows.
        advanceClockTo(BuildConfig.TIMESTAMP + HOUR);
        MainActivity main = StartTest.start();
        assertTrue("consent ran and started the ads engine", AdHelper.wasInitialized());
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());

        navigate(main, R.id.nav_shift_list);
        assertEquals(R.id.nav_shift_list, destination(main));
        assertEquals("no interstitial within two hours of the build", 0, shownAds());

        // Two hours and one second after the build, just past the window.
        advanceClockTo(BuildConfig.TIMESTAMP + 2 * HOUR + 1000);
        navigate(main, R.id.nav_settings);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Settings is a separate activity; opening it shows no interstitial.
        Robolectric.buildActivity(SettingsActivity.class, settings).setup();
        assertEquals(0, shownAds());
        // Back from Settings the interstitial loads; consent is not asked again.
        ShadowLog.clear();
        // Pausing and resuming main and starting another MainActivity stands in for coming back
        // from Settings; no ad-service start may be logged for it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, logged("Start initializing ad service"));

        navigate(main, R.id.nav_shift_summary);
        assertEquals(R.id.nav_shift_summary, destination(main));
        // The first drawer move after the window shows one interstitial.
        assertEquals(1, shownAds());

        navigate(main, R.id.nav_home);
        assertEquals(R.id.nav_home, destination(main));
        assertEquals("a minute has not passed", 1, shownAds());

        // Moves the clock 61 s past the current time, just over the one-minute gap.
        advanceClockTo(SystemClock.uptimeMillis() + 61 * 1000L);
        navigate(main, R.id.nav_shift_list);
        assertEquals(R.id.nav_shift_list, destination(main));
        assertEquals(2, shownAds());

        advanceClockTo(SystemClock.uptimeMillis() + 61 * 1000L);
        navigate(main, R.id.nav_about);
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // Even with more than a minute passed, opening About shows no interstitial.
        assertEquals("About opens without an interstitial", 2, shownAds());

        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // Checks the free label, the version line and the two store links, each against a literal
        // value.
        assertEquals("Shift Logger Free", ((TextView) activity.findViewById(R.id.about_name)).getText().toString());
        assertEquals("Version 6.1.3 (65)", ((TextView) activity.findViewById(R.id.version)).getText().toString());
        activity.findViewById(R.id.more_apps).performClick();
        assertEquals("market://search?q=pub:HH++Group", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.rate).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.nordadex.android.mishmaron", rate.getDataString());
    }

    @Test
    public void proHasNoBannerNoInterstitialAndItsLabelInAbout() {
        // Five hours after the build, well past the window, so zero ads here comes from the pro
        // purchase and not from timing.
        advanceClockTo(BuildConfig.TIMESTAMP + 5 * HOUR);
        purchasePro();

        MainActivity main = StartTest.start();
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        navigate(main, R.id.nav_shift_list);
        navigate(main, R.id.nav_shift_summary);
        assertEquals(R.id.nav_shift_summary, destination(main));
        assertEquals(0, shownAds());

        navigate(main, R.id.nav_about);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Shift Logger Pro", ((TextView) about.findViewById(R.id.about_name)).getText().toString());
    }

    private static void advanceClockTo(long millis) {
        // Advances by the difference from the current uptime, so callers pass a time at or after
        // it.
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis - SystemClock.uptimeMillis()));
    }

    private static void navigate(MainActivity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        // Runs the navigation and ad logic posted to the main looper.
        idle();
    }

    private static int destination(MainActivity main) {
        return Navigation.findNavController(main, R.id.nav_host_fragment_content_main).getCurrentDestination().getId();
    }

    private static int shownAds() {
        return logged("Show full screen ad");
    }

    private static int logged(String message) {
        // Counts log lines whose message ends with " - " plus the text; whatever comes before the
        // separator is ignored.
        return (int) ShadowLog.getLogsForTag("Mishmaron").stream().filter(l -> l.msg.endsWith(" - " + message)).count();
    }
}
