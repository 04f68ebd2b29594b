/* Stand-in for the bilibili channel SDK. */
package com.bsgamesdk.android.callbacklistener;

import android.os.Bundle;

public interface CallbackListener {

    void onSuccess(Bundle result);

    void onFailed(BSGameSdkError error);

    void onError(BSGameSdkError error);
}
