/*
 * Draws one numbered action-bar slot that can hold a spell: a frame, the spell icon inset by 5
 * pixels, the slot number at the bottom right, a level badge at the top left when a spell is set,
 * and a disabled overlay with a remaining-turns count. setGameMenuSpellItem stores the spell and
 * its selected level. That level then picks the unit item at index lvl-1, both in
 * getGameMenuSpellUnitItem and in updateViewSpellMob, where the launch-condition manager decides
 * whether the slot is enabled. Label positions are recomputed on every draw from the group's
 * position.
 */
package com.jalsavel.game.client.hmi.components.ActionBar;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.soltedor.clientside.interfaceui.UIImage;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.jalsavel.game.client.hmi.components.GameMenuSpellItem;
import com.jalsavel.game.client.hmi.components.GameMenuSpellUnitItem;
import com.jalsavel.game.common.battle.condition.SpellLaunchConditionManager;

public class GameActionItemBar extends Group {
	
	private UIImage background;
	private UILabel numberLabel;
	
	private TextureRegion iconObject;
	private GameMenuSpellItem gameMenuSpellItem;
	
	private UILabel lvlLabel;
	private int lvl;
	
	private UILabel turnLabel;
	private int nbTurnRemaining;
	
	private int number;
	private boolean enabled;

	public GameActionItemBar(int number) {
		this.number = number;
		this.numberLabel = new UILabel(String.valueOf(number));
		this.numberLabel.getLabel().setAlignment(Align.right);
		
		this.background = new UIImage(UIImageManager.uiTextureActionItemBar);
		this.iconObject = null;
		this.gameMenuSpellItem = null;
		
		this.lvlLabel = new UILabel("1");
		this.lvl = 1;
		
		this.turnLabel = new UILabel("0");
		this.nbTurnRemaining = 0;
		
		enabled = true;
	}
	
	public void updateViewSpellMob(CharacterAnim c, SpellLaunchConditionManager spellLaunchConditionManager) {
		// Needs a spell item set first; the level stored by setGameMenuSpellItem picks the unit
		// item tested for the character, so level 1 uses index 0.
		if (!spellLaunchConditionManager.hasPrerequisiteToLaunch(c, gameMenuSpellItem.getGameMenuSpellUnitItemList().get(lvl-1).getModelSpellUnit())) {
			this.setEnabled(false);
			// The turn count is refreshed only when the spell cannot be launched; the enabled
			// branch keeps the old count, which draw shows only while the slot is disabled.
			nbTurnRemaining = spellLaunchConditionManager.getRelaunchInterval(c, gameMenuSpellItem.getGameMenuSpellUnitItemList().get(lvl-1).getModelSpellUnit());
			turnLabel.setText(String.valueOf(nbTurnRemaining));
		} else {
			this.setEnabled(true);
		}
	}
	
	/* SETTER GETTER */
	
	public int getNumber() {
		return number;
	}
	
	public GameMenuSpellItem getGameMenuSpellItem() {
		return gameMenuSpellItem;
	}
	
	public GameMenuSpellUnitItem getGameMenuSpellUnitItem() {
		// Returns null when no spell is set or the spell has no unit list, instead of failing on
		// the lookup.
		if (this.gameMenuSpellItem != null && this.gameMenuSpellItem.getGameMenuSpellUnitItemList() != null)
			return this.gameMenuSpellItem.getGameMenuSpellUnitItemList().get(lvl-1);
		else
			return null;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}

	public void clearIconObject() {
		this.iconObject = null;
	}
	
	public void clearSpellItem() {
		this.gameMenuSpellItem = null;
	}
	
	public void setIconObject(String path) {
		this.iconObject = UIImage.loadTexture(path);
	}
	
	public void setIconObject(TextureRegion textureRegion) {
		this.iconObject = textureRegion;
	}
	
	public TextureRegion getIconObject() {
		return this.iconObject;
	}
	
	public void setGameMenuSpellItem(GameMenuSpellItem spellItem) {
		this.gameMenuSpellItem = spellItem;
		this.setIconObject(spellItem.getIconObject());
		
		// The label and the stored level both come from the selected unit's model level, which
		// keeps the badge and the lvl-1 index in step.
		this.lvlLabel.setText(String.valueOf(spellItem.getGameMenuSpellUnitItemSelected().getModelSpellUnit().getLvl()));
		this.lvl = spellItem.getGameMenuSpellUnitItemSelected().getModelSpellUnit().getLvl();
	}
	
	/* RENDER */
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Children are drawn first, and the frame, icon and labels are then painted over them by
		// hand.
		super.draw(batch, parentAlpha);
		
		batch.draw(UIImageManager.uiTextureActionItemBar, this.getX(), this.getY(), this.getWidth(), this.getHeight());
		if (this.iconObject != null)
			batch.draw(iconObject, this.getX()+5, this.getY()+5, this.getWidth()-10, this.getHeight()-10);
		
		// Right-aligns the number against a point 55 pixels from the slot's left edge; a label 12
		// pixels wide lands at x+43.
		numberLabel.getLabel().setPosition(this.getX()+60-numberLabel.getLabel().getWidth()-5, this.getY()+5);
		numberLabel.getLabel().draw(batch, parentAlpha);
		
		if (gameMenuSpellItem != null) {
			
			// The badge backing reuses the frame texture at 20 by 20, 5 pixels in from the
			// top-left corner.
			batch.draw(UIImageManager.uiTextureActionItemBar, this.getX()+5, this.getY()+this.getHeight()-25, 20, 20);
			
			lvlLabel.getLabel().setPosition(this.getX()+10, this.getY()+this.getHeight()-this.lvlLabel.getLabel().getHeight()-5);
			lvlLabel.getLabel().draw(batch, parentAlpha);
		}
		
		if (!enabled) {
			batch.draw(UIImageManager.uiTextureActionItemBarDisabled, this.getX(), this.getY(), this.getWidth(), this.getHeight());
			// A count of zero hides the number, so a disabled slot with no turns left shows only
			// the overlay.
			if (nbTurnRemaining > 0) {
				// Centres the turn label by subtracting half its size from the slot's midpoint.
				turnLabel.getLabel().setPosition(this.getX()+this.getWidth()/2-turnLabel.getLabel().getWidth()/2,
						this.getY()+this.getHeight()/2-turnLabel.getLabel().getHeight()/2);
				turnLabel.getLabel().draw(batch, parentAlpha);
			}
		}
	}
}
