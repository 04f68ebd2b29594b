/*
 * Connects the Bilibili game SDK to the ChannelSdkBase login, pay and lifecycle flow. init reads
 * the "bilibili" channel config and initializes the SDK. Its callback sets mIsInitSuc, which
 * login, logout and quit check before touching gameSdk. A successful login stores the Bilibili uid
 * and username, starts data reporting and hands the token to the base loginVerify. Paying takes
 * two steps: doSdkPay asks the base generateOrder for an order, and doChannelPay later reads the
 * amount, ratio and pritatixNo, computes the coin count and MD5 sign, and calls gameSdk.pay.
 * Outcomes reach the game as numbered messages on mHandler.
 */
package com.pritatix.sdk.channel.bilibili;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.android.data.sdk.domain.model.DataParamsModel;
import com.bsgamesdk.android.BSGameSdk;
import com.bsgamesdk.android.callbacklistener.AccountCallBackListener;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.ExitCallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;
import com.bsgamesdk.android.utils.LogUtils;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.ChannelSdkBase;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.StringUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * bilibili的sdk使用类
 */
public class BilibiliSdkUser extends ChannelSdkBase {

    private static String TAG = "BilibiliSdkUser";
    private String mMerchantId;
    private String mAppId;
    private String mAppKey;
    private String mSecretKey;
    private String mServerId;
    private String mServerName;
    /**
     * Changed only by the init callbacks; loginBilibili reports -6 while false, and logout and
     * quit only log.
     */
    private boolean mIsInitSuc = false;
    /**
     * Null until a login succeeds; doChannelPay refuses to pay while it is null and otherwise
     * parses it as a long.
     */
    private String mUid;
    private String mUserName = "";
    /**
     * Fallback ratio for doSdkPay; it stays null when the config has no "ratio" entry.
     */
    private String mRatio;
    /**
     * Assigned in init from BSGameSdk.getInstance, so every method that uses it needs init to have
     * run first.
     */
    public BSGameSdk gameSdk;
    public BilibiliSdkUser(Activity activity, String argGameData) {
        super(activity, argGameData);
    }

    @Override
    public void init(final Callable<Boolean> callable) {
        Map<String, Object> cfg = SdkConfigManager.getInstanse().getChannelConfig("bilibili");
        // String.valueOf turns a missing key into the text "null" rather than null; with no
        // "serverName" in the config, mServerName becomes "null".
        mAppId = String.valueOf(cfg.get("appId"));
        mAppKey = String.valueOf(cfg.get("appKey"));
        mSecretKey = String.valueOf(cfg.get("secretKey"));
        mMerchantId = String.valueOf(cfg.get("cpId"));
        mServerId = String.valueOf(cfg.get("serverId"));
        mServerName = String.valueOf(cfg.get("serverName"));
        if (cfg.get("ratio") != null) {
            mRatio = String.valueOf(cfg.get("ratio"));
        }
        // Keeps any verify URL the base class already set and only fills in this path when it is
        // empty.
        if (TextUtils.isEmpty(mLoginVerifyUrl)) {
            mLoginVerifyUrl = "/terrace/phone_login_verify!biligameVerifySession.action";
        }
        //sdk初始化
        BSGameSdk.initialize(
                false,
                mActivity,
                mMerchantId,
                mAppId,
                mServerId,
                mAppKey,//appKey
                new InitCallbackListener() {
                    /**
                     * 初始化成功
                     */
                    @Override
                    public void onSuccess() {
                        mIsInitSuc = true;
                        if (callable != null) {
                            callable.call(true);
                        }
                        BaseUtil.logDebugMsg(TAG, "initialize onSuccess");
                    }

                    /**
                     * 初始化失败
                     */
                    @Override
                    public void onFailed() {
                        mIsInitSuc = false;
                        if (callable != null) {
                            callable.call(false);
                        }
                        BaseUtil.logDebugMsg(TAG, "initialize onFailed");
                    }
                },
                new ExitCallbackListener() {
                    @Override
                    public void onExit() {
                        // The SDK's exit callback posts message 8, the same code doSdkQuit sends.
                        Message msg = mHandler.obtainMessage();
                        msg.what = 8;
                        mHandler.sendMessage(msg);
                    }
                }
        );
        //用户登出
        gameSdk = BSGameSdk.getInstance();
        // When the SDK reports the account as invalid, every game except "csj" and "caveonline" is
        // sent straight back into loginBilibili.
        gameSdk.setAccountListener(new AccountCallBackListener() {
            @Override
            public void onAccountInvalid() {
                BaseUtil.logDebugMsg(TAG, "账号已登出");
                // csj和caveonline不在此处自动重新登录
                if ("csj".equals(mGame) || "caveonline".equals(mGame)) {

                }else{
                    //重新登录
                    loginBilibili();
                }
            }
        });
    }
    //调用Bilibili数据上报接口
    public void  initDC(String bUserId){
        DataParamsModel dataParamsModel = new DataParamsModel();
        dataParamsModel.setMerchant_id(this.mMerchantId);
        dataParamsModel.setApp_id(this.mAppId);
        dataParamsModel.setServer_id(this.mServerId);
        dataParamsModel.setUid(bUserId);
        // Called on each successful login; the logout success callback calls gameSdk.stop as its
        // counterpart.
        gameSdk.start(mActivity);
    }
    /**
     * 登录接口
     */
    @Override
    public void doSdkLogin(IPritaTixCallback cb) {
        mIPritaTixCallback = cb;
        loginBilibili();
    }

