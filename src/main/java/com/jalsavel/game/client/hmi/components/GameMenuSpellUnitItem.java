/*
 * Draws a 25x25 level button for one spell unit: a highlighted texture when selected, the
 * action-bar slot texture otherwise, with the unit's level number on top. GameMenuSpellItem sets
 * the selection from outside; availability only recolors the number, white when available and gray
 * when not.
 */
package com.jalsavel.game.client.hmi.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnit;

public class GameMenuSpellUnitItem extends Actor
{
    private ModelSpellUnit modelSpellUnit;
    private UILabel uiLabelTitle;
    private int lvl;
    private boolean available;
    private boolean selected;

    public GameMenuSpellUnitItem(ModelSpellUnit modelSpellUnit)
    {
        this.modelSpellUnit = modelSpellUnit;

        this.lvl = modelSpellUnit.getLvl();

        // The label is not added as a child, since an Actor holds no children; draw positions and
        // draws it by hand each frame.
        uiLabelTitle = new UILabel(String.valueOf(lvl));
        uiLabelTitle.getLabel().setColor(Color.WHITE);

        this.available = true;
        this.selected = false;

        setWidth(25);
        setHeight(25);

        setDebug(true);
    }

    public void setAvailable(boolean available)
    {
        this.available = available;

        if(!available)
            uiLabelTitle.getLabel().setColor(Color.GRAY);
        else
            uiLabelTitle.getLabel().setColor(Color.WHITE);
    }
    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }
    public boolean isAvailable()
    {
        return available;
    }
    public boolean isSelected()
    {
        return selected;
    }
    public ModelSpellUnit getModelSpellUnit()
    {
        return modelSpellUnit;
    }

    public void draw(Batch batch, float parentAlpha) 
    {
        super.draw(batch, parentAlpha);
        
        if(isSelected())
            batch.draw(UIImageManager.uiTextureSpellUnitItemOver, getX(), getY(), 25, 25);
        else
            batch.draw(UIImageManager.uiTextureActionItemBar, getX(), getY(), 25, 25);

        // The position is set again every frame, so the number follows the button when it moves,
        // offset 9,5 from its corner.
        uiLabelTitle.getLabel().setPosition(getX()+9, getY()+5);
        uiLabelTitle.getLabel().draw(batch,parentAlpha);
    }
}
