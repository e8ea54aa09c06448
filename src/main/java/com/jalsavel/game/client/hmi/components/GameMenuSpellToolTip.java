/*
 * Builds a tooltip panel describing the unit selected in a GameMenuSpellItem at construction time.
 * It shows the mana cost and spell description, a bulleted list of effects and, for active units
 * only, a block of targeting details. The four labels are stacked top-aligned in a one-column
 * UITable placed at x 30 and at the given height minus 40, each 60 pixels narrower than the given
 * width. The given width and height drive only this layout. The background is drawn with the
 * uiTextureTchatBackground texture across the group's own bounds.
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

public class GameMenuSpellToolTip extends Group
{
	private GameMenuSpellItem gameMenuSpellItem;
	private UITable uiContainer;

	private UILabel manaDescriptionLabel;
	private UILabel effectNameLabel;
	private UILabel effectListLabel;
	private UILabel detailLabel;
	private int width;
	private int height;

	public GameMenuSpellToolTip(GameMenuSpellItem gameMenuSpellItem, int width, int height)
	{
		this.gameMenuSpellItem = gameMenuSpellItem;
		this.width = width;
		this.height = height;
		this.uiContainer = new UITable(1);
		
		ModelSpellUnit modelSpellUnit = gameMenuSpellItem.getGameMenuSpellUnitItemSelected().getModelSpellUnit();
		ModelSpell modelSpell = gameMenuSpellItem.getModelSpell();

		// Stays null for non-active units, which leaves the detail label empty.
		ModelSpellUnitActive modelSpellUnitActive = null;

		if(modelSpellUnit instanceof ModelSpellUnitActive)
			modelSpellUnitActive = (ModelSpellUnitActive) modelSpellUnit;

		String manaDescription = LanguageManager.getTranslation("carac_mana")+": "+modelSpellUnit.getLaunchCost()+"\n";
		manaDescription += StringUtils.firstUppercase(LanguageManager.getTranslation("description"))+": "+LanguageManager.getTranslation(modelSpell.getDescription());
		manaDescriptionLabel = new UILabel(manaDescription);
		manaDescriptionLabel.getLabel().setWrap(true);
		// With the table at x 30, a width of width-60 leaves a 30-pixel margin on each side.
		manaDescriptionLabel.getLabel().setWidth(width-60);

		effectNameLabel = new UILabel(StringUtils.firstUppercase(LanguageManager.getTranslation("effects"))+": ");

		String effectList = "";

		// Each effect gets its text from the strategy the factory picks for that effect, one "- "
		// line per effect; a unit with no effects gives an empty label.
		for(ModelSpellUnitEffect modelSpellUnitEffect : modelSpellUnit.getListSpellEffects())
		{
			effectList += "- "+SpellEffectLanguageStrategyFactory.getInstance().getSpellEffectLanguageStrategy(modelSpellUnitEffect).getTranslation(modelSpellUnitEffect)+"\n";
		}

		effectListLabel = new UILabel(effectList);
		effectListLabel.getLabel().setWidth(width-60);
		effectListLabel.getLabel().setWrap(true);

		String detail = "";

		if(modelSpellUnitActive != null)
		{
			// Each optional line appears only when its value differs from the default: counts
			// above zero, a launch zone other than all, a zone other than nozone, a target other
			// than everyone. Example: nbbyturn 2 and intervalrelance 0 add a per-turn line but no
			// relaunch line.
			detail += "PO: "+modelSpellUnitActive.getMinpo()+"-"+modelSpellUnitActive.getMaxpo()+"\n";

			if(modelSpellUnitActive.getNbbyturn() > 0)
				detail += StringUtils.firstUppercase(LanguageManager.getTranslation("nbbyturn"))+": "+modelSpellUnitActive.getNbbyturn()+"\n";

			if(modelSpellUnitActive.getNbbytarget() > 0)
				detail += StringUtils.firstUppercase(LanguageManager.getTranslation("nbbytarget"))+": "+modelSpellUnitActive.getNbbytarget()+"\n";

			if(modelSpellUnitActive.getIntervalrelance() > 0)
				detail += StringUtils.firstUppercase(LanguageManager.getTranslation("intervalrelaunch"))+": "+modelSpellUnitActive.getIntervalrelance()+"\n";

			if(!modelSpellUnitActive.getLaunchZoneType().equals(ModelSpellUnitActive.LaunchZoneType.all))
				detail += StringUtils.firstUppercase(LanguageManager.getTranslation("launchtype"))+": "+LanguageManager.getTranslation("launchtype_"+modelSpellUnitActive.getLaunchZoneType())+"\n";

			if(!modelSpellUnitActive.getZonetype().equals("nozone"))
				detail += StringUtils.firstUppercase(LanguageManager.getTranslation("zonetype"))+": "+LanguageManager.getTranslation("zonetype_"+modelSpellUnitActive.getZonetype())+"\n";

			if(modelSpellUnitActive.getZonepo() > 0)
				detail += StringUtils.firstUppercase(LanguageManager.getTranslation("zonepo"))+": "+modelSpellUnitActive.getZonepo()+"\n";

			// This line ends with an extra blank line, which separates it from the line-of-sight
			// entry that active units always get.
			if(!modelSpellUnitActive.getTypetarget().equals("everyone"))
				detail += StringUtils.firstUppercase(LanguageManager.getTranslation("targetconcerned"))+": "+LanguageManager.getTranslation("targetconcerned_"+modelSpellUnitActive.getTypetarget())+"\n\n";

			// The translation key is built from the boolean, giving lineofsight_true or
			// lineofsight_false.
			detail += StringUtils.firstUppercase(LanguageManager.getTranslation("lineofsight"))+": "+LanguageManager.getTranslation("lineofsight_"+modelSpellUnitActive.isLineofsight());
		}

		detailLabel = new UILabel(detail);

		uiContainer.addElementAlignTop(manaDescriptionLabel.getLabel(), width-60);
		uiContainer.addElementAlignTop(effectNameLabel.getLabel(), width-60, 10, 0, 0, 0);
		uiContainer.addElementAlignTop(effectListLabel.getLabel(), width-60, 0, 0, 10, 0);
		uiContainer.addElementAlignTop(detailLabel.getLabel(), width-60, 10, 0, 0, 0);

		uiContainer.getTable().setPosition(30, height-40);

		addActor(uiContainer.getTable());
	}

	@Override
    public void draw(Batch batch, float parentAlpha) 
    {
		// Resets the batch tint to opaque white so an earlier tint does not color the background.
		batch.setColor(1, 1, 1, 1);
		batch.draw(UIImageManager.uiTextureTchatBackground, getX(), getY(), getWidth(), getHeight());
		super.draw(batch, parentAlpha);
	}
}
