/*
 * One-shot callback tied to an asset path; CustomAssetManager fires onFileIsLoaded once that path
 * reports loaded, then drops it.
 */
package com.jalsavel.game.client.resources;

public abstract class AssetManagerFileLoadedListener
{
	private String path ;
	
	public AssetManagerFileLoadedListener(String filepath)
	{
		path = filepath ;
	}
	
	public String getPath() 
	{
		return path ;
	}
	
	public abstract void onFileIsLoaded() ;
}
