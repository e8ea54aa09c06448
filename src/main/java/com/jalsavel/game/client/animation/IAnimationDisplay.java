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
	/**
	 * Lets actions look up characters and add visual effects without depending on a concrete
	 * screen.
	 */
	CharacterAnim getCharacter(int characterId);
	Collection<ISpellLauncher> applyCharacterLaunchSpell(int casterId, int spellId, int targetX, int targetY, int targetId);
	void addAnimationToDisplay(TextureRegion region, float x, float y, float scale, int nbFrame, int nbTimes, float speed);
	List<CharacterAnim> getAliveCharacters();
}
