package com.soltedor.shared.utils;

/**
 * An immutable pair of two values of any type; either may be null.
 */
public final class Pair<A, B> {
    private final A element0;
    private final B element1;

    public Pair(A element0, B element1) {
        this.element0 = element0;
        this.element1 = element1;
    }

    public static <A, B> Pair<A, B> createPair(A element0, B element1) {
        return new Pair<>(element0, element1);
    }

    public A getElement0() {
        return element0;
    }

    public B getElement1() {
        return element1;
    }
}
