/*
 * Draws a character frame texture stretched to the group's size, with an optional miniature image
 * and life and mana bars on top as child actors. The bars are scaled and placed by ratio, which is
 * the requested width over the frame texture's width, so they follow the frame's size. Callers
 * push values through the update methods, which pass them on to the bars.
 */
package com.jalsavel.game.client.hmi.components.GameMenuCharacterTopLeft;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.soltedor.clientside.interfaceui.UIImage;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;

public class GameMenuSmallCharacter extends Group
{
    private UIImage uiBackgroundAvatar;
    private UILabel nameLabel;
    private GameMenuLifeBar gameMenuLifeBar;
    private GameMenuManaBar gameMenuManaBar;
    /**
     * Scale of the bars relative to the frame texture; it is 1 for the no-argument constructor.
     */
    private float ratio;
    float lifeVariation = -1f;
    private TextureRegion characterMiniature = null;

    public GameMenuSmallCharacter()
    {
        // Uses the frame texture's own size, so ratio comes out as exactly 1.
        this(UIImageManager.uiTextureCharacterSmallMenu.getRegionWidth(), UIImageManager.uiTextureCharacterSmallMenu.getRegionHeight());
    }

    public GameMenuSmallCharacter(int width, int height)
    {
        this.nameLabel = new UILabel("");
        // The float cast keeps the fraction: a width of 150 over a texture width of 200 gives
        // 0.75, not the integer 0.
        this.ratio = width / (float)UIImageManager.uiTextureCharacterSmallMenu.getRegionWidth();
        setWidth(width);
        setHeight(height);
        addProgressionBarLife();
        addProgressionBarMagic();
    }

    private void addBackgroundAvatar(){
        // Instanciate image
        this.uiBackgroundAvatar = new UIImage(UIImageManager.uiTextureAvatarSmallMenu);

        // Position
        this.uiBackgroundAvatar.getImage().setPosition(3 ,3 );

        // Size
        this.uiBackgroundAvatar.getImage().setWidth(this.ratio * UIImageManager.uiTextureAvatarSmallMenu.getRegionWidth());
        this.uiBackgroundAvatar.getImage().setHeight(this.ratio * UIImageManager.uiTextureAvatarSmallMenu.getRegionHeight());

        // Add image
        this.addActor(this.uiBackgroundAvatar.getImage());
    }

    private void addProgressionBarLife(){
        this.gameMenuLifeBar = new GameMenuLifeBar();

        // Size
        gameMenuLifeBar.setWidth(gameMenuLifeBar.getWidth() * this.ratio);
        // GameMenuLifeBar.setPercent reads this size back as a scale over its texture region, so
        // the scaling survives later percent updates.
        gameMenuLifeBar.setHeight(gameMenuLifeBar.getHeight() * this.ratio);

        // Position
        gameMenuLifeBar.setPosition( 73 * this.ratio , 14 * this.ratio + gameMenuLifeBar.getHeight());

        // Add life bar
        this.addActor(gameMenuLifeBar);
    }

    private void addProgressionBarMagic(){
        this.gameMenuManaBar = new GameMenuManaBar();

        // Size
        gameMenuManaBar.setWidth(gameMenuManaBar.getWidth() * this.ratio);
        // Same scaling as the life bar, and the mana bar's setPercent keeps it in the same way.
        gameMenuManaBar.setHeight(gameMenuManaBar.getHeight() * this.ratio);

        // Position
        gameMenuManaBar.setPosition( 74 * this.ratio , -5 * this.ratio + gameMenuManaBar.getHeight());

        // Add mana bar
        this.addActor(gameMenuManaBar);
    }


    /**
     * Update progression bar
     *
     * @param percent Actual percent
     */
    public void updateProgressionBarLife(float percent)
    {
        // The value goes straight to the bar fill; the life text is left unchanged.
        this.gameMenuLifeBar.setPercent(percent);
    }

    /**
     * Update progression bar
     *
     * @param percent Actual percent
     */
    public void updateProgressionBarMana(float percent)
    {
        this.gameMenuManaBar.setPercent(percent);
    }

    /**
     * Update life bar values
     *
     * @param current current life
     * @param max     max life
     */
    public void updateLifeBar(int current, int max)
    {
        // Also recomputes the fill from current over max, so this one call updates both the text
        // and the fill.
        this.gameMenuLifeBar.setCurrentLife(current, max);
    }

    /**
     * Update current mana bar values
     */
    public void updateCurrentBarMana(int mana)
    {
        // Changes only the text; the mana fill moves only through updateProgressionBarMana.
        this.gameMenuManaBar.setCurrentMana(mana);
    }

    /**
     * Update max mana bar value
     */
    public void updateMaxBarMana(int max)
    {
        this.gameMenuManaBar.setMaxMana(max);
    }


    /**
     * Define miniature
     *
     * @param region miniature texture region
     */
    public void setCharacterMiniature(TextureRegion region)
    {
        // Null is accepted and leaves the miniature out of draw.
        this.characterMiniature = region;
    }

    /**
     * Order matters: the frame is drawn first, then the miniature, then the children through
     * super.draw, so the bars and their text appear over the frame.
     */
    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        // Set draw color
        batch.setColor(1f, 1f, 1f, 1f);

        // Draw image
        batch.draw(UIImageManager.uiTextureCharacterSmallMenu, getX(), getY(), getWidth(), getHeight());

        // Draw miniature
        if(this.characterMiniature != null)
        {
            // The offset and size are fixed stage units and are not multiplied by ratio.
            batch.draw(this.characterMiniature, getX() + (12), getY() + (11), (60), (60));
        }

        // Draw other actors
        super.draw(batch, parentAlpha);
    }
}
