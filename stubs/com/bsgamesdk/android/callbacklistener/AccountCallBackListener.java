/* Stand-in for the bilibili channel SDK. */
package com.bsgamesdk.android.callbacklistener;

public interface AccountCallBackListener {

    void onAccountInvalid();
}
