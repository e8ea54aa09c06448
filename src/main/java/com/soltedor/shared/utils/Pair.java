package com.soltedor.shared.utils;

import java.util.Objects;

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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Pair)) return false;
        Pair<?, ?> other = (Pair<?, ?>) o;
        return Objects.equals(element0, other.element0) && Objects.equals(element1, other.element1);
    }

    @Override
    public int hashCode() {
        return Objects.hash(element0, element1);
    }

}
