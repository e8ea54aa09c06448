/*
 * Builds the game's bitmap fonts, hands them out, and installs them in scene2d skins. Most fonts
 * are created on first request and then cached in static fields. Some are rendered from TrueType
 * files through FreeType at a fixed size and character set; one is loaded from a prebuilt font
 * file and texture. The Chinese and Korean fonts are rebuilt on every call. The skin loaders pick
 * a font by name and register it as the skin's "default-font", optionally turning on color markup
 * or changing the scale. The cached instances are shared, so any filter, scale or markup setting a
 * loader applies stays in effect for every other holder of that font.
 */
package com.soltedor.shared.utils;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.jalsavel.game.client.resources.Assets;

public class FontManager {
    /**
     * Three separate instances of libGDX's bundled default font, so each can keep its own scale
     * without changing the others.
     */
    private static BitmapFont defaultSmallFontCache = null;
    private static BitmapFont defaultFontCache = null;
    private static BitmapFont defaultBigFontCache = null;

    /**
     * Each stays null until its getter first runs, and is then reused for as long as the class is
     * loaded.
     */
    private static BitmapFont damageFont = null;
    private static BitmapFont titleFont = null;
    private static BitmapFont titleSmallFont = null;
    private static BitmapFont titleSmall2Font = null;
    private static BitmapFont title2SmallFont = null;

