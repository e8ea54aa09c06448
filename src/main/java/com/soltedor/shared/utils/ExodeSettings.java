/*
 * Holds shared constants: a block width, a layer count, general and client zoom bounds, and near
 * and far distances.
 */
package com.soltedor.shared.utils;

public class ExodeSettings {
    public static final int BLOCK_WIDTH = 25;
    public static final int LAYER_COUNT = 10;
    public static final float ZOOM_MAX = 0.7f;
    public static final float ZOOM_MIN = 2.0f;
    public static final float CLIENT_ZOOM_MAX = 0.5f;
    public static final float CLIENT_ZOOM_MIN = 1.4f;
    public static final float NEAR = 0;
    public static final float FAR = 30000;
}
