/*
 * A CharacterAnim subtype that CharacterAnimFactory creates instead of the base class when
 * colorisation is disabled. Both constructors pass every argument unchanged to the matching
 * superclass constructor, and no methods are overridden here.
 */
package com.soltedor.clientside.spriteanim;

import com.badlogic.gdx.graphics.Color;
import com.soltedor.shared.mapblock.worldManagement.WorldManager;

/**
 * CharacterAnim variant used when colorisation is disabled
 */
public class MobileCharacterAnim extends CharacterAnim 
{
	public MobileCharacterAnim(int id, float posX, float posY, float elevation, int classId, int sexe, Color color1, Color color2, Color color3, WorldManager worldManager)
	{
		super(id,posX,posY,elevation,classId,sexe,color1,color2,color3,worldManager);
	}
	
	public MobileCharacterAnim(int id, String name, int totalXp, float posX, float posY, float elevation, int classId, int sexe, Color color1, Color color2, Color color3, WorldManager worldManager, boolean isActiveCharacter, LoadingType loadingType)
	{
		super(id, name, totalXp, posX, posY, elevation, classId, sexe, color1, color2, color3, worldManager, isActiveCharacter, loadingType);
	}
}
