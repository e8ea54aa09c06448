package com.soltedor.shared.mapblock;

/**
 * A rectangle of world cells given by its bounds. It only holds the four values: whether a max is
 * inclusive depends on the caller (the renderers stop before xMax/yMax, the path finding includes
 * them). The getters keep their historical spelling (getxMin...), the setters use setXMin...
 */
public class ZoneCoordinatesToRender {
    private int xMin;
    private int yMin;
    private int xMax;
    private int yMax;

    public ZoneCoordinatesToRender(int xMin, int yMin, int xMax, int yMax) {
        set(xMin, yMin, xMax, yMax);
    }

    /**
     * Sets all four bounds at once, in the constructor's order.
     */
    public void set(int xMin, int yMin, int xMax, int yMax) {
        this.xMin = xMin;
        this.yMin = yMin;
        this.xMax = xMax;
        this.yMax = yMax;
    }

    public int getxMin() {
        return xMin;
    }

    public int getyMin() {
        return yMin;
    }

    public int getxMax() {
        return xMax;
    }

    public int getyMax() {
        return yMax;
    }

    public void setXMin(int xMin) {
        this.xMin = xMin;
    }

    public void setYMin(int yMin) {
        this.yMin = yMin;
    }

    public void setXMax(int xMax) {
        this.xMax = xMax;
    }

    public void setYMax(int yMax) {
        this.yMax = yMax;
    }
}
