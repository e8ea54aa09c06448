/*
 * Builds a libGDX TextField whose look comes from its own Skin. The constructor first registers a
 * themed font, text colour, background regions and cursor under fixed names, then loads the skin
 * JSON, then creates the field from that skin. The theme also sets a height-to-width ratio, which
 * getHeightByRatio uses to size the field in proportion to its background image. The other methods
 * pass straight through to the wrapped TextField.
 */
package com.soltedor.clientside.interfaceui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.soltedor.shared.utils.FontManager;
import com.jalsavel.game.client.resources.Assets;

public class UITextField {
  private Skin skin;
  private TextField textField;
  private TextField.TextFieldStyle textFieldStyle;
  // height to width ratio of the current theme background
  private float ratio = 1;

  /**
   * Uses the textfield1 theme and centres the text. loadTheme has to run before loadSkin, so the
   * names it registers already exist when styles in the JSON refer to them.
   */
  public UITextField(String text) {
    skin = new Skin();
    loadTheme("textfield1");
    loadSkin();

    textField = new TextField(text, skin);

    // center text is default
    textField.setAlignment(1);
  }

  /**
   * Follows the same build order with a theme the caller chooses, but makes no alignment call, so
   * the text keeps TextField's own default alignment. A theme name that loadTheme does not match
   * registers only the cursor and leaves ratio at 1.
   */
  public UITextField(String text, String skinStyle) {
    skin = new Skin();
    loadTheme(skinStyle);
    loadSkin();
    textField = new TextField(text, skin);
  }

  /**
   * The mask character is set to '*' on every call, whether masking is being switched on or off.
   */
  public void setPasswordMode(boolean isPassword) {
    textField.setPasswordMode(isPassword);
    textField.setPasswordCharacter('*');
  }

  public void setText(String text) {
    textField.setText(text);
  }

  public String getText() {
    return textField.getText();
  }

  private void loadSkin() {
    skin.load(Assets.getFileHandle("minimalAssets/skin/textfield.json"));
  }

  /**
   * Each known theme registers the same four names and differs only in image paths and region
   * size; each region is cut from the top-left corner of its texture.
   */
  private void loadTheme(String skinTheme) {
    if ("textfield1".equals(skinTheme)) {

      Texture texture_background = UIImage.sharedTexture("assets/textfield/background.png");
      TextureRegion textureRegion_background = new TextureRegion(texture_background, 362, 40);

      Texture texture_selected_background = UIImage.sharedTexture("assets/textfield/background-selection.png");
      TextureRegion textureRegion_selected_background = new TextureRegion(texture_selected_background, 362, 40);

      FontManager.loadFontForSkin("default", skin);
      skin.add("default-color", Color.WHITE);
      skin.add("default-background", textureRegion_background);
      skin.add("default-background-selection", textureRegion_selected_background);
      // 40 / 362, the region's height over its width.
      ratio = 0.110497236f;
    } else if("textfield2".equals(skinTheme)) {
      Texture texture_background = UIImage.sharedTexture("assets/textfield/background-textfield2.png");
      TextureRegion textureRegion_background = new TextureRegion(texture_background, 518, 78);

      Texture texture_selected_background = UIImage.sharedTexture("assets/textfield/background-selection-textfield2.png");
      TextureRegion textureRegion_selected_background = new TextureRegion(texture_selected_background, 518, 78);

      FontManager.loadFontForSkin("default", skin);
      skin.add("default-color", Color.WHITE);
      skin.add("default-background", textureRegion_background);
      skin.add("default-background-selection", textureRegion_selected_background);
      // 78 / 518, for the 518 x 78 region.
      ratio = 0.15057915f;
    } else if("textfieldtransparent".equals(skinTheme)) {
      Texture texture_background = UIImage.sharedTexture("assets/textfield/background-transparent.png");
      TextureRegion textureRegion_background = new TextureRegion(texture_background, 518, 78);

      Texture texture_selected_background = UIImage.sharedTexture("assets/textfield/background-transparent.png");
      TextureRegion textureRegion_selected_background = new TextureRegion(texture_selected_background, 518, 78);

      FontManager.loadFontForSkin("default", skin);
      skin.add("default-color", Color.WHITE);
      skin.add("default-background", textureRegion_background);
      skin.add("default-background-selection", textureRegion_selected_background);
      ratio = 0.15057915f;
    }

    // The cursor region is registered for every theme name, including unmatched ones.
    Texture texture_cursor = UIImage.sharedTexture("assets/textfield/textfield-cursor.png");
    TextureRegion textureRegion_cursor = new TextureRegion(texture_cursor, 2, 25);
    skin.add("cursor", textureRegion_cursor);
  }

  public void setAlignmentCenter() {
    // 1 is libGDX's Align.center, the same value the one-argument constructor applies.
    textField.setAlignment(1);
  }

  // input should be the width of the textfield
  public float getHeightByRatio(int width) {
    // With textfield1 and a width of 362 this gives about 40; with textfield2 a width of 259 gives
    // about 39.
    return ratio * width;
  }

  public TextField getTextField() {
    return textField;
  }

}
