/*
 * Draws a continent image as the background of a scene2d group and lays over it one clickable name
 * label per placed region plus eight player cursors. The texture comes from AnimationCache; when
 * it is not cached yet, a file-loaded listener defers finalizeCreation until the asset arrives.
 * finalizeCreation computes the scale factors, notifies the callback and then builds the labels,
 * so labels and positions depend on it having run. Clicking a label asks the owning GameMiniMap to
 * load that region, hovering makes a label glow, and the current region's label keeps its glow.
 * All labels share one shader compiled when the class is first initialized.
 */
package com.jalsavel.game.client.hmi.components.GameWorldMap;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.clientside.spriteanim.AnimationCache;
import com.soltedor.shared.noobfuscation.mapblock.ModelRegion;
import com.jalsavel.game.client.resources.AssetManagerFileLoadedListener;
import com.jalsavel.game.client.resources.Assets;
import com.jalsavel.game.common.lands.GameLandManager;

import java.util.HashMap;
import java.util.Map;

public class GameContinentMap extends Group {

    private TextureRegion textureContinent;
    /**
     * Height over width of the continent texture, e.g. 512 / 1024 gives 0.5; stays 0 until the
     * texture is loaded.
     */
    private float ratio;
    private int idContinent;
    private Map<Integer, UILabel> mapRegionLabels;
    private GameContinentMapCallback callback;
    private GameMiniMap gameMiniMap;
    /**
     * Scale from texture pixel coordinates to the requested display width, e.g. wanted width 512
     * over a 1024-wide texture gives 0.5, so a region at metadata X 300 is placed at x 150.
     */
    private float ratioOriginal;
    /**
     * Region id whose label keeps its glow when the pointer leaves it.
     */
    private int currentRegion = 0;
    /**
     * Player cursors keyed 0 to 7.
     */
    private Map<Integer, GameRegionMapCursor> cursorMap;

    /**
     * Compiled once in the static block; a compile failure throws from class initialization, so no
     * instance can then be created.
     */
    private static ShaderProgram continentMapShader = null;

    static {
        // load shader
        String vertexShader = Assets.getFileHandle("assets/shader/vertex.glsl").readString();
        String fragmentShader = Assets.getFileHandle("assets/shader/font-effects.glsl").readString();
        continentMapShader = new ShaderProgram(vertexShader, fragmentShader);
        if (!continentMapShader.isCompiled()) {
            throw new GdxRuntimeException("Couldn't compile shader: "
                    + continentMapShader.getLog());
        }
    }

    public GameContinentMap(GameMiniMap gameMiniMap, int idContinent, int current, float wantedImageWidth, GameContinentMapCallback callback) {
        this.gameMiniMap = gameMiniMap;
        this.idContinent = idContinent;
        this.textureContinent = null;
        this.callback = callback;
        this.currentRegion = current;
        this.mapRegionLabels = new HashMap<Integer, UILabel>();

        String path = "assets/map/land_" + this.idContinent + ".png";
        // A null result means the file is not loaded yet, so creation is finished later by the
        // listener.
        Texture texture = AnimationCache.getTexture(path, AnimationCache.LifeCycleType.REGION);
        if (null == texture) {
            Assets.getInstance().addFileLoadedListener(new AssetManagerFileLoadedListener(path) {
                @Override
                public void onFileIsLoaded() {
                    // The texture is looked up again here, because at construction time the cache
                    // returned null.
                    finalizeCreation(AnimationCache.getTexture(path, AnimationCache.LifeCycleType.REGION), wantedImageWidth);
                }
            });
        } else {
            finalizeCreation(texture, wantedImageWidth);
        }

        // When the texture was already cached, the labels were added before these cursors, so the
        // cursors are drawn above them; when loading was deferred, the labels come later and are
        // drawn on top.
        this.cursorMap = new HashMap<Integer, GameRegionMapCursor>();
        for (int i = 0; i < 8 ; i++) {
            this.cursorMap.put(i, new GameRegionMapCursor());
            this.addActor(this.cursorMap.get(i));
        }
    }

    private void finalizeCreation(Texture texture, float wantedImageWidth) {
        // Linear filtering keeps the image smooth when draw stretches it to the group size.
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.textureContinent = new TextureRegion(texture);
        this.ratio = (float)textureContinent.getRegionHeight() / (float) textureContinent.getRegionWidth();
        this.ratioOriginal = wantedImageWidth / (float) textureContinent.getRegionWidth();
        // The callback runs before the region labels exist, so it sees the sizes but no labels
        // yet.
        if (null != callback) {
            this.callback.onLoaded(this);
        }
        addRegionClick();
    }

