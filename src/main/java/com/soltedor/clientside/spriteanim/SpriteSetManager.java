/*
 * Keeps static sprite-animation tables for characters and mobs, plus the coloration shader.
 * reset() rebuilds the parallel per-set lists and the shader, and drops the character tables and
 * the mob cache. injectAssetsNeeded() queues each set's sheet textures with the AssetManager.
 * LoadSpriteSet() then fills spriteSet, and spriteSetMask for colored sets, keyed from 1, and
 * fires one callback once every loadAnim group has reported. Mob animations go through
 * loadMobAnim(), which loads each mob id once, queues requests that arrive during that load, and
 * copies the cached animations into each caller's map.
 */
package com.soltedor.clientside.spriteanim;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.soltedor.shared.utils.Pair;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.resources.Assets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class contains all statics informations about sprite sets.
 * If a sprite set is already been loaded, we use it for other entities with the same sprite set.
 *
 */
public class SpriteSetManager
{
	
	/**
	 * spriteSet collection used during in-game rendering (map rendering) OF CHARACTERS
	 */
	public static Map<Integer, Pair<Map<String, SpriteAnimation>, Map<String, SpriteAnimation>>> spriteSet;
	/**
	 * spriteSetMask collection used during in-game rendering (map rendering) OF CHARACTERS COLORATION
	 */
	public static Map<Integer, Pair<Map<String, SpriteAnimation>, Map<String, SpriteAnimation>>> spriteSetMask;
	/** paths of the sprite sets. */
	private static List<String> classListPath;
	/** boolean list parallel to [classListPath] to know whether the sprite set is colored. */
	private static List<Boolean> isColored;
	/** boolean list parallel to [classListPath] to know whether the sprite set has 2 orientations. */
	private static List<Boolean> has2Orientation;
	/** boolean list parallel to [classListPath] to know whether the sprite set has 8 directions. */
	private static List<Boolean> has8Directions;
	/**
	 * LibGdx shader for coloration
	 */
	public static ShaderProgram colorationShader;
	/**
	 * Path of the last texture queued by injectAnim, which is the topright-die sheet of the last
	 * group queued; empty until injectAnim runs.
	 */
	public static String lastToLoad;
	/**
	 * Full animation map per mob id, built once by loadMobAnim and handed out by
	 * finalizeMobAnimLoad; emptied by clearMobCache.
	 */
	private static Map<Integer, Map<String, SpriteAnimation>> mobAnimationCache;
	/**
	 * Callbacks waiting on a mob load that is still running; while an id has a key here, a load
	 * for it has been started and has not yet been notified.
	 */
	private static Map<Integer, LinkedList<LoadAnimCallback>> waitingCallback;

	/**
	 * Initialize static fields
	 */
	static
	{
		// reset runs before the mob cache exists, so its call to clearMobCache sees a null map;
		// that is why clearMobCache checks for null.
		reset();
		lastToLoad = "";
		mobAnimationCache = new HashMap<Integer, Map<String, SpriteAnimation>>();
		waitingCallback = new HashMap<Integer, LinkedList<LoadAnimCallback>>();
	}
	
	/**
	 * Cleaning memory method
	 */
	public static void reset()
	{
		// 30 is only an initial capacity; the lists grow as entries are added and must stay
		// index-aligned with classListPath.
		SpriteSetManager.isColored = new ArrayList<Boolean>(30);
		SpriteSetManager.has2Orientation = new ArrayList<Boolean>(30);
		SpriteSetManager.has8Directions = new ArrayList<Boolean>(30);
		SpriteSetManager.classListPath = new ArrayList<String>(30);

		// Both shader sources are read again on every reset, so edits to the files take effect on
		// the next reset.
		String vertexShader = Assets.getFileHandle("assets/shader/vertex.glsl").readString();
        String fragmentShader = Assets.getFileHandle("assets/shader/shader.glsl").readString();

		// The previous program is disposed before it is replaced so its GPU resources are released
		// rather than dropped with the reference.
		if (SpriteSetManager.colorationShader != null)
			SpriteSetManager.colorationShader.dispose();
		SpriteSetManager.colorationShader = new ShaderProgram(vertexShader, fragmentShader);
		// Setting the tables to null makes the next LoadSpriteSet call allocate fresh maps instead
		// of adding to stale ones.
		SpriteSetManager.spriteSet = null;
		SpriteSetManager.spriteSetMask = null;

		clearMobCache();
	}

