/*
 * Exactly one of its two methods is called for each request the client factories make.
 */
package cn.calsaza.nativeui.common.callback;

/**
 * Result of a request, delivered on the main thread.
 */
public interface HNCallback<T, E> {

    void onSuccess(T t);

    void onFail(E error);
}
