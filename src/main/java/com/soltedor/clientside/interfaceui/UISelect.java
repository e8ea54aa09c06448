package com.soltedor.clientside.interfaceui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.soltedor.shared.utils.FontManager;
import com.jalsavel.game.client.resources.Assets;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Select box whose items are either the sorted keys of a map or a given list in its given order.
 */
public class UISelect {
    private CustomSelectBox selectBox;
    private Skin skin;

    public UISelect(Map<String, String> mapItems) {
        this.skin = new Skin();
        // The theme goes in before the JSON, so the font, colour and regions already exist when
        // select.json is parsed.
        loadTheme();
        loadSkin();
        selectBox = new CustomSelectBox(skin);
        Array<String> listItems = convertToArrayGdx(mapItems);
        selectBox.setItems(listItems);
    }

    public UISelect(List<String> listItems, String skinStyle) {
        this.skin = new Skin();
        // The theme registers the font, colour and regions before select.json is parsed.
        loadTheme();
        loadSkin();
        selectBox = new CustomSelectBox(skin, skinStyle);
        selectBox.setItems(listItems);
    }

    /**
     * Replaces all items with the sorted keys. The map values are ignored.
     */
    public void setMapItems(Map<String, String> mapItems) {
        Array listItems = convertToArrayGdx(mapItems);
        selectBox.setItems(listItems);
    }

    public String getSelection() {
        return selectBox.getSelection().toString();
    }

    /**
     * Private method that converts the keys of a {@link Map} to a sorted {@link Array} of gdx
     *
     * @param map   the map to convert
     * @return          the sorted keys of the map
     */
    private Array<String> convertToArrayGdx(Map<String, String> map) {
        // Keys are sorted in natural String order, which is case-sensitive: {"b","A","a"} gives
        // ["A","a","b"]. An empty map gives an empty array.
        Array arrayGdx = new Array<String>();
        List<String> tmp = new LinkedList<String>(map.keySet());
        Collections.sort(tmp);
        for (String item : tmp) {
            arrayGdx.add(item);
        }
        return arrayGdx;
    }

    /**
     * Method that load the textures for the select box
     *
     */
    private void loadTheme() {
        Texture texture_background = UIImage.sharedTexture("assets/select/background-select1.png");
        // This region starts at the texture's top-left corner and is 296×44 pixels. The other two
        // regions follow the same rule.
        TextureRegion textureRegion_background = new TextureRegion(texture_background, 296, 44);

        Texture texture_content_background = UIImage.sharedTexture("assets/select/background-content-select1.png");
        TextureRegion textureRegion_content_background = new TextureRegion(texture_content_background, 296, 106);

        Texture texture_content_selected_background = UIImage.sharedTexture("assets/select/background-content-selected-select1.png");
        TextureRegion textureRegion_content_selected_background = new TextureRegion(texture_content_selected_background, 296, 25);

        FontManager.loadFontForSkin("default", skin);
        // Registered under "default-" names so the skin file can refer to them.
        skin.add("default-color",  Color.WHITE);

        skin.add("default-selection", textureRegion_content_selected_background);
        skin.add("default-content-background", textureRegion_content_background);
        skin.add("default-background", textureRegion_background);
    }

    /**
     * Method that load the skin for the select box
     *
     */
    private void loadSkin() {
        skin.load(Assets.getFileHandle("minimalAssets/skin/select.json"));
    }

    /**
     * Getter that get the select box
     *
     * @return                      the select box
     */
    public SelectBox getSelectBox() {
        return selectBox;
    }
}
