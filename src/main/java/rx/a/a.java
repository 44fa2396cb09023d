package rx.a;

/**
 * One-value action, the base of ValueCallback.
 */
public interface a<T> {
    void call(T value);
}
