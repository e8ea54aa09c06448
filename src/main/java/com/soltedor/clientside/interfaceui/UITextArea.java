/*
 * Wraps a libGDX TextArea built from its own Skin: loadTheme registers a font, the colour white
 * and the background, selection and cursor regions, then loadSkin reads textfield.json into that
 * skin before the area is created. setText and getText pass straight through to the area.
 */
package com.soltedor.clientside.interfaceui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.soltedor.shared.utils.FontManager;
import com.jalsavel.game.client.resources.Assets;

public class UITextArea {
    private TextArea textArea;
    private Skin skin;

    public UITextArea(String text) {
        this.skin = new Skin();
        loadTheme();
        loadSkin();
        // With no style name, libGDX looks up the skin's style named default.
        this.textArea = new TextArea(text, skin);
    }

    public UITextArea(String text, String skinStyle) {
        this.skin = new Skin();
        loadTheme();
        loadSkin();
        // skinStyle must name a style present in the skin once textfield.json is loaded, or the
        // Skin lookup throws.
        this.textArea = new TextArea(text, skin, skinStyle);
    }

    public void setText(String text) {
        textArea.setText(text);
    }

    public String getText() {
        return textArea.getText();
    }

    /**
     * Method that load the skin for the text area
     *
     */
    private void loadSkin() {
        skin.load(Assets.getFileHandle("minimalAssets/skin/textfield.json"));
    }

    /**
     * Method that load the textures for the text area
     *
     */
    private void loadTheme() {
        Texture texture_background = UIImage.sharedTexture("assets/textfield/background.png");
        // This TextureRegion constructor takes the region starting at the texture's top-left
        // corner, here 362 by 40 pixels.
        TextureRegion textureRegion_background = new TextureRegion(texture_background, 362, 40);

        Texture texture_selected_background = UIImage.sharedTexture("assets/textfield/background-selection.png");
        TextureRegion textureRegion_selected_background = new TextureRegion(texture_selected_background, 362, 40);

        FontManager.loadFontForSkin("default", skin);
        skin.add("default-color",  Color.WHITE);

        skin.add("default-background", textureRegion_background);
        skin.add("default-background-selection", textureRegion_selected_background);

        Texture texture_cursor = UIImage.sharedTexture("assets/textfield/textfield-cursor.png");
        // The cursor is registered under the bare name cursor, not with the default- prefix used
        // for the other entries.
        TextureRegion textureRegion_cursor = new TextureRegion(texture_cursor, 2, 25);
        skin.add("cursor", textureRegion_cursor);
    }

    /**
     * Getter that get the text area
     *
     * @return                      the text area
     */
    public TextArea getTextArea() {
        return textArea;
    }
}
