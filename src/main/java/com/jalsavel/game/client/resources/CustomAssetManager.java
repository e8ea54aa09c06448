/*
 * Extends the libGDX AssetManager with a RegionData loader, a fallback to paths under the
 * exodedata/ folder, and one-shot load listeners. Each update call first advances loading in the
 * base class, then checks each registered listener's path and fires and removes those now loaded.
 * Lookups by name try the path as given and, if that fails, the same path prefixed with
 * exodedata/.
 */
package com.jalsavel.game.client.resources;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.jalsavel.game.client.resources.loaders.RegionData;
import com.jalsavel.game.client.resources.loaders.RegionDataLoader;

import java.util.LinkedList;
import java.util.List;

public class CustomAssetManager extends AssetManager 
{
	List<AssetManagerFileLoadedListener> fileLoadedListenerList = new LinkedList<AssetManagerFileLoadedListener>();
	
	public CustomAssetManager(FileHandleResolver resolver)
	{
		super(resolver) ;
		// The loader gets this manager's own resolver, so RegionData files resolve through the
		// same search as every other asset.
		setLoader(RegionData.class, new RegionDataLoader(getFileHandleResolver())) ;
	}
	
	@Override
	public synchronized boolean update()
	{
		boolean result = super.update();
		// Runs after the base update so listeners see assets that finished during this step.
		notifyListeners();
		return result ;
	}

	@Override
	public boolean update(int millis)
	{
		boolean result = super.update(millis);
		notifyListeners();
		return result ;
	}
	
	public void addFileLoadedListener(AssetManagerFileLoadedListener l)
	{
		fileLoadedListenerList.add(l) ;
	}
	
	private void notifyListeners()
	{
		List<AssetManagerFileLoadedListener> notifiedListeners = new LinkedList<AssetManagerFileLoadedListener>() ;
		// Iterates a snapshot so a callback that adds a listener does not disturb the loop;
		// listeners added that way are checked on the next update.
		List<AssetManagerFileLoadedListener> copy = new LinkedList<AssetManagerFileLoadedListener>(fileLoadedListenerList);
		for(AssetManagerFileLoadedListener l : copy)
		{
			if(isLoaded(l.getPath()))
			{
				notifiedListeners.add(l) ;
				l.onFileIsLoaded();
			}
		}
		
		// Removing the notified listeners makes each one fire at most once.
		fileLoadedListenerList.removeAll(notifiedListeners) ;
	}
	
	@Override
	public synchronized <T> T get (String fileName, Class<T> type) 
	{
		try
		{
			return super.get(fileName, type) ;
		}
		catch(Exception e)
		{
			// Retries with the exodedata/ prefix; an exception from this second call reaches the
			// caller.
			return super.get("exodedata/"+fileName, type) ;
		}
	}
	
	@Override
	public synchronized boolean isLoaded (String fileName, Class type) 
	{
		boolean result = false;
		try
		{
			result = super.isLoaded(fileName, type) ;
		}
		catch(Exception e)
		{
			result = false;
		}
		
		// A miss or an exception on the plain name falls through to the prefixed name.
		if(result == false)
			result = super.isLoaded("exodedata/"+fileName, type) ;
		
		return result ;
	}
}
