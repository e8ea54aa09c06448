/*
 * Builds a character animation, choosing the class from the global Configuration.noColorisation
 * switch: when it is false a plain CharacterAnim is made, otherwise a MobileCharacterAnim with
 * exactly the same arguments. Both overloads apply the same choice, so callers always get a
 * CharacterAnim and need not know which subclass they hold.
 */
package com.soltedor.clientside.spriteanim;

import com.badlogic.gdx.graphics.Color;
import com.soltedor.shared.mapblock.worldManagement.WorldManager;
import com.jalsavel.game.client.config.Configuration;

public class CharacterAnimFactory 
{
	public static CharacterAnim createCharacterAnim(int id, float posX, float posY, float elevation, int classId, int sexe, Color color1, Color color2, Color color3, WorldManager worldManager)
	{
		CharacterAnim newCharacter = null;
		
		// The flag is read on each call, so changing it affects only animations created
		// afterwards.
		if ( !Configuration.noColorisation )
		{
			newCharacter = new CharacterAnim(id,posX,posY,elevation,classId,sexe,color1,color2,color3,worldManager);
		}
		else
		{
			newCharacter = new MobileCharacterAnim(id,posX,posY,elevation,classId,sexe,color1,color2,color3,worldManager);	
		}
		
		return newCharacter;
	}
	
	public static CharacterAnim createCharacterAnim(int id, String name, int totalXp, float posX, float posY, float elevation, int classId, int sexe, Color color1, Color color2, Color color3, WorldManager worldManager, boolean isActiveCharacter, CharacterAnim.LoadingType loadingType)
	{
		CharacterAnim newCharacter = null;
		
		// Same rule as the shorter overload, which leaves name, experience, active flag and
		// loading type to the constructors.
		if ( !Configuration.noColorisation )
		{
			newCharacter = new CharacterAnim(id,name,totalXp,posX,posY,elevation,classId,sexe,color1,color2,color3,worldManager,isActiveCharacter,loadingType);
		}
		else
		{
			newCharacter = new MobileCharacterAnim(id,name,totalXp,posX,posY,elevation,classId,sexe,color1,color2,color3,worldManager,isActiveCharacter,loadingType);	
		}
		
		return newCharacter;
	}
}
