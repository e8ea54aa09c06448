package com.soltedor.clientside.spriteanim.appearance;

import com.soltedor.clientside.spriteanim.appearance.attributes.AppearanceAttribute;

import java.util.LinkedList;
import java.util.List;

/**
 * Metadata attached to the character class id and contains data linked to it. This is not
 * the animation itself but supplement metadata only.
 */
public class ClassAppearanceMetadata {
	private AppearanceFactory.AppearanceType type;
	private String path;
	/**
	 * All four anchor names stay null until setAnchorPointsName is called.
	 */
	private String headAnchorName = null, rightHandAnchorName = null, leftHandAnchorName = null, neckAnchorName = null;
	private float scale = 1.0f;
	private String miniatureAssets = null;
	
	/**
	 * 
	 * @param type
	 * @param path Path of directory containing .g3dj.
	 */
	public ClassAppearanceMetadata(AppearanceFactory.AppearanceType type, String path) {
		this.type = type;
		// The factory passes a directory path ending in '/'.
		this.path = path;
	}
	public void setScale(float scale) {
		this.scale = scale;
	}
	public float getScale() {
		return this.scale;
	}
	public void setAnchorPointsName(String headAnchorName,
			String rightHandAnchorName, String leftHandAnchorName, 
			String neckAnchorName) {
		this.headAnchorName = headAnchorName;
		this.rightHandAnchorName = rightHandAnchorName;
		this.leftHandAnchorName = leftHandAnchorName;
		this.neckAnchorName = neckAnchorName;
	}
	public String getHeadAnchorName() {
		return headAnchorName;
	}
	public String getRightHandAnchorName() {
		return rightHandAnchorName;
	}
	public String getLeftHandAnchorName() {
		return leftHandAnchorName;
	}
	public String getNeckAnchorName() {
		return neckAnchorName;
	}
	public AppearanceFactory.AppearanceType getType() {
		return this.type;
	}
	public String getPath() {
		return path;
	}
	

	/**
	 * Insertion order matters: getAttribute returns the first match.
	 */
	private List<AppearanceAttribute> attributes = new LinkedList<AppearanceAttribute>();
	
	/**
	 * Add an attribute to this metadata.
	 * @param attribute
	 */
	public void addAttribute(AppearanceAttribute attribute) {
		this.attributes.add(attribute);
	}
	
	/**
	 * Get an attribute by its class type, if fails, return null.
	 * @param clazz The class pointer type.
	 * @return null if cannot find or as T extends AppearanceAttribute.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T extends AppearanceAttribute> T getAttribute(Class<T> clazz) {
		T result = null;
		
		/*
		 * Trying to found the attribute.
		 */
		for (AppearanceAttribute attribute : attributes) {
			// isInstance also matches subclasses, so the first attribute assignable to clazz wins.
			// Later ones of the same type are never returned, and null is returned when none
			// match.
			if (clazz.isInstance(attribute)) {
				result = (T) attribute;
				break;
			}
		}
		
		return result;
	}
	/**
	 * Set the asset path of the miniature representation of this model.
	 * If not set, get will return null.
	 * @param miniatureAssets
	 */
	public void setMiniatureAssets(String miniatureAssets) {
		this.miniatureAssets = miniatureAssets;
	}
	/**
	 * Tells if this appearance has a miniature.
	 * @return true if a miniature asset is set, false else.
	 */
	public boolean isMiniaturable() {
		// A miniature exists exactly when a non-null asset path was set.
		boolean result = true;
		
		if (miniatureAssets == null) {
			result = false;
		}
		
		return result;
	}
	/**
	 * The asset path of the miniature that can be used as a representation of ourself. Returns null if not existing. use
	 * {@link ClassAppearanceMetadata#isMiniaturable} before.
	 * @return The miniature asset path or null.
	 */
	public String getMiniatureAssets() {
		return this.miniatureAssets;
	}
}
