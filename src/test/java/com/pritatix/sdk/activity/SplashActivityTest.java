/*
 * Checks the splash timing. Setup already takes 2000 ms of clock time and leaves only the game
 * splash showing, with nothing started. A further 2000 ms starts UnityPlayerActivity and finishes
 * the splash.
 */
package com.pritatix.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void fadesInShowsGameSplashThenStartsGameActivity() {
        // SystemClock is Robolectric's simulated clock, so this measures how far setup advanced
        // it, not real waiting.
        long start = SystemClock.uptimeMillis();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View splash = activity.findViewById(activity.getResources().getIdentifier("splashImageView", "id", activity.getPackageName()));
        View gameSplash = activity.findViewById(activity.getResources().getIdentifier("game_splashImageView", "id", activity.getPackageName()));
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(View.VISIBLE, gameSplash.getVisibility());
        // Null here means the handover has not happened yet.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Advances the simulated clock and runs the tasks that fall due in that span.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
