/*
 * Mute callback that SoundManager calls with the new mute state.
 */
package com.soltedor.clientside.sound;

public interface ISoundManagerEvent {
	
	public void onMuteEvent(boolean muted);
}
