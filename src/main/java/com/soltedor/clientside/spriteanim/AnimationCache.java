package com.soltedor.clientside.spriteanim;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.jalsavel.game.client.resources.Assets;

import java.util.LinkedList;
import java.util.List;

/**
 * Static class which handle texture caching fro sprite
 */
public class AnimationCache 
{
	/**
	 * ALWAYS outranks REGION, which outranks BATTLE. ONESHOT has no list, so its assets are never
	 * tracked or unloaded by this class.
	 */
	public static enum LifeCycleType
	{
		ALWAYS,
		REGION,
		BATTLE,
		ONESHOT
	}
	
	/**
	 * A path sits in at most one of these lists, so clearing a lower group never unloads an asset
	 * a higher group still keeps.
	 */
	private static List<String> alwaysSpriteCache = new LinkedList<String>();
	private static List<String> regionSpriteCache = new LinkedList<String>();
	private static List<String> battleSpriteCache = new LinkedList<String>();
	
	/**
	 * Drops the tracking only; assets listed before stay loaded in Assets and are no longer
	 * unloaded by any purge.
	 */
	public static void reset()
	{
		alwaysSpriteCache =  new LinkedList<String>();
		regionSpriteCache = new LinkedList<String>();
		battleSpriteCache = new LinkedList<String>();
	}
	
	/**
	 * Unload every asset of the given lifecycle group
	 */
	public static void clearCache(LifeCycleType lifeCycle)
	{
		List<String> toClear = null;
		
		if ( lifeCycle == LifeCycleType.ALWAYS )
		{
			toClear = alwaysSpriteCache;
		}
		else
		if ( lifeCycle == LifeCycleType.REGION )
		{
			toClear = regionSpriteCache;
		}
		else
		if ( lifeCycle == LifeCycleType.BATTLE )
		{
			toClear = battleSpriteCache;
		}
		
		// lifecycles without a cache list have nothing to clear
		if ( toClear == null )
		{
			return;
		}
		
		for (String s : toClear)
		{
			 Assets.getInstance().unload(s);
		}
		 
		toClear.clear();
	}

	/**
	 * Manage assets cache liste depending of specified lifetime
	 * @param pathResource
	 * @param lifeCycle
	 */
	private static void manageLifeCycle(String pathResource, LifeCycleType lifeCycle)
	{
		// ALWAYS pulls the path out of the lower groups, so no later battle or region purge
		// unloads it.
		if ( lifeCycle == LifeCycleType.ALWAYS )
		{
			// if already in other lifecycle group we erase it
			if ( battleSpriteCache.contains(pathResource) )
			{
				battleSpriteCache.remove(pathResource);
			}
			if ( regionSpriteCache.contains(pathResource) )
			{
				regionSpriteCache.remove(pathResource);
			}
					
			// we ensure it's not already in this group list
			if ( !alwaysSpriteCache.contains(pathResource) )
			{
				alwaysSpriteCache.add(pathResource);
			}
		}
		else
		if ( lifeCycle == LifeCycleType.REGION )
		{
			// if already in superior lifecycle group we do nothing
			if ( !alwaysSpriteCache.contains(pathResource) )
			{
				// we move the resource from battlecycle to regioncycle
				if ( battleSpriteCache.contains(pathResource) )
				{
					battleSpriteCache.remove(pathResource);
				}
				if ( !regionSpriteCache.contains(pathResource) )
				{
					regionSpriteCache.add(pathResource);
				}
			}
		}
		else
		if ( lifeCycle == LifeCycleType.BATTLE )
		{
			// if already in superior lifecycle group we do nothing
			if ( !alwaysSpriteCache.contains(pathResource) && !regionSpriteCache.contains(pathResource) )
			{
				// we ensure it's not already in this group list
				if ( !battleSpriteCache.contains(pathResource) )
				{
					battleSpriteCache.add(pathResource);
				}
			}
		}
		
	}
	
	/**
	 * Gets a Texture Atlas, loading it synchronously if needed
	 * @param pathResource
	 * @param lifeCycle
	 * @return
	 */
	public static TextureAtlas getTextureAtlas(String pathResource, LifeCycleType lifeCycle)
	{
		manageLifeCycle(pathResource, lifeCycle);
		// Blocks the calling thread, pumping the loader until this atlas is ready. Other queued
		// assets may finish during the loop too.
		if ( !Assets.getInstance().isLoaded(pathResource) )
		{
			Assets.getInstance().load(pathResource, TextureAtlas.class);
			
			// we wait for loading
			while ( !Assets.getInstance().isLoaded(pathResource) )
			{
				Assets.getInstance().update();
			}
		}
		return (TextureAtlas)Assets.getInstance().get(pathResource);
	}
	
	/**
	 * Gets a Texture from cache, or queues its loading and returns null if it is not loaded yet
	 * @param pathResource
	 * @param lifeCycle
	 * @return
	 */
	public static Texture getTexture(String pathResource, LifeCycleType lifeCycle)
	{
		manageLifeCycle(pathResource, lifeCycle);
		// Non-blocking: the first call queues the load and returns null, so callers must handle
		// null and ask again on a later frame.
		if ( !Assets.getInstance().isLoaded(pathResource) )
		{
			Assets.getInstance().load(pathResource, Texture.class);
			
			return null;
		}
		return (Texture)Assets.getInstance().get(pathResource);
	}
	
	/**
	 * Clear battle textures from assets manager
	 */
	public static void purgeBattleCache()
	{
		// Same effect as clearCache(BATTLE).
		for (String r : battleSpriteCache)
		{
			Assets.getInstance().unload(r);
		}
		battleSpriteCache.clear();
	}
	
	/**
	 * Also purges the battle group and the SpriteSetManager mob cache; only ALWAYS assets survive.
	 */
	public static void purgeRegionCache()
	{
		for (String r : regionSpriteCache)
		{
			Assets.getInstance().unload(r);
		}
		regionSpriteCache.clear();
		
		purgeBattleCache();
		
		SpriteSetManager.clearMobCache();
	}
}
