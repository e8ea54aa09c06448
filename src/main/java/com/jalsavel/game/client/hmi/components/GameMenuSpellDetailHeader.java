/*
 * Shows a header panel for the spell of a GameMenuSpellItem: a three-line text with the spell name
 * and the selected unit's level, required level and weight, plus a translated spell-type label,
 * the menu background and the spell icon. The texts are built once from the unit that is selected
 * when the header is constructed, so a later selection change needs a new header.
 */
package com.jalsavel.game.client.hmi.components;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.shared.noobfuscation.spell.ModelSpell;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnit;
import com.jalsavel.game.client.lang.LanguageManager;

public class GameMenuSpellDetailHeader extends Group
{
    private GameMenuSpellItem gameMenuSpellItem;
    private UILabel nameLabel;
    private UILabel typeLabel;

    public GameMenuSpellDetailHeader(GameMenuSpellItem gameMenuSpellItem)
    {
        this.gameMenuSpellItem = gameMenuSpellItem;

        ModelSpellUnit modelSpellUnit = gameMenuSpellItem.getGameMenuSpellUnitItemSelected().getModelSpellUnit();

        ModelSpell modelSpell = gameMenuSpellItem.getModelSpell();

        String name = LanguageManager.getTranslation(modelSpell.getName());
        name += ", "+LanguageManager.getTranslation("spellbook_gear")+" "+modelSpellUnit.getLvl()+"\n";
        name += LanguageManager.getTranslation("spellbook_lvl_required")+" "+modelSpellUnit.getLvlmin()+"\n";
        name += LanguageManager.getTranslation("spellbook_weight")+" "+modelSpellUnit.getWeight();
		nameLabel = new UILabel(name);
		nameLabel.getLabel().setPosition(30, 10);

		typeLabel = new UILabel(LanguageManager.getTranslation("spellbook_spelltype_"+modelSpell.getTypeeffect()));
        // The type label's right edge ends at x 340 (440 minus 100); for example, a 60-pixel-wide
        // label starts at x 280.
        typeLabel.getLabel().setPosition(440-typeLabel.getLabel().getWidth()-100,30);

		addActor(nameLabel.getLabel());
		addActor(typeLabel.getLabel());

    }
    
    public void draw(Batch batch, float parentAlpha) 
    {
        // the background
        batch.draw(UIImageManager.uiTextureSpellItemMenu, getX(), getY(), getWidth(), getHeight());
        super.draw(batch, parentAlpha);

		// The icon is drawn after the children so it sits on top, 65 pixels in from the right
		// edge; it is skipped when the icon failed to load.
		if(gameMenuSpellItem.getIconObject() != null)
			batch.draw(gameMenuSpellItem.getIconObject(), (getX()+getWidth()-65), getY()+15);
        
    }
}
