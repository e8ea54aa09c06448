/*
 * Floating tooltip panel that lists text about an item, a character's current stats or a single
 * characteristic inside a one-column table. Each setter clears the table, rebuilds labels from
 * translated strings, then calls adaptHeight and adaptWidth to resize the group around the
 * content. Two lazily created shared panels exist, a large one and a smaller battle one, both
 * hidden on creation. setPosition keeps the panel on screen by flipping it left or up, and draw
 * paints a stretched background behind the children.
 */
package com.jalsavel.game.client.hmi.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.clientside.interfaceui.UITable;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.shared.classcharacter.caracteristics.Caracteristic;
import com.soltedor.shared.classcharacter.caracteristics.Caracteristics;
import com.soltedor.shared.classcharacter.caracteristics.StuffInstanceCaracCalculator;
import com.soltedor.shared.noobfuscation.item.ModelItemInstance;
import com.soltedor.shared.noobfuscation.item.ModelItemInstanceAbstract;
import com.soltedor.shared.noobfuscation.item.ModelItemStuff;
import com.soltedor.shared.noobfuscation.item.ModelItemStuffInstance;
import com.soltedor.shared.utils.StringUtils;
import com.jalsavel.game.client.lang.LanguageManager;

public class GameMenuItemToolTip extends Group {
	
	// UIContainer {
		private UITable uiContainer;
		private UILabel nameLabel;
		private UILabel typeLabel;
		private UILabel effectLabel;
		private UILabel lvlLabel;
		private UILabel descriptionLabel;
	// } UIContainer
	
	private int width;
	/**
	 * Both start as the constructor's values and are overwritten by adaptWidth and adaptHeight;
	 * setPosition and the label wrap widths read these fields rather than the actor size.
	 */
	private int height;
	private ModelItemStuffInstance modelItemStuffInstance;
	private ModelItemInstance modelItemInstance;
	
	/**
	 * Backing fields for getInstance and getInstanceBattle; each is created on first request and
	 * reused afterwards.
	 */
	private static GameMenuItemToolTip gameMenuItemToolTip = null;
	private static GameMenuItemToolTip gameMenuItemToolTipBattle = null;
	
	public static GameMenuItemToolTip getInstance() {
		if(gameMenuItemToolTip == null) {
			// Large panel, 400x500 until content resizes it, kept hidden until a caller makes it
			// visible.
			gameMenuItemToolTip = new GameMenuItemToolTip(400, 500);
			gameMenuItemToolTip.setVisible(false);
		}
		return gameMenuItemToolTip;
	}
	public static GameMenuItemToolTip getInstanceBattle() {
		if(gameMenuItemToolTipBattle == null) {
			// Smaller 185x200 panel for battle use, otherwise built the same way.
			gameMenuItemToolTipBattle = new GameMenuItemToolTip(185, 200);
			gameMenuItemToolTipBattle.setVisible(false);
		}
		return gameMenuItemToolTipBattle;
	}
	
	public GameMenuItemToolTip(int width, int height) {
		this.width = width;
		this.height = height;
		this.setSize(width, height);
		
		// UIContainer
			uiContainer = new UITable(1);
			// Table placed 30 pixels from the left and 20 below the top of the panel; adaptHeight
			// repeats this after resizing.
			uiContainer.getTable().setPosition(30, this.height-20);
		this.addActor(uiContainer.getTable());
	}
	
	/**
	 * Makes every row as wide as the widest preferred width, then sets the panel width to that
	 * plus 50, e.g. rows of 120 and 200 give cells of 200 and a panel 250 wide.
	 */
	private void adaptWidth() {
		int widthMaximum = 0;
		for(Cell cell : uiContainer.getTable().getCells()) {
			if(cell.getPrefWidth() > widthMaximum) {
				widthMaximum = (int)cell.getPrefWidth();
			}
		}
		
		for(Cell cell : uiContainer.getTable().getCells()) {
			cell.width(widthMaximum);
		}
		
		this.setWidth(widthMaximum+50);
		width = widthMaximum+50;
	}
	
	/**
	 * Sizes the panel to the table's preferred height plus 50 and moves the table to stay 20
	 * pixels below the new top; every setter calls it before adaptWidth, so it uses the height
	 * measured before cell widths are fixed.
	 */
	private void adaptHeight() {
		height = (int)uiContainer.getTable().getPrefHeight()+50;
		this.setHeight(height);
		uiContainer.getTable().setPosition(30, height-20);
	}
	
	/**
	 * Returns the table's preferred height plus 75, 25 more than adaptHeight uses, without
	 * changing the panel.
	 */
	public int getAdaptedHeight() {
		return (int)uiContainer.getTable().getPrefHeight()+75;
	}
	
