/*
 * Base for sound managers. Subclasses map names to asset paths, and this class caches Music
 * objects by name, tracks which names are playing, and runs SoundFading objects that its owner
 * advances with update. Fades report back through the notify methods, which inform listeners, drop
 * the fade and signal onAllOperationCleared once none remain. Volumes passed to PlaySound are
 * scaled by musicVolume. Muting only blocks new play requests.
 */
package com.soltedor.clientside.sound;

import com.badlogic.gdx.audio.Music;
import com.jalsavel.game.client.resources.Assets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 
 * A sound effect manager base tool for sound management.
 *
 */
public abstract class SoundManager {

	/**
	 * Default constructor 
	 */
	protected SoundManager() {
		super();
	}
	
	/**
	 * Current Music volume.
	 */
	protected float musicVolume = 1.0f;
	
	/**
	 * Accessor to the music volume.
	 * @return the music volume.
	 */
	public float getMusicVolume() {
		return musicVolume;
	}

	/**
	 * Change the music volume
	 * @param musicVolume The new music volume
	 */
	public void setMusicVolume(float musicVolume)
	{
		
		// Every running fade is discarded: those heading to silence stop their music now, and the
		// others freeze at their current volume.
		for(SoundFading fading : soundFadingList)
		{
			if(fading.targetVolume == 0)
			{
				fading.music.stop();
			}
		}
		soundFadingList.clear();
		
		for(String sound : playingSoundMap)
		{
			Music m = soundMap.get(sound);
			// Rescales each playing sound from the old master volume to the new one: 0.4 at master
			// 0.8 is a real volume of 0.5, which gives 0.25 at master 0.5. With an old master of
			// 0, sounds stay silent.
			double currentVolume = m.getVolume();
			double realVolume = this.musicVolume == 0 ? 0 : currentVolume/this.musicVolume;
			double newVolume = realVolume*musicVolume;
			m.setVolume((float) newVolume);
		}
		this.musicVolume=musicVolume;
	}
	
	protected List<SoundManagerEventListener> soundManagerEventListenerList = new LinkedList<SoundManagerEventListener>(); 
	
	public void addSoundManagerEventListener(SoundManagerEventListener listener)
	{
		soundManagerEventListenerList.add(listener);
	}
	
	public void removeSoundManagerEventListener(SoundManagerEventListener listener)
	{
		soundManagerEventListenerList.remove(listener);
	}
	
	protected void notifyFadeInFinished(String name, Music music, SoundFading sender)
	{
		for(SoundManagerEventListener l : soundManagerEventListenerList)
		{
			l.onFadeInFinished(name, music);
		}
		// Removed after the callbacks, so the empty-list check below sees the final state.
		soundFadingList.remove(sender);
		notifyAllTransitionFinishedIfNeeded();
	}
	
	protected void notifyAllTransitionFinishedIfNeeded()
	{
		if(soundFadingList.size()==0)
		{
			for(SoundManagerEventListener l : soundManagerEventListenerList)
			{
				l.onAllOperationCleared();
			}
		}
	}
	
	protected void notifyFadeOutFinished(String name, Music music, SoundFading sender)
	{
		for(SoundManagerEventListener l : soundManagerEventListenerList)
		{
			l.onFadeOutFinished(name, music);
		}
		soundFadingList.remove(sender);
		// A completed fade-out is the point where a faded sound stops counting as playing.
		playingSoundMap.remove(name);
		
		notifyAllTransitionFinishedIfNeeded();
	}
	
	protected void notifyTransitionFinished(String name, Music music, SoundFading sender)
	{
		for(SoundManagerEventListener l : soundManagerEventListenerList)
		{
			l.onTransitionFinished(name, music);
		}
		soundFadingList.remove(sender);
		notifyAllTransitionFinishedIfNeeded();
	}
	
	public void update(float delta)
	{
		// A copy is iterated because SoundFading.update can call back and remove itself from the
		// list.
		List<SoundFading> copy = new LinkedList<SoundFading>(soundFadingList);
		for(SoundFading soundFading : copy)
		{
			soundFading.update(delta);
		}
	}
	
	
	/**
	 * Running fadings, known sounds and names of the playing sounds
	 */
	protected List<SoundFading> soundFadingList =  new LinkedList<SoundFading>();
	protected HashMap<String, Music> soundMap = new HashMap<String, Music>();
	protected Set<String> playingSoundMap = new HashSet<String>();
	
