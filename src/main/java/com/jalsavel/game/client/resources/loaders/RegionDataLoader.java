/*
 * Loads a region file through libGDX's AssetManager as a RegionData map from block id to map
 * block. The asynchronous phase reads the file line by line and deserializes each line into a
 * block. The synchronous phase then hands over the map kept in the data field and clears that
 * field.
 */
package com.jalsavel.game.client.resources.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.soltedor.shared.mapblock.ModelMapBlock;
import com.soltedor.shared.utils.Trace;
import com.soltedor.shared.utils.server.serialization.MapBlockDataSerializer;
import com.jalsavel.game.client.resources.Assets;

import java.util.HashMap;
import java.util.Map;

/**
 * To load a region data
 *
 */
public class RegionDataLoader extends AsynchronousAssetLoader<RegionData, RegionDataLoader.RegionDataParameters> {
	/**
	 * Holds the map built by loadAsync until loadSync takes it, and is null outside that span.
	 */
	RegionData data;
	
	public RegionDataLoader(FileHandleResolver resolver) {
		super(resolver);
	}		


	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, RegionDataParameters parameter) {
		 try{
			 data = new RegionData();
			 // The path is resolved through Assets instead of using the handle the manager passes
			 // in.
			 FileHandle tilesetNamesFile = Assets.getFileHandle(fileName);
			 String tilesetStringList = tilesetNamesFile.readString();
	         // Splits on LF or CRLF, so files with either line ending give the same lines.
	         String[] lines = tilesetStringList.split("\\r?\\n");
	         for (String line : lines)
	         {
	        	Map<Integer, ModelMapBlock> newMapBlock = new HashMap<Integer, ModelMapBlock>();
	        	ModelMapBlock newMapBlockStructure = MapBlockDataSerializer.deserializeMapBlock(line);
	        	newMapBlock.put(newMapBlockStructure.getBlockId(), newMapBlockStructure);
	        	// When two lines carry the same block id, the later block replaces the earlier
	        	// one.
	        	data.putAll(newMapBlock);	       
	         }			 
	     }
	     catch (Exception ex)
	     {
	    	// Only the message is printed, and blocks parsed before the failing line stay in data,
	    	// so loadSync still returns them.
	    	Trace.print(ex.getMessage());	 
	     }		 
	}

	@Override
	public RegionData loadSync(AssetManager manager, String fileName, FileHandle file, RegionDataParameters parameter) {
		RegionData data = this.data;
		// Clearing the field means the loader no longer refers to the map once it has been handed
		// over.
		this.data = null;
		return data;
	}	

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, RegionDataParameters parameter) {
		// Returning null declares that no other assets need to be loaded first.
		return null;
	}

	static public class RegionDataParameters extends AssetLoaderParameters<RegionData> {
		
	}
}
