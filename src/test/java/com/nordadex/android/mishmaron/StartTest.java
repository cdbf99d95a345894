/*
 * Tests the launch path under Robolectric with native graphics, so drawing the window produces
 * real pixels. start() is shared with MainActivityTest: it runs the splash, follows the intent it
 * started and returns a settled MainActivity. The other tests reuse that launch to check the home
 * screen, each drawer destination and that every manifest activity can start. tearDown resets
 * shared app state after each test.
 */
package com.nordadex.android.mishmaron;

import static com.nordadex.android.mishmaron.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.navigation.NavigationView;
import com.nordadex.android.mishmaron.database.Shift;
import com.nordadex.android.mishmaron.database.ShiftTable;
import com.nordadex.android.mishmaron.ui.about.AboutActivity;
import com.nordadex.android.mishmaron.ui.settings.SettingsActivity;
import com.nordadex.android.mishmaron.ui.shiftEdit.ShiftEditActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The program's start, as the launcher does it: SplashActivity, which hands over to MainActivity and its home.
 * Run alone (README) it saves a screenshot of the home screen to target/screenshots/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @After
    public void tearDown() {
        // Resets shared app state so that start() always begins from a first launch.
        TestSupport.reset();
    }

    /** Starts the launcher activity, lets the splash run and starts the activity it hands over to. */
    public static MainActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1800 ms covers the splash's measuring, animation and hand-over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash starts the next activity", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Main is built from the splash's own intent, so any extras it set reach it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Lets the home fragment finish its posted work before callers inspect it.
        idle();
        return main;
    }

    @Test
    public void launchShowsHome() throws Exception {
        MainActivity main = start();
        // Launch lands on the home destination.
        assertEquals(R.id.nav_home,
                Navigation.findNavController(main, R.id.nav_host_fragment_content_main).getCurrentDestination().getId());
        assertTrue(main.findViewById(R.id.btnEnter).isShown());

        View root = main.getWindow().getDecorView();
        // The bitmap is sized to the laid-out decor view, and native graphics mode makes draw()
        // render real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is resolved against the working directory; mkdirs creates the folder when it is
        // missing.
        File file = new File("target/screenshots/home.png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen saved to " + file);
    }

    @Test
    public void drawerOpensEachDestination() {
        MainActivity main = start();
        NavController nav = Navigation.findNavController(main, R.id.nav_host_fragment_content_main);
        NavigationView navView = main.findViewById(R.id.nav_view);
        // Pairs of drawer item and expected destination; ending on home checks the way back to the
        // start screen.
        int[][] moves = {{R.id.nav_shift_list, R.id.nav_shift_list}, {R.id.nav_shift_summary, R.id.nav_shift_summary},
                {R.id.nav_home, R.id.nav_home}};
        for (int[] move : moves) {
            navView.getMenu().performIdentifierAction(move[0], 0);
            idle();
            assertEquals(move[1], nav.getCurrentDestination().getId());
        }
        // Settings and About open as activities rather than navigation destinations, so the check
        // is on the started intent.
        navView.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        idle();
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        navView.getMenu().performIdentifierAction(R.id.nav_about, 0);
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Every activity of the manifest starts with its layout and resources; the editor with a new shift. */
    @Test
    @SuppressWarnings("unchecked")
    public void everyActivityStarts() throws Exception {
        MainActivity main = start();
        // Reads the activity list from the manifest, so the test covers all activities without
        // naming them.
        ActivityInfo[] activities = main.getPackageManager()
                .getPackageInfo(main.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Adding or removing an activity changes this count, which then has to be updated.
        assertEquals(9, activities.length);
        for (ActivityInfo info : activities) {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
            Intent intent = new Intent(main, type);
            // The editor expects a shift in the extra keyed by the table name, so a new one is
            // supplied.
            if (type == ShiftEditActivity.class) {
                intent.putExtra(ShiftTable.TBL_NAME, Shift.createNew());
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            idle();
            // Each activity is torn down before the next one starts.
            controller.pause().stop().destroy();
        }
    }
}