	public static void injectAssetsNeeded()
	{
		// Walks the parallel lists by index, so isColored and has2Orientation must have at least
		// as many entries as classListPath.
		for (int i = 0; i < classListPath .size(); i++)
		{
			String classPath = SpriteSetManager.classListPath .get(i);
			boolean colored = SpriteSetManager.isColored .get(i);
			boolean orientation = SpriteSetManager.has2Orientation .get(i);
			// Two-orientation sets keep male/ and female/ subfolders; with noColorisation and
			// lowResolutionCharacters both on, the folder becomes "male/mobile/resized/". Mask
			// folders never take "mobile/" and are only queued when the set is colored and
			// colorisation is enabled.
			if (orientation)
			{
				injectAnim(classPath, "male/" + (Configuration.noColorisation ? "mobile/" : "") + (Configuration.lowResolutionCharacters ? "resized/" : ""));
				injectAnim(classPath, "female/" + (Configuration.noColorisation ? "mobile/" : "") + (Configuration.lowResolutionCharacters ? "resized/" : ""));
				if (colored && !Configuration.noColorisation)
				{
					injectAnim(classPath, "male/mask/" + (Configuration.lowResolutionCharacters ? "resized/" : ""));
					injectAnim(classPath, "female/mask/" + (Configuration.lowResolutionCharacters ? "resized/" : ""));
				}
			}
			else
			{
				// Single-orientation sets read their sheets straight from classPath, with any mask
				// sheets under "mask/".
				injectAnim(classPath, "");
				if (colored && !Configuration.noColorisation)
					injectAnim(classPath, "mask/");
			}
		}
	}

