/*
 * Stand-in for the push service of Aliyun's push SDK, which is not served on Maven Central. There is
 * no push server here: it keeps whether the channel is on and answers at once with a short text.
 */
package com.alibaba.sdk.android.push;

public class CloudPushService {

    private boolean channelOn;

    public void turnOnPushChannel(CommonCallback callback) {
        String answer = channelOn ? "push channel already on" : "push channel on";
        channelOn = true;
        // This always answers onSuccess, and synchronously; onFailed is never called, unlike the
        // push SDK, which can report a failure through it.
        callback.onSuccess(answer);
    }
}