    private void addRegionClick() {
        // Regions with a negative metadata X or Y have no place on this map and get no label.
        for (final ModelRegion modelRegion : GameLandManager.getLand(this.idContinent).getListRegions()) {
            boolean hasOk = modelRegion.getMetadataX() >= 0 &
                            modelRegion.getMetadataY() >= 0;
            if (hasOk) {
                addRegionLabel(modelRegion);
            }
        }
    }

    private void addRegionLabel(final ModelRegion modelRegion) {
        String region_text = modelRegion.getName();
        // The level range is appended only when both bounds are positive, e.g. min 5 and max 12
        // give "Name\n(5-12)".
        if (modelRegion.getMetadataLvlMin() > 0 && modelRegion.getMetadataLvlMax() > 0) {
            region_text += "\n(" + modelRegion.getMetadataLvlMin() + "-" + modelRegion.getMetadataLvlMax() + ")";
        }
        final UILabel uiLabel = new UILabel(region_text, UILabel.Size.TITLE2SMALL);
        uiLabel.setLabelShader(continentMapShader);
        // Region metadata is in texture pixels, so it is scaled by ratioOriginal into the
        // displayed size.
        uiLabel.getLabel().setPosition(modelRegion.getMetadataX() * ratioOriginal,modelRegion.getMetadataY() * ratioOriginal);
        uiLabel.getLabel().setColor(Color.valueOf("f0d395"));
        uiLabel.setOutlineColor(Color.valueOf("786A4B"));
        uiLabel.setGlowColor(Color.valueOf("786A4B"));
        uiLabel.enableOutline(true);
        // Only the label of the region given to the constructor starts glowing.
        if (modelRegion.getId() == this.currentRegion) {
            uiLabel.enableGlow(true);
        } else {
            uiLabel.enableGlow(false);
        }
        uiLabel.setAlignCenter();
        uiLabel.getLabel().addListener(new ClickListener() {
            @Override public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Selecting a region is delegated to the owning mini map, which decides what to
                // load.
                gameMiniMap.loadRegionFromContinent(modelRegion.getId());
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                uiLabel.enableGlow(true);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
                // Leaving the current region's label keeps its glow; any other label loses it.
                if (modelRegion.getId() != currentRegion) {
                    uiLabel.enableGlow(false);
                }
            }
        });
        this.mapRegionLabels.put(modelRegion.getId(), uiLabel);
        this.addActor(uiLabel.getLabel());
    }

    /**
     * Ids with no label are ignored. This only turns glow on; the previous current label loses its
     * glow on its next hover exit, since it is no longer current.
     */
    public void setCurrentRegion(int current) {
        if (this.mapRegionLabels.containsKey(current)) {
            this.currentRegion = current;
            this.mapRegionLabels.get(current).enableGlow(true);
        }
    }

    /**
     * userId must be 0 to 7, the keys of cursorMap. The cursor sits at the region's scaled
     * metadata point, moved right by (userId % 4) * 20 so players in one region don't fully
     * overlap, e.g. user 5 is 20 px right, users 0 and 4 share a spot.
     */
    public void updatePosition(int userId, int regionId, String username) {
        this.cursorMap.get(userId).setPosition(
                GameLandManager.getRegion(regionId).getMetadataX() * ratioOriginal + userId % 4 * 20,
                GameLandManager.getRegion(regionId).getMetadataY() * ratioOriginal
        );
        this.cursorMap.get(userId).setCharacterName(username);
        this.cursorMap.get(userId).setVisible(true);
    }

    /**
     * The cursor stays in the group and is only hidden, so a later updatePosition shows it again.
     */
    public void clearPosition(int userId) {
        this.cursorMap.get(userId).setVisible(false);
    }

    private void finalizeTexture1(final Texture texture, final Texture texture2, final ModelRegion modelRegion) {
    }

    public float getRatio() {
        return this.ratio;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The texture is null until loading completes; children are drawn after it, so labels and
        // cursors appear on top.
        if (null != this.textureContinent) {
            batch.draw(this.textureContinent, this.getX(), this.getY(), this.getWidth(), this.getHeight());
        }
        super.draw(batch, parentAlpha);
    }
}