    /**
     * Queues 18 textures for one folder: walk and static sheets for bottom, top, right, topright
     * and bottomright (10), plus physical attack, magical attack, take damage and die for topright
     * and bottomright (8). Paths are plain concatenations, so classPath must end with its
     * separator. Nothing is loaded here; the AssetManager loads queued files when it is updated.
     */
    private static void injectAnim(String classPath, String sexe)
    {
		final AssetManager assetManager = Assets.getInstance();
        assetManager.load(Assets.getFileHandle(classPath + sexe + "bottom-sheet.png").path(), Texture.class);
        assetManager.load(Assets.getFileHandle(classPath + sexe + "bottom-static-sheet.png").path(), Texture.class);
        assetManager.load(Assets.getFileHandle(classPath + sexe + "top-sheet.png").path(), Texture.class);
        assetManager.load(Assets.getFileHandle(classPath + sexe + "top-static-sheet.png").path(), Texture.class);
        assetManager.load(Assets.getFileHandle(classPath + sexe + "right-sheet.png").path(), Texture.class);
        assetManager.load(Assets.getFileHandle(classPath + sexe + "right-static-sheet.png").path(), Texture.class);
        assetManager.load(Assets.getFileHandle(classPath + sexe + "topright-sheet.png").path(), Texture.class);
        assetManager.load(Assets.getFileHandle(classPath + sexe + "topright-static-sheet.png").path(), Texture.class);
		assetManager.load(Assets.getFileHandle(classPath + sexe + "bottomright-sheet.png").path(), Texture.class);
		assetManager.load(Assets.getFileHandle(classPath + sexe + "bottomright-static-sheet.png").path(), Texture.class);
		assetManager.load(Assets.getFileHandle(classPath + sexe + "bottomright-physical_attack-sheet.png").path(), Texture.class);
		assetManager.load(Assets.getFileHandle(classPath + sexe + "topright-physical_attack-sheet.png").path(), Texture.class);
		assetManager.load(Assets.getFileHandle(classPath + sexe + "bottomright-magical_attack-sheet.png").path(), Texture.class);
		assetManager.load(Assets.getFileHandle(classPath + sexe + "topright-magical_attack-sheet.png").path(), Texture.class);
		assetManager.load(Assets.getFileHandle(classPath + sexe + "bottomright-take_damage-sheet.png").path(), Texture.class);
		assetManager.load(Assets.getFileHandle(classPath + sexe + "topright-take_damage-sheet.png").path(), Texture.class);
		assetManager.load(Assets.getFileHandle(classPath + sexe + "bottomright-die-sheet.png").path(), Texture.class);
		assetManager.load(Assets.getFileHandle(classPath + sexe + "topright-die-sheet.png").path(), Texture.class);
		// Overwritten on each call, so after injectAssetsNeeded it names the final folder's die
		// sheet.
		lastToLoad = Assets.getFileHandle(classPath + sexe + "topright-die-sheet.png").path();
    }
    
    
    /**
     * Builds one male map and one female map per sprite set, and mask maps for colored sets,
     * reporting to the caller through a single counting callback.
     */
    public static void LoadSpriteSet(final LoadAnimCallback callback) throws Exception
    {
		// Counts completions from every loadAnim call made below. Reports that arrive before
		// setTotalCall are counted but cannot fire, because isReady is false until the total is
		// known. Example: with a total of 6, if two reports arrive early and four later, the sixth
		// fires in onAnimLoaded; if all six arrive early, setTotalCall fires through its >= test.
		// With no sprite sets the total is 0 and setTotalCall fires at once.
		class LocalCallback implements LoadAnimCallback
		{

			private int totalAnimNumber = 0;
			private int nbCall = 0;
			private boolean isReady = false;

			public LocalCallback()
			{
			}

			public void setTotalCall(int total)
			{
				this.totalAnimNumber = total;
				this.isReady = true;
				if (this.nbCall >= this.totalAnimNumber)
					callback.onAnimLoaded();
			}

			@Override
			public void onAnimLoaded()
			{
				this.nbCall++;
				if (this.isReady && this.nbCall == this.totalAnimNumber)
					callback.onAnimLoaded();
			}
		}
		
        // Maps are created lazily, so after reset nulls them a fresh table is used.
        if (SpriteSetManager.spriteSet == null)
        	SpriteSetManager.spriteSet = new HashMap<Integer, Pair<Map<String, SpriteAnimation>, Map<String, SpriteAnimation>>>();
        if (SpriteSetManager.spriteSetMask == null)
        	SpriteSetManager.spriteSetMask = new HashMap<Integer, Pair<Map<String, SpriteAnimation>, Map<String, SpriteAnimation>>>();
        
		// Counts the loadAnim calls given localCallback; each such call reports once, when all of
		// its files are loaded.
		int totalCall = 0;
		LocalCallback localCallback = new LocalCallback();
        
        // LOAD CHARACTERS' ANIMATIONS PACK :
        int i = 1;
        for (int j = 0; j < SpriteSetManager.classListPath .size(); j++)
		{
			String classPath = SpriteSetManager.classListPath .get(j);
        	boolean colored = SpriteSetManager.isColored .get(j);
        	boolean orientation = SpriteSetManager.has2Orientation .get(j);
			
    		Map<String, SpriteAnimation> maleAnim = new HashMap<String, SpriteAnimation>();
    		Map<String, SpriteAnimation> femaleAnim = new HashMap<String, SpriteAnimation>();
    		if (orientation)
    		{
				// Four reports are expected here: male and female are each loaded twice, as
				// non-battle and then battle.
				totalCall += 4;
				// The battle pass into the same map re-creates the four topright and bottomright
				// walk and static entries, replacing those from the first pass; together the map
				// ends up with directional walk/static plus the battle animations.
				loadAnim(classPath, "male/" + (Configuration.noColorisation ? "mobile/" : "") + (Configuration.lowResolutionCharacters ? "resized/" : ""), maleAnim, false, true, localCallback);
				loadAnim(classPath, "male/" + (Configuration.noColorisation ? "mobile/" : "") + (Configuration.lowResolutionCharacters ? "resized/" : ""), maleAnim, true, true, localCallback);
    			loadAnim(classPath, "female/" + (Configuration.noColorisation ? "mobile/" : "") + (Configuration.lowResolutionCharacters ? "resized/" : ""), femaleAnim, false, true, localCallback);
				loadAnim(classPath, "female/" + (Configuration.noColorisation ? "mobile/" : "") + (Configuration.lowResolutionCharacters ? "resized/" : ""), femaleAnim, true, true, localCallback);
    		}
    		else
    		{
				totalCall += 2;
				loadAnim(classPath, "", maleAnim, false, true, localCallback);
				loadAnim(classPath, "", maleAnim, true, true, localCallback);
	    		// Single-orientation sets share one map for both sexes, so a change through either
	    		// key affects both.
	    		femaleAnim = maleAnim;
    		}
    		// put replaces whatever the table held for this key from an earlier call.
    		SpriteSetManager.spriteSet.put(i, Pair.createPair(maleAnim, femaleAnim));
			
			// Sets that are not colored, or all sets when colorisation is off, get no entry in
			// spriteSetMask.
			if (colored && !Configuration.noColorisation)
    		{
	    		Map<String, SpriteAnimation> maleAnimMask = new HashMap<String, SpriteAnimation>();
	    		Map<String, SpriteAnimation> femaleAnimMask = new HashMap<String, SpriteAnimation>();
	    		if (orientation)
	    		{
					totalCall += 4;
    				loadAnim(classPath, "male/mask/" + (Configuration.lowResolutionCharacters ? "resized/" : ""), maleAnimMask, false, true, localCallback);
					loadAnim(classPath, "male/mask/" + (Configuration.lowResolutionCharacters ? "resized/" : ""), maleAnimMask, true, true, localCallback);
					loadAnim(classPath, "female/mask/" + (Configuration.lowResolutionCharacters ? "resized/" : ""), femaleAnimMask, false, true, localCallback);
					loadAnim(classPath, "female/mask/" + (Configuration.lowResolutionCharacters ? "resized/" : ""), femaleAnimMask, true, true, localCallback);
	    		}
	    		else
	    		{
					totalCall += 2;
					loadAnim(classPath, "mask/", maleAnimMask, false, true, localCallback);
					loadAnim(classPath, "mask/", maleAnimMask, true, true, localCallback);
	    			femaleAnimMask = maleAnimMask;
	    		}
	    		SpriteSetManager.spriteSetMask.put(i, Pair.createPair(maleAnimMask, femaleAnimMask));
    		}
    		i++;
    	}
		// Called only after every loadAnim call, so the outer callback cannot fire against a
		// partial total.
		localCallback.setTotalCall(totalCall);
    }

