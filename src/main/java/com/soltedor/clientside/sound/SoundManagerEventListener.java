/*
 * Callbacks from SoundManager when each kind of fade finishes, and once no fades remain running.
 */
package com.soltedor.clientside.sound;

import com.badlogic.gdx.audio.Music;

public abstract class SoundManagerEventListener {
	public abstract void onFadeInFinished(String name, Music music);
	public abstract void onFadeOutFinished(String name, Music music);
	public abstract void onTransitionFinished(String name, Music music);
	
	public abstract void onAllOperationCleared();
}