	/**
	 * Keeps the panel on screen: past the right edge it moves left by its width plus 100, and with
	 * its bottom below zero it moves up by its height. E.g. on a 1280-wide screen a 400-wide panel
	 * at x=1000 lands at x=500, and a 500-high panel at y=100 lands at y=600.
	 */
	@Override
	public void setPosition(float x, float y) {
		float posX = x;
		float posY = y;
		
		if(x + width > Gdx.graphics.getWidth()) {
			posX = posX - (width+100);
		}
		
		if(y - height < 0) {
			posY = posY + (height);
		}
		
		super.setPosition(posX, posY);
	}
	
	/**
	 * Character currently shown; isShowingCharacter compares against it by reference, and
	 * updateCharacterAnimCaracText reads its stats.
	 */
	CharacterAnim modelCharacterAnim = null;
	
	public void setModelCharacterAnim(CharacterAnim c) {
		modelCharacterAnim = c;
		updateCharacterAnimCaracText();
	}
	
	public boolean isShowingCharacter(CharacterAnim c) {
		return c == modelCharacterAnim;
	}
	
	/**
	 * Builds one label with the character name, then level, life, mana, PM, physical and magical
	 * attack and defense, and buff power, one per line. With no character set the table is only
	 * cleared and the panel keeps its previous size.
	 */
	public void updateCharacterAnimCaracText() {
		uiContainer.clear();
		
		if(modelCharacterAnim != null) {
			CharacterAnim c = modelCharacterAnim;
			String text = "";
			
			Caracteristics caracteristics = c.getCaracteristics();
			
			text += c.getCharacterName()+"\n";
			text += LanguageManager.getTranslation("carac_level")+" : "+caracteristics.getCharacterLvl()+"\n";
			text += LanguageManager.getTranslation("carac_life")+" : "+caracteristics.getCurrentLife()+"\n";
			text += LanguageManager.getTranslation("carac_mana")+" : "+caracteristics.getCurrentMana()+"\n";
			text += LanguageManager.getTranslation("carac_pm")+" : "+caracteristics.getCurrentPM()+"\n";
			text += LanguageManager.getTranslation("carac_physicalattack")+" : "+caracteristics.getCurrentPhysicalAttack()+"\n";
			text += LanguageManager.getTranslation("carac_physicaldefense")+" : "+caracteristics.getCurrentPhysicalDefense()+"\n";
			text += LanguageManager.getTranslation("carac_magicalattack")+" : "+caracteristics.getCurrentMagicalAttack()+"\n";
			text += LanguageManager.getTranslation("carac_magicaldefense")+" : "+caracteristics.getCurrentMagicalDefense()+"\n";
			text += LanguageManager.getTranslation("carac_buffpower")+" : "+caracteristics.getCurrentBuffPower();
			
			UILabel uiText = new UILabel(text);
			uiContainer.addElementAlignTop(uiText.getLabel(), uiText.getLabel().getPrefWidth());
			
			adaptHeight();
			adaptWidth();
		}
	}
	
	/**
	 * One label explains the characteristic: per-point boost or a non-boostable note, per-level
	 * boost only when it applies, base value, boost value only when boostable, stuff total, then a
	 * blank line and the description found under the key carac_description_ plus the
	 * characteristic name. A null characteristic leaves the table empty without resizing.
	 */
	public void setModelCaracteristic(Caracteristic caracteristic) {
		uiContainer.clear();
		
		if(caracteristic != null) {
			String text = "";
			
			if(caracteristic.isBoostable()) {
				text += LanguageManager.getTranslation("characteristic_tooltip_boost_per_point_used")+" "+caracteristic.getPointBoostCoeff()+"\n";
			}else {
				text += LanguageManager.getTranslation("characteristic_tooltip_non_boostable")+"\n";
			}
			
			if(caracteristic.isBoostedByLvl()) {
				text += LanguageManager.getTranslation("characteristic_tooltip_boost_per_level")+" "+caracteristic.getPointBoostPerLvl()+"\n";
			}
			
			text += LanguageManager.getTranslation("characteristic_tooltip_base")+" "+caracteristic.getBaseValue();
			
			if(caracteristic.isBoostable()) {
				text += "\n";
				text += LanguageManager.getTranslation("characteristic_tooltip_boost")+" "+caracteristic.getBoostValue();
			}
			
			text += "\n";
			text += LanguageManager.getTranslation("characteristic_tooltip_stuff")+" "+caracteristic.getStuffTotal();
			
			text += "\n\n";
			text += LanguageManager.getTranslation("carac_description_"+caracteristic.getCaracteristicName());
			
			UILabel uiText = new UILabel(text);
			uiContainer.addElementAlignTop(uiText.getLabel(), uiText.getLabel().getPrefWidth());
			
			adaptHeight();
			adaptWidth();
		}
	}
	
