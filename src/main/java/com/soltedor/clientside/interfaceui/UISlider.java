/*
 * Builds a libGDX Slider from its own Skin: loadTheme registers a bar region and a cursor region
 * chosen by the style string, then loadSkin reads slider.json into the same skin, and only after
 * both steps is the slider created from that skin and handed out through getSlider.
 */
package com.soltedor.clientside.interfaceui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.jalsavel.game.client.resources.Assets;

public class UISlider {
    private Slider slider;
    private Skin skin;

    public UISlider(String style, float min, float max, float stepSize, boolean vertical) {
        this.skin = new Skin();
        loadTheme(style);
        loadSkin();
        // This Slider constructor takes its style from the skin, named default-horizontal or
        // default-vertical depending on the vertical flag.
        slider = new Slider(min, max, stepSize, vertical, skin);

    }

    /**
     * Method that load the skin for the slider
     *
     */
    private void loadSkin() {
        skin.load(Assets.getFileHandle("minimalAssets/skin/slider.json"));
    }

    private void loadTheme(String style) {
        // Only horizontal1 selects the bar pair; any other value, null included, falls through to
        // the character-creation pair.
        if ("horizontal1".equals(style)) {
            skin.add("default-slider", UIImageManager.uiTextureSliderBar, TextureRegion.class);
            skin.add("default-round-large", UIImageManager.uiTextureSliderCursor, TextureRegion.class);
        } else {
            skin.add("default-slider", UIImageManager.uiTextureCharacterCreationRGB, TextureRegion.class);
            skin.add("default-round-large", UIImageManager.uiTextureCharacterCreationRGBCusor, TextureRegion.class);
        }
    }

    /**
     * Getter that get the slider
     *
     * @return                      the slider
     */
    public Slider getSlider() {
        return slider;
    }
}
