package com.soltedor.shared.utils;

/**
 * A mutable cell position on the map grid. Two points are equal when both coordinates are equal.
 */
public class Point2D {
    public int x;
    public int y;

    public Point2D() {}

    public Point2D(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Point2D)) return false;
        Point2D other = (Point2D) o;
        return x == other.x && y == other.y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }

}
