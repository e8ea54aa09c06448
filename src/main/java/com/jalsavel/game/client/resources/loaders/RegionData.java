package com.jalsavel.game.client.resources.loaders;

import com.soltedor.shared.mapblock.ModelMapBlock;

import java.util.HashMap;

/**
 * Data loaded from a region.
 * Contains all mapblock datas, indexed by block id
 *
 */
public class RegionData extends HashMap<Integer, ModelMapBlock> {

}
