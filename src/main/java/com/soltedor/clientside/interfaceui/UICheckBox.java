/*
 * Wraps a scene2d CheckBox built on its own Skin. The constructor adds the default font, then the
 * theme's unchecked and checked regions and a white default color, then loads the checkbox JSON
 * style file before it creates the CheckBox. The checked-state methods and the getter pass
 * straight through to that CheckBox.
 */
package com.soltedor.clientside.interfaceui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.soltedor.shared.utils.FontManager;
import com.jalsavel.game.client.resources.Assets;

public class UICheckBox {
    private CheckBox checkBox;
    private Skin skin;

    public UICheckBox(String textCheckbox, String theme) {
        skin = new Skin();
        FontManager.loadFontForSkin("default", skin);
        loadTheme(theme);
        loadSkin();

        checkBox= new CheckBox(textCheckbox, skin);
    }

    /**
     * Only "checkbox1" is handled; any other theme adds no regions or color. Textures come from
     * the UIImage shared cache, so every checkbox reuses one Texture per file.
     */
    public void loadTheme(String theme) {
        if ("checkbox1".equals(theme)) {
            Texture texture = UIImage.sharedTexture("assets/checkbox/checkbox1.png");
            // The width and height constructor cuts the region from the top-left corner, so only
            // the first 20 by 20 pixels of each image are used.
            TextureRegion defaultTexture = new TextureRegion(texture, 20, 20);

            Texture texture2 = UIImage.sharedTexture("assets/checkbox/checked-checkbox1.png");
            TextureRegion loadedTexture = new TextureRegion(texture2, 20, 20);

            loadTextures(defaultTexture, loadedTexture);
            skin.add("default-color", Color.WHITE);
        }

    }

    public void loadTextures(TextureRegion defaultTexture, TextureRegion loadedTexture){
        skin.add("default-unchecked", defaultTexture, TextureRegion.class);
        skin.add("default-checked", loadedTexture, TextureRegion.class);
    }

    private void loadSkin(){
        skin.load(Assets.getFileHandle("minimalAssets/skin/checkbox.json"));
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setChecked(boolean value) { checkBox.setChecked(value); }

    public CheckBox getCheckBox() {
        return checkBox;
    }
}