    /**
     * Renders only the listed glyphs at 40 pixels, so text using anything else, such as spaces or
     * punctuation other than minus and plus, gets no glyph from this font.
     */
    public static BitmapFont getDamageFont() {
        if (damageFont == null) {
            FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Assets.getFileHandle("assets/fonts/TarrgetAcademyRegular-ABEx.ttf"));
            FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            parameter.size = 40;
            parameter.characters = "0123456789-+ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz\u00ea";
            damageFont = generator.generateFont(parameter);
            // The generator is only needed while building; the generated font keeps its own glyph
            // texture and stays usable after this dispose.
            generator.dispose();
        }
        return damageFont;
    }

    public static BitmapFont getTitleFont() {
        if (titleFont == null) {
            FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Assets.getFileHandle("assets/fonts/constantin.ttf"));
            FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            parameter.size = 25;
            parameter.characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
            titleFont = generator.generateFont(parameter);
            // Linear filtering smooths the glyph texture when the font is drawn at a size other
            // than its rendered 25 pixels.
            titleFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            generator.dispose();
        }
        return titleFont;
    }

    /**
     * Uses the same face as the title font at 21 pixels, with punctuation and accented lowercase
     * letters added to the glyph set; getSmall2TitleFont differs only in its 17-pixel size.
     */
    public static BitmapFont getSmallTitleFont() {
        if (titleSmallFont == null) {
            FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Assets.getFileHandle("assets/fonts/constantin.ttf"));
            FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            parameter.size = 21;
            parameter.characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz'()\".,;-_çéàèùâêîôû?!";
            titleSmallFont = generator.generateFont(parameter);
            titleSmallFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            generator.dispose();
        }
        return titleSmallFont;
    }

    public static BitmapFont getSmall2TitleFont() {
        if (titleSmall2Font == null) {
            FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Assets.getFileHandle("assets/fonts/constantin.ttf"));
            FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            parameter.size = 17;
            parameter.characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz'()\".,;-_çéàèùâêîôû?!";
            titleSmall2Font = generator.generateFont(parameter);
            titleSmall2Font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            generator.dispose();
        }
        return titleSmall2Font;
    }

    public static BitmapFont getSmallTitle2Font() {
        if (title2SmallFont == null) {
            // Loading with mipmaps (true) is what the mipmap minification filter below relies on;
            // magnification uses plain linear filtering.
            Texture tmp = new Texture(Assets.getFileHandle("assets/fonts/booterzf-modified.png"), true);
            tmp.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
            // Glyph layout comes from the .fnt file and the pixels from the mipmapped texture
            // wrapped as one region; false keeps the y axis unflipped.
            title2SmallFont = new BitmapFont(Assets.getFileHandle("assets/fonts/booterzf-modified.fnt"), new TextureRegion(tmp), false);
        }
        return title2SmallFont;
    }

    public static BitmapFont getDefaultFont() {
        if (defaultFontCache == null) {
            // The no-argument constructor loads libGDX's built-in default font.
            defaultFontCache = new BitmapFont();
        }
        return defaultFontCache;
    }

    public static BitmapFont getDefaultBigFont() {
        if (defaultBigFontCache == null) {
            defaultBigFontCache = new BitmapFont();
        }
        // The filter and the 1.4 scale are reapplied on every call, so any scale another caller
        // set on this instance is overwritten each time it is fetched.
        defaultBigFontCache.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        defaultBigFontCache.getData().setScale(1.40f);
        return defaultBigFontCache;
    }


    public static BitmapFont getDefaultSmallFont() {
        if (defaultSmallFontCache == null) {
            defaultSmallFontCache = new BitmapFont();

        }

        // As with the big font, the 0.9 scale is reset on each call.
        defaultSmallFontCache.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        defaultSmallFontCache.getData().setScale(0.9f);

        return defaultSmallFontCache;
    }

    /**
     *
     * @param fontSize  font size in pixels
     * @param all_characters string in which all required characters must be included
     * @return chinese BitmapFont
     */
    public static BitmapFont getChineseFont(int fontSize, String all_characters) {
        // Not cached: each call parses the font file again and returns a new font that the caller
        // owns and must dispose.
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Assets.getFileHandle("assets/fonts/fireflysung.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = fontSize;
        parameter.characters = all_characters;
        BitmapFont font = generator.generateFont(parameter);
        generator.dispose(); // don't forget to dispose to avoid memory leaks!
        return font;
    }

    /**
     *
     * @param fontSize  font size in pixels
     * @param all_characters string in which all required characters must be included
     * @return korean BitmapFont
     */
    public static BitmapFont getKoreanFont(int fontSize, String all_characters) {
        // Also uncached, so each call produces a fresh font for the caller to dispose.
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Assets.getFileHandle("assets/fonts/unbom.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = fontSize;
        parameter.characters = all_characters;
        BitmapFont font = generator.generateFont(parameter);
        generator.dispose(); // don't forget to dispose to avoid memory leaks!
        return font;
    }

    /**
     * A thin wrapper over BitmapFont.draw, widening the int position to float; as with any libGDX
     * batch drawing, call it between sprite.begin() and sprite.end().
     */
    public static void displayText(SpriteBatch sprite, String text, int posX, int posY, BitmapFont font) {
        font.draw(sprite, text, posX, posY);
    }

    /**
     * Registers the named font as the skin's "default-font" and replaces any font already under
     * that name. Unknown names leave the skin untouched, and a null name throws
     * NullPointerException from the string switch.
     */
    public static void loadFontForSkin(String fontName, Skin skin) {

        switch (fontName) {

            case "title2-small-font":
                BitmapFont title2SmallFont = FontManager.getSmallTitle2Font();
                skin.add("default-font", title2SmallFont, BitmapFont.class);

                break;

            case "title-small-font":
                BitmapFont titleSmallFont = FontManager.getSmallTitleFont();

                skin.add("default-font", titleSmallFont, BitmapFont.class);
                break;
            case "title-small2-font":
                BitmapFont titleSmall2Font = FontManager.getSmall2TitleFont();
                skin.add("default-font", titleSmall2Font, BitmapFont.class);
                break;

            case "title-font":
                BitmapFont titleFont = FontManager.getTitleFont();
                skin.add("default-font", titleFont, BitmapFont.class);
                break;

            case "default-small":
                BitmapFont newDefaultSmallFont = FontManager.getDefaultSmallFont();
                skin.add("default-font", newDefaultSmallFont, BitmapFont.class);
                break;

            case "default":
                BitmapFont newDefaultFont = FontManager.getDefaultFont();
                skin.add("default-font", newDefaultFont, BitmapFont.class);
                break;

            case "default-big":
                BitmapFont newDefaultBigFont = FontManager.getDefaultBigFont();
                skin.add("default-font", newDefaultBigFont, BitmapFont.class);
                break;

            case "korean":
                // Each Korean request builds a new 15-pixel font holding only the glyphs of this
                // fixed string, so other Korean text has no glyphs in it.
                BitmapFont fontKorean = FontManager.getKoreanFont(15,"한국어/조선");
                skin.add("default-font", fontKorean, BitmapFont.class);
                break;

            default:
                break;

        }
    }

    /**
     * Works like loadFontForSkin but first enables color markup tags on the chosen font. The flag
     * is set on the shared cached instance and never cleared, so the font keeps markup on even
     * when it is later installed through loadFontForSkin. damage-font is available only here, and
     * the small title variants only there. The Korean case does not enable markup.
     */
    public static void loadFontForSkinWithMarkup(String fontName, Skin skin) {
        switch (fontName) {

            case "damage-font":
                BitmapFont newdamageFont = FontManager.getDamageFont();
                newdamageFont.getData().markupEnabled = true;
                skin.add("default-font", newdamageFont, BitmapFont.class);
                break;

            case "title-font":
                BitmapFont titleFont = FontManager.getTitleFont();
                titleFont.getData().markupEnabled = true;
                skin.add("default-font", titleFont, BitmapFont.class);
                break;

            case "default-small":
                BitmapFont newDefaultSmallFont = FontManager.getDefaultSmallFont();
                newDefaultSmallFont.getData().markupEnabled = true;
                skin.add("default-font", newDefaultSmallFont, BitmapFont.class);
                break;

            case "default":
                BitmapFont newDefaultFont = FontManager.getDefaultFont();
                newDefaultFont.getData().markupEnabled = true;
                skin.add("default-font", newDefaultFont, BitmapFont.class);
                break;

            case "default-big":
                BitmapFont newDefaultBigFont = FontManager.getDefaultBigFont();
                newDefaultBigFont.getData().markupEnabled = true;
                skin.add("default-font", newDefaultBigFont, BitmapFont.class);
                break;

            case "korean":
                BitmapFont fontKorean = FontManager.getKoreanFont(15,"한국어/조선");
                skin.add("default-font", fontKorean, BitmapFont.class);
                break;

            default:
                break;

        }
    }

    /**
     * Only "default" and "korean" are handled; any other name does nothing. The scale is set on
     * the shared default font, so it changes text drawn by every other user of getDefaultFont. The
     * Korean font ignores the scale.
     */
    public static void loadFontForSkin(String fontName, Skin skin, float scale) {

        switch(fontName){

            case "default" :
            BitmapFont newDefaultFont = FontManager.getDefaultFont();
            // Linear filtering keeps the glyphs smooth once they are scaled away from their native
            // size.
            newDefaultFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            newDefaultFont.getData().setScale(scale);
            skin.add("default-font", newDefaultFont, BitmapFont.class);
            break;

            case "korean":
            BitmapFont fontKorean = FontManager.getKoreanFont(15,"한국어/조선");
            skin.add("default-font", fontKorean, BitmapFont.class);
            break;

            }
    }

    /**
     * Combines the scaled overload with the markup setting; both stay on the shared default font
     * after the call, and again only "default" and "korean" are recognized.
     */
    public static void loadFontForSkinWithMarkup(String fontName, Skin skin, float scale) {
        switch(fontName){

            case "default" :
                BitmapFont newDefaultFont = FontManager.getDefaultFont();
                newDefaultFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                newDefaultFont.getData().setScale(scale);
                newDefaultFont.getData().markupEnabled = true;
                skin.add("default-font", newDefaultFont, BitmapFont.class);
                break;

            case "korean":
                BitmapFont fontKorean = FontManager.getKoreanFont(15,"한국어/조선");
                skin.add("default-font", fontKorean, BitmapFont.class);
                break;
        }
    }
}
