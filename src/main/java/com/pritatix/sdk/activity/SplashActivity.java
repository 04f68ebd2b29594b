/*
 * Shows a splash screen, fades in a logo for two seconds, then starts the game activity and closes
 * itself. onCreate loads the default properties and picks a landscape or portrait layout from the
 * "screenOrientation" property. It then looks up both image views by resource name, reads the
 * "game" property and starts the fade. When the fade ends, the game "stararc" gets a second image
 * for two more seconds, and every other value launches at once. startUnityActivity loads the
 * target class by name through reflection and always finishes the splash.
 */
package com.pritatix.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

public class SplashActivity extends Activity {

    private ImageView imageView;
    private ImageView gameImageView;
    private String game;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the getPropertiesValue lookups below, which read from PropertiesUtil.
        PropertiesUtil.defaultProperties(this);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only "0" selects landscape; any other value, or null, falls to portrait.
        if ("0".equals(PropertiesUtil.getPropertiesValue("screenOrientation"))) {
            setContentView(getResources().getIdentifier("splash_landscape", "layout", getPackageName()));
        } else {
            setContentView(getResources().getIdentifier("splash_portrait", "layout", getPackageName()));
        }
        // Both ids are resolved by name at runtime, so each layout must define them; a missing id
        // leaves the field null and startAnimation would fail on imageView.
        imageView = findViewById(getResources().getIdentifier("splashImageView", "id", getPackageName()));
        gameImageView = findViewById(getResources().getIdentifier("game_splashImageView", "id", getPackageName()));
        game = PropertiesUtil.getPropertiesValue("game");
        startAnimation();
    }

    /**
     * Fades imageView from transparent to opaque over 2000 ms; with repeat count 0 it plays once,
     * so REVERSE never takes effect.
     */
    private void startAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(0);
        animation.setDuration(2000);
        imageView.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if ("stararc".equals(game)) {
                    imageView.setVisibility(View.GONE);
                    gameImageView.setVisibility(View.VISIBLE);
                    // The second image stays up another 2000 ms, so "stararc" shows about four
                    // seconds of splash in all.
                    gameImageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startUnityActivity();
                        }
                    }, 2000);
                } else {
                    startUnityActivity();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Reads the activity class name from the string resource "lt_game_activity"; if the class
     * cannot be loaded the exception is only printed, and finish still closes the splash with
     * nothing launched.
     */
    private void startUnityActivity() {
        String unityActivityName = ResUtil.getString(this, "lt_game_activity");
        try {
            Class<?> unityActivityClass = Class.forName(unityActivityName);
            startActivity(new Intent(SplashActivity.this, unityActivityClass));
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
