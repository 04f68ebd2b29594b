/*
 * One-method callback that takes a result, such as init's success flag.
 */
package com.pritatix.sdk.callback;

public interface Callable<T> {

    void call(T result);
}
