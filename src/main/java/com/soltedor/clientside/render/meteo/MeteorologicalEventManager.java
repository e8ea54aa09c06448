/*
 * Drives weather particles and ambience sounds from one shared instance. changeWeather records a
 * target, informs the ambient light manager and switches the looped sounds. The next update lets
 * the old effect run out, restarts the new one as continuous, and advances every effect that is
 * not yet complete. During storms, update counts down a random delay and then fires a lightning
 * flash with one of four thunder sounds. Ambience requests are numbered, so a sound that finishes
 * loading after a newer request is not started.
 */
package com.soltedor.clientside.render.meteo;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.soltedor.clientside.render.DayNightAmbiantLightColorManager;
import com.soltedor.clientside.sound.SoundEffectManager;
import com.jalsavel.game.client.resources.AssetManagerFileLoadedListener;
import com.jalsavel.game.client.resources.Assets;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * A meteorological event manager is used to process weather event
 * for rendering  
 *
 */
public class MeteorologicalEventManager {
	
	public static enum Weather
	{
			CLEAR,
			RAIN,
			SNOW,
			STORM
	}
	
	//===============================================================
	// Singleton
	//===============================================================
	
	private static MeteorologicalEventManager instance = null;
	
	/**
	 * Created lazily on the first call, which also loads the three particle effects.
	 */
	public static MeteorologicalEventManager getInstance()
	{
		if(instance == null)
			instance = new MeteorologicalEventManager();
		return instance;
	}
	
	
	//===============================================================
	// Fields
	//===============================================================
	
	private Random random;
	
	//========================
	// Particles system
	//========================
	
	private ParticleEffect snowEffect;
	private ParticleEffect rainEffect;
	private ParticleEffect stormEffect;
	
	/**
	 * Seconds left until the next thunder; it only counts down while the current weather is STORM.
	 */
	private float thunderDelay ;
	/**
	 * Thunder variants, numbered 1 to 4, already played in the current cycle.
	 */
	private Set<Integer> usedThunderType = new HashSet<Integer>();
	
	
	private Weather currentWeather;
	private Weather targetWeather;
	/**
	 * Bumped on each ambience change; pending load listeners compare it with the value they
	 * captured to drop stale sounds.
	 */
	private int soundAmbianceRequest = 0;

	private MeteorologicalEventManager()
	{
		random = new Random();
		thunderDelay = 0;
		
		currentWeather = Weather.CLEAR;
		targetWeather = Weather.CLEAR;
		
		//Load particle effect
		snowEffect = new ParticleEffect();
		snowEffect.load(Assets.getFileHandle("assets/particles/snow.exode"), Assets.getFileHandle("assets/particles/"));
		snowEffect.setDuration(0);	

		rainEffect = new ParticleEffect();
		rainEffect.load(Assets.getFileHandle("assets/particles/rain.exode"), Assets.getFileHandle("assets/particles/"));
		rainEffect.setDuration(0);	

		stormEffect = new ParticleEffect();
		stormEffect.load(Assets.getFileHandle("assets/particles/storm.exode"), Assets.getFileHandle("assets/particles/"));
		stormEffect.setDuration(0);	
		
	}

	public void update(float deltatime)
	{
		// Weather actually switches here, not in changeWeather, so visuals change on the next
		// frame after a request.
		if(currentWeather != targetWeather)
		{
			
			// If a weather was launched on screen (which is not the case of clear weather
			// effect, we make actual particle system to slowly fade
			if(currentWeather == Weather.SNOW)
			{
				// allowCompletion stops new particles from spawning but lets the existing ones
				// finish, which gives the fade-out.
				snowEffect.allowCompletion();
			}
			else if(currentWeather == Weather.RAIN)
			{
				rainEffect.allowCompletion();
			}
			else if(currentWeather == Weather.STORM)
			{
				stormEffect.allowCompletion();
			}
			
			//restart a new effect
			currentWeather=targetWeather;
			if(targetWeather == Weather.SNOW)
			{
				restartEffect(snowEffect);
			}
			else if(targetWeather == Weather.RAIN)
			{
				restartEffect(rainEffect);
			}
			else if(targetWeather == Weather.STORM)
			{
				restartEffect(stormEffect);
				planifyThunder();
			}
		}
		
		//update the effects
		if(!snowEffect.isComplete())
			snowEffect.update(deltatime);
		
		if(!rainEffect.isComplete())
			rainEffect.update(deltatime);
		
		if(!stormEffect.isComplete())
			stormEffect.update(deltatime);
		
		if(currentWeather == Weather.STORM)
		{
			//trigger a thunder once the delay is elapsed
			thunderDelay -= deltatime;
			if(thunderDelay <=0)
			{
				int thunderType ;
				// Picks a variant not yet used this cycle. The loop always ends because the set is
				// reset before it holds all four. With {1,2,3} used, 4 is drawn, the set fills,
				// and it becomes {4}, so the next thunder cannot repeat 4.
				do
				{
					thunderType=random.nextInt(4) + 1;
				}
				while(usedThunderType.contains(thunderType));
				usedThunderType.add(thunderType);
				
				//reset once every thunder type was used, keeping the last one
				if(usedThunderType.size()==4)
				{
					usedThunderType.clear();
					usedThunderType.add(thunderType);
				}
				
				//Thunder the lightning
				DayNightAmbiantLightColorManager.getInstance().generateThunder();
				// Played once at full volume with no fade, for example as "thunder3".
				startSound("thunder" + String.valueOf(thunderType), 1.0f, 0, false);
				
				//Planify next
				planifyThunder();
			}
		}
	}

