/*
 * Drives BilibiliSdkUser against BSGameSdk and the local PlatformServer, storing every result code
 * and Bundle in the order the callback hears them. The codes used are 3 for login, 4 for login
 * failed, 5 for pay done, 6 for pay failed, 7 for logout and 8 for quit. What the user handed to
 * the channel SDK is read back from the log lines under the BSGameSdk tag.
 */
package com.pritatix.sdk.channel.bilibili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.bsgamesdk.android.BSGameSdk;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.server.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BilibiliSdkUserTest {

    /**
     * Left without its closing brace so each test can append } or one more field.
     */
    private static final String PAY = "{\"amount\":\"600\",\"roleName\":\"Hero\",\"productName\":\"gems\"";
    private final List<Integer> heard = new ArrayList<>();
    private final List<Bundle> data = new ArrayList<>();
    private final IPritaTixCallback callback = (what, bundle) -> {
        heard.add(what);
        data.add(bundle);
    };
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PropertiesUtil.defaultProperties(activity);
        // Each test calls start; every call after the first hits the bound port and returns,
        // reusing the first server.
        PlatformServer.start(PropertiesUtil.getPropertiesValue("serverUrl"));
        // paid is static, so it is reset here to make pay answer unpaid unless a test sets it.
        BSGameSdk.paid = false;
    }

    /**
     * Idles and sleeps 20 ms up to 250 times, about 5 s. It then requires exactly count results so
     * far, with what as the latest code.
     */
    private void awaitHeard(int count, int what) throws InterruptedException {
        for (int i = 0; i < 250 && heard.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(count, heard.size());
        assertEquals(what, (int) heard.get(count - 1));
    }

    private BilibiliSdkUser inited(String game) {
        BilibiliSdkUser user = new BilibiliSdkUser(activity, game);
        List<Boolean> answers = new ArrayList<>();
        user.init(answers::add);
        // BSGameSdk.initialize posts its answer to the main looper, so one idle is needed before
        // reading it.
        ShadowLooper.idleMainLooper();
        assertEquals(true, answers.get(0));
        return user;
    }

    private BilibiliSdkUser loggedIn(String game) throws InterruptedException {
        BilibiliSdkUser user = inited(game);
        user.doSdkLogin(callback);
        awaitHeard(1, 3);
        // The server echoes the form's userId, and BSGameSdk logins give 10001, 10002 and so on.
        assertTrue(data.get(0).getString("userId").matches("\\d+"));
        return user;
    }

    private String sdkLog() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BSGameSdk")) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    @Test
    public void initThenLoginHearsUserIdAndStartsDataReport() throws Exception {
        loggedIn("stararc");
        assertEquals("start\n", sdkLog());
    }

    @Test
    public void loginBeforeInitFailsWithMinus6() throws Exception {
        new BilibiliSdkUser(activity, "stararc").doSdkLogin(callback);
        awaitHeard(1, 4);
        // Login without init is refused as result 4 with code -6.
        assertEquals(-6, data.get(0).getInt("code"));
    }

    @Test
    public void payTakesServerOrderAndChannelAnswer() throws Exception {
        BilibiliSdkUser user = loggedIn("stararc");
        user.doSdkPay(PAY + "}", callback);
        // After login's 3, an unpaid pay gives 6, carrying the SDK error's message.
        awaitHeard(2, 6);
        assertEquals("unpaid", data.get(1).getString("resultMsg"));
        // Without ratio, the 600 fee buys 600 coins, and the order number is the server's PT
        // value.
        assertTrue(sdkLog().contains("role=Hero fee=600 coins=600 order=PT"));

        BSGameSdk.paid = true;
        user.doSdkPay(PAY + ",\"ratio\":\"50\"}", callback);
        awaitHeard(3, 5);
        // With ratio 50, the same 600 fee buys 300 coins.
        assertTrue(sdkLog().contains("fee=600 coins=300"));
    }

    @Test
    public void payIsRefusedBeforeLoginOrWithoutAmount() throws Exception {
        BilibiliSdkUser user = inited("stararc");
        user.doSdkPay(PAY + "}", callback);
        awaitHeard(1, 6);
        assertEquals("请先登录", data.get(0).getString("resultMsg"));

        user.doSdkPay("{\"productName\":\"gems\"}", callback);
        awaitHeard(2, 6);
        // With no amount the server refuses the order, so its msg starts with refused.
        assertTrue(data.get(1).getString("resultMsg").startsWith("refused"));
    }

    @Test
    public void quitHears8() throws Exception {
        inited("stararc").doSdkQuit(callback);
        awaitHeard(1, 8);
    }

    @Test
    public void logoutHears7ThenLogsInAgainAsOnInvalidAccount() throws Exception {
        BilibiliSdkUser user = loggedIn("stararc");
        user.doSdkLogout(callback);
        // Results so far are 3 for login, 7 for logout, then 3 from the login that logout starts
        // again.
        awaitHeard(3, 3);
        assertEquals(7, (int) heard.get(1));
        user.gameSdk.accountListener.onAccountInvalid();
        // An invalid account also triggers a new login, which is the fourth result.
        awaitHeard(4, 3);
    }

    @Test
    public void csjAndCaveonlineSkipTheNewLogin() throws Exception {
        for (String game : new String[]{"csj", "caveonline"}) {
            heard.clear();
            data.clear();
            ShadowLog.reset();
            BilibiliSdkUser user = loggedIn(game);
            user.doSdkLogout(callback);
            user.gameSdk.accountListener.onAccountInvalid();
            // For these games neither logout nor the invalid account logs in again, so only 3 and
            // 7 are heard.
            awaitHeard(2, 7);
            assertEquals("start\nonSuccess\nstop\n", sdkLog());
        }
    }

    @Test
    public void roleAndZoneReportsReachSdkWithDefaultsForEmptyValues() {
        BilibiliSdkUser user = inited("stararc");
        user.createRoleReport("{\"roleId\":\"r9\",\"roleName\":\"Hero\"}");
        user.loginReport("{\"roleId\":\"r9\",\"roleName\":\"Hero\"}");
        user.loginReport("{\"roleId\":\"\",\"roleName\":\"\"}");
        // loginReport uses server 3003 named S1, and an empty roleId and roleName become 1 and a
        // fixed default name.
        assertEquals("createRole roleId=r9 roleName=Hero\nnotifyZone server=3003 S1 roleId=r9 roleName=Hero\n"
                + "notifyZone server=3003 S1 roleId=1 roleName=测试角色名\n", sdkLog());
    }

    @Test
    public void lifecycleReachesSdk() {
        BilibiliSdkUser user = inited("stararc");
        user.onResume();
        user.onStop();
        user.onDestroy();
        assertEquals("appOnline\nappOffline\nappDestroy\n", sdkLog());
    }

    @Test
    public void signIsMd5OfCoinsPriceOrderAndSecretKey() {
        // The expected value is a fixed MD5 hex for coins 600, price 600 and order PT8. Any change
        // to how getSign joins its inputs changes it.
        assertEquals("0e35a4a05ee77f1d859c2431d591f625", inited("stararc").getSign(600, 600, "PT8"));
    }
}
