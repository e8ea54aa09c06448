/*
 * Draws an icon at the cursor position together with an optional forbidden marker over it. setIcon
 * stores the icon with its spell index and native size, and setNoIcon clears the icon and resets
 * the index. The y given to setY is flipped against the screen height in draw.
 */
package com.jalsavel.game.client.hmi.components.Battle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.soltedor.clientside.interfaceui.UIImageManager;

public class GameBattleIconCursor extends Group {
	
	private TextureRegion icon;
	private int x;
	private int y;
	private int spellIndex;
	private int width;
	private int height;
	
	private boolean forbidden;

	public GameBattleIconCursor() {
		this.icon = null;
		this.x = 0;
		this.y = 0;
		this.width = 0;
		this.height = 0;
		
		// -1 marks that no spell is set; getSpellIndex returns it until setIcon is called.
		this.spellIndex = -1;
		
		this.forbidden = false;
	}
	
	public void setIcon(int spellIndex, TextureRegion icon) {
		// A null icon is ignored, so the previous icon, index and size stay.
		if (icon != null) {
			this.icon = icon;
			this.spellIndex = spellIndex;
			this.width = icon.getRegionWidth();
			this.height = icon.getRegionHeight();
			
			this.forbidden = false;
		}
	}

	public void setNoIcon() {
		this.icon = null;
		this.spellIndex = -1;
		this.forbidden = false;
	}
	
	public void setIconForbidden(boolean forbidden) {
		if (this.forbidden != forbidden)
			this.forbidden = forbidden;
	}
	
	public int getSpellIndex() {
		return spellIndex;
	}

	public void setX(int x) {
		this.x = x;
		super.setX(x);
	}

	public void setY(int y) {
		this.y = y;
		super.setY(y);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		batch.setColor(1f, 1f, 1f, 1f);
		if (icon != null)
			batch.draw(icon, this.getX(), Gdx.graphics.getHeight()-this.getY(), this.width, this.height);
		
		if (forbidden)
			batch.draw(UIImageManager.uiTextureIconForbidden, this.getX(), Gdx.graphics.getHeight()-this.getY(), this.width, this.height);
	}
}
