/*
 * Equipment slot actor for the character menu: the slot type chosen at construction picks a
 * placeholder icon, and the slot can later hold an item instance and its icon texture. draw layers
 * a slot frame stretched to the actor bounds, the placeholder centred in it and, if set, the item
 * icon offset by 12 from the bottom-left corner. The item instance and its icon are set
 * separately, and passing null to setModelItemStuff clears both.
 */
package com.jalsavel.game.client.hmi.components.Character;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.soltedor.clientside.interfaceui.UIImage;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.shared.noobfuscation.item.ModelItemStuff;
import com.soltedor.shared.noobfuscation.item.ModelItemStuffInstance;

public class GameMenuCharacterItem extends Actor
{

    private UIImage background;

    private TextureRegion iconBackground;

    private TextureRegion iconObject= null;

    /**
     * Slot type, fixed at construction.
     */
    private ModelItemStuff.TypeStuff characterItemType;

    private ModelItemStuffInstance modelItemStuffInstance;

    /**
     * characterItemType must not be null, since a switch on a null enum throws
     * NullPointerException. Only the listed types set iconBackground, which draw uses.
     */
    public GameMenuCharacterItem(ModelItemStuff.TypeStuff characterItemType)
    {
        this.characterItemType= characterItemType;

        switch (characterItemType) {
            case hat:
                iconBackground = UIImageManager.uiTextureCharacterHatItem;
                break;
            case necklace:
                iconBackground = UIImageManager.uiTextureCharacterNecklaceItem;
                break;
            case armor:
                iconBackground = UIImageManager.uiTextureCharacterArmorItem;
                break;
            case shield:
                iconBackground = UIImageManager.uiTextureCharacterShieldItem;
                break;
            case glove:
                iconBackground = UIImageManager.uiTextureCharacterGloveItem;
                break;
            case belt:
                iconBackground = UIImageManager.uiTextureCharacterBeltItem;
                break;
            // ring1 and ring2 share the same placeholder texture.
            case ring1:
                iconBackground = UIImageManager.uiTextureCharacterRingItem;
                break;
            case ring2:
                iconBackground = UIImageManager.uiTextureCharacterRingItem;
                break;
            case boot:
                iconBackground = UIImageManager.uiTextureCharacterBootItem;
                break;
            case weapon:
                iconBackground = UIImageManager.uiTextureCharacterWeaponItem;
                break;
        }

        // Hover and exit only write to the console; no tooltip or state change happens here.
        this.addListener(new ClickListener()
        {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor)
            {
                System.out.println("hover");
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor)
            {
                System.out.println("exit");
            }
        });
    }

    public void setIconObject(TextureRegion textureRegion)
    {
        this.iconObject= textureRegion;
    }

    /**
     * Loads the icon by path through UIImage.loadTexture instead of taking a ready region.
     */
    public void setIconObject(String path)
    {
        iconObject= UIImage.loadTexture(path);
    }

    public TextureRegion getIconObject()
    {
        return iconObject;
    }

    /**
     * A null instance also clears the icon. A non-null one leaves the icon as it is, so
     * setIconObject must be called to show the item.
     */
    public void setModelItemStuff(ModelItemStuffInstance modelItemStuff)
    {
        if(modelItemStuff== null)
        {
            this.iconObject= null;
        }

        this.modelItemStuffInstance= modelItemStuff;
    }

    public ModelItemStuffInstance getModelItemStuffInstance()
    {
        return modelItemStuffInstance;
    }

    public ModelItemStuff.TypeStuff getCharacterItemType() {
        return characterItemType;
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        super.draw(batch, parentAlpha);


        batch.draw(UIImageManager.uiTextureCharacterItem,this.getX(),this.getY(),this.getWidth(),this.getHeight());


        // Centres the placeholder: for a 64x64 actor and a 40x40 region, the offset is 64/2 - 40/2
        // = 12 on each axis. getRegionWidth()/2 is integer division, so an odd region size rounds
        // down.
        batch.draw(iconBackground,this.getX()+this.getWidth()/2-iconBackground.getRegionWidth()/2,this.getY()+this.getHeight()/2-iconBackground.getRegionHeight()/2);

        if(iconObject != null)
        {
            // The item icon is drawn at its own size from a fixed 12,12 offset, not centred.
            batch.draw(iconObject,this.getX()+12,this.getY()+12);
        }



    }
}