	public static void clearMobCache()
	{
		// Null check needed because reset calls this from the static block before the cache is
		// created.
		if (mobAnimationCache != null)
			mobAnimationCache.clear();
	}

	/**
	 * Three cases. A cached id is finalized at once, on the caller's thread. An uncached id with
	 * no pending load starts one, always with battle animations and with isCharacter false, so the
	 * mob's battle animations get the REGION life cycle. An uncached id with a pending load only
	 * joins the waiting list. battleAnimation only chooses which entries are copied, never what is
	 * loaded.
	 */
	public static void loadMobAnim(final int mobId, final String classPath, final Map<String, SpriteAnimation> classSpriteSet, final boolean battleAnimation, final LoadAnimCallback callback)
	{
		if (!mobAnimationCache.containsKey(mobId))
		{
			final Map<String, SpriteAnimation> tmp = new HashMap<String, SpriteAnimation>();
			// Wraps the caller's request so the copy runs only after the cache entry exists.
			LoadAnimCallback c = new LoadAnimCallback() {
				@Override
				public void onAnimLoaded() {
					finalizeMobAnimLoad(mobId, classSpriteSet, battleAnimation, callback);
				}
			};
			if (!waitingCallback.containsKey(mobId))
			{
				waitingCallback.put(mobId, new LinkedList<LoadAnimCallback>());
				// The waiter is added before the load starts, so even a completion reported during
				// loadAnim finds it in the list.
				waitingCallback.get(mobId).add(c);
				// "resized/" is appended to classPath itself, because mob sheets sit directly in
				// the folder with an empty sexe part.
				loadAnim(classPath + (Configuration.lowResolutionCharacters ? "resized/" : ""), "", tmp, true, false, new LoadAnimCallback() {
					@Override
					public void onAnimLoaded() {
						// The cache entry is stored before notifying, since every waiter reads it
						// in finalizeMobAnimLoad.
						mobAnimationCache.put(mobId, tmp);
						notifyAllWaitingCallback(mobId);
					}
				});
			} else
				waitingCallback.get(mobId).add(c);
		} else {
			finalizeMobAnimLoad(mobId, classSpriteSet, battleAnimation, callback);
		}
	}

