package com.jalsavel.game.client.hmi.components.GameMenuCharacterTopLeft;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.clientside.render.customtexture.CalculatedTexture;
import com.jalsavel.game.client.resources.Assets;

/**
 * Life bar group: draws a horizontally filled texture with a "current / max" label over it.
 */
public class GameMenuLifeBar extends Group
{
    // Variable
    private TextureRegion textureRegionBar;
    private CalculatedTexture lifeBar = new CalculatedTexture(Assets.getFileHandle("assets/menu/smallframecharacter-lifebar.png"),
                                                              CalculatedTexture.ProgressVariationType.HORIZONTAL);
    private UILabel lifeLabel;
    private int maxLife;
    private int currentLife;
    private float scaleX = 1f;
    private float scaleY = 1f;


    public GameMenuLifeBar()
    {
        // Initialize progress bar
        this.lifeBar.setValue(1);

        // Initialize text bar
        this.textureRegionBar = new TextureRegion(this.lifeBar.getTextureToDraw());
        // Label text stays empty until setCurrentLife is called.
        this.lifeLabel = new UILabel("");

        // Initialize life
        this.currentLife = 0;
        this.maxLife = 0;

        // Configure size
        setWidth(textureRegionBar.getRegionWidth());
        // Size starts at the texture size for value 1, the full bar.
        setHeight(textureRegionBar.getRegionHeight());

        // Add label to group
        addActor(this.lifeLabel.getLabel());

        // Configure position
        this.lifeLabel.getLabel().setPosition((50*1), (getHeight()/2) - this.lifeLabel.getLabel().getPrefHeight()/2 );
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
        this.lifeBar.setValue(percent);
        // recreate texture region
        this.textureRegionBar = new TextureRegion(this.lifeBar.getTextureToDraw());
        // Resize
        setWidth(textureRegionBar.getRegionWidth() * this.scaleX);
        setHeight(textureRegionBar.getRegionHeight() * this.scaleY);
    }

    /**
     * Set current life and max life
     */
    public void setCurrentLife(int currentLife, int maxLife)
    {
        // Update life
        this.currentLife = currentLife;
        // Both values are stored before updateLife, which reads them for the text and the fill.
        // For example, 30 and 120 give "30 / 120" and 0.25.
        this.maxLife = maxLife;

        // Update view
        this.updateLife();
    }

    /**
     * Update Life target
     */
    private void updateLife()
    {
        // Set text
        this.lifeLabel.setText(this.currentLife + " / " + this.maxLife);
        // Layout before reading getHeight so the vertical centering uses the new text's size.
        this.lifeLabel.getLabel().layout();

        // Set position
        this.lifeLabel.getLabel().setPosition((50*1), (getHeight()/2) - this.lifeLabel.getLabel().getHeight()/2 );

        // Update bar percent
        this.setPercent(((float)this.currentLife)/((float)this.maxLife));
    }

    /**
     * Bar drawn first, then the children, so the label appears on top of the fill.
     */
    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        // Draw life image
        if(this.textureRegionBar != null)
        {
            // Draw
            batch.draw(this.textureRegionBar, getX(), getY(), getWidth(), getHeight());
        }

        // Draw child
        super.draw(batch, parentAlpha);
    }

}
