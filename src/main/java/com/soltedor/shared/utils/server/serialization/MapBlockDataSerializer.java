/*
 * Converts map blocks, their tile grids and region lists to and from delimited text, where each
 * level of nesting splits on its own Separator character. A block is written as header fields
 * ending in SEP2, followed by a content string that nests layers (SEP3), columns (SEP4), cells
 * (SEP5), stacked tiles (SEP6) and tile fields (SEP7). Deserializing reverses the same splits with
 * splitPreserveAllTokens. It skips any layer, column or cell level whose count does not match the
 * block instead of failing. Lists of blocks and of regions join their records with SEP1.
 */
package com.soltedor.shared.utils.server.serialization;

import com.soltedor.shared.mapblock.ModelMapBlock;
import com.soltedor.shared.mapblock.ModelMapBlockBase;
import com.soltedor.shared.mapblock.ModelTemplateMapBlock;
import com.soltedor.shared.noobfuscation.mapblock.ModelRegion;
import com.soltedor.shared.tile.ModelLayer;
import com.soltedor.shared.tile.ModelTileInstance;
import com.soltedor.shared.utils.ExodeSettings;
import com.soltedor.shared.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapBlockDataSerializer {

    //+ SERIALIZE BLOCK TEMPLATE DATA ------------------------------------------------------------------------------------------------
    public static String serializeTemplateMapBlockData(ModelTemplateMapBlock mapBlock) {
        String result = "";

        // Basic Data
        result += String.valueOf(mapBlock.getBlockId()) + Separator.SEP2;
        result += mapBlock.getName() + Separator.SEP2;
        result += String.valueOf(mapBlock.getWidth()) + Separator.SEP2;
        result += String.valueOf(mapBlock.getHeight()) + Separator.SEP2;

        // Map content
        result += serializeMapBlockContent(mapBlock);

        return result;
    }

    /**
     * Needs at least five SEP2 fields in the order written by serializeTemplateMapBlockData,
     * otherwise it returns null. A non-numeric id, width or height throws NumberFormatException.
     */
    public static ModelTemplateMapBlock deserializeTemplateMapBlockData(String toDeserialize) {
        ModelTemplateMapBlock result = null;

        // Split first fields
        List<String> mapBlockData = StringUtils.splitPreserveAllTokens(toDeserialize, Separator.SEP2);
        if (mapBlockData.size() >= 5) {
            // Basic data
            int blockId = Integer.parseInt(mapBlockData.get(0));
            String name = mapBlockData.get(1);
            int width = Integer.parseInt(mapBlockData.get(2));
            int height = Integer.parseInt(mapBlockData.get(3));

            // content
            String mapContent = mapBlockData.get(4);

            // Construct map block and deserialize content
            result = new ModelTemplateMapBlock(blockId, name, width, height);
            // The block is built with its width and height first, because
            // deserializeMapBlockContent checks each column and cell count against them.
            deserializeMapBlockContent(result, mapContent);
        }

        return result;
    }

    //+ SERIALIZE BLOCK DATA ------------------------------------------------------------------------------------------------------------

    public static String serializeMapBlockData(ModelMapBlock mapBlock) {
        String result = "";

        // Basic Data
        result += String.valueOf(mapBlock.getBlockId()) + Separator.SEP2;
        result += String.valueOf(mapBlock.getIdArea()) + Separator.SEP2;
        result += String.valueOf(mapBlock.getBlockPosX()) + Separator.SEP2;
        result += String.valueOf(mapBlock.getBlockPosY()) + Separator.SEP2;

        // Map content
        result += serializeMapBlockContent(mapBlock);

        return result;
    }

    public static ModelMapBlock deserializeMapBlock(String toDeserialize) {
        ModelMapBlock result = null;

        // Split first fields
        List<String> mapBlockData = StringUtils.splitPreserveAllTokens(toDeserialize, Separator.SEP2);
        if (mapBlockData.size() >= 5) {
            // Basic data
            int blockId = Integer.parseInt(mapBlockData.get(0));
            // Unlike the other header fields, this one never throws: "0" or any text that is not a
            // number, such as "null", comes back as null.
            Integer idArea = GetIntegerFromString(mapBlockData.get(1));
            int blockPosX = Integer.parseInt(mapBlockData.get(2));
            int blockPosY = Integer.parseInt(mapBlockData.get(3));

            // Construct map block, the region id is not serialized (-1) -------------------
            result = new ModelMapBlock(blockId, -1, idArea, blockPosX, blockPosY);

            // content
            String mapContent = mapBlockData.get(4);

            // Deserialize content
            deserializeMapBlockContent(result, mapContent);
        }

        return result;
    }

    /**
     * Treats both zero and unparsable text, including null input, as no id. For example, "12"
     * gives 12, while "0" and "" give null.
     */
    public static Integer GetIntegerFromString(String sId) {
        Integer result = null;
        try {
            result = Integer.parseInt(sId);
            if (result == 0) {
                result = null;
            }
        }
        catch (Exception e) {

        }

        return result;
    }

    /**
     * Walks layer, then x, then y, and writes each cell's tiles in list order. Separators go only
     * between siblings, so a cell with no tiles becomes an empty string. Each tile has fourteen
     * SEP7 fields, the last with no trailing separator. For example, a layer of width 2 and height
     * 1 reads "A:B", and one of width 1 and height 2 reads "A=B", where A and B are cell strings.
     */
    public static String serializeMapBlockContent(ModelMapBlockBase mapBlock) {
        String result = "";

        // Map content -------------
        boolean firstLayer = true;
        for (int layer = 0; layer < ExodeSettings.LAYER_COUNT; layer++) {
            if (!firstLayer) {
                result += Separator.SEP3;
            }
            for (int x = 0; x < mapBlock.getWidth(); x++) {
                if (x != 0) {
                    result += Separator.SEP4;
                }
                for (int y = 0; y < mapBlock.getHeight(); y++) {
                    if (y != 0) {
                        result += Separator.SEP5;
                    }

                    // getMapData must return a list, possibly empty, for every coordinate inside
                    // the block, because size() is called on it.
                    List<ModelTileInstance> tileInstances = mapBlock.getMapData(layer, x, y);
                    for (int i = 0; i < tileInstances.size(); i++) {
                        if (i != 0) {
                            result += Separator.SEP6;
                        }

                        ModelTileInstance tileInstance = tileInstances.get(i);

                        // Sprite Info
                        result += String.valueOf(tileInstance.getTilesetId()) + Separator.SEP7;
                        result += String.valueOf(tileInstance.getTileId()) + Separator.SEP7;
                        result += String.valueOf(tileInstance.getElevation()) + Separator.SEP7;
                        // Flags are written as "1" or "0"; the reader treats any value above zero
                        // as true.
                        result += (tileInstance.isInterior() ? "1" : "0") + Separator.SEP7;
                        // Floor
                        result += String.valueOf(tileInstance.getFloor()) + Separator.SEP7;
                        // Resize percentage
                        result += String.valueOf(tileInstance.getResizePercentage()) + Separator.SEP7;

                        // Other datas -------
                        result += String.valueOf(tileInstance.isWalkable() ? "1" : "0") + Separator.SEP7;
                        result += String.valueOf(tileInstance.isObstacle() ? "1" : "0") + Separator.SEP7;
                        result += String.valueOf(tileInstance.isFightArea() ? "1" : "0") + Separator.SEP7;
                        result += String.valueOf(tileInstance.getTeamPositionDeparture()) + Separator.SEP7;

                        // TemplateInstanceId / Jumpcase ------
                        result += String.valueOf(tileInstance.getTemplateInstanceId()) + Separator.SEP7;
                        result += (tileInstance.isCaseStairs() ? "1" : "0") + Separator.SEP7;
                        result += (tileInstance.isExteriorEntrance() ? "1" : "0") + Separator.SEP7;
                        result += (tileInstance.isInteriorExit() ? "1" : "0"); // LAST ONE
                    }
                }
            }
            firstLayer = false;
        }

        return result;
    }

    /**
     * Fills the block's existing layers in place and returns nothing. At each level the count must
     * match: exactly ExodeSettings.LAYER_COUNT layers, getWidth() columns per layer and
     * getHeight() cells per column. Otherwise that whole layer or column is skipped without error.
     * An empty cell adds no tile, since it yields no token with six fields.
     */
    public static void deserializeMapBlockContent(ModelMapBlockBase mapBlock, String content) {

        // Split map layer
        List<String> layers = StringUtils.splitPreserveAllTokens(content, Separator.SEP3);
        if (layers.size() == ExodeSettings.LAYER_COUNT) {
            for (int layer = 0; layer < layers.size(); layer++) {

                // Split X of the layer
                List<String> layerData = StringUtils.splitPreserveAllTokens(layers.get(layer), Separator.SEP4);
                if (layerData.size() == mapBlock.getWidth()) {
                    for (int x = 0; x < layerData.size(); x++) {

                        // Split Y of the layer
                        List<String> YData = StringUtils.splitPreserveAllTokens(layerData.get(x), Separator.SEP5);
                        if (YData.size() == mapBlock.getHeight()) {
                            for (int y = 0; y < YData.size(); y++) {

                                // Split all tiles of the cell
                                List<String> tileInstanceList = StringUtils.splitPreserveAllTokens(YData.get(y), Separator.SEP6);
                                for (int i = 0; i < tileInstanceList.size(); i++) {

                                    // Split data for each tile
                                    List<String> tileInstanceData = StringUtils.splitPreserveAllTokens(tileInstanceList.get(i),
                                            Separator.SEP7);
                                    if (tileInstanceData.size() >= 6) {

                                        // Sprite info ------------------------------------
                                        int tilesetId = Integer.parseInt(tileInstanceData.get(0));
                                        int tileId = Integer.parseInt(tileInstanceData.get(1));

                                        int elevation = Integer.parseInt(tileInstanceData.get(2));
                                        // Any number above zero decodes as true, so "1" and "2"
                                        // both mean true and "0" means false.
                                        boolean isInterior = Integer.parseInt(tileInstanceData.get(3)) > 0;
                                        int floor = Integer.parseInt(tileInstanceData.get(4));
                                        int resizePercentage = Integer.parseInt(tileInstanceData.get(5));

                                        // Other datas ---------------
                                        boolean isWalkable = Integer.parseInt(tileInstanceData.get(6)) > 0;
                                        boolean isObstacle = Integer.parseInt(tileInstanceData.get(7)) > 0;
                                        boolean isFightArea = Integer.parseInt(tileInstanceData.get(8)) > 0;
                                        int teamPositionDeparture = Integer.parseInt(tileInstanceData.get(9));

                                        // TemplateId, caseUpstairs ----------------------
                                        int templateInstanceId = -1;
                                        // The template instance id in field 10 is optional and
                                        // defaults to -1 when the tile string ends after field 9.
                                        if (tileInstanceData.size() >= 11) {
                                            templateInstanceId = Integer.parseInt(tileInstanceData.get(10));
                                        }

                                        boolean isCaseUpstairs = false;
                                        boolean isExteriorEntrance = false;
                                        boolean isInteriorExit = false;

                                        // The last three flags are read together once field 11 is
                                        // present; serializeMapBlockContent always writes all
                                        // fourteen fields.
                                        if (tileInstanceData.size() >= 12) {
                                            isCaseUpstairs = Integer.parseInt(tileInstanceData.get(11)) > 0;
                                            isExteriorEntrance = Integer.parseInt(tileInstanceData.get(12)) > 0;
                                            isInteriorExit = Integer.parseInt(tileInstanceData.get(13)) > 0;
                                        }

                                        // Set data
                                        ModelLayer modelLayer = mapBlock.getLayerData(layer);
                                        if (modelLayer != null) {
                                            // The constructor takes the three entrance flags
                                            // before floor, an order different from the text
                                            // layout. The remaining fields are set through setters
                                            // below.
                                            ModelTileInstance tileInstance = new ModelTileInstance(tilesetId, tileId, elevation,
                                                    isInterior, isCaseUpstairs, isExteriorEntrance, isInteriorExit, floor);

                                            // Set more data
                                            tileInstance.setResizePercentage(resizePercentage);
                                            tileInstance.setWalkable(isWalkable);
                                            tileInstance.setObstacle(isObstacle);
                                            tileInstance.setFightArea(isFightArea);
                                            tileInstance.setTeamPositionDeparture(teamPositionDeparture);
                                            tileInstance.setTemplateInstanceId(templateInstanceId);
                                            // Set Cell
                                            modelLayer.setCellData(x, y, tileInstance);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    //+ SERIALIZE MAPBLOCK LIST ----------------------------------------------------------------------------------------------------
    public static String serializeListMapBlock(Map<Integer, ModelMapBlock> mapBlockMap) {
        String result = "";

        boolean firstLoop = true;
        for (ModelMapBlock modelMapBlock : mapBlockMap.values()) {
            if (!firstLoop) {
                result += Separator.SEP1;
            }
            firstLoop = false;

            result += String.valueOf(modelMapBlock.getBlockId()) + Separator.SEP2;
            result += String.valueOf(modelMapBlock.getIdArea()) + Separator.SEP2;
            result += String.valueOf(modelMapBlock.getIdRegion()) + Separator.SEP2;
            result += String.valueOf(modelMapBlock.getBlockPosX()) + Separator.SEP2;
            result += String.valueOf(modelMapBlock.getBlockPosY());
        }

        return result;
    }

    // Same as serializeListMapBlock, filtered by region and without the region id
    public static String serializeListMapBlockByRegion(Map<Integer, ModelMapBlock> mapBlockMap, Integer idRegion) {
        String result = "";

        // firstLoop only flips on a matching block, so no leading SEP1 appears when earlier blocks
        // belong to other regions.
        boolean firstLoop = true;
        for (ModelMapBlock modelMapBlock : mapBlockMap.values()) {
            if (modelMapBlock.getIdRegion() == idRegion) {
                if (!firstLoop) {
                    result += Separator.SEP1;
                }
                firstLoop = false;

                result += String.valueOf(modelMapBlock.getBlockId()) + Separator.SEP2;
                result += String.valueOf(modelMapBlock.getIdArea()) + Separator.SEP2;
                result += String.valueOf(modelMapBlock.getBlockPosX()) + Separator.SEP2;
                result += String.valueOf(modelMapBlock.getBlockPosY());
            }
        }

        return result;
    }

    //= REGIONS --------------------------------------------------------------------------------------------------------
    public static String serializeRegions(Map<Integer, ModelRegion> regions) {
        String ser = "";
        for (ModelRegion region : regions.values()) {
            if (ser.length() > 0)
                ser += Separator.SEP1;

            ser += String.valueOf(region.getId()) + Separator.SEP2 + region.getName();
        }

        return ser;
    }

    /**
     * Rebuilds the regions into a new HashMap keyed by id, where a later duplicate id replaces the
     * earlier entry. Each record needs at least two SEP2 fields, otherwise get(1) throws. Any
     * fields after the second are ignored.
     */
    public static Map<Integer, ModelRegion> deserializeRegions(String regionsDataStr) {
        Map<Integer, ModelRegion> regions = new HashMap<Integer, ModelRegion>();

        // Split regions
        List<String> regionsStr = StringUtils.splitPreserveAllTokens(regionsDataStr, Separator.SEP1);
        for (String regionStr : regionsStr) {
            // Split fields of the region
            List<String> data = StringUtils.splitPreserveAllTokens(regionStr, Separator.SEP2);

            // Region data
            int id = Integer.parseInt(data.get(0));
            String name = data.get(1);

            // Creating the region
            regions.put(id, new ModelRegion(id, name));
        }
        return regions;
    }
}
