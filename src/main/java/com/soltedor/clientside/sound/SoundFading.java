/*
 * Moves one Music's volume linearly toward a target on each update call from SoundManager, then
 * reports completion back to it. The kind of fade is fixed at construction from the start and
 * target volumes.
 */
package com.soltedor.clientside.sound;

import com.badlogic.gdx.audio.Music;

public class SoundFading {
	
	String name;
	Music music;
	float targetVolume;
	
	boolean isFadeIn = false;
	boolean isFadeOut = false;
	boolean isTransition = false;
	
	float fadeVariation;
	
	SoundManager parent;
	
	public SoundFading(SoundManager parent, String name, Music music, float targetVolume, float timeToFade)
	{
		this.parent = parent;
		this.name=name;
		this.music=music;
		this.targetVolume = targetVolume;
		
		float startLvl = music.getVolume();
				
		// Rate per unit of delta: going from 0 to 0.5 over 2 gives 0.25.
		this.fadeVariation = (targetVolume - startLvl) / timeToFade;
		
		
		// Silence to audible counts as a fade-in, audible to silence as a fade-out, and anything
		// else as a transition.
		if(startLvl == 0 && targetVolume >0)
		{
			isFadeIn = true;
		}
		else if(startLvl >0 && targetVolume ==0)
		{
			isFadeOut= true;
		}
		else
		{
			isTransition= true;
		}
		
	}
	
	public void update(float delta)
	{
		float currentVolume = music.getVolume();
		currentVolume += this.fadeVariation * delta;
		boolean isFinished = false;
		
		// Overshoot is clamped to the target; overshooting or sitting at the target ends the fade.
		if(fadeVariation > 0 && currentVolume > targetVolume)
		{
			currentVolume = targetVolume;
			isFinished=true;
		}
		else if(fadeVariation <= 0 && currentVolume <= targetVolume)
		{
			currentVolume = targetVolume;
			isFinished=true;
		}
		
		music.setVolume(currentVolume);
		if(isFinished)
		{
			if(isFadeIn)
				parent.notifyFadeInFinished(name, music, this);
			else if(isFadeOut)
			{
				parent.notifyFadeOutFinished(name, music, this);
				// Stopped only after the listeners have been notified.
				music.stop();
			}
			else if(isTransition)
				parent.notifyTransitionFinished(name, music, this);
		}
	}
}
