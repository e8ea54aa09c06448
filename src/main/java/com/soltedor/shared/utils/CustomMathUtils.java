package com.soltedor.shared.utils;

/**
 * Integer helpers.
 */
public final class CustomMathUtils {

    private CustomMathUtils() {}

    /**
     * Largest integer not above x / y, rounding toward negative infinity: floorDiv(7, 2) is 3 and
     * floorDiv(-7, 2) is -4. A zero divisor throws ArithmeticException.
     */
    public static int floorDiv(int x, int y) {
        return Math.floorDiv(x, y);
    }
}
