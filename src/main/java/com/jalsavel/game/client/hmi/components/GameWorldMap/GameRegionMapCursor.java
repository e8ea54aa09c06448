/*
 * A map marker: the active selector image with a character name label, sized to the selector
 * texture. The label is added before the image, so the image is drawn over it.
 */
package com.jalsavel.game.client.hmi.components.GameWorldMap;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.soltedor.clientside.interfaceui.UIImage;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;

public class GameRegionMapCursor extends Group {

    private UIImage cursor;
    private UILabel nameLabel;

    public GameRegionMapCursor() {
        this.nameLabel = new UILabel("");

        this.cursor = new UIImage(UIImageManager.uiTextureMiniMapSelectorActive);
        // The group takes the selector texture's size, so callers positioning it place the
        // marker's lower-left corner.
        this.setSize(
                UIImageManager.uiTextureMiniMapSelectorActive.getRegionWidth(),
                UIImageManager.uiTextureMiniMapSelectorActive.getRegionHeight());

        this.addActor(this.nameLabel.getLabel());
        this.addActor(this.cursor.getImage());
    }

    public void setCharacterName(String characterName) {
        this.nameLabel.getLabel().setText(characterName);;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

}
