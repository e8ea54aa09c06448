package com.soltedor.clientside.spriteanim.appearance;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Model;
import com.soltedor.clientside.character3dproto.Character3D;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.clientside.spriteanim.MobAnim;
import com.soltedor.clientside.spriteanim.appearance.appearance2d.Appearance2D;
import com.soltedor.clientside.spriteanim.appearance.appearance3d.ColoredAppearance3D;
import com.jalsavel.game.client.resources.Assets;
import com.jalsavel.game.client.resources.CustomAssetManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton factory permitting to create Actor depending on models class type.
 * 
 * Mobs get a 2D appearance, characters get one depending on their class and sexe.
 */
public class AppearanceFactory {
	/**
	 * Created lazily on the first getInstance call, without synchronisation.
	 */
	private static AppearanceFactory instance = null;
	/**
	 * Queues the assets needed by the appearances for loading.
	 */
	public static void injectAssetsNeeded() {
		// These paths must match the miniature paths and model directories registered in the
		// constructor. constructAppearance fetches the miniature with get, which needs the texture
		// queued here and already loaded.
		CustomAssetManager manager = Assets.getInstance();
		// Miniature
		manager.load("assets/item/stuff/icon/Axe03-0.png", Texture.class);
		manager.load("assets/item/stuff/icon/Wand06-0.png", Texture.class);
		// 3D models (male, female)
		manager.load("assets/3d/iceter/male/model.g3dj", Model.class);
		manager.load("assets/3d/iceter/male/gray.tga", Texture.class);
		manager.load("assets/3d/iceter/male/mask.tga", Texture.class);
		manager.load("assets/3d/iceter/female/model.g3dj", Model.class);
		manager.load("assets/3d/iceter/female/gray.tga", Texture.class);
		manager.load("assets/3d/iceter/female/mask.tga", Texture.class);
		
		Character3D.injectAssetsNeeded();
	}
	public enum AppearanceType {
		COLORED_2D, NON_COLORED_2D,COLORED_3D, NON_COLORED_3D
	}
	
	// Must be updated each time a new character class is added.
	private Map<Integer, ClassAppearanceMetadata> maleCharacterClassToStandardAppearanceMetadata;
	private Map<Integer, ClassAppearanceMetadata> femaleCharacterClassToStandardAppearanceMetadata;
	
	private AppearanceFactory() {
		maleCharacterClassToStandardAppearanceMetadata = new HashMap<Integer, ClassAppearanceMetadata>();
		femaleCharacterClassToStandardAppearanceMetadata = new HashMap<Integer, ClassAppearanceMetadata>();
		
		/*
		 * ClassAppearanceMetadata object will hold common informations like the type still 2D or 3D.
		 */
		//MALE
		ClassAppearanceMetadata warrickMale = new ClassAppearanceMetadata(AppearanceType.COLORED_3D, "assets/3d/iceter/male/");
		warrickMale.setAnchorPointsName("RigHead", "RigRPalm", "RigLPalm", "RigNeck");
		warrickMale.setScale(0.8f);
		warrickMale.setMiniatureAssets("assets/item/stuff/icon/Axe03-0.png");;
		
		ClassAppearanceMetadata warrickFemale = new ClassAppearanceMetadata(AppearanceType.COLORED_3D, "assets/3d/iceter/female/");
		warrickFemale.setAnchorPointsName("RigHead", "RigRPalm", "RigLPalm", "RigNeck");
		warrickFemale.setScale(0.8f);
		warrickFemale.setMiniatureAssets("assets/item/stuff/icon/Axe03-0.png");;
		
		ClassAppearanceMetadata healnaMale = new ClassAppearanceMetadata(AppearanceType.COLORED_3D, "assets/3d/iceter/male/");
		healnaMale.setAnchorPointsName("RigHead", "RigRPalm", "RigLPalm", "RigNeck");
		healnaMale.setScale(0.8f);
		healnaMale.setMiniatureAssets("assets/item/stuff/icon/Wand06-0.png");;
		
		ClassAppearanceMetadata healnaFemale = new ClassAppearanceMetadata(AppearanceType.COLORED_3D, "assets/3d/iceter/female/");
		healnaFemale.setAnchorPointsName("RigHead", "RigRPalm", "RigLPalm", "RigNeck");
		healnaFemale.setScale(0.8f);
		healnaFemale.setMiniatureAssets("assets/item/stuff/icon/Wand06-0.png");;
		
		
		// Keys are character class ids; only 1 and 2 are registered. constructAppearance expects
		// every non-mob character it receives to have its class id present in the map for its
		// sexe.
		maleCharacterClassToStandardAppearanceMetadata.put(1, warrickMale);
		femaleCharacterClassToStandardAppearanceMetadata.put(1, warrickFemale);
		maleCharacterClassToStandardAppearanceMetadata.put(2, healnaMale);
		femaleCharacterClassToStandardAppearanceMetadata.put(2, healnaFemale);
	}

	public static AppearanceFactory getInstance() {
		if (instance == null) {
			instance = new AppearanceFactory();
		}
		
		return instance;
	}
	
	/**
	 * Constructs a new appearance depending on the given model metadatas.
	 * @param character The entity used to construct appearance.
	 * @param eventListener Notified event happened on the API side of {@link Appearance}.
	 * @return The new appearance, or null if no appearance fits the metadata type.
	 */
	public Appearance constructAppearance(CharacterAnim character, IAppearanceEventListener eventListener) {
		// Stays null when the metadata type is anything other than COLORED_3D.
		Appearance result = null;
		if (character instanceof MobAnim) {
			// Mobs always get a 2D appearance at scale 1.0, without any metadata lookup.
			result = new Appearance2D(character, 1.0f, eventListener);
		} else {
			// Only sexe 1 selects the male table; every other value, including 0, selects the
			// female table.
			int sexe = character.getSexe();
			int classId = character.getClassId();
			
			// Sexe 1 is male.
			Map<Integer, ClassAppearanceMetadata> targetMap = sexe == 1 ? maleCharacterClassToStandardAppearanceMetadata : femaleCharacterClassToStandardAppearanceMetadata;
			ClassAppearanceMetadata metadata = targetMap.get(classId);
			
			// Only the colored 3D type is implemented.
			if (metadata.getType() == AppearanceType.COLORED_3D) {
				result = new ColoredAppearance3D(metadata, character, eventListener);
				// Applied after construction, so the metadata scale (0.8 for the registered
				// classes) is the value the appearance keeps.
				result.setPercentScaleCharacter(metadata.getScale());
				// In case of this model will be miniaturable.
				if (metadata.isMiniaturable()) {
					Texture texture = Assets.getInstance().get(metadata.getMiniatureAssets(), Texture.class);
					// Linear filtering keeps the icon smooth when the miniature is drawn at a size
					// other than its texture size.
					texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
					character.setMiniature(new TextureRegion(texture));
				}
			}
		}
		
		return result;
	}
}