	/**
	 * notify all the waiting callbacks when the animations are loaded.
	 * @param mobId
	 */
	private static void notifyAllWaitingCallback(int mobId) {
		// Each waiter is run once, then the key is removed, so a later miss (for example after
		// clearMobCache) starts a new load instead of queueing forever.
		if (waitingCallback.containsKey(mobId)) {
			for (LoadAnimCallback callback : waitingCallback.get(mobId)) {
				callback.onAnimLoaded();
			}
			waitingCallback.remove(mobId);
		}
	}

	/**
	 * Copy the cached animations of the mob into the given sprite set, then notify the callback
	 * @param mobId
	 * @param classSpriteSet
	 * @param battleAnimation
	 * @param callback
	 */
	private static void finalizeMobAnimLoad(int mobId, Map<String, SpriteAnimation> classSpriteSet, boolean battleAnimation, LoadAnimCallback callback)
	{
		// Copies references, not animations: every caller for the same mob id shares the same
		// SpriteAnimation objects. Four walk and static entries are always copied, plus eight
		// battle entries when battleAnimation is true.
		Map<String, SpriteAnimation> anim = mobAnimationCache.get(mobId);
		classSpriteSet.put("walktopright", anim.get("walktopright"));
		classSpriteSet.put("walkbottomright", anim.get("walkbottomright"));
		classSpriteSet.put("statictopright", anim.get("statictopright"));
		classSpriteSet.put("staticbottomright", anim.get("staticbottomright"));

		if (battleAnimation)
		{
			classSpriteSet.put("physicalattacktopright", anim.get("physicalattacktopright"));
			classSpriteSet.put("magicalattacktopright", anim.get("magicalattacktopright"));
			classSpriteSet.put("takedamagetopright", anim.get("takedamagetopright"));
			classSpriteSet.put("dietopright", anim.get("dietopright"));
			classSpriteSet.put("physicalattackbottomright", anim.get("physicalattackbottomright"));
			classSpriteSet.put("magicalattackbottomright", anim.get("magicalattackbottomright"));
			classSpriteSet.put("takedamagebottomright", anim.get("takedamagebottomright"));
			classSpriteSet.put("diebottomright", anim.get("diebottomright"));
		}

		// A null callback is allowed and just skips notification.
		if (callback != null) callback.onAnimLoaded();
	}

	/**
	 * Load in the class sprite set the animation for walk and stand statics
	 * by default it is used for all the classes.
	 * 
	 * @param classPath
	 * @param sexe
	 * @param classSpriteSet
	 * @param battleAnimation
	 */
    public static void loadAnim(String classPath, String sexe, Map<String, SpriteAnimation> classSpriteSet, boolean battleAnimation, boolean isCharacter)
	{
		// Passing a null callback means no completion checker is attached to the animations.
		loadAnim(classPath, sexe, classSpriteSet, battleAnimation, isCharacter, null);
    }

