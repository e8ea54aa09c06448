/*
 * Draws a 50x50 tile for a spell unit level: the given icon scaled to fill it, skipped when null,
 * and a 20x20 slot texture in its bottom-right corner showing the level number.
 */
package com.jalsavel.game.client.hmi.components;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;

public class GameMenuSpellUnitItemDrag extends Actor
{
    private int lvl;
    private UILabel lvlLabel;
    private TextureRegion uiIcon;

    public GameMenuSpellUnitItemDrag(int lvl, TextureRegion icon)
    {
        this.lvl = lvl;
        lvlLabel = new UILabel(String.valueOf(this.lvl));
        this.uiIcon = icon;

        setWidth(50);
        setHeight(50);
    }

    public void draw(Batch batch, float parentAlpha) 
    {
        super.draw(batch, parentAlpha);

        if(uiIcon != null)
            batch.draw(uiIcon, getX(), getY(), 50, 50);

        // The badge spans x+30 to x+50, so it ends flush with the 50-pixel right edge; the label
        // sits 7,2 inside it.
        batch.draw(UIImageManager.uiTextureActionItemBar, getX()+30, getY(), 20, 20);

        lvlLabel.getLabel().setPosition(getX()+37, getY()+2);
        lvlLabel.getLabel().draw(batch,parentAlpha);
    }
}
