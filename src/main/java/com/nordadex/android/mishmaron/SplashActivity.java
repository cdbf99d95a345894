/*
 * Shows a portrait splash card for 1.7 s, then finishes and starts MainActivity. While it waits,
 * the card drops and rises once. When a drop distance is stored from an earlier launch, the
 * animation starts at once with that distance. WaitForImageSize polls for the card's measured
 * size, derives the distance with getMoveSize, stores it in ScalarDao and starts the animation
 * only if none is running yet. saveSettings and restoreSettings copy that stored value to and from
 * a SavedSettings object.
 */
package com.nordadex.android.mishmaron;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.database.DatabaseUtil;
import com.nordadex.android.mishmaron.database.ScalarDao;

public class SplashActivity extends AppCompatActivity {

    /**
     * ScalarDao key for the drop distance in pixels. It stays absent until a measured size has
     * been seen.
     */
    private static final String KEY_MOVE_SIZE = "SplashMoveSize";
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_splash);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Polls every 100 ms until the card has a size. After about ten empty tries polling stops
        // and the card stays still until the switch to MainActivity.
        WaitForImageSize runnable = new WaitForImageSize();
        runnable.view = findViewById(R.id.splash_card);
        runnable.count = 10;
        handler.postDelayed(runnable, 100);

        // Checks isFinishing first, so a splash that is already closing does not start
        // MainActivity.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!SplashActivity.this.isFinishing()) {
                    SplashActivity.this.finish();
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    SplashActivity.this.startActivity(intent);
                }
            }
        }, 1700);

        // Null on a first launch, in which case the animation waits for the poller.
        Integer moveSize = ScalarDao.getInteger(KEY_MOVE_SIZE, null);
        if (moveSize != null) {
            startAnimation(runnable.view, moveSize);
        }
    }

    public static void saveSettings(DatabaseUtil.SavedSettings settings) {
        // Stores null if no distance has been measured yet.
        settings.moveSize = ScalarDao.getInteger(KEY_MOVE_SIZE, null);
    }

    public static void restoreSettings(DatabaseUtil.SavedSettings settings) {
        ScalarDao.set(KEY_MOVE_SIZE, settings.moveSize);
    }

    private void startAnimation(View view, int moveMaxSize) {
        Logger.info("Animation move size: %d", moveMaxSize);

        // Moves the view down by moveMaxSize over 700 ms. When that ends, the card image is
        // swapped and upAnimation brings it back, about 1400 ms in total, within the 1700 ms
        // splash.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, moveMaxSize);
        animation.setDuration(700);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());

        final TranslateAnimation upAnimation = new TranslateAnimation(0, 0, moveMaxSize, 0);
        upAnimation.setDuration(700);
        upAnimation.setInterpolator(new AccelerateInterpolator(1f));
        // This call replaces the interpolator set on the line above, so the rise uses
        // accelerate-decelerate.
        upAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((ImageView) view).setImageResource(R.drawable.splash_card_sign);
                view.startAnimation(upAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view.startAnimation(animation);
    }

    /**
     * Fits the measured size to a 512 by 870 image and returns 15% of the fitted height. If the
     * view is taller in proportion than the image, the height is recomputed from the width. For
     * 1024x2000, 512/1024 = 0.5 > 870/2000 = 0.435, so the height becomes 1024*870/512 = 1740 and
     * the result is 261. For 1080x1600 the height stays 1600 and the result is 240.
     */
    private int getMoveSize(int measuredWidth, int measuredHeight) {
        Logger.info("Calculate move size for (%d,%d)", measuredWidth, measuredHeight);

        int width = 512;
        int height = 870;
        int moveMaxSize;

        if ((((double) width) / ((double) measuredWidth)) > (((double) height) / ((double) measuredHeight))) {
            measuredHeight = (int) (((double) measuredWidth * (double) height) / (double) width);
            Logger.info("Recalculate height: %d", measuredHeight);
        }

        moveMaxSize = (int) (measuredHeight * 0.15);
        Logger.info("Animation move size: %d", moveMaxSize);

        return moveMaxSize;
    }

    private class WaitForImageSize implements Runnable {
        private View view;
        private int count;

        @Override
        public void run() {
            if (!SplashActivity.this.isFinishing()) {
                int measuredWidth = this.view.getMeasuredWidth();
                int measuredHeight = this.view.getMeasuredHeight();

                // count starts at 10 and drops by one per empty check. With the first run at 100
                // ms, the eleventh empty check, near 1100 ms, stops polling.
                if (measuredWidth == 0 || measuredHeight == 0) {
                    if (count <= 0) {
                        return;
                    }
                    count--;
                    if (handler != null) {
                        handler.postDelayed(this, 100);
                    }
                } else {
                    Logger.info("Found view size (%d,%d) on count %d", measuredWidth, measuredHeight, count);
                    int moveMaxSize = getMoveSize(measuredWidth, measuredHeight);

                    // A failed store is only logged, so the animation still starts.
                    try {
                        ScalarDao.set(KEY_MOVE_SIZE, moveMaxSize);
                    } catch (Exception e) {
                        Logger.error(e, "Failed to set move size!");
                    }

                    // Skips the start when the stored distance already started an animation in
                    // onResume.
                    if (this.view.getAnimation() == null) {
                        startAnimation(this.view, moveMaxSize);
                    }
                }
            }
        }
    }
}
