/*
 * Computes each frame's ambient light colour from a 24-minute day cycle, darkens it for rain, snow
 * or storm, and replaces it with white during scheduled lightning flashes. update advances the
 * clock and ages the flashes. getCurrentAmbiantColor then reads that state and applies the weather
 * factor from MeteorologicalEventManager; when night starts or ends, it also starts or stops the
 * night ambience sounds. setRegionId swaps the four phase colours for a region's own, and
 * weatherChanged restarts the two-second weather blend. A single lazily created instance holds all
 * of this state.
 */
package com.soltedor.clientside.render;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.soltedor.clientside.render.meteo.MeteorologicalEventManager;
import com.soltedor.clientside.sound.SoundEffectManager;
import com.soltedor.shared.noobfuscation.mapblock.ModelRegion;
import com.jalsavel.game.client.resources.AssetManagerFileLoadedListener;
import com.jalsavel.game.client.resources.Assets;
import com.jalsavel.game.common.lands.GameLandManager;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class DayNightAmbiantLightColorManager {
	
	/**
	 * These are fixed presets. currentAmbiantColor is a separate object that the getter overwrites
	 * with set(...), so the presets are only read, and every call returns that same mutable
	 * instance.
	 */
	private Color
	currentAmbiantColor = new Color(1.0f, 1.0f, 1.0f, 1.0f),
	morningWhiteAmbiance = new Color(0.75f, 0.8f, 0.85f, 1.0f),
	dayWhiteAmbiance = new Color(0.95f, 0.95f, 1.0f, 1.0f),
	orangeAmbiance = new Color(0.6f, 0.35f, 0.1f, 1.0f),
	lightDarkAmbiance = new Color(0.3f, 0.3f, 0.35f, 1.0f),
	darkAmbiance = new Color(0.2f, 0.2f, 0.25f, 1.0f),
	veryDarkAmbiance = new Color(0.15f, 0.15f, 0.2f, 1.0f);
	
	/**
	 * Phase colours used by the day cycle; they alias the presets above and keep them until
	 * setRegionId picks region colours.
	 */
	private Color 
	morningColor = morningWhiteAmbiance,
	dayColor = dayWhiteAmbiance,
	eveningColor = orangeAmbiance,
	nightColor = darkAmbiance;
	
	/**
	 * A region with null metadata falls back to the default presets, so a region switch never
	 * keeps the previous region's colours.
	 */
	public void setRegionId(int region) {
		ModelRegion regionMetadata = GameLandManager.getRegion(region);
		if(regionMetadata != null) {
			morningColor = getColorFromRegionColorEnum(regionMetadata.getMetadataMeteoColorMorning());
			dayColor = getColorFromRegionColorEnum(regionMetadata.getMetadataMeteoColorDay());
			eveningColor = getColorFromRegionColorEnum(regionMetadata.getMetadataMeteoColorEvening());
			nightColor = getColorFromRegionColorEnum(regionMetadata.getMetadataMeteoColorNight());
		}
		else {
			morningColor = morningWhiteAmbiance;
			dayColor = dayWhiteAmbiance;
			eveningColor = orangeAmbiance;
			nightColor = darkAmbiance;	
		}
	}
	
	/**
	 * Any constant without a case leaves the day white preset as the result.
	 */
	private Color getColorFromRegionColorEnum(ModelRegion.RegionColor regionColor) {
		Color result = dayWhiteAmbiance;
		switch (regionColor) {
		case morning:
			result = morningWhiteAmbiance;
			break;
		case white:
			result = dayWhiteAmbiance;
			break;
		case orange:
			result = orangeAmbiance;
			break;
		case dark:
			result = darkAmbiance;
			break;
		case lightdark:
			result = lightDarkAmbiance;
			break;
		case verydark:
			result = veryDarkAmbiance;
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * Per-channel multiplier reached at full weather darkening; 0.6 dims each channel to 60
	 * percent of its time-of-day value.
	 */
	private Color weatherInfluence = new Color(0.6f, 0.6f, 0.6f, 1.0f);
	
	/**
	 * Starts at 0, so before any weather change the elapsed time is huge and the weather blend is
	 * already complete.
	 */
	private long lastWeatherChangedEventTime = 0;
	
	
	/**
	 * In-game clock in real seconds; one in-game hour lasts one real minute, so the day wraps at
	 * 1440 seconds.
	 */
	private float currentTime = 0;
	
	private boolean isNight = false;
	/**
	 * Incremented on each night/day switch, so a sound that finishes loading after a later switch
	 * can tell it is stale.
	 */
	private int soundAmbianceRequest = 0;
	
	/**
	 * A flash first waits out delay, then stays active for duration seconds; it is finished once
	 * duration drops to zero or below.
	 */
	private class ThunderLight {
		private float delay, duration;
		private boolean finished;
		
		public ThunderLight(float delay, float duration) {
			super();
			this.delay = delay;
			this.duration = duration;
			finished = false;
		}
		
		public void update(float deltatime) {
			if(delay >= 0) {
				delay -= deltatime;
			}
			else {
				duration -= deltatime;
			}
			
			if(duration <= 0) {
				finished = true;
			}
		}
		
		public boolean isFinished() {
			return finished;
		}
		
		public boolean isActive() {
			return delay <= 0 && duration > 0;
		}
	}
	
	private Random random;
	
	/**
	 * planifiedThunderCpy is a scratch copy that update iterates, so finished flashes can be
	 * removed from planifiedThunder during the loop without a concurrent modification.
	 */
	private Set<ThunderLight> planifiedThunder = new HashSet<ThunderLight>();
	private Set<ThunderLight> planifiedThunderCpy = new HashSet<ThunderLight>();
	
	
	
	private static DayNightAmbiantLightColorManager instance;
	
	public static DayNightAmbiantLightColorManager getInstance() {
		if(instance == null) instance = new DayNightAmbiantLightColorManager(); 
		return instance;
	}
	
	private DayNightAmbiantLightColorManager() {
		random = new Random();
	}

	private float getSecondsFromMinutes(float minutes) {
		return minutes*60;
	}
	
	public void setCurrentTime(float currentTime) {
		this.currentTime = currentTime;
	}
	
	/**
	 * Wraps to 0 rather than subtracting, so any overshoot past 1440 seconds is dropped.
	 */
	public void update(float deltatime) {
		currentTime += deltatime;
		if(currentTime >= getSecondsFromMinutes(24)) currentTime = 0;
		planifiedThunderCpy.clear();
		planifiedThunderCpy.addAll(planifiedThunder);
		for(ThunderLight thunderLight : planifiedThunderCpy) {
			thunderLight.update(deltatime);
			if(thunderLight.isFinished()) {
				planifiedThunder.remove(thunderLight);
			}
		}
	}

	/**
	 * Day phases in clock seconds: night until 360, dawn blend to 480, morning blend to 600, full
	 * day to 1020, sunset blend to 1140, evening hold to 1170, dusk blend to 1290, then night. For
	 * example, at 420 s the dawn fraction is (420-360)/120 = 0.5, so with the default presets red
	 * is 0.2 + (0.75-0.2)*0.5 = 0.475.
	 */
	public Color getCurrentAmbiantColor() {
		
		
		boolean newIsNight = false;
		
		if(currentTime < getSecondsFromMinutes(6)) { // de 00h00 à 6h00 --> obscurité
			currentAmbiantColor.set(nightColor);
			newIsNight = true;
		}
		else if(currentTime < getSecondsFromMinutes(8)) { // de 6h00 à 8h00 --> lever de soleil
			float transitionPercent = (currentTime - getSecondsFromMinutes(6)) / getSecondsFromMinutes(2);
			float r = nightColor.r + ((morningColor.r - nightColor.r) * transitionPercent);
			float g = nightColor.g + ((morningColor.g - nightColor.g) * transitionPercent);
			float b = nightColor.b + ((morningColor.b - nightColor.b) * transitionPercent);
			currentAmbiantColor.set(r, g, b, 1.0f);
		}
		else if(currentTime < getSecondsFromMinutes(10)) { // de 8h00 à 10h00 lumière du matin
			float transitionPercent = (currentTime - getSecondsFromMinutes(8)) / getSecondsFromMinutes(2);
			float r = morningColor.r + ((dayColor.r - morningColor.r) * transitionPercent);
			float g = morningColor.g + ((dayColor.g - morningColor.g) * transitionPercent);
			float b = morningColor.b + ((dayColor.b - morningColor.b) * transitionPercent);
			currentAmbiantColor.set(r, g, b, 1.0f);
		}
		else if(currentTime < getSecondsFromMinutes(17)) { // de 10h00 à 17h00 pleine lumière (toute simple)
			currentAmbiantColor.set(dayColor);
		}
		else if(currentTime < getSecondsFromMinutes(19)) { // de 17h00 à 19h00 coucher de soleil
			float transitionPercent = (currentTime - getSecondsFromMinutes(17)) / getSecondsFromMinutes(2);
			float r = dayColor.r + ((eveningColor.r - dayColor.r) * transitionPercent);
			float g = dayColor.g + ((eveningColor.g - dayColor.g) * transitionPercent);
			float b = dayColor.b + ((eveningColor.b - dayColor.b) * transitionPercent);
			currentAmbiantColor.set(r, g, b, 1.0f);
		}
		else if(currentTime < getSecondsFromMinutes(19.5f)) { // de 19h00 à 19h30 lumière du coucher de soleil
			currentAmbiantColor.set(eveningColor);
		}
		else if(currentTime < getSecondsFromMinutes(21.5f)) { // de 19h30 à 21h30 lumière à la noirceur
			float transitionPercent = (currentTime - getSecondsFromMinutes(19.5f)) / getSecondsFromMinutes(2);
			float r = eveningColor.r + ((nightColor.r - eveningColor.r) * transitionPercent);
			float g = eveningColor.g + ((nightColor.g - eveningColor.g) * transitionPercent);
			float b = eveningColor.b + ((nightColor.b - eveningColor.b) * transitionPercent);
			currentAmbiantColor.set(r, g, b, 1.0f);
		}
		else { // de 21h30 à 00h00 noirceur
			currentAmbiantColor.set(nightColor);
			newIsNight = true;
		}
		
		MeteorologicalEventManager.Weather currentWeather = MeteorologicalEventManager.getInstance().getCurrentWeather();
		
		float diff = System.currentTimeMillis() - lastWeatherChangedEventTime;
		// Fraction of the two-second weather blend that has elapsed; 1000 ms after a change it is
		// 0.5.
		float percent = Math.min(1, diff / 2000);
		
		// Going into bad weather, the factor slides from 1 down to weatherInfluence; otherwise it
		// slides from weatherInfluence back up to 1. With influence 0.6 and percent 0.5 both give
		// 0.8, and once the blend completes, clear weather multiplies by 1.
		if(	currentWeather == MeteorologicalEventManager.Weather.RAIN ||  
			currentWeather == MeteorologicalEventManager.Weather.SNOW || 
			currentWeather == MeteorologicalEventManager.Weather.STORM) {	
				float r = currentAmbiantColor.r * getReductionFactorIn(weatherInfluence.r, percent);
				float g = currentAmbiantColor.g * getReductionFactorIn(weatherInfluence.g, percent);
				float b = currentAmbiantColor.b * getReductionFactorIn(weatherInfluence.b, percent);
				currentAmbiantColor.set(r, g, b, 1.0f);
		}
		else {
			float r = currentAmbiantColor.r * getReductionFactorOut(weatherInfluence.r, percent);
			float g = currentAmbiantColor.g * getReductionFactorOut(weatherInfluence.g, percent);
			float b = currentAmbiantColor.b * getReductionFactorOut(weatherInfluence.b, percent);
			currentAmbiantColor.set(r, g, b, 1.0f);
		}
		
		// Sounds change only on a transition; the first night reading after start-up also counts,
		// since isNight starts false.
		if(isNight != newIsNight) {
			isNight = newIsNight;
			manageSoundAmbiance();
		}		
		
		boolean thunderLightActive = false;
		for(ThunderLight thunderLight : planifiedThunder) {
			if(thunderLight.isActive()) {
				thunderLightActive = true;
				break;
			}
		}
		// An active flash replaces the whole result with white, after the time and weather steps.
		if(thunderLightActive) {
			currentAmbiantColor.set(Color.WHITE);
		}
		
		return currentAmbiantColor;
	}
	
	
	private float getReductionFactorIn(float component, float percent) {
		float 
		defaultValue = 1, 
		componentMaxReduction = 1 - component, 
		currentReductionStatus = componentMaxReduction * percent;
		return (defaultValue - (currentReductionStatus));
	}
	
	private float getReductionFactorOut(float component, float percent) {
		float 
		componentMaxReduction = 1 - component, 
		defaultValue = 1 - componentMaxReduction, 
		currentReductionStatus = defaultValue + (componentMaxReduction * percent);
		return (currentReductionStatus);
	}

	/**
	 * Only a change between CLEAR and one of RAIN, SNOW or STORM restarts the blend; RAIN to
	 * STORM, for instance, keeps the darkening where it is.
	 */
	public void weatherChanged(MeteorologicalEventManager.Weather previous, MeteorologicalEventManager.Weather newWeather) {
		if( (	previous == MeteorologicalEventManager.Weather.RAIN ||  
				previous == MeteorologicalEventManager.Weather.SNOW || 
				previous == MeteorologicalEventManager.Weather.STORM) && 
				newWeather == MeteorologicalEventManager.Weather.CLEAR 
				
			||
				(	newWeather == MeteorologicalEventManager.Weather.RAIN ||  
					newWeather == MeteorologicalEventManager.Weather.SNOW || 
					newWeather == MeteorologicalEventManager.Weather.STORM) && 
					previous == MeteorologicalEventManager.Weather.CLEAR ) {
			
			lastWeatherChangedEventTime = System.currentTimeMillis();
		}
	}
	
	public void manageSoundAmbiance() {
		soundAmbianceRequest++;
		String soundName1 = "owl-hooting";
		String soundName2 = "night-ambiance";
		if(isNight) {
			startSound(soundName1, 1.0f, 2);
			startSound(soundName2, 0.35f, 2);
		}
		else {
			SoundEffectManager.getInstance().StopSound(soundName1, 2);
			SoundEffectManager.getInstance().StopSound(soundName2, 2);
		}
	}
	
	private void startSound(String soundName, float volume, float fadeInTime) {
		String path = SoundEffectManager.getInstance().getSoundPath(soundName);
		// Captured so that a load callback completing after another day/night switch does nothing;
		// a sound that is already loaded plays at once.
		final int request = soundAmbianceRequest;
		if (!Assets.getInstance().isLoaded(path)) {
			Assets.getInstance().load(path, Music.class);
			Assets.getInstance().addFileLoadedListener(new AssetManagerFileLoadedListener(path) {
				@Override
				public void onFileIsLoaded() {
					if(request == soundAmbianceRequest)
						SoundEffectManager.getInstance().PlaySound(soundName, true, volume, fadeInTime);
				}				
			});
		}
		else SoundEffectManager.getInstance().PlaySound(soundName, true, volume, fadeInTime);
	}
	
	
	/**
	 * Schedules one to three flashes back to back. Each waits the previous flashes' summed delays
	 * and durations plus its own random delay under 0.25 s, then lasts between 0.01 and 0.06 s.
	 * For example, delays 0.1 and 0.2 with durations 0.03 and 0.02 start flashes at 0.1 s and 0.33
	 * s.
	 */
	public void generateThunder() {
		int thunderCount = random.nextInt(3)+1;
		float globalDelay = 0;
		for(int i = 0; i < thunderCount; i++) {
			float delay = random.nextFloat()*0.25f;
			float duration = (random.nextFloat()*0.05f) + 0.01f;
			planifiedThunder.add(new ThunderLight(globalDelay + delay, duration));
			globalDelay += (delay + duration);
		}
	}
}
