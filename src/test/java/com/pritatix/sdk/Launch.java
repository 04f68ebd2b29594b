/*
 * End-to-end run under Robolectric: it loads the properties, starts the local platform server at
 * serverUrl and lets the splash hand over to UnityPlayerActivity. It then waits until that
 * activity logs that login was answered.
 */
package com.pritatix.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pritatix.sdk.activity.SplashActivity;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.server.PlatformServer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        PropertiesUtil.defaultProperties(RuntimeEnvironment.getApplication());
        String serverUrl = PropertiesUtil.getPropertiesValue("serverUrl");
        // Returns quietly if the port is already bound, so a server that is already running is
        // reused.
        PlatformServer.start(serverUrl);
        System.out.println("== platform server on " + serverUrl);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("== splash faded in, game " + PropertiesUtil.getPropertiesValue("game"));
        // Two seconds of main looper time lets the splash's delayed handover run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("== splash finishing: " + splash.isFinishing() + ", starts " + next.getComponent().getClassName());

        Robolectric.buildActivity(UnityPlayerActivity.class, next).setup();
        // Polls up to 250 rounds of 20 ms, about 5 s in all. Idling delivers the handler results,
        // and sleeping gives the HTTP thread time to work.
        for (int i = 0; i < 250 && !answered(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(answered());
        System.out.println("== login answered");
    }

    private boolean answered() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayerActivity")) {
            // Any result code passes, since the check only needs some answer to doSdkLogin.
            if (item.msg.startsWith("login answered")) {
                return true;
            }
        }
        return false;
    }
}
