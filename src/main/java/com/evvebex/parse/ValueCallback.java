package com.evvebex.parse;

/**
 * call_2 takes a plain Object, so T is not checked at the call.
 */
public interface ValueCallback<T> extends rx.a.a {

    @Override
    void call_2(Object value);
}
