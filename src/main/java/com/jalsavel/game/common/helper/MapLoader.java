/*
 * Lazily created singleton that reads the map blocks of one region from a text file into
 * mapMapBlock, keyed by block id. It holds one region at a time: loading a different id clears the
 * previous blocks first, and asking again for the loaded id does nothing.
 */
package com.jalsavel.game.common.helper;

import com.soltedor.shared.mapblock.ModelMapBlock;
import com.soltedor.shared.utils.Trace;
import com.soltedor.shared.utils.server.serialization.MapBlockDataSerializer;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapLoader {
    String resourcesFolder;
    protected static MapLoader instance = null;

    /**
     * Public and mutable; cleared on every region change, so a caller holding this reference sees
     * its contents replaced.
     */
    public Map<Integer, ModelMapBlock> mapMapBlock = new HashMap<>();

    /**
     * -1 means no region is loaded; on a fresh loader loadRegion(-1) therefore returns without
     * reading anything.
     */
    private int currentRegionId = -1;

    protected MapLoader(String exportFolder) {

        initExportFolderPath(exportFolder);
    }

    private void initExportFolderPath(String exportFolder) {
        resourcesFolder = exportFolder;
        // Adds a trailing slash unless the path already ends with either separator: "./output" has
        // its last '/' at index 1, not 7, so it becomes "./output/".
        if (Math.max(resourcesFolder.lastIndexOf('/'), resourcesFolder.lastIndexOf('\\')) != resourcesFolder.length() - 1){
            resourcesFolder += "/";
        }
    }
    public void loadRegion(int id) {
        if (currentRegionId != id) {
            mapMapBlock.clear(); // on jete l'ancienne region
            try {
                // For example id 3 with the default folder gives "./output/region-3.map".
                String tilesetNamesFilePath = resourcesFolder + "region-" + String.valueOf(id) + ".map";
                File tilesetNamesFile = new File(tilesetNamesFilePath);

                List<String> lines = Files.readAllLines(tilesetNamesFile.toPath(), Charset.forName("UTF8"));

                // Each line is one serialized block; a later line with the same block id replaces
                // the earlier one.
                for (String data : lines) {
                    Map<Integer, ModelMapBlock> newMapBlock = new HashMap<>();

                    ModelMapBlock block = deserializeMapBlock(data);
                    newMapBlock.put(block.getBlockId(), block);

                    mapMapBlock.putAll(newMapBlock);
                }
                // Set only after a full load.
                currentRegionId = id;
            } catch (Exception ex) {
                // On any failure the message is traced, the map is left empty and no region is
                // marked loaded, so asking for the same id again retries.
                Trace.print(ex.getMessage());
                mapMapBlock.clear();
                currentRegionId = -1;
            }
        }
    }

    public ModelMapBlock deserializeMapBlock(String data) {
        return MapBlockDataSerializer.deserializeMapBlock(data);
    }

    private static void loadResources() {
        if (instance == null)
            instance = new MapLoader("./output");
    }

    /**
     * The first call builds the instance with the "./output" folder; since instance is protected,
     * a subclass can assign its own before that.
     */
    public static MapLoader getInstance() {
        if (instance == null)
            loadResources();

        return instance;
    }
}
