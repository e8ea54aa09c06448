package com.soltedor.shared.utils;

/**
 * A mutable cell position on the map grid.
 */
public class Point2D {
    public int x;
    public int y;

    public Point2D(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
