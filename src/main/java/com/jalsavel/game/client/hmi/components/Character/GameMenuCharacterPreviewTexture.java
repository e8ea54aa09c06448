/*
 * Actor that draws a character preview region at the actor's position, or nothing while no preview
 * is set.
 */
package com.jalsavel.game.client.hmi.components.Character;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class GameMenuCharacterPreviewTexture extends Actor
{

    private TextureRegion preview=null;

    public void setPreview(TextureRegion preview)
    {
        this.preview= preview;
    }

    public TextureRegion getPreview()
    {
        return preview;
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if(preview != null)
        {
            // Drawn at the region's own size; the actor's width and height are not used.
            batch.draw(preview,this.getX(),this.getY());
        }
    }



}
