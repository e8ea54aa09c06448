/*
 * Wraps a libGDX TextButton whose look comes from its own Skin. Each constructor loads a font into
 * the skin, registers an idle and a clicked region taken from a named theme or from the caller,
 * reads textbutton.json and then builds the button. The listeners present right after construction
 * are recorded, so removeListeners can later strip the ones callers attached.
 */
package com.soltedor.clientside.interfaceui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.soltedor.shared.utils.FontManager;
import com.jalsavel.game.client.resources.Assets;

import java.util.ArrayList;
import java.util.List;

public class UITextButton {
    private TextButton button;
    private Skin skin;
    /**
     * Snapshot of the listeners the TextButton puts on itself while it is built; removeListeners
     * keeps these and removes every other listener.
     */
    private List<EventListener> listEventListeners;

    public UITextButton(String text, String skinTheme) {
        this.skin = new Skin();
        FontManager.loadFontForSkin("default", skin);
        loadTheme(skinTheme);
        loadSkin();
        // No style name is given here, so the skin's default TextButtonStyle is used.
        this.button = new TextButton(text, skin);

        this.listEventListeners = new ArrayList<EventListener>();
        // Copied into a separate list so that listeners added to the button later do not change
        // the snapshot.
        for (EventListener eventListener : button.getListeners()) {
            listEventListeners.add(eventListener);
        }
    }

    public UITextButton(String text, TextureRegion textureNotClicked, TextureRegion textureClicked) {
        this.skin = new Skin();
        FontManager.loadFontForSkin("default", skin);
        loadTextures(textureNotClicked, textureClicked);
        loadSkin();
        this.button = new TextButton(text, skin);

        this.listEventListeners = new ArrayList<EventListener>();
        for (EventListener eventListener : button.getListeners()) {
            listEventListeners.add(eventListener);
        }
    }

    public UITextButton(String text, String skinStyle, TextureRegion textureNotClicked, TextureRegion textureClicked) {
        this.skin = new Skin();
        FontManager.loadFontForSkin("default", skin);
        loadTextures(textureNotClicked, textureClicked);
        loadSkin();
        this.button = new TextButton(text, skin, skinStyle);

        this.listEventListeners = new ArrayList<EventListener>();
        for (EventListener eventListener : button.getListeners()) {
            listEventListeners.add(eventListener);
        }
    }

    public UITextButton(String text, String skinStyle, String fontName, TextureRegion textureNotClicked, TextureRegion textureClicked) {
        this.skin = new Skin();
        // Unlike the other constructors, the font name comes from the caller instead of being
        // default.
        FontManager.loadFontForSkin(fontName, skin);
        loadTextures(textureNotClicked, textureClicked);
        loadSkin();
        this.button = new TextButton(text, skin, skinStyle);

        this.listEventListeners = new ArrayList<EventListener>();
        for (EventListener eventListener : button.getListeners()) {
            listEventListeners.add(eventListener);
        }
    }

    /**
     * Method that load the texture for the button
     *
     * @param skinTheme     the skinTheme of the loaded texture
     */
    public void loadTheme(String skinTheme) {
        // Only button1 and button2 register textures; any other theme, null included, adds
        // nothing, so the skin lacks the two regions loadTextures would provide.
        if ("button1".equals(skinTheme)) {
            Texture textureNotClicked = UIImage.sharedTexture("assets/button/button1.png");
            // The region is the top-left 283 by 93 pixels of the texture, and both states of a
            // theme use the same size.
            TextureRegion textureRegionNotClicked = new TextureRegion(textureNotClicked, 283, 93);
            Texture textureOver = UIImage.sharedTexture("assets/button/clicked-button1.png");
            TextureRegion textureRegionClicked = new TextureRegion(textureOver, 283, 93);
            loadTextures(textureRegionNotClicked, textureRegionClicked);
        } else if ("button2".equals(skinTheme)) {
            Texture textureNotClicked = UIImage.sharedTexture("assets/button/button2.png");
            TextureRegion textureRegionNotClicked = new TextureRegion(textureNotClicked, 276, 94);
            Texture textureOver = UIImage.sharedTexture("assets/button/clicked-button2.png");
            TextureRegion textureRegionClicked = new TextureRegion(textureOver, 276, 94);
            loadTextures(textureRegionNotClicked, textureRegionClicked);
        }
    }

    /**
     * Method which load textures for the button
     *
     * @param textureNotClicked the texture when button isn't clicked
     * @param textureClicked    the texture when button is clicked on
     */
    public void loadTextures(TextureRegion textureNotClicked, TextureRegion textureClicked) {
        // Both regions use fixed names, so calling this again on the same skin replaces the
        // previous pair.
        skin.add("default-texture-not-clicked", textureNotClicked, TextureRegion.class);
        skin.add("default-texture-clicked", textureClicked, TextureRegion.class);
    }

    /**
     * Method that removes all listeners added after the button was created
     *
     */
    public void removeListeners() {
        // toArray copies the listeners first, so removing them from the button inside the loop
        // does not disturb the iteration.
        for (EventListener eventListener : button.getListeners().toArray(EventListener.class)) {
            // contains compares each listener with the snapshot taken at construction, so only
            // listeners missing from it are removed.
            if (!listEventListeners.contains(eventListener)) {
                button.removeListener(eventListener);
            }
        }
    }

    /**
     * Method that load the skin for the button
     *
     */
    private void loadSkin() {
        skin.load(Assets.getFileHandle("minimalAssets/skin/textbutton.json"));
    }

    public TextButton getButton() {
        return button;
    }
}
