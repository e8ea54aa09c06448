/*
 * Builds a scene2d Button whose look comes from a new Skin made for each instance. Two texture
 * regions, picked by a theme name or passed in, are added to the skin under fixed names. The
 * button JSON style file is then loaded into the same skin, and the Button is made from it. Every
 * constructor adds the regions before it loads the file, and changeStyle repeats that order on a
 * fresh skin.
 */
package com.soltedor.clientside.interfaceui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.jalsavel.game.client.resources.Assets;

public class UIButton {
    private Button button;
    private Skin skin;

    public UIButton(String theme){
        skin = new Skin();
        loadTheme(theme);
        loadSkin();
        button = new Button(skin);
    }

    public UIButton(TextureRegion defaultTexture, TextureRegion loadedTexture) {
        skin = new Skin();
        loadTextures(defaultTexture, loadedTexture);
        loadSkin();
        button = new Button(skin);
    }

    /**
     * Same as the two-region constructor, but the button uses the named style from the loaded file
     * instead of the default one.
     */
    public UIButton(String themeName, TextureRegion defaultTexture, TextureRegion loadedTexture) {
        skin = new Skin();
        loadTextures(defaultTexture, loadedTexture);
        loadSkin();
        button = new Button(skin, themeName);
    }

    public UIButton(String themeName, String theme, TextureRegion defaultTexture, TextureRegion loadedTexture) {
        skin = new Skin();
        loadTextures(defaultTexture, loadedTexture);
        loadSkin();
        button = new Button(skin, themeName);
    }

    /**
     * Compares the theme against fixed names and adds the matching normal and hover regions from
     * UIImageManager. An unknown or null name adds nothing, so the skin has no regions under the
     * fixed names when the JSON is loaded.
     */
    public void loadTheme(String theme){
        if ("close".equals(theme)){
            loadTextures(UIImageManager.uiButtonClose1, UIImageManager.uiButtonClose1Over);
        }
        else if ("close2".equals(theme)){
            loadTextures(UIImageManager.uiButtonClose2, UIImageManager.uiButtonClose2Over);
        }

        else if ("closemodern1".equals(theme)) {
            loadTextures(UIImageManager.uiButtonCloseModern1, UIImageManager.uiButtonCloseModern1Over);
        }

        else if ("top1".equals(theme)){
            loadTextures(UIImageManager.uiButtonTop1, UIImageManager.uiButtonTop1Over);
        }
        else if ("bottom1".equals(theme)){
            loadTextures(UIImageManager.uiButtonBottom1, UIImageManager.uiButtonBottom1Over);
        }
        else if ("edit1".equals(theme)){
            loadTextures(UIImageManager.uiButtonEdit1, UIImageManager.uiButtonEdit1Over);
        }
        else if ("delete1".equals(theme)){
            loadTextures(UIImageManager.uiButtonDelete1, UIImageManager.uiButtonDelete1Over);
        }
        else if ("previous1".equals(theme)){
            loadTextures(UIImageManager.uiButtonPrevious1, UIImageManager.uiButtonPrevious1Over);
        }

    }

    /**
     * The second region is stored as the hover texture. Because the keys are fixed, a second call
     * on the same skin replaces the earlier regions.
     */
    public void loadTextures(TextureRegion defaultTexture, TextureRegion loadedTexture){
        skin.add("default-texture-not-clicked", defaultTexture, TextureRegion.class);
        skin.add("default-texture-over", loadedTexture, TextureRegion.class);
    }

    private void loadSkin(){
        skin.load(Assets.getFileHandle("minimalAssets/skin/button.json"));
    }

    /**
     * Builds a new skin in the same order as the constructor and points the existing Button at its
     * default ButtonStyle, so the Button actor, its place in any layout and its listeners stay as
     * they are.
     */
    public void changeStyle(String theme){
        skin = new Skin();
        loadTheme(theme);
        loadSkin();
        button.setSkin(skin);
        button.setStyle(skin.get(Button.ButtonStyle.class));
    }

    public Button getButton(){
        return button;
    }
}
