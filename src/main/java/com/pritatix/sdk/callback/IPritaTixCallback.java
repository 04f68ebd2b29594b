/*
 * Receives each SDK outcome as a numeric result code plus a Bundle.
 */
package com.pritatix.sdk.callback;

import android.os.Bundle;

public interface IPritaTixCallback {

    void onFinished(int what, Bundle data);
}
