package com.soltedor.clientside.spriteanim.appearance;

/**
 * Notify when appearance states change and we need to be notify. This
 * is the API side of any appearance.
 */
public interface IAppearanceEventListener {
	/**
	 * The appearance is ready to be render after loading 3D resources.
	 */
	public void onAppearanceReadyForDisplay();
}
