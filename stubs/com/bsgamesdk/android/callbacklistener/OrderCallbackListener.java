/* Stand-in for the bilibili channel SDK. */
package com.bsgamesdk.android.callbacklistener;

public interface OrderCallbackListener {

    void onSuccess(String payOutTradeNo, String extra);

    void onFailed(String payOutTradeNo, BSGameSdkError error);

    void onError(String payOutTradeNo, BSGameSdkError error);
}
