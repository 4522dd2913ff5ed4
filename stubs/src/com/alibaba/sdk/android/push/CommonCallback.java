/*
 * Stand-in for the callback of Aliyun's push SDK, which is not served on Maven Central.
 */
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
