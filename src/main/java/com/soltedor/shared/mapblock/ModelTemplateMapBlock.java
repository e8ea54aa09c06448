package com.soltedor.shared.mapblock;

import com.soltedor.shared.utils.ExodeSettings;

/**
 * A named block used by the editor as a reusable piece of map. Unlike ModelMapBlock it has no
 * region, area or world position, and its size is free.
 */
public class ModelTemplateMapBlock extends ModelMapBlockBase {
    private String name;

    /**
     * Ten empty layers of width by height cells, not flagged as modified.
     */
    public ModelTemplateMapBlock(int blockId, String name, int width, int height) {
        Initialize(blockId, ExodeSettings.LAYER_COUNT);
        InitializeLayers(width, height);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