    /**
     * 登录接口
     */
    public void loginBilibili() {
        // Without a successful init the SDK is never called, and the caller gets error -6.
        if (mIsInitSuc) {
            gameSdk.login(new CallbackListener() {
                /**
                 * 成功登录回调，在此回调中返回用户信息
                 * result信息中包含哔哩哔哩号（uid）、用户名（username）及客户端的accessToken
                 */
                @Override
                public void onSuccess(final Bundle result) {
                    // 用户账号登录成功后将用户认证信息反馈给游戏服务端
                    mUid = result.getString("uid");
                    mUserName = result.getString("username");
                    String token = result.getString("access_token");
                    // The base verify parameters are extended with the Bilibili uid, access token
                    // and merchant id, then formatted and sent through loginVerify.
                    Map<String, Object> params = getVerifyParams();
                    params.put("userId", mUid);
                    params.put("token", token);
                    params.put("merchantId", mMerchantId);
                    //渠道数据上报方法，用于记录账号登录数据
                    initDC(mUid);
                    loginVerify(loginFormat(params), new ChannelSdkBase.IChannelLoginData() {
                        @Override
                        public Bundle onLoginVerify(Map<String, String> data) {
                            // The Bundle returned after verification carries only the Bilibili
                            // uid; the data map is not read.
                            Bundle bundle = new Bundle();
                            bundle.putString("userId", mUid);
                            return bundle;
                        }
                    });
                }

                /**
                 * 登录失败
                 */
                @Override
                public void onFailed(BSGameSdkError error) {
                    LogUtils.d("onFailed\nErrorCode : " + error.getErrorCode() + "\nErrorMessage : " + error.getErrorMessage());
                    // Failure and error both report the same code -1 and message, so callers
                    // cannot tell them apart.
                    loginFailNotify(-1, "登录授权失败，请重试");
                }

                @Override
                public void onError(BSGameSdkError error) {
                    LogUtils.d("onError\nErrorCode : " + error.getErrorCode() + "\nErrorMessage : " + error.getErrorMessage());
                    loginFailNotify(-1, "登录授权失败，请重试");
                }
            });
        } else {
            loginFailNotify(-6, "请在初始化成功后再调用登录");
        }
    }