	public List<String> getPlayingSound()
	{
		return new ArrayList<String>(playingSoundMap);
	}
	
	protected Music getSound(String soundName)
	{
		// Resolves the name through the subclass's getSoundPath and fetches it from the asset
		// store.
		return Assets.getInstance().get(getSoundPath(soundName));
	}
	

	
	public abstract String getSoundPath(String soundName);
	
	public void PlaySound(String soundName, boolean loop, float volume, float fadeInTime)
	{
		//Sound are play if sound manager is not mute
		if(!this.muted)
		{
		
	
			Music music = null;
			if(!soundMap.containsKey(soundName))
			{
				music=getSound(soundName);
				if(music!=null)
				{
					soundMap.put(soundName, music);
					// New sounds start at volume 0, so a fade-in is classified as a fade-in and
					// rises from silence.
					music.setVolume(0);
				}
			}
			if(soundMap.containsKey(soundName))
				music=soundMap.get(soundName);
			
			if(music!=null)
			{
				music.setLooping(loop);
				
					if(fadeInTime>0)
					{
						// Target is volume times master, for example 0.5 times 0.8 gives 0.4. A
						// fade already running on the same name, such as a pending fade-out, is
						// replaced.
						SoundFading fading = new SoundFading(this, soundName, music, volume*musicVolume,fadeInTime);
						clearExistingFading(fading);
						soundFadingList.add(fading);
					}
					else
						music.setVolume(volume*musicVolume);
				music.play();
				playingSoundMap.add(soundName);
			}
		}
	}
	
	public void StopSound(String soundName, float fadeOutTime)
	{
		Music music = null;
		if(soundMap.containsKey(soundName))
			music=soundMap.get(soundName);
		
		if(music!=null)
		{
			if(fadeOutTime>0)
			{
				// The name stays in the playing set until this fade-out completes.
				SoundFading fading = new SoundFading(this,soundName, music, 0,fadeOutTime);
				
				clearExistingFading(fading);
				soundFadingList.add(fading);
			}
			else
			{
				music.stop();
				playingSoundMap.remove(soundName);
			}
		}
	}
	
	protected void clearExistingFading(SoundFading fading)
	{
		List<SoundFading> toClear = new LinkedList<SoundFading>();
		for(SoundFading f : soundFadingList)
		{
			// Fades match by sound name, so one sound has at most one fade in the list.
			if(f.name.equals(fading.name))
				toClear.add(f);
		}
		for(SoundFading c : toClear)
			soundFadingList.remove(c);
	}
	public void StopAllPlayingSound()
	{
		// Stops every playing sound at once, then drops any fades so none keeps changing a stopped
		// sound's volume.
		StopAllPlayingSound(0f);
		soundFadingList.clear();
	}
	
	public void StopAllPlayingSound(float fadeOutTime)
	{
		//iterate a copy, stopping without fade removes from the playing set
		for(String sound : new ArrayList<String>(playingSoundMap))
		{
			StopSound(sound, fadeOutTime);
		}	
		
	}
	
	public void PlaySound(String soundName, boolean loop)
	{
		PlaySound(soundName, loop, 1, 0);
	}
	
	
	protected boolean muted = false;
	
	/**
	 * Call to mute / unmute any sound effect and play request.
	 * Sound may be started, but not played and resumed after a call to unmute method. 
	 * @param muted
	 */
	public void setMute(boolean muted)
	{
		// Listeners hear only actual changes of state.
		if(muted != this.muted)
		{
			this.muted=muted;
			notifyMuteEvent();
		}
	}
	
	/**
	 * Return true if the sound manager is muted or not 
	 */
	public boolean isMuted() {
		return muted;
	}
	
	
	/*===========================================================
	 * Listener to mute event
	 *===========================================================
	 */
	private List<ISoundManagerEvent> listeners = new LinkedList<ISoundManagerEvent>(); 
	
	private void notifyMuteEvent()
	{
		for(ISoundManagerEvent l : listeners)
		{
			l.onMuteEvent(muted);
		}
	}
	
	public void addMuteEventListener(ISoundManagerEvent l)
	{
		listeners.add(l);
	}

	public void removeMuteEventListener(ISoundManagerEvent l)
	{
		listeners.remove(l);
	}
	
}
