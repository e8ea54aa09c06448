/*
 * Lets battle animations query and change the map display: look up a character by id, apply a
 * spell cast at a target cell and elevation, draw a region with offsets and scale, and list living
 * characters.
 */
package com.jalsavel.game.client.animation;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.jalsavel.game.common.battle.condition.ISpellLauncher;

import java.util.Collection;
import java.util.List;

/**
 * An interface to provide functions for animation manager to manage against MapScreen
 *
 */
public interface IAnimationDisplay {
	CharacterAnim getCharacter(int characterId);
	Collection<ISpellLauncher> applyCharacterLaunchSpell(int casterId, int targetX, int targetY, int targetElevation, int spellId);
	void addAnimationToDisplay(TextureRegion region, float x, float y, float elevation, int offsetX, int offsetY, float scale);
	List<CharacterAnim> getAliveCharacters();
}
