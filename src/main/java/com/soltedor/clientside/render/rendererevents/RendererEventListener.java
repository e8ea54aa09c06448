/*
 * Callback base for a renderer's fade-out and fade-in completion events.
 */
package com.soltedor.clientside.render.rendererevents;

public abstract class RendererEventListener {
	public abstract void onFadeOutFinished();
	public abstract void onFadeInFinished();
	
	
}
