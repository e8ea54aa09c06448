/*
 * Callback that SpriteAnimation invokes with itself when its creation finishes.
 */
package com.soltedor.clientside.spriteanim;

public interface SpriteAnimationInstantiationCompleted {
	
	public void onInstantiationCompleted(SpriteAnimation animation);
}
