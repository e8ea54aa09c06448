/*
 * Builds a region map from a grid of texture tiles, with eight player cursors and a replaceable
 * set of interest-point cursors drawn over it. Tiles are laid out left to right and wrap to a new
 * row after nbBlockX tiles; the group's size is set to the whole grid. Player cursors are only
 * attached when showMeAndGroupMember is true.
 */
package com.jalsavel.game.client.hmi.components.GameWorldMap;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.soltedor.clientside.interfaceui.UIImage;
import com.soltedor.clientside.interfaceui.UIImageManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GameRegionMap extends Group {

    private UIImage cursor;
    private Map<Integer, GameRegionMapCursor> cursorMap;
    private List<GameRegionMapCursor> interestPoints;
    private boolean showMeAndGroupMember;

    /**
     * Tiles are taken in the map's iteration order and each region is flipped vertically in place;
     * since flip toggles, passing the same TextureRegion objects to a second map flips them back.
     */
    public GameRegionMap(Map<Integer, List<TextureRegion>> listLandTextures, int nbBlockX, int nbBlockY, int sizeMap, boolean showMeAndGroupMember) {
        this.setSize(sizeMap * nbBlockX, sizeMap * nbBlockY);
        this.showMeAndGroupMember = showMeAndGroupMember;

        // Counting from 1 makes i % nbBlockX hit zero right after the last tile of a row, e.g.
        // with nbBlockX 3 and sizeMap 64, tiles 1 to 3 sit at x 0, 64, 128 and tile 4 starts at x
        // 0, y 64.
        int i = 1;
        int currentY = 0;
        int currentX = 0;
        // Create table ground
        for (Map.Entry<Integer, List<TextureRegion>> sublistLandTextures : listLandTextures.entrySet()) {
            for (TextureRegion sublistLandTexture : sublistLandTextures.getValue()) {
                sublistLandTexture.flip(false, true);
                UIImage region = new UIImage(sublistLandTexture);
                region.getImage().setPosition(currentX, currentY);
                this.addActor(region.getImage());

                currentX = currentX + sizeMap;
                if (i % nbBlockX == 0) {
                    currentY = currentY + sizeMap;
                    currentX = 0;
                }
                i++;
            }
        }

        // Create cursor
        this.cursor = new UIImage(UIImageManager.uiTextureMiniMapSelectorActive);
        this.cursorMap = new HashMap<Integer, GameRegionMapCursor>();
        for (i = 0; i < 8 ; i++) {
            this.cursorMap.put(i, new GameRegionMapCursor());
            // When the flag is false the cursors exist but are never added, so updatePosition
            // still works on them without showing anything.
            if(showMeAndGroupMember) this.addActor(this.cursorMap.get(i));
        }

        // Interest Points
        this.interestPoints = new LinkedList<GameRegionMapCursor>();
    }

    /**
     * userId must be 0 to 7; coordinates are used as given, in the group's own space.
     */
    public void updatePosition(int userId, float posX, float posY, String characterName) {
        this.cursorMap.get(userId).setPosition(posX, posY);
        this.cursorMap.get(userId).setCharacterName(characterName);
        this.cursorMap.get(userId).setVisible(showMeAndGroupMember);
    }

    public void clearPosition(int userId) {
        this.cursorMap.get(userId).setVisible(false);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    /**
     * Old interest points are detached before the list is replaced, so each call shows exactly the
     * cursors passed in; the passed list is copied into the field.
     */
    public void setInterestPoints(List<GameRegionMapCursor> listCursors) {
        for(GameRegionMapCursor cursorToRemove : this.interestPoints) {
            this.removeActor(cursorToRemove);
        }
        this.interestPoints.clear();
        this.interestPoints.addAll(listCursors);
        for(GameRegionMapCursor cursorToAdd : this.interestPoints) {
            this.addActor(cursorToAdd);
        }
    }
}
