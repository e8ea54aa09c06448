package com.soltedor.clientside.spriteanim;

/**
 * Callback interface for loading
 */
public interface LoadAnimCallback 
{
	/**
	 * Signals that loading completed. It carries no result, so the implementer must already hold
	 * what it needs.
	 */
	public void onAnimLoaded();
}
