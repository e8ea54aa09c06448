/*
 * Builds a scene2d Label on a Skin made for each instance. A font chosen by Size or by scale, with
 * or without markup, is loaded through FontManager, a white default color is added, and only then
 * is the label JSON style file loaded. Only the (String, Size) constructor creates a
 * UILabelWithShader. The shader, outline and glow setters cast to that class, so they may only be
 * called on labels made that way; on others the cast throws ClassCastException. Backgrounds are
 * solid-color textures made on request, and each one replaces and disposes the one before it.
 */
package com.soltedor.clientside.interfaceui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.soltedor.shared.utils.FontManager;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.resources.Assets;

public class UILabel {
    public enum Size {
        BIG,
        NORMAL,
        SMALL,
        DAMAGE,
        TITLE,
        TITLESMALL,
        TITLESMALL2,
        TITLE2SMALL
    }

    private Label label;
    private Skin skin;
    private Size size;
    private Texture backgroundTexture;

    /**
     * On mobile, the default font is loaded at 1.2 scale and size is ignored. This builds a plain
     * Label, so the shader setters cannot be used on it.
     */
    public UILabel(String textLabel) {
        skin = new Skin();
        size = Size.NORMAL;
        if (Configuration.isMobile) loadTheme(1.2F);
        else loadTheme();
        loadSkin();
        label = new Label(textLabel, skin);
    }

    /**
     * Still null when the Size constructor runs, so that label starts with a null shader.
     * UILabelWithShader then sets null on the batch, which makes a SpriteBatch use its default
     * shader until setLabelShader is called.
     */
    private ShaderProgram labelShader = null;

    public void setLabelShader(ShaderProgram shader) {
        labelShader = shader;
        ((UILabelWithShader) label).setShader(shader);
    }

    public void setOutlineColor(Color color) {
        ((UILabelWithShader) label).setOutlineColor(color);
    }

    public void enableOutline(boolean enabled) {
        ((UILabelWithShader) label).enableOutline(enabled);
    }

    public void setGlowColor(Color color) {
        ((UILabelWithShader) label).setGlowColor(color);
    }

    public void enableGlow(boolean enabled) {
        ((UILabelWithShader) label).enableGlow(enabled);
    }

    public UILabel(String textLabel, Size fontSize) {
        skin = new Skin();
        size = fontSize;
        loadTheme();
        loadSkin();
        label = new UILabelWithShader(textLabel, skin, labelShader);
    }

    /**
     * The mobile check comes first, so on mobile the markup font at 1.2 scale is used even when
     * isMakup is false.
     */
    public UILabel(String textLabel, boolean isMakup) {
        skin = new Skin();
        size = Size.NORMAL;
        if (Configuration.isMobile) loadThemeWithMarkup(1.2F);
        else if (isMakup) loadThemeWithMarkup();
        else loadTheme();
        loadSkin();
        label = new Label(textLabel, skin);
    }

    /**
     * Unlike the two-argument constructors, this one applies no mobile scaling.
     */
    public UILabel(String textLabel, boolean isMakup, Size fontSize) {
        skin = new Skin();
        size = fontSize;
        if (isMakup) loadThemeWithMarkup();
        else loadTheme();
        loadSkin();
        label = new Label(textLabel, skin);
    }

    /**
     * size stays null here. That is harmless on this path, because the scaled loaders use only the
     * default font and never read size.
     */
    public UILabel(String textLabel, float scale) {
        skin = new Skin();
        loadTheme(scale);
        loadSkin();
        label = new Label(textLabel, skin);
    }

    public UILabel(String textLabel, float scale, boolean isMakup) {
        skin = new Skin();
        if (isMakup) loadThemeWithMarkup(scale);
        else loadTheme(scale);
        loadSkin();
        label = new Label(textLabel, skin);
    }

    public void setText(String newText) {
        label.setText(newText);
    }

    public void setAlignCenter(){
        label.setAlignment(Align.center);
    }

    private void loadSkin(){
        skin.load(Assets.getFileHandle("minimalAssets/skin/label.json"));
    }

    /**
     * Maps each Size to a named font. DAMAGE and SMALL get the markup variant even here, and
     * NORMAL falls through to the plain default font.
     */
    private void loadTheme(){
        if (size == Size.DAMAGE) {
            FontManager.loadFontForSkinWithMarkup("damage-font", skin);
        } else if (size == Size.TITLE) {
            FontManager.loadFontForSkin("title-font", skin);
        } else if (size == Size.TITLESMALL) {
            FontManager.loadFontForSkin("title-small-font", skin);
        } else if (size == Size.TITLESMALL2) {
            FontManager.loadFontForSkin("title-small2-font", skin);
        } else if (size == Size.TITLE2SMALL) {
            FontManager.loadFontForSkin("title2-small-font", skin);
        } else if (size == Size.BIG) {
            FontManager.loadFontForSkin("default-big", skin);
        } else if (size == Size.SMALL) {
            FontManager.loadFontForSkinWithMarkup("default-small", skin);
        } else {
            FontManager.loadFontForSkin("default", skin);
        }
        skin.add("default-color", Color.WHITE);
    }

    /**
     * Only DAMAGE, BIG and SMALL have their own markup fonts. NORMAL and the title sizes all get
     * the default markup font.
     */
    private void loadThemeWithMarkup(){
        if (size == Size.DAMAGE) {
            FontManager.loadFontForSkinWithMarkup("damage-font", skin);
        } else if (size == Size.BIG) {
            FontManager.loadFontForSkinWithMarkup("default-big", skin);
        } else if (size == Size.SMALL) {
            FontManager.loadFontForSkinWithMarkup("default-small", skin);
        } else {
            FontManager.loadFontForSkinWithMarkup("default", skin);
        }
        skin.add("default-color", Color.WHITE);
    }

    private void loadTheme(float scale){
        FontManager.loadFontForSkin("default", skin, scale);
        skin.add("default-color", Color.WHITE);
    }

    private void loadThemeWithMarkup(float scale){
        FontManager.loadFontForSkinWithMarkup("default", skin, scale);
        skin.add("default-color", Color.WHITE);
    }

    /**
     * Each known style fills a 50 by 50 RGB888 pixmap with one color. An unknown name leaves the
     * current background as it is.
     */
    public void setBackground(String style) {
        if ("colorgreen".equals(style)){
            Pixmap color = new Pixmap(50,50, Pixmap.Format.RGB888);
            color.setColor(Color.GREEN);
            color.fill();
            applyBackground(color);
        }
        else if ("colorgray".equals(style)){
            Pixmap color = new Pixmap(50,50, Pixmap.Format.RGB888);
            color.setColor(Color.GRAY);
            color.fill();
            applyBackground(color);
        }
        else if ("colordarkgray".equals(style)){
            Pixmap color = new Pixmap(50,50, Pixmap.Format.RGB888);
            color.setColor(Color.DARK_GRAY);
            color.fill();
            applyBackground(color);
        }
    }

    /**
     * The pixmap is freed right after the upload because the Texture holds its own copy. The old
     * background texture is disposed only after the new drawable is set on the style, so the style
     * never points at a freed texture.
     */
    private void applyBackground(Pixmap color) {
        Texture texture = new Texture(color);
        color.dispose();
        label.getStyle().background = new Image(texture).getDrawable();
        if (backgroundTexture != null) backgroundTexture.dispose();
        backgroundTexture = texture;
    }

    public Label getLabel(){
        return label;
    }
}
