/*
 * Wraps a scene2d Image together with the TextureRegion it shows, sized by default to the full
 * pixel size of the texture. Textures come from three sources: the asset store returned by
 * Assets.getInstance(), a static cache keyed by path, or a new Texture read straight from the file
 * each time. Static helpers return bare regions for other widgets; UICheckBox, for example, uses
 * the cache.
 */
package com.soltedor.clientside.interfaceui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.ObjectMap;
import com.jalsavel.game.client.resources.Assets;

public class UIImage {
    private Image image;
    private TextureRegion textureRegion;
    private Texture texture;

    public UIImage (String path){

        texture = Assets.getInstance().get(path, Texture.class);

        textureRegion = new TextureRegion(texture,  texture.getWidth(), texture.getHeight());

        image = new Image(textureRegion);
        image.setSize(texture.getWidth(), texture.getHeight());
    }

    public UIImage (String path, boolean isRepeatedX, boolean isRepeatedY){

        texture = Assets.getInstance().get(path, Texture.class);

        // Repeat wrapping is set only when both flags are true; one flag alone leaves the wrap
        // untouched. The wrap is set on the Texture object itself, so every region cut from it is
        // affected.
        if(isRepeatedX && isRepeatedY) texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

        textureRegion = new TextureRegion(texture,  texture.getWidth(), texture.getHeight());

        image = new Image(textureRegion);
        image.setSize(texture.getWidth(), texture.getHeight());
    }

    /**
     * The given size applies to the Image actor only; the region is neither cropped nor rescaled
     * by it.
     */
    public UIImage(TextureRegion txtRegion, int width, int height){
        textureRegion = txtRegion;
        image = new Image(textureRegion);
        image.setSize(width, height);
    }

    public UIImage(TextureRegion txtRegion){
        textureRegion = txtRegion;
        image = new Image(textureRegion);
        image.setSize(textureRegion.getRegionWidth(), textureRegion.getRegionHeight());
    }

    /**
     * Makes a new Image actor instead of updating the old one, so an Image already added to a
     * stage keeps showing the old picture. Callers must call getImage() again and add the new
     * actor.
     */
    public void setImage(String path){
        texture = new Texture(Assets.getFileHandle(path));
        textureRegion = new TextureRegion(texture,  texture.getWidth(), texture.getHeight());

        image = new Image(textureRegion);
        image.setSize(texture.getWidth(), texture.getHeight());
    }

    public void setImage(TextureRegion txtRegion, int width, int height){
        textureRegion = txtRegion;
        image = new Image(textureRegion);
        image.setSize(width, height);
    }

    public static TextureRegion loadTexture(String path){
        Texture texture = Assets.getInstance().get(path, Texture.class);
        TextureRegion textureRegion = new TextureRegion(texture,  texture.getWidth(), texture.getHeight());
        return textureRegion;
    }

    /**
     * Uses the untyped get and a cast, so a path that holds another asset type throws
     * ClassCastException at the cast.
     */
    public static TextureRegion loadTexture(String path, boolean isRepeated){
        Texture texture = (Texture) Assets.getInstance().get(path);
        if(isRepeated) texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        TextureRegion textureRegion = new TextureRegion(texture,  texture.getWidth(), texture.getHeight());
        return textureRegion;
    }

    /**
     * Linear min and mag filtering is set on the returned Texture object, so any other holder of
     * that object also samples it linearly.
     */
    public static TextureRegion loadTextureLinear(String path){
        Texture texture = Assets.getInstance().get(path, Texture.class);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        TextureRegion textureRegion = new TextureRegion(texture,  texture.getWidth(), texture.getHeight());
        return textureRegion;
    }

    /**
     * Backing map for sharedTexture, keyed by file path. Because it is static, entries last as
     * long as the class and are shared by every caller.
     */
    private static final ObjectMap<String, Texture> sharedTextures = new ObjectMap<String, Texture>();

    /**
     * The first call for a path creates the Texture from the file; later calls return the same one,
     * so widgets that each build their own skin do not each load a copy. Nothing disposes it.
     */
    public static Texture sharedTexture(String path){
        if (!sharedTextures.containsKey(path)) {
            sharedTextures.put(path, new Texture(Assets.getFileHandle(path)));
        }
        return sharedTextures.get(path);
    }

    public static UIImage loadImageNoAssets(String path){
        // Every call reads the file into a new Texture, even for a path read before, unlike
        // sharedTexture, which reuses one.
        Texture texture = new Texture(Assets.getFileHandle(path));
        TextureRegion textureRegion = new TextureRegion(texture,  texture.getWidth(), texture.getHeight());
        UIImage uiImage = new UIImage(textureRegion);
        return uiImage;
    }

    public static TextureRegion loadTextureNoAssets(String path){
        Texture texture = new Texture(Assets.getFileHandle(path));
        TextureRegion textureRegion = new TextureRegion(texture,  texture.getWidth(), texture.getHeight());
        return textureRegion;
    }

    public Image getImage(){
        return image;
    }

    public TextureRegion getTextureRegion(){
        return textureRegion;
    }
}
