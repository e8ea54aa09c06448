/*
 * A scene2d group that stretches one background texture over its bounds and shows a label centred
 * inside it.
 */
package com.jalsavel.game.client.hmi.components;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;

public class GameMenuDrop extends Group {
    private UILabel uiLabel;

    public GameMenuDrop(String text, int width, int height) {
        this.setWidth(width);
        this.setHeight(height);

        this.uiLabel = new UILabel(text, UILabel.Size.TITLESMALL);
        // Centres the label by its preferred size, with width/2 as integer division: width 200 and
        // a 60-wide label give x = 100 - 30 = 70.
        this.uiLabel.getLabel().setPosition(width/2 - this.uiLabel.getLabel().getPrefWidth()/2,
                height/2 -this.uiLabel.getLabel().getPrefHeight()/2);
        this.addActor(this.uiLabel.getLabel());

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Drawing the background before super.draw keeps the child label on top of it.
        batch.draw(UIImageManager.uiTextureTchatBackground, this.getX(), this.getY(), this.getWidth(),
                this.getHeight());

        super.draw(batch, parentAlpha);
    }

}
