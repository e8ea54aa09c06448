/*
 * Shows the stats of the spell unit currently selected in a GameMenuSpellItem as four stacked
 * labels in a single-column table, drawn over a background texture. All text is built once in the
 * constructor from LanguageManager translations. Each effect line comes from the strategy
 * SpellEffectLanguageStrategyFactory returns for that effect. Because nothing updates the text
 * later, GameMenuSpell builds a new body whenever a spell is clicked.
 */
package com.jalsavel.game.client.hmi.components;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.clientside.interfaceui.UITable;
import com.soltedor.clientside.languages.SpellEffectLanguageStrategyFactory;
import com.soltedor.shared.noobfuscation.spell.ModelSpell;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnit;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitActive;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitEffect;
import com.soltedor.shared.utils.StringUtils;
import com.jalsavel.game.client.lang.LanguageManager;

public class GameMenuSpellDetailBody extends Group {
	
	private GameMenuSpellItem gameMenuSpellItem;
	private UITable uiContainer;
	private UILabel manaDescriptionLabel;
	private UILabel effectNameLabel;
	private UILabel effectListLabel;
	private UILabel detailLabel;
	
	private int width;
	private int height;
	
	public GameMenuSpellDetailBody(GameMenuSpellItem gameMenuSpellItem, int width, int height) {
		
		this.gameMenuSpellItem = gameMenuSpellItem;
		this.width = width;
		this.height = height;
		
		this.uiContainer = new UITable(1);
		
		// The selected unit supplies the cost, effects and range, so another level selection needs
		// a new body.
		ModelSpellUnit modelSpellUnit = this.gameMenuSpellItem.getGameMenuSpellUnitItemSelected().getModelSpellUnit();
		ModelSpell modelSpell = this.gameMenuSpellItem.getModelSpell();
		ModelSpellUnitActive modelSpellUnitActive = null;
		// Only active units fill the detail block; for other units detailLabel gets an empty
		// string.
		if(modelSpellUnit instanceof ModelSpellUnitActive)
			modelSpellUnitActive = (ModelSpellUnitActive)modelSpellUnit;
		
		String manaDescription = "";
		
		// Gives a cost line followed by a description line. The description itself is a
		// translation key looked up here.
		manaDescription += LanguageManager.getTranslation("carac_mana") + ": " + modelSpellUnit.getLaunchCost() + "\n";
		manaDescription += StringUtils.firstUppercase(LanguageManager.getTranslation("description")) + ": ";
		manaDescription += LanguageManager.getTranslation(modelSpell.getDescription());
		
		manaDescriptionLabel = new UILabel(manaDescription);
		manaDescriptionLabel.getLabel().setWrap(true);
		manaDescriptionLabel.getLabel().setWidth(width-60);
		
		effectNameLabel = new UILabel(StringUtils.firstUppercase(LanguageManager.getTranslation("effects")) + ": ");
		
		String effectList = "";
		// One "- " line per effect, each ending in a newline; with no effects the label is empty.
		for(ModelSpellUnitEffect modelSpellUnitEffect : modelSpellUnit.getListSpellEffects()) {
			
			effectList += "- " + SpellEffectLanguageStrategyFactory.getInstance().getSpellEffectLanguageStrategy(modelSpellUnitEffect).getTranslation(modelSpellUnitEffect) + "\n";
		}
		
		effectListLabel = new UILabel(effectList);
		effectListLabel.getLabel().setWidth(width-60);
		effectListLabel.getLabel().setWrap(true);
		
		String detail = "";
		
		if(modelSpellUnitActive != null)
		{
			// The range is always shown, as min-max, e.g. minpo 1 and maxpo 6 give "PO: 1-6".
			detail += "PO: " + modelSpellUnitActive.getMinpo() + "-" + modelSpellUnitActive.getMaxpo() + "\n";
			
			// Limits of zero are left out rather than shown as 0.
			if(modelSpellUnitActive.getNbbyturn() > 0)
				detail += StringUtils.firstUppercase(LanguageManager.getTranslation("nbbyturn")) + ": " + modelSpellUnitActive.getNbbyturn() + "\n";
			
			if(modelSpellUnitActive.getNbbytarget() > 0)
				detail += StringUtils.firstUppercase(LanguageManager.getTranslation("nbbytarget")) + ": " + modelSpellUnitActive.getNbbytarget() + "\n";
			
			if(modelSpellUnitActive.getIntervalrelance() > 0)
				detail += StringUtils.firstUppercase(LanguageManager.getTranslation("intervalrelaunch")) + ": " + modelSpellUnitActive.getIntervalrelance() + "\n";
			
			// Default values (all, nozone, everyone) are skipped. Other values are translated
			// through a key built from a prefix plus the value, e.g. "zonetype_" + zonetype.
			if(!modelSpellUnitActive.getLaunchZoneType().equals(ModelSpellUnitActive.LaunchZoneType.all))
				detail += StringUtils.firstUppercase(LanguageManager.getTranslation("launchtype")) + ": " + LanguageManager.getTranslation("launchtype_" + modelSpellUnitActive.getLaunchZoneType()) + "\n";
			
			if(!modelSpellUnitActive.getZonetype().equals("nozone"))
				detail += StringUtils.firstUppercase(LanguageManager.getTranslation("zonetype")) + ": " + LanguageManager.getTranslation("zonetype_" + modelSpellUnitActive.getZonetype()) + "\n";
			
			if(modelSpellUnitActive.getZonepo() > 0)
				detail += StringUtils.firstUppercase(LanguageManager.getTranslation("zonepo")) + ": " + modelSpellUnitActive.getZonepo() + "\n";
			
			if(!modelSpellUnitActive.getTypetarget().equals("everyone"))
				detail += StringUtils.firstUppercase(LanguageManager.getTranslation("targetconcerned")) + ": " + LanguageManager.getTranslation("targetconcerned_" + modelSpellUnitActive.getTypetarget()) + "\n\n";
			
			// Always shown for active units; the key ends in true or false from isLineofsight.
			detail += StringUtils.firstUppercase(LanguageManager.getTranslation("lineofsight")) + ": " + LanguageManager.getTranslation("lineofsight_" + modelSpellUnitActive.isLineofsight());
		}
			
		detailLabel = new UILabel(detail);
		
		// Labels use width-60, i.e. 380 for the 440 body GameMenuSpell passes.
		uiContainer.addElementAlignTop(manaDescriptionLabel.getLabel(), this.width-60);
		uiContainer.addElementAlignTop(effectNameLabel.getLabel(), this.width-60, 10, 0, 0, 0);
		uiContainer.addElementAlignTop(effectListLabel.getLabel(), this.width-60, 0, 0, 10, 0);
		uiContainer.addElementAlignTop(detailLabel.getLabel(), this.width-60, 10, 0, 0, 0);
		
		// With height 475 the table sits at (30, 435).
		uiContainer.getTable().setPosition(30, this.height-40);
		addActor(uiContainer.getTable());
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		
		// Background is drawn first, stretched to the actor's own bounds rather than the width and
		// height fields, so the labels draw on top of it.
		batch.draw(UIImageManager.uiTextureSpellItemMenu, getX(), getY(), getWidth(), getHeight());
		
		super.draw(batch, parentAlpha);
	}
}
