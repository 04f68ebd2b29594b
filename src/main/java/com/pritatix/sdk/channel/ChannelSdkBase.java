/*
 * Base for channel adapters: subclasses make the channel SDK calls, and this class runs the
 * platform-server steps and delivers results. loginVerify and generateOrder each POST a form to
 * the serverUrl property plus a path on a new thread. They then report through mHandler, which
 * runs on the main looper and passes the code and Bundle to mIPritaTixCallback. The codes sent
 * here are 3 for login verified, 4 for login failed and 6 for pay failed. A created order instead
 * becomes a doChannelPay call on the main thread.
 */
package com.pritatix.sdk.channel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PropertiesUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public abstract class ChannelSdkBase {

    protected Activity mActivity;
    protected String mGame;
    protected IPritaTixCallback mIPritaTixCallback;
    /**
     * Never assigned here, so a subclass must set it before loginVerify runs.
     */
    protected String mLoginVerifyUrl;
    protected String mGenerateOrderUrl = "/terrace/phone_pay!generateOrder.action";
    /**
     * The callback is read when each message is delivered, so results are dropped while it is
     * null.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        if (mIPritaTixCallback != null) {
            mIPritaTixCallback.onFinished(msg.what, msg.getData());
        }
        return true;
    });

    public ChannelSdkBase(Activity activity, String argGameData) {
        mActivity = activity;
        mGame = argGameData;
    }

    public abstract void init(Callable<Boolean> callable);

    public abstract void doSdkLogin(IPritaTixCallback cb);

    public abstract void doSdkPay(String payData, IPritaTixCallback cb);

    public abstract void doChannelPay(Bundle params);

    public abstract void doSdkQuit(IPritaTixCallback cb);

    public abstract void doSdkLogout(IPritaTixCallback cb);

    public abstract void createRoleReport(String data);

    public abstract void loginReport(String data);

    public abstract void onResume();

    public abstract void onStop();

    public abstract void onDestroy();

    protected Map<String, Object> getVerifyParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("game", mGame);
        return params;
    }

    /**
     * Every value comes back as a string, and text that is not a JSON object gives an empty map.
     */
    protected Map<String, Object> getPayParams(String payData) {
        return new HashMap<String, Object>(BaseUtil.jsonToMap(payData));
    }

    /**
     * URL-encodes each key and String.valueOf(value) as UTF-8 and joins the pairs with & in map
     * order. For example, {game=stararc, n=a b} gives game=stararc&n=a+b. A null key ends in
     * IllegalStateException.
     */
    protected String loginFormat(Map<String, Object> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return body.toString();
    }

    protected String payFormat(Map<String, Object> params) {
        return loginFormat(params);
    }

    /**
     * Runs off the main thread because Android forbids network calls there. A code of "0" makes
     * onLoginVerify build the Bundle for result 3 on the worker thread. Any other code, an answer
     * that is not JSON, or any exception sends result 4 with code -2.
     */
    protected void loginVerify(final String body, final IChannelLoginData loginData) {
        new Thread(() -> {
            try {
                Map<String, String> answer = post(mLoginVerifyUrl, body);
                if ("0".equals(answer.get("code"))) {
                    sendResult(3, loginData.onLoginVerify(answer));
                } else {
                    loginFailNotify(-2, answer.get("msg"));
                }
            } catch (Exception e) {
                loginFailNotify(-2, e.getMessage());
            }
        }).start();
    }

    protected void loginFailNotify(int code, String msg) {
        Bundle data = new Bundle();
        data.putInt("code", code);
        data.putString("resultMsg", msg);
        sendResult(4, data);
    }

    /**
     * On code "0", the Bundle from onGenerateOrder gets the server's pritatixNo, and doChannelPay
     * is posted to the main looper. Other codes and any exception send result 6.
     */
    protected void generateOrder(final String body, final IChannelPayData payData) {
        new Thread(() -> {
            try {
                Map<String, String> answer = post(mGenerateOrderUrl, body);
                if ("0".equals(answer.get("code"))) {
                    Bundle params = payData.onGenerateOrder(answer);
                    params.putString("pritatixNo", answer.get("pritatixNo"));
                    mHandler.post(() -> doChannelPay(params));
                } else {
                    sendPayFailed(answer.get("msg"));
                }
            } catch (Exception e) {
                sendPayFailed(e.getMessage());
            }
        }).start();
    }

    /**
     * Unlike loginFailNotify, no code entry is sent.
     */
    private void sendPayFailed(String msg) {
        Bundle data = new Bundle();
        data.putString("resultMsg", msg);
        sendResult(6, data);
    }

    private void sendResult(int what, Bundle data) {
        Message msg = mHandler.obtainMessage(what);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    /**
     * Writing output makes the request a POST, and the \A delimiter reads the whole response as
     * one token. An unset serverUrl, or an error status, throws to the caller's catch.
     */
    private Map<String, String> post(String path, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(PropertiesUtil.getPropertiesValue("serverUrl") + path).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = conn.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        Scanner answer = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
        return BaseUtil.jsonToMap(answer.hasNext() ? answer.next() : "");
    }

    public interface IChannelLoginData {
        Bundle onLoginVerify(Map<String, String> data);
    }

    public interface IChannelPayData {
        Bundle onGenerateOrder(Map<String, String> data);
    }
}
