/* Stand-in for the game's Unity activity: creates the channel, inits, logs in and forwards its lifecycle. */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.pritatix.sdk.channel.bilibili.BilibiliSdkUser;
import com.pritatix.sdk.util.PropertiesUtil;

/**
 * Unlike Unity's activity, no game view is shown; it only sets up the channel user and signs in
 * after init.
 */
public class UnityPlayerActivity extends Activity {

    private static final String TAG = "UnityPlayerActivity";
    private BilibiliSdkUser sdkUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PropertiesUtil.defaultProperties(this);
        sdkUser = new BilibiliSdkUser(this, PropertiesUtil.getPropertiesValue("game"));
        sdkUser.init(ok -> {
            Log.i(TAG, "init " + ok);
            if (ok) {
                sdkUser.doSdkLogin((what, data) -> Log.i(TAG, "login answered " + what + " " + data));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdkUser.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdkUser.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdkUser.onDestroy();
    }
}
