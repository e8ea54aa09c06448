/*
 * Builds relative file paths for an item's 3D model and its texture from the item's type and file
 * names. The type's enum constant name is used as the folder, so the path follows the constant
 * name exactly. One shared instance is created on first request and then returned on every call.
 */
package com.soltedor.clientside.character3dproto;

import com.soltedor.shared.noobfuscation.item.ModelItemStuff;

public class Asset3DPathFactory {
	private Asset3DPathFactory() {}
	
	private static Asset3DPathFactory instance = null;
	public static Asset3DPathFactory getInstance() {
		if (instance == null)
			instance = new Asset3DPathFactory();
		
		return instance;
	}
	
	public String generateAsset3DPath(ModelItemStuff stuff) {
		StringBuilder result = new StringBuilder();
		
		result.append("./assets/3d/").append(stuff.getType().name()).append("/").append(stuff.getAsset3D());
		
		return result.toString();
	}

	public String generateTexture3DPath(ModelItemStuff stuff) {
		StringBuilder result = new StringBuilder();
		
		// Textures sit in a "texture" subfolder of the same type folder. For example, a type
		// constant A with texture file t.png gives "./assets/3d/A/texture/t.png".
		result.append("./assets/3d/").append(stuff.getType().name()).append("/texture/").append(stuff.getTexture3D());
		
		return result.toString();
	}
	
}
