/*
 * Lets subclasses handle messages on a given looper while the object they work on stays
 * collectable.
 */
package cn.calsaza.nativeui.common.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its reference weakly, so pending messages do not keep it alive.
 */
public abstract class HNWeakHandler<T> extends Handler {

    private final WeakReference<T> reference;

    public HNWeakHandler(Looper looper, T reference) {
        super(looper);
        this.reference = new WeakReference<>(reference);
    }

    @Override
    public void handleMessage(Message msg) {
        // get() may already return null here, so subclasses must check before using the reference;
        // the message is delivered either way.
        handleMessage(reference.get(), msg);
    }

    /**
     * @param reference null once it has been collected
     */
    protected abstract void handleMessage(T reference, Message msg);
}