	/**
	 * Creates each SpriteAnimation with a frame duration of 0.04 for walk, physical attack and
	 * take damage, and 0.1 for static, magical attack and die, then stores them under
	 * action-plus-direction keys.
	 */
	public static void loadAnim(String classPath, String sexe, Map<String, SpriteAnimation> classSpriteSet, boolean battleAnimation, boolean isCharacter, final LoadAnimCallback callback)
	{
		SpriteAnimationInstantiationCompleted everythingCompletedChecker = null;

		if (callback != null)
		{
			// Lists the png files behind the animations created below: 12 with battle animations
			// (4 + 8), otherwise 10 (4 + 6).
			final List<String> filesToLoad = new LinkedList<String>();
			filesToLoad.add(classPath + sexe + "topright-sheet.png");
			filesToLoad.add(classPath + sexe + "topright-static-sheet.png");
			filesToLoad.add(classPath + sexe + "bottomright-sheet.png");
			filesToLoad.add(classPath + sexe + "bottomright-static-sheet.png");

			if (battleAnimation)
			{
				filesToLoad.add(classPath + sexe + "topright-physical_attack-sheet.png");
				filesToLoad.add(classPath + sexe + "topright-magical_attack-sheet.png");
				filesToLoad.add(classPath + sexe + "topright-take_damage-sheet.png");
				filesToLoad.add(classPath + sexe + "topright-die-sheet.png");
				filesToLoad.add(classPath + sexe + "bottomright-physical_attack-sheet.png");
				filesToLoad.add(classPath + sexe + "bottomright-magical_attack-sheet.png");
				filesToLoad.add(classPath + sexe + "bottomright-take_damage-sheet.png");
				filesToLoad.add(classPath + sexe + "bottomright-die-sheet.png");
			}
			else
			{
				filesToLoad.add(classPath + sexe + "bottom-sheet.png");
				filesToLoad.add(classPath + sexe + "bottom-static-sheet.png");
				filesToLoad.add(classPath + sexe + "top-sheet.png");
				filesToLoad.add(classPath + sexe + "top-static-sheet.png");
				filesToLoad.add(classPath + sexe + "right-sheet.png");
				filesToLoad.add(classPath + sexe + "right-static-sheet.png");
			}

			// One checker is shared by every animation made in this call. Each instantiation
			// re-checks all listed files with the AssetManager, and the first check that finds
			// them all loaded fires the callback; the notified flag stops repeats.
			everythingCompletedChecker = new SpriteAnimationInstantiationCompleted()
			{
				private boolean notified = false;

				@Override
				public void onInstantiationCompleted(SpriteAnimation anim)
				{
					boolean loadingFinished = true;
					for (String file : filesToLoad)
					{
						if (!Assets.getInstance().isLoaded(file))
						{
							loadingFinished = false;
							break;
						}
					}
					// This check runs on every instantiation, but the callback fires only once,
					// the first time all files are loaded.
					if (loadingFinished && !notified)
					{
						notified = true;
						callback.onAnimLoaded();
					}
				}
			};
		}

		// Only battle animations of non-characters get REGION; everything else is ALWAYS. Example:
		// loadMobAnim passes battle true and isCharacter false, so REGION; LoadSpriteSet always
		// passes isCharacter true, so ALWAYS.
		AnimationCache.LifeCycleType lifeCycle = (battleAnimation ?
				(isCharacter ? AnimationCache.LifeCycleType.ALWAYS : AnimationCache.LifeCycleType.REGION) :
				AnimationCache.LifeCycleType.ALWAYS);

		// Animation names omit the ".png" extension that filesToLoad uses for the same sheets.
		SpriteAnimation sprite_toprightwalk = new SpriteAnimation(classPath + sexe + "topright-sheet", 0.04f, lifeCycle, everythingCompletedChecker);
		SpriteAnimation sprite_toprightstatic = new SpriteAnimation(classPath + sexe + "topright-static-sheet", 0.1f, lifeCycle, everythingCompletedChecker);
		SpriteAnimation sprite_bottomrightwalk = new SpriteAnimation(classPath + sexe + "bottomright-sheet", 0.04f, lifeCycle, everythingCompletedChecker);
		SpriteAnimation sprite_bottomrightstatic = new SpriteAnimation(classPath + sexe + "bottomright-static-sheet", 0.1f, lifeCycle, everythingCompletedChecker);

		classSpriteSet.put("walktopright", sprite_toprightwalk);
		classSpriteSet.put("walkbottomright", sprite_bottomrightwalk);
		classSpriteSet.put("statictopright", sprite_toprightstatic);
		classSpriteSet.put("staticbottomright", sprite_bottomrightstatic);

		if (battleAnimation)
		{
			SpriteAnimation sprite_toprightphysicalattack = new SpriteAnimation(classPath + sexe + "topright-physical_attack-sheet", 0.04f, lifeCycle, everythingCompletedChecker);
			SpriteAnimation sprite_toprightmagicalattack = new SpriteAnimation(classPath + sexe + "topright-magical_attack-sheet", 0.1f,lifeCycle, everythingCompletedChecker);
			SpriteAnimation sprite_toprighttakedamage = new SpriteAnimation(classPath + sexe + "topright-take_damage-sheet", 0.04f, lifeCycle, everythingCompletedChecker);
			SpriteAnimation sprite_toprightdie = new SpriteAnimation(classPath + sexe + "topright-die-sheet", 0.1f, lifeCycle, everythingCompletedChecker);
			SpriteAnimation sprite_bottomrightphysicalattack = new SpriteAnimation(classPath + sexe + "bottomright-physical_attack-sheet", 0.04f, lifeCycle, everythingCompletedChecker);
			SpriteAnimation sprite_bottomrightmagicalattack = new SpriteAnimation(classPath + sexe + "bottomright-magical_attack-sheet", 0.1f, lifeCycle, everythingCompletedChecker);
			SpriteAnimation sprite_bottomrighttakedamage = new SpriteAnimation(classPath + sexe + "bottomright-take_damage-sheet", 0.04f, lifeCycle, everythingCompletedChecker);
			SpriteAnimation sprite_bottomrightdie = new SpriteAnimation(classPath + sexe + "bottomright-die-sheet", 0.1f, lifeCycle, everythingCompletedChecker);

			classSpriteSet.put("physicalattacktopright", sprite_toprightphysicalattack);
			classSpriteSet.put("magicalattacktopright", sprite_toprightmagicalattack);
			classSpriteSet.put("takedamagetopright", sprite_toprighttakedamage);
			classSpriteSet.put("dietopright", sprite_toprightdie);
			classSpriteSet.put("physicalattackbottomright", sprite_bottomrightphysicalattack);
			classSpriteSet.put("magicalattackbottomright", sprite_bottomrightmagicalattack);
			classSpriteSet.put("takedamagebottomright", sprite_bottomrighttakedamage);
			classSpriteSet.put("diebottomright", sprite_bottomrightdie);
		}
		else
		{
			// Non-battle loads add the bottom, top and right directions, which battle loads never
			// create.
			SpriteAnimation sprite_bottomwalk = new SpriteAnimation(classPath + sexe + "bottom-sheet", 0.04f, lifeCycle, everythingCompletedChecker);
			SpriteAnimation sprite_bottomstatic = new SpriteAnimation(classPath + sexe + "bottom-static-sheet", 0.1f, lifeCycle, everythingCompletedChecker);
			SpriteAnimation sprite_topwalk = new SpriteAnimation(classPath + sexe + "top-sheet", 0.04f, lifeCycle, everythingCompletedChecker);
			SpriteAnimation sprite_topstatic = new SpriteAnimation(classPath + sexe + "top-static-sheet", 0.1f, lifeCycle, everythingCompletedChecker);
			SpriteAnimation sprite_rightwalk = new SpriteAnimation(classPath + sexe + "right-sheet", 0.04f, lifeCycle, everythingCompletedChecker);
			SpriteAnimation sprite_rightstatic = new SpriteAnimation(classPath + sexe + "right-static-sheet", 0.1f, lifeCycle, everythingCompletedChecker);

			classSpriteSet.put("walkbottom", sprite_bottomwalk);
			classSpriteSet.put("walktop", sprite_topwalk);
			classSpriteSet.put("walkright", sprite_rightwalk);
			classSpriteSet.put("staticbottom", sprite_bottomstatic);
			classSpriteSet.put("statictop", sprite_topstatic);
			classSpriteSet.put("staticright", sprite_rightstatic);
		}
	}
}
