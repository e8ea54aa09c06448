/*
 * Draws a header cell: the shared table background stretched over the group's bounds, then its
 * single label centred on top.
 */
package com.soltedor.clientside.interfaceui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;

public class UITableStyledHeader extends Group {
    private UILabel uiLabel;

    public UITableStyledHeader(String name) {
        uiLabel = new UILabel(name);
        addActor(uiLabel.getLabel());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(1.f, 1.0f, 1.0f, 1.f);
        // The label is centred again on every draw, so it follows whatever size the parent table
        // gives the header.
        uiLabel.getLabel().setPosition(getWidth()/2 - uiLabel.getLabel().getPrefWidth() / 2, getHeight()/2 - uiLabel.getLabel().getPrefHeight() / 2);
        batch.draw(UIImageManager.uiTextureBackgroundTableStyled, getX(), getY(), getWidth(), getHeight());
        super.draw(batch, parentAlpha);
    }
}
