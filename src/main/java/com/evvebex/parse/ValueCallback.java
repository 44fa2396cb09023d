package com.evvebex.parse;

/**
 * A raw implementation takes a plain Object, so T is not checked at the call.
 */
public interface ValueCallback<T> extends rx.functions.Action1<T> {

    @Override
    void call(T value);
}