    /**
     * 根据生成订单信息
     *
     * @param payData
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void doSdkPay(String payData, IPritaTixCallback cb) {
        mIPritaTixCallback = cb;
        Map<String, Object> params = getPayParams(payData);
        final String amount = String.valueOf(params.get("amount"));
        final String roleName = String.valueOf(params.get("roleName"));
        final String productName = String.valueOf(params.get("productName"));
        String tmpRatio = String.valueOf(params.get("ratio"));
        // String.valueOf on a missing ratio gives "null", which is why that text is checked;
        // without one the config ratio is used, for example "10", and that may itself be null.
        final String finalRatio = StringUtil.isEmpty(tmpRatio) || "null".equals(tmpRatio) ? this.mRatio : tmpRatio;
        // The order fields are final locals so the anonymous onGenerateOrder can put them into the
        // Bundle it returns.
        generateOrder(payFormat(params), new ChannelSdkBase.IChannelPayData() {
            @Override
            public Bundle onGenerateOrder(Map<String, String> data) {
                Bundle bundle = new Bundle();
                bundle.putString("amount", amount);
                bundle.putString("roleName", roleName);
                bundle.putString("productName", productName);
                bundle.putString("ratio", finalRatio);
                return bundle;
            }
        });
    }

    /**
     * @param params 需要生产 1.游戏SDK订单的参数，2.渠道Sdk会调所需要参数
     */
    @Override
    public void doChannelPay(Bundle params) {
        // amount must be an integer string; anything else makes Integer.valueOf throw before any
        // message is sent.
        final int amount = Integer.valueOf(params.getString("amount"));
        final String pritatixNo = params.getString("pritatixNo");
        final String roleName = params.getString("roleName");
        BaseUtil.logDebugMsg("ZJM",roleName);
        final String productName = params.getString("productName");
        String finalRatio = params.getString("ratio");
        // A null or "null" ratio becomes "100", which makes the coin count equal the amount.
        finalRatio = StringUtil.isEmpty(finalRatio) || "null".equals(finalRatio) ? "100" : finalRatio;
        // The int cast happens before the division by 100, so the result truncates: amount 600
        // with ratio "10" gives 6000 / 100 = 60, and amount 5 with ratio "10" gives 50 / 100 = 0.
        int cpAmount = (int) (amount * Float.valueOf(finalRatio)) / 100;
        final String sign = getSign(cpAmount, amount, pritatixNo);
        // One message and bundle are shared by the not-logged-in path and the pay callbacks, and
        // only one of them sends it.
        final Message msg = mHandler.obtainMessage();
        final Bundle bundle = new Bundle();
        if (mUid == null) {
            msg.what = 6;
            bundle.putString("resultMsg", "请先登录");
            msg.setData(bundle);
            mHandler.sendMessage(msg);
            return;
        }
        // The product name fills three consecutive arguments and an empty string follows; sign
        // must be built from the same cpAmount, amount and pritatixNo passed here.
        gameSdk.pay(
                Long.parseLong(mUid),//用户ID
                mUserName, //用户名称
                roleName, //角色名称
                mServerId,//服务器ID
                amount,//充值金额
                cpAmount,//游戏币数量
                pritatixNo,
                productName,
                productName,
                productName,
                "",
                sign,
                new OrderCallbackListener() {
                    @Override
                    public void onSuccess(String payOutTradeNo, String extra) {
                        LogUtils.d("onSuccess");
                        // Success sends message 5 with no data, while failure and error send 6
                        // with the SDK error text under "resultMsg".
                        msg.what = 5;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailed(String payOutTradeNo, BSGameSdkError error) {
                        LogUtils.d("onFailed\npayOutTradeNo: " + payOutTradeNo + "\nErrorCode : " + error.getErrorCode()
                                + "\nErrorMessage : " + error.getErrorMessage());
                        msg.what = 6;
                        bundle.putString("resultMsg", error.getErrorMessage());
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onError(String payOutTradeNo, BSGameSdkError error) {
                        LogUtils.d(
                                "onError\npayOutTradeNo: " + payOutTradeNo + "\nErrorCode : " + error.getErrorCode()
                                        + "\nErrorMessage : " + error.getErrorMessage()
                        );
                        msg.what = 6;
                        bundle.putString("resultMsg", error.getErrorMessage());
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                });
    }

    /**
     * 退出接口
     */
    @Override
    public void doSdkQuit(IPritaTixCallback cb) {
        mIPritaTixCallback = cb;
        // Without a successful init only a log line is written, and nothing is sent to mHandler.
        if (mIsInitSuc) {
            gameSdk.exit(new ExitCallbackListener() {
                @Override
                public void onExit() {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 8;
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            BaseUtil.logDebugMsg(TAG, "请在初始化成功后再调用退出");
        }
    }

    /**
     * 注销方法
     *
     * @param cb
     */
    @Override
    public void doSdkLogout(IPritaTixCallback cb) {
        mIPritaTixCallback = cb;
        if (mIsInitSuc) {
            gameSdk.logout(new CallbackListener() {
                @Override
                public void onSuccess(Bundle result) {
                    LogUtils.d("onSuccess");
                    // Reporting is stopped before message 7 is posted, and every game except "csj"
                    // and "caveonline" then starts a new login at once.
                    gameSdk.stop(mActivity);
                    Message tipMsg = mHandler.obtainMessage();
                    tipMsg.what = 7;
                    mHandler.sendMessage(tipMsg);
                    // csj和caveonline注销后不立即重新登录
                    if ("csj".equals(mGame) || "caveonline".equals(mGame)) {

                    }else{
                        //重新登录
                        loginBilibili();
                    }
                }

                @Override
                public void onFailed(BSGameSdkError error) {
                    // Failures and errors here are only logged, so mHandler gets no message.
                    LogUtils.d("onFailed\nErrorCode : " + error.getErrorCode() + "\nErrorMessage : " + error.getErrorMessage());
                }

                @Override
                public void onError(BSGameSdkError error) {
                    LogUtils.d("onError\nErrorCode : " + error.getErrorCode() + "\nErrorMessage : " + error.getErrorMessage());
                }
            });
        } else {
            BaseUtil.logDebugMsg(TAG, "请在初始化成功后再调用登出");
        }
    }

    /**
     * 创建用户角色，并通知渠道
     *
     * @param data
     */
    @Override
    public void createRoleReport(String data) {
        // The defaults stay when parsing fails; if only roleName is missing, roleId has already
        // been replaced by then. Unlike loginReport, empty strings are passed on unchanged.
        String roleId = "1";
        String roleName = "测试角色名";
        try {
            JSONObject json = new JSONObject(data);
            roleId = json.getString("roleId");
            roleName = json.getString("roleName");
        } catch (Exception e) {
            BaseUtil.logDebugMsg(TAG, "获取登录信息异常");
        }
        BaseUtil.logDebugMsg(TAG, "调用B站createRole接口");
        gameSdk.createRole(roleName,roleId);
    }

    /**
     * 用户登录成功调用通知到渠道
     *
     * @param data
     */
    @Override
    public void loginReport(String data) {
        String roleId = "1";
        String roleName = "测试角色名";
        try {
            JSONObject json = new JSONObject(data);
            roleId = json.getString("roleId");
            roleName = json.getString("roleName");
        } catch (Exception e) {
            BaseUtil.logDebugMsg(TAG, "获取登录信息异常");
        }
        // Empty values, for example from JSON that holds "" for roleId, also fall back to the
        // defaults.
        roleId = TextUtils.isEmpty(roleId) ? "1" : roleId;
        roleName = TextUtils.isEmpty(roleName) ? "测试角色名" : roleName;
        BaseUtil.logDebugMsg(TAG, "调用B站notifyZone接口");
        // The server id and name come from the channel config, not from the report data.
        gameSdk.notifyZone(mServerId, mServerName, roleId, roleName);
    }

    /**
     * 调用游戏的onDestroy方法
     */
    @Override
    public void onDestroy() {
        // The lifecycle hooks forward to static BSGameSdk calls using the activity given to the
        // constructor.
        BSGameSdk.appDestroy(mActivity);
    }

    /**
     * 调用游戏的onResume
     */
    @Override
    public void onResume() {
        BSGameSdk.appOnline(mActivity);
    }

    @Override
    public void onStop() {
        BSGameSdk.appOffline(mActivity);
    }

    /**
     * Joins the coin count, price, order number and secret key with no separators and hashes the
     * result; 60, 600 and "A1" give "60600A1" followed by the key.
     */
    public String getSign(int gameCoinNumber, int price, String outTradeNo) {
        String signText = String.valueOf(gameCoinNumber) + String.valueOf(price) + outTradeNo + this.mSecretKey;
        return MD5Util.getMD5(signText);
    }
}