	private void planifyThunder()
	{
		//thunder will be starting between 1 and 40 seconds
		int planifiedThunder=random.nextInt(40) + 1;
		thunderDelay = planifiedThunder;
	}
	
	
	/**
	 * After the reset, the emitters are made continuous so they keep spawning until
	 * allowCompletion is called.
	 */
	private void restartEffect(ParticleEffect effect)
	{
		effect.reset();
		for(ParticleEmitter e : effect.getEmitters())
		{			
			e.setContinuous(true);
		}
	}
	
	public void draw(Batch batch)
	{
		//draw effects
		snowEffect.draw(batch);
		rainEffect.draw(batch);
		stormEffect.draw(batch);
	}

	public void setPosition(float x, float y)
	{
		snowEffect.setPosition(x, y);
		// Rain and storm are anchored 600 units left of the given point, while snow sits at the
		// point itself.
		rainEffect.setPosition(x-600, y);
		stormEffect.setPosition(x-600, y);
		
	}
	
	public void changeWeather(MeteorologicalEventManager.Weather targetWeather)
	{
		this.changeWeather(targetWeather, 5000);
	}
	
	public void changeWeather(MeteorologicalEventManager.Weather targetWeather, long transitionMillis)
	{
		// The check is against currentWeather, so repeating a pending target reruns the light and
		// sound changes.
		if(targetWeather!=this.currentWeather)
		{
			this.targetWeather=targetWeather;
			
			//manage light color from weather change
			DayNightAmbiantLightColorManager.getInstance().weatherChanged(currentWeather, targetWeather);
			
			//manage sound
			manageSoundAmbiance();
		}
	}

	public MeteorologicalEventManager.Weather getCurrentWeather()
	{
		return currentWeather;
	}
	
	/**
	 * Sets the looped ambience for targetWeather with fades of 2: clear stops all three sounds,
	 * rain plays rain and wind, snow plays wind only, and storm plays heavy rain and wind.
	 */
	public void manageSoundAmbiance()
	{
		soundAmbianceRequest++;
		String rainSound="rain-effect";
		String heavyRainSound="intense-rain-effect";
		String windSound="wind-effect";
		
		float heavyRainVolume=0.8f;
		float rainVolume=0.5f;
		float windVolume=1f;
		
		if(targetWeather == Weather.CLEAR)
		{
			SoundEffectManager.getInstance().StopSound(rainSound, 2);
			SoundEffectManager.getInstance().StopSound(windSound, 2);
			SoundEffectManager.getInstance().StopSound(heavyRainSound, 2);
			
		}
		else if(targetWeather == Weather.RAIN)
		{
			SoundEffectManager.getInstance().StopSound(heavyRainSound, 2);
			
			startSound(rainSound, rainVolume, 2);
			startSound(windSound, windVolume, 2);
			
		}
		else if(targetWeather == Weather.SNOW)
		{
			SoundEffectManager.getInstance().StopSound(heavyRainSound, 2);
			SoundEffectManager.getInstance().StopSound(rainSound, 2);
			
			startSound(windSound, windVolume, 2);
			
		}
		else if(targetWeather == Weather.STORM)
		{
			SoundEffectManager.getInstance().StopSound(rainSound, 2);
			startSound(heavyRainSound, heavyRainVolume, 2);
			startSound(windSound, windVolume, 2);
			
		}
	}
	
	private void startSound(String soundName, float volume, float fadeInTime)
	{
		startSound(soundName, volume, fadeInTime, true);
	}
	
	/**
	 * When the file is not loaded yet, it is queued as Music and played from the listener, but
	 * only if no newer ambience request happened meanwhile. Thunder sounds are dropped by the same
	 * check.
	 */
	private void startSound(final String soundName, final float volume, final float fadeInTime, final boolean loop)
	{
		String path = SoundEffectManager.getInstance().getSoundPath(soundName);
		final int request = soundAmbianceRequest;
		
		if(!Assets.getInstance().isLoaded(path))
		{

			Assets.getInstance().load(path,Music.class);
			Assets.getInstance().addFileLoadedListener(new AssetManagerFileLoadedListener(path) {
				
				@Override
				public void onFileIsLoaded() {
					if(request == soundAmbianceRequest)
						SoundEffectManager.getInstance().PlaySound(soundName, loop, volume, fadeInTime);
					
				}
			});
		}
		else
		{
			SoundEffectManager.getInstance().PlaySound(soundName, loop, volume, fadeInTime);
		}
	}
}