	/**
	 * Builds the equipment view from level, type, name, wrapped description and wrapped effect
	 * list, added in that order. If the instance has no model, the table stays empty and the panel
	 * size is unchanged.
	 */
	public void setModelItemStuffInstance(ModelItemStuffInstance modelItemStuffInstance) {
		uiContainer.clear();
		this.modelItemStuffInstance = modelItemStuffInstance;
		this.modelItemInstance = null;
		
		ModelItemStuff modelItemStuff = modelItemStuffInstance.getModelItemStuff();
		
		if(modelItemStuff != null) {
			nameLabel = new UILabel(StringUtils.firstUppercase(LanguageManager.getTranslation(modelItemStuff.getName())));
			typeLabel = new UILabel(
			StringUtils.firstUppercase(LanguageManager.getTranslation("Type"))
			+": "+
			StringUtils.firstUppercase(LanguageManager.getTranslation("type_"+modelItemStuff.getType().name()))
			);
			
			lvlLabel = new UILabel(LanguageManager.getTranslation("carac_level")+" "+modelItemStuff.getLvl());

			descriptionLabel = new UILabel(
			StringUtils.firstUppercase(LanguageManager.getTranslation("Description"))
			+": "+
			LanguageManager.getTranslation(modelItemStuff.getDescription())
			);
			descriptionLabel.getLabel().setWrap(true);
			// The wrap width is the current width field minus 60, so it follows the size left by
			// the previous adaptWidth call.
			descriptionLabel.getLabel().setWidth(width-60);
			
			effectLabel = new UILabel(
			StringUtils.firstUppercase(LanguageManager.getTranslation("effects")+":\n")
			);
			
			// Only non-zero stats of the model get an effect line, showing the calculator's value
			// for this instance and the model's own value after a slash, e.g. a model life of 20
			// with a computed boost of 15 gives "- 15" then the translated life label then
			// "(/20)".
			if(modelItemStuff.getLife() != 0) {
				effectLabel.getLabel().getText().append("- "+StuffInstanceCaracCalculator.getLifeBoost(modelItemStuffInstance)+" "+LanguageManager.getTranslation("carac_life")+" (/"+modelItemStuff.getLife()+")"+"\n");
			}
			
			if(modelItemStuff.getMana() != 0) {
				effectLabel.getLabel().getText().append("- "+StuffInstanceCaracCalculator.getManaBoost(modelItemStuffInstance)+" "+LanguageManager.getTranslation("carac_mana")+" (/"+modelItemStuff.getMana()+")"+"\n");
			}
			
			if(modelItemStuff.getPm() != 0) {
				effectLabel.getLabel().getText().append("- "+StuffInstanceCaracCalculator.getPmBoost(modelItemStuffInstance)+" "+LanguageManager.getTranslation("carac_pm")+" (/"+modelItemStuff.getPm()+")"+"\n");
			}
			
			if(modelItemStuff.getPhysicalAttack() != 0) {
				effectLabel.getLabel().getText().append("- "+StuffInstanceCaracCalculator.getPhysicalAttackBoost(modelItemStuffInstance)+" "+LanguageManager.getTranslation("carac_physicalattack")+" (/"+modelItemStuff.getPhysicalAttack()+")"+"\n");
			}
			
			if(modelItemStuff.getPhysicalDefense() != 0) {
				effectLabel.getLabel().getText().append("- "+StuffInstanceCaracCalculator.getPhysicalDefenseBoost(modelItemStuffInstance)+" "+LanguageManager.getTranslation("carac_physicaldefense")+" (/"+modelItemStuff.getPhysicalDefense()+")"+"\n");
			}
			
			if(modelItemStuff.getMagicalAttack() != 0) {
				effectLabel.getLabel().getText().append("- "+StuffInstanceCaracCalculator.getMagicalAttackBoost(modelItemStuffInstance)+" "+LanguageManager.getTranslation("carac_magicalattack")+" (/"+modelItemStuff.getMagicalAttack()+")"+"\n");
			}
			
			if(modelItemStuff.getMagicalDefense() != 0) {
				effectLabel.getLabel().getText().append("- "+StuffInstanceCaracCalculator.getMagicalDefenseBoost(modelItemStuffInstance)+" "+LanguageManager.getTranslation("carac_magicaldefense")+" (/"+modelItemStuff.getMagicalDefense()+")"+"\n");
			}
			
			if(modelItemStuff.getDebuffPower() != 0) {
				effectLabel.getLabel().getText().append("- "+StuffInstanceCaracCalculator.getDebuffPowerBoost(modelItemStuffInstance)+" "+LanguageManager.getTranslation("carac_debuffpower")+" (/"+modelItemStuff.getDebuffPower()+")"+"\n");
			}
			
			if(modelItemStuff.getDebuffResistance() != 0) {
				effectLabel.getLabel().getText().append("- "+StuffInstanceCaracCalculator.getDebuffResistanceBoost(modelItemStuffInstance)+" "+LanguageManager.getTranslation("carac_debuffresistance")+" (/"+modelItemStuff.getDebuffResistance()+")"+"\n");
			}
			
			if(modelItemStuff.getBuffPower() != 0) {
				effectLabel.getLabel().getText().append("- "+StuffInstanceCaracCalculator.getBuffPowerBoost(modelItemStuffInstance)+" "+LanguageManager.getTranslation("carac_buffpower")+" (/"+modelItemStuff.getBuffPower()+")"+"\n");
			}
			
			effectLabel.getLabel().setWidth(width-60);
			effectLabel.getLabel().setWrap(true);
			
			uiContainer.addElementAlignTop(lvlLabel.getLabel(), lvlLabel.getLabel().getPrefWidth());
			uiContainer.addElementAlignTop(typeLabel.getLabel(), typeLabel.getLabel().getPrefWidth(), 10, 0, 0, 0);
			uiContainer.addElementAlignTop(nameLabel.getLabel(), nameLabel.getLabel().getPrefWidth(), 0, 0, 0, 0);
			uiContainer.addElementAlignTop(descriptionLabel.getLabel(), descriptionLabel.getLabel().getPrefWidth(), 10, 0, 0, 0);
			uiContainer.addElementAlignTop(effectLabel.getLabel(), effectLabel.getLabel().getPrefWidth(), 10, 0, 10, 0);
			
			adaptHeight();
			adaptWidth();
		}
	}
	
