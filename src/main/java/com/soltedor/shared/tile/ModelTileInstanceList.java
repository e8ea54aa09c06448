/*
 * Gives the per-cell list of tile instances a concrete ArrayList type.
 */
package com.soltedor.shared.tile;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class ModelTileInstanceList extends ArrayList<ModelTileInstance>
{

}
