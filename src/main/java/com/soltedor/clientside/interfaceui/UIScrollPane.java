package com.soltedor.clientside.interfaceui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalsavel.game.client.resources.Assets;

/**
 * Wraps a libGDX ScrollPane. Constructors that take a Stage also attach a hover listener that
 * moves the stage's scroll focus onto this pane.
 */
public class UIScrollPane {
    private Stage stage;
    private ScrollPane scrollPane;
    private Skin skin;

    /**
     * Constructor that creates a scroll pane without a scroll bar
     *
     * @param stg   the stage of the scroll pane
     * @param widget   the element to create the scroll pane on
     */
    public UIScrollPane(Stage stg, Actor widget) {
        this.stage = stg;
        this.scrollPane = new ScrollPane(widget);
        addListenerForFocus();
    }

    /**
     * Custom constructor that creates a scroll pane with a scroll bar on the right
     *
     * @param stg   the stage of the scroll pane
     * @param widget   the element to create the scroll pane on
     * @param withScrollBar   if the scroll pane need a scroll bar
     */
    public UIScrollPane(Stage stg, Actor widget, boolean withScrollBar) {
        this.stage = stg;
        // The regions must be in the skin before scroll.json is loaded, because styles in a skin
        // file resolve drawables by name at load time.
        this.skin = new Skin();
        if (withScrollBar) {
            loadTextures(UIImageManager.uiTextureScrollBackground, UIImageManager.uiTextureScrollHandler);
            loadSkin();
        }
        this.scrollPane = withScrollBar ? new ScrollPane(widget, skin) : new ScrollPane(widget);
        addListenerForFocus();
    }

    /**
     * Custom constructor that creates a scroll pane
     *
     * @param widget the element to create the scroll pane on
     * @param skinStyle the style of the scroll pane
     */
    public UIScrollPane(Actor widget, String skinStyle) {
        this.skin = new Skin();
        this.scrollPane = new ScrollPane(widget);
        // false puts the horizontal bar at the top and true puts the vertical bar on the right.
        scrollPane.setScrollBarPositions(false, true);
    }

    /**
     * Needs a non-null stage, since both callbacks call stage.setScrollFocus.
     */
    private void addListenerForFocus() {
        scrollPane.addListener(new ClickListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // When the mouse enter the scrollPane we put the scrollPane on focus. This way the scroll will be done on the scrollPane
                stage.setScrollFocus(scrollPane);
            }

            @Override
            public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
                // When the mouse leave the scrollPane we put the focus to null because we don't want the main screen to be on focus
                stage.setScrollFocus(null);
            }
        });
    }

    public void addScrollBarRight() {
        scrollPane.setScrollBarPositions(false, true);
    }

    /**
     * These keys are the names a skin file can use to refer to the two regions.
     */
    private void loadTextures(TextureRegion textureRegionBackground, TextureRegion textureRegionHandler) {
        skin.add("default-background", textureRegionBackground, TextureRegion.class);
        skin.add("default-vscroll", textureRegionHandler, TextureRegion.class);
    }

    private void loadSkin() {
        skin.load(Assets.getFileHandle("minimalAssets/skin/scroll.json"));
    }

    public ScrollPane getScrollPane() {
        return scrollPane;
    }
}