	/**
	 * Dispatches on the item kind: stuff instances go to setModelItemStuffInstance, which clears
	 * and rebuilds again, while plain items get a type, name and unwrapped description. Null or
	 * any other kind leaves both stored items null, the table empty and the size unchanged.
	 */
	public void setModelItemInstanceAbstract(ModelItemInstanceAbstract modelItemInstanceAbstract) {
		ModelItemInstanceAbstract itemInstanceAbstract = modelItemInstanceAbstract;
		this.modelItemStuffInstance = null;
		this.modelItemInstance = null;
		
		uiContainer.clear();
		
		if(itemInstanceAbstract instanceof ModelItemStuffInstance) {
			this.modelItemInstance = null;
			this.modelItemStuffInstance = (ModelItemStuffInstance) itemInstanceAbstract;
			this.setModelItemStuffInstance(this.modelItemStuffInstance);
		}else if(itemInstanceAbstract instanceof ModelItemInstance) {
			this.modelItemStuffInstance = null;
			this.modelItemInstance = (ModelItemInstance) itemInstanceAbstract;
			
			typeLabel = new UILabel(StringUtils.firstUppercase(LanguageManager.getTranslation("item")));
			nameLabel = new UILabel(StringUtils.firstUppercase(LanguageManager.getTranslation(modelItemInstance.getModelItem().getName())));
			
			descriptionLabel = new UILabel(
					StringUtils.firstUppercase(LanguageManager.getTranslation("Description"))
					+": "+
					LanguageManager.getTranslation(modelItemInstance.getModelItem().getDescription())
					);
			
			uiContainer.addElementAlignTop(typeLabel.getLabel(), typeLabel.getLabel().getPrefWidth(), 0, 0, 0, 0);
			uiContainer.addElementAlignTop(nameLabel.getLabel(), nameLabel.getLabel().getPrefWidth(), 0, 0, 0, 0);
			uiContainer.addElementAlignTop(descriptionLabel.getLabel(), descriptionLabel.getLabel().getPrefWidth(), 10, 0, 0, 0);
			
			adaptHeight();
			adaptWidth();
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The color is reset to opaque white so a tint left on the batch does not change the
		// background. The background is stretched to the panel size and drawn before the children
		// so they appear on top.
		batch.setColor(1, 1, 1, 1);
		batch.draw(UIImageManager.uiTextureTchatBackground, this.getX(), this.getY(), this.getWidth(), this.getHeight());
		super.draw(batch, parentAlpha);
	}

}
