/* Stand-in for the bilibili channel SDK (sign-in and billing): pay answers unpaid unless a test sets paid. */
package com.bsgamesdk.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bsgamesdk.android.callbacklistener.AccountCallBackListener;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.ExitCallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;
import com.bsgamesdk.android.utils.LogUtils;

import java.util.UUID;

/**
 * Answers each call at once with made-up or fixed results and no screens; lifecycle and role calls
 * only log.
 */
public class BSGameSdk {

    public static boolean paid = false;
    private static BSGameSdk instance;
    private static int logins = 0;
    public AccountCallBackListener accountListener;

    public static void initialize(boolean debug, Activity activity, final String merchantId, final String appId,
                                  String serverId, final String appKey, final InitCallbackListener initListener,
                                  ExitCallbackListener exitListener) {
        instance = new BSGameSdk();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (given(merchantId) && given(appId) && given(appKey)) {
                initListener.onSuccess();
            } else {
                initListener.onFailed();
            }
        });
    }

    private static boolean given(String value) {
        return !TextUtils.isEmpty(value) && !"null".equals(value);
    }

    public static BSGameSdk getInstance() {
        return instance;
    }

    public void setAccountListener(AccountCallBackListener listener) {
        accountListener = listener;
    }

    /**
     * No sign-in screen, unlike the real SDK: each call succeeds at once, uid 10000 plus the call
     * count.
     */
    public void login(CallbackListener listener) {
        logins++;
        Bundle result = new Bundle();
        result.putString("uid", String.valueOf(10000 + logins));
        result.putString("username", "player" + logins);
        result.putString("access_token", UUID.randomUUID().toString());
        listener.onSuccess(result);
    }

    public void pay(long uid, String userName, String roleName, String serverId, int totalFee, int gameMoney,
                    String outTradeNo, String subject, String body, String extensionInfo, String notifyUrl,
                    String orderSign, OrderCallbackListener listener) {
        LogUtils.d("pay uid=" + uid + " role=" + roleName + " fee=" + totalFee + " coins=" + gameMoney
                + " order=" + outTradeNo + " sign=" + orderSign);
        // No payment screen or charge; the result rests only on the static paid flag.
        if (paid) {
            listener.onSuccess(outTradeNo, extensionInfo);
        } else {
            listener.onFailed(outTradeNo, new BSGameSdkError(7001, "unpaid"));
        }
    }

    public void exit(ExitCallbackListener listener) {
        listener.onExit();
    }

    public void logout(CallbackListener listener) {
        Bundle result = new Bundle();
        result.putString("tips", "logged out");
        listener.onSuccess(result);
    }

    public void createRole(String roleName, String roleId) {
        LogUtils.d("createRole roleId=" + roleId + " roleName=" + roleName);
    }

    public void notifyZone(String serverId, String serverName, String roleId, String roleName) {
        LogUtils.d("notifyZone server=" + serverId + " " + serverName + " roleId=" + roleId + " roleName=" + roleName);
    }

    public void start(Activity activity) {
        LogUtils.d("start");
    }

    public void stop(Activity activity) {
        LogUtils.d("stop");
    }

    public static void appOnline(Activity activity) {
        LogUtils.d("appOnline");
    }

    public static void appOffline(Activity activity) {
        LogUtils.d("appOffline");
    }

    public static void appDestroy(Activity activity) {
        LogUtils.d("appDestroy");
    }
}
