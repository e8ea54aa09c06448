package com.jalsavel.game.client.hmi.components.GameMenuCharacterTopLeft;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.clientside.render.customtexture.CalculatedTexture;
import com.jalsavel.game.client.resources.Assets;

/**
 * Mana bar group: same layout as the life bar, but current and max are set separately.
 */
public class GameMenuManaBar extends Group
{
    private TextureRegion textureRegionBar;
    private CalculatedTexture manaBar = new CalculatedTexture(Assets.getFileHandle("assets/menu/smallframecharacter-magicbar.png"), CalculatedTexture.ProgressVariationType.HORIZONTAL);
    private UILabel manaLabel;
    private int maxMana;
    private int currentMana;
    private float scaleX = 1f;
    private float scaleY = 1f;

    /**
     * Constructor
     */
    public GameMenuManaBar()
    {
        // Initialize progress bar
        manaBar.setValue(1);

        // Initialize text bar
        this.manaLabel = new UILabel("");

        // Initialize mana
        this.currentMana = 0;
        this.maxMana = 0;

        // Initialize texture
        this.textureRegionBar = new TextureRegion(manaBar.getTextureToDraw());

        // Configure size
        setWidth(textureRegionBar.getRegionWidth());
        // Size starts at the texture size for value 1, the full bar.
        setHeight(textureRegionBar.getRegionHeight());

        // Add label to group
        addActor(this.manaLabel.getLabel());

        // Configure position
        this.manaLabel.getLabel().setPosition((50),
                (getHeight()/2) - this.manaLabel.getLabel().getPrefHeight()/2 );
    }

    /**
     * Define percent of progression bar
     *
     * @param percent Actual percent
     */
    public void setPercent(float percent)
    {
        // Keep the scaling currently applied to the bar
        if(this.textureRegionBar.getRegionWidth() > 0)
        {
            this.scaleX = getWidth() / this.textureRegionBar.getRegionWidth();
        }
        if(this.textureRegionBar.getRegionHeight() > 0)
        {
            this.scaleY = getHeight() / this.textureRegionBar.getRegionHeight();
        }
        // Defini progression bar
        manaBar.setValue(percent);
        // recreate texture region
        this.textureRegionBar = new TextureRegion(manaBar.getTextureToDraw());
        // Resize
        setWidth(textureRegionBar.getRegionWidth() * this.scaleX);
        // Any size set from outside, such as a parent's scaling, is kept as a ratio applied to the
        // texture region size on every call.
        setHeight(textureRegionBar.getRegionHeight() * this.scaleY);
    }

    /**
     * Set current mana
     */
    public void setCurrentMana(int currentMana)
    {
        // Update mana
        this.currentMana = currentMana;

        // Update view
        this.updateMana();
    }

    /**
     * Set max mana
     */
    public void setMaxMana(int maxMana)
    {
        // Update mana
        this.maxMana = maxMana;

        // Update view
        this.updateMana();
    }

    /**
     * Update Mana target
     */
    private void updateMana()
    {
        // Set text
        this.manaLabel.setText(this.currentMana + " / " + this.maxMana);
        // Layout first so getHeight reflects the new text when centering. This updates only the
        // label; the fill changes only through setPercent.
        this.manaLabel.getLabel().layout();

        // Set position
        this.manaLabel.getLabel().setPosition((50), (getHeight()/2) - this.manaLabel.getLabel().getHeight()/2 );
    }

    /**
     * Bar drawn first, then the children, so the label appears on top of the fill.
     */
    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        // Draw mana image
        if(this.textureRegionBar != null)
        {
            // Draw
            batch.draw(this.textureRegionBar, getX(), getY(), getWidth(), getHeight());
        }

        // Draw child
        super.draw(batch, parentAlpha);
    }

}
