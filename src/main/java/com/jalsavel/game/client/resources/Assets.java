package com.jalsavel.game.client.resources;

import com.badlogic.gdx.files.FileHandle;
import com.jalsavel.game.client.config.Configuration;

/**
 * Singleton class which use lazyloading and create the assetManager only when needed, basically it avoid to create the assetManager at the launch of the game
 * */
public class Assets
{
	private static CustomAssetManager instance 		= null ;
	private static CustomFileHandleResolver resolver = null ;
	
	/**
	 * Created on first use; the resolver is always replaced together with the manager.
	 */
	public static CustomAssetManager getInstance()
	{
		if(instance == null)
		{
			resolver = new CustomFileHandleResolver() ;
			instance = new CustomAssetManager(resolver) ;
		}
		
		return instance ;
	}
	
	/**
	 * Dispose and set instance to null, recreate it after the call
	 * */
	public static CustomAssetManager resetInstance()
	{
		if(instance != null)
		{
			instance.dispose();
			instance = null ;
			resolver = null ;
		}
		
		return getInstance();
	}
	
	public static FileHandle getFileHandle(String fileName)
	{
		// Only the client goes through the resolver's exodedata lookup; otherwise the name is used
		// as a plain path.
		if(Configuration.isClient)
			return getInstance().getFileHandleResolver().resolve(fileName) ;
		else
			return new FileHandle(fileName) ;
	}
}
