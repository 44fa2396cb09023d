package rx.internal.operators;

/**
 * A pair of values: the ad index in a and its show count in b.
 */
public final class a<A extends Integer, B extends Integer> {
    public final A a;
    public final B b;

    public a(A a, B b) {
        this.a = a;
        this.b = b;
    }
}
