/*
 * Holds the client's interface images as one shared set of static TextureRegion fields, filled in
 * two steps. injectAssetsNeeded queues 163 image paths as Textures on the AssetManager returned by
 * Assets.getInstance(). load() then assigns each of the 163 fields from the same paths through
 * UIImage.loadTexture, with one field using UIImage.loadTextureLinear instead. The private
 * isLoaded flag makes load() do its work once; reset() clears the flag so that the next load()
 * assigns every field again. Callers read the public fields directly, so a field is null until
 * load() has reached its assignment.
 */
package com.soltedor.clientside.interfaceui;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.jalsavel.game.client.resources.Assets;

/**
 * Every member is static and there is no per-instance state, so one set of regions is shared by
 * all code that reads these fields.
 */
public class UIImageManager {
    /**
     * Clears only the flag: the 163 fields keep the regions they already hold and stay readable.
     * They are replaced one by one when load() next runs, so a region read before that call is not
     * changed by it.
     */
    public static void reset() {
        isLoaded = false;
    }

    /**
     * Queues every interface image on the shared manager. In libGDX, AssetManager.load only
     * records a request; the files are read later, when the manager's update() or finishLoading()
     * works through its queue. So this must run before that queue is processed. It reads and
     * writes neither isLoaded nor any field of this class.
     */
    public static void injectAssetsNeeded() {
        // Fetched once and reused for all 163 load calls below, so every request goes to the same
        // manager.
        AssetManager assetManager = Assets.getInstance();

        // Each path here is also the path of exactly one loadTexture call in load(). Adding an
        // image means adding it in both places with the same string. A path added only here is
        // queued but reachable through no field of this class, and a path added only in load()
        // names an image this method never queued.
        assetManager.load("assets/menu/menutileset.png", Texture.class);
        // The window styles each use nine images named for the four corners, the four edges and
        // the middle. The same nine suffixes repeat below for the transparent medieval set, the
        // transparent and blue sets, the epic modal set and the modern set.
        assetManager.load("assets/menu/window-stylemedieval-topleft.png", Texture.class);
        assetManager.load("assets/menu/window-stylemedieval-top.png", Texture.class);
        assetManager.load("assets/menu/window-stylemedieval-topright.png", Texture.class);
        assetManager.load("assets/menu/window-stylemedieval-left.png", Texture.class);
        assetManager.load("assets/menu/window-stylemedieval-middle.png", Texture.class);
        assetManager.load("assets/menu/window-stylemedieval-right.png", Texture.class);
        assetManager.load("assets/menu/window-stylemedieval-bottomleft.png", Texture.class);
        assetManager.load("assets/menu/window-stylemedieval-bottom.png", Texture.class);
        assetManager.load("assets/menu/window-stylemedieval-bottomright.png", Texture.class);
        // Same nine suffixes as the medieval set, with -transparent appended before the extension;
        // load() assigns them to the fields ending in MedievalTransparent.
        assetManager.load("assets/menu/window-stylemedieval-topleft-transparent.png", Texture.class);
        assetManager.load("assets/menu/window-stylemedieval-top-transparent.png", Texture.class);
        assetManager.load("assets/menu/window-stylemedieval-topright-transparent.png", Texture.class);
        assetManager.load("assets/menu/window-stylemedieval-left-transparent.png", Texture.class);
        assetManager.load("assets/menu/window-stylemedieval-middle-transparent.png", Texture.class);
        assetManager.load("assets/menu/window-stylemedieval-right-transparent.png", Texture.class);
        assetManager.load("assets/menu/window-stylemedieval-bottomleft-transparent.png", Texture.class);
        assetManager.load("assets/menu/window-stylemedieval-bottom-transparent.png", Texture.class);
        assetManager.load("assets/menu/window-stylemedieval-bottomright-transparent.png", Texture.class);
        // From here the directory changes from assets/menu to assets/window for the transparent,
        // blue and epic sets. The directory is part of the path string, so it must be spelled the
        // same in load().
        assetManager.load("assets/window/window-transparent-topleft.png", Texture.class);
        assetManager.load("assets/window/window-transparent-top.png", Texture.class);
        assetManager.load("assets/window/window-transparent-topright.png", Texture.class);
        assetManager.load("assets/window/window-transparent-left.png", Texture.class);
        assetManager.load("assets/window/window-transparent-middle.png", Texture.class);
        assetManager.load("assets/window/window-transparent-right.png", Texture.class);
        assetManager.load("assets/window/window-transparent-bottomleft.png", Texture.class);
        assetManager.load("assets/window/window-transparent-bottom.png", Texture.class);
        assetManager.load("assets/window/window-transparent-bottomright.png", Texture.class);
        // The window-blue images are the ones load() assigns to the fields ending in Rpg; the file
        // names and field names differ only here.
        assetManager.load("assets/window/window-blue-topleft.png", Texture.class);
        assetManager.load("assets/window/window-blue-top.png", Texture.class);
        assetManager.load("assets/window/window-blue-topright.png", Texture.class);
        assetManager.load("assets/window/window-blue-left.png", Texture.class);
        assetManager.load("assets/window/window-blue-middle.png", Texture.class);
        assetManager.load("assets/window/window-blue-right.png", Texture.class);
        assetManager.load("assets/window/window-blue-bottomleft.png", Texture.class);
        assetManager.load("assets/window/window-blue-bottom.png", Texture.class);
        assetManager.load("assets/window/window-blue-bottomright.png", Texture.class);
        // The modal set follows the same nine suffixes under the prefix modal-epic instead of
        // window-.
        assetManager.load("assets/window/modal-epic-topleft.png", Texture.class);
        assetManager.load("assets/window/modal-epic-top.png", Texture.class);
        assetManager.load("assets/window/modal-epic-topright.png", Texture.class);
        assetManager.load("assets/window/modal-epic-left.png", Texture.class);
        assetManager.load("assets/window/modal-epic-middle.png", Texture.class);
        assetManager.load("assets/window/modal-epic-right.png", Texture.class);
        assetManager.load("assets/window/modal-epic-bottomleft.png", Texture.class);
        assetManager.load("assets/window/modal-epic-bottom.png", Texture.class);
        assetManager.load("assets/window/modal-epic-bottomright.png", Texture.class);

        // Buttons come in pairs: a plain image and a variant prefixed over- (the close1 and close2
        // buttons) or clicked- (the rest). load() assigns the variant to the field ending in Over
        // in both cases.
        assetManager.load("assets/button/close1.png", Texture.class);
        assetManager.load("assets/button/over-close1.png", Texture.class);
        assetManager.load("assets/button/close2.png", Texture.class);
        assetManager.load("assets/button/over-close2.png", Texture.class);
        assetManager.load("assets/button/closemodern1.png", Texture.class);
        assetManager.load("assets/button/clicked-closemodern1.png", Texture.class);
        assetManager.load("assets/button/buttontop1.png", Texture.class);
        assetManager.load("assets/button/clicked-buttontop1.png", Texture.class);
        assetManager.load("assets/button/buttonbottom1.png", Texture.class);
        assetManager.load("assets/button/clicked-buttonbottom1.png", Texture.class);
        assetManager.load("assets/button/buttonedit1.png", Texture.class);
        assetManager.load("assets/button/clicked-buttonedit1.png", Texture.class);
        assetManager.load("assets/button/buttondelete1.png", Texture.class);
        assetManager.load("assets/button/clicked-buttondelete1.png", Texture.class);
        assetManager.load("assets/button/previous1.png", Texture.class);
        assetManager.load("assets/button/clicked-previous1.png", Texture.class);

        // A single image rather than a set; in load() it is the only image outside the nine- and
        // twelve-image sets and the separators and chat background that passes true.
        assetManager.load("assets/window/backgroundtable.png", Texture.class);

        // Action bar and spell shortcut images. Each shortcut comes as a plain and a -clicked
        // file, paired in load() as a field and its Over field.
        assetManager.load("assets/menu/action-bar1.png", Texture.class);
        assetManager.load("assets/menu/action-bar1-xp.png", Texture.class);
        assetManager.load("assets/menu/action-item-bar1.png", Texture.class);
        assetManager.load("assets/menu/action-item-bar1-disabled.png", Texture.class);
        assetManager.load("assets/menu/spell/shortcut-pvp-clicked.png", Texture.class);
        assetManager.load("assets/menu/spell/shortcut-mob-clicked.png", Texture.class);
        assetManager.load("assets/menu/spell/shortcut-skip-clicked.png", Texture.class);
        assetManager.load("assets/menu/spell/shortcut-pvp.png", Texture.class);
        assetManager.load("assets/menu/spell/shortcut-mob.png", Texture.class);
        assetManager.load("assets/menu/spell/shortcut-skip.png", Texture.class);
        assetManager.load("assets/menu/spell/deckweight.png", Texture.class);

        // The modern set uses the same nine suffixes as the medieval one under window-stylemodern.
        assetManager.load("assets/menu/window-stylemodern-topleft.png", Texture.class);
        assetManager.load("assets/menu/window-stylemodern-top.png", Texture.class);
        assetManager.load("assets/menu/window-stylemodern-topright.png", Texture.class);
        assetManager.load("assets/menu/window-stylemodern-left.png", Texture.class);
        assetManager.load("assets/menu/window-stylemodern-middle.png", Texture.class);
        assetManager.load("assets/menu/window-stylemodern-right.png", Texture.class);
        assetManager.load("assets/menu/window-stylemodern-bottomleft.png", Texture.class);
        assetManager.load("assets/menu/window-stylemodern-bottom.png", Texture.class);
        assetManager.load("assets/menu/window-stylemodern-bottomright.png", Texture.class);
        // The modern2 set has twelve images, not nine: after the three top images come three
        // sub-row images, topleftsub, topsub and toprightsub, before the left, middle, right and
        // bottom rows.
        assetManager.load("assets/menu/window-stylemodern2-topleft.png", Texture.class);
        assetManager.load("assets/menu/window-stylemodern2-top.png", Texture.class);
        assetManager.load("assets/menu/window-stylemodern2-topright.png", Texture.class);
        assetManager.load("assets/menu/window-stylemodern2-topleftsub.png", Texture.class);
        assetManager.load("assets/menu/window-stylemodern2-topsub.png", Texture.class);
        assetManager.load("assets/menu/window-stylemodern2-toprightsub.png", Texture.class);
        assetManager.load("assets/menu/window-stylemodern2-left.png", Texture.class);
        assetManager.load("assets/menu/window-stylemodern2-middle.png", Texture.class);
        assetManager.load("assets/menu/window-stylemodern2-right.png", Texture.class);
        assetManager.load("assets/menu/window-stylemodern2-bottomleft.png", Texture.class);
        assetManager.load("assets/menu/window-stylemodern2-bottom.png", Texture.class);
        assetManager.load("assets/menu/window-stylemodern2-bottomright.png", Texture.class);
        // Character creation backgrounds, the colour-picker cursor and the selection icons under
        // icon/.
        assetManager.load("assets/menu/charactercreation/background-glow.png", Texture.class);
        assetManager.load("assets/menu/charactercreation/background-pickcolorgray.png", Texture.class);
        assetManager.load("assets/menu/charactercreation/background-pickcolorrgb.png", Texture.class);
        assetManager.load("assets/menu/charactercreation/cursor-pickcolorrgb.png", Texture.class);
        assetManager.load("assets/menu/charactercreation/background-case.png", Texture.class);
        assetManager.load("assets/menu/charactercreation/background-case-active.png", Texture.class);
        assetManager.load("assets/menu/charactercreation/background-section.png", Texture.class);
        assetManager.load("assets/menu/charactercreation/background-skintitle.png", Texture.class);
        assetManager.load("assets/menu/charactercreation/background-typeappearance.png", Texture.class);
        assetManager.load("assets/menu/charactercreation/icon-arrow-select.png", Texture.class);
        assetManager.load("assets/menu/charactercreation/icon/male.png", Texture.class);
        assetManager.load("assets/menu/charactercreation/icon/female.png", Texture.class);
        assetManager.load("assets/menu/charactercreation/icon/iceter.png", Texture.class);
        assetManager.load("assets/menu/charactercreation/icon/iceter-wizard.png", Texture.class);
        assetManager.load("assets/menu/charactercreation/icon/iceter-warrick.png", Texture.class);
        // Character selection screen backgrounds, including a plain and a -clicked image for the
        // add-character button.
        assetManager.load("assets/menu/characterselection/menu-bottom-background.png", Texture.class);
        assetManager.load("assets/menu/characterselection/menu-button-add-character.png", Texture.class);
        assetManager.load("assets/menu/characterselection/menu-button-add-character-clicked.png", Texture.class);
        assetManager.load("assets/menu/characterselection/menu-header-background.png", Texture.class);
        assetManager.load("assets/menu/characterselection/menu-list-active-background.png", Texture.class);
        assetManager.load("assets/menu/characterselection/menu-list-background.png", Texture.class);
        assetManager.load("assets/menu/characterselection/menu-list-item-background.png", Texture.class);
        assetManager.load("assets/menu/inventory-item.png", Texture.class);
        // The three chat images live under the tchat directory; the spelling is part of the path
        // and of the matching field names.
        assetManager.load("assets/menu/tchat/background.png", Texture.class);
        assetManager.load("assets/menu/tchat/background-input.png", Texture.class);
        assetManager.load("assets/menu/tchat/button-submit.png", Texture.class);
        // Character panel images: a sample, an item background and ten slot icons, each assigned
        // to a field of the same slot name in load().
        assetManager.load("assets/menu/character/character-sample.png", Texture.class);
        assetManager.load("assets/menu/character/background-item.png", Texture.class);
        assetManager.load("assets/menu/character/icon-hat.png", Texture.class);
        assetManager.load("assets/menu/character/icon-necklace.png", Texture.class);
        assetManager.load("assets/menu/character/icon-armor.png", Texture.class);
        assetManager.load("assets/menu/character/icon-cape.png", Texture.class);
        assetManager.load("assets/menu/character/icon-glove.png", Texture.class);
        assetManager.load("assets/menu/character/icon-belt.png", Texture.class);
        assetManager.load("assets/menu/character/icon-boot.png", Texture.class);
        assetManager.load("assets/menu/character/icon-ring.png", Texture.class);
        assetManager.load("assets/menu/character/icon-weapon.png", Texture.class);
        assetManager.load("assets/menu/character/icon-shield.png", Texture.class);
        assetManager.load("assets/menu/vertical-separator.png", Texture.class);
        assetManager.load("assets/menu/horizontal-separator.png", Texture.class);
        assetManager.load("assets/menu/character/button-plus.png", Texture.class);
        assetManager.load("assets/menu/smallframecharacter.png", Texture.class);
        assetManager.load("assets/menu/smallframecharacter-avatarbackground.png", Texture.class);
        // Spell item backgrounds, plain and clicked; the clicked files become the fields ending in
        // Over.
        assetManager.load("assets/menu/spell/background-item-spell.png", Texture.class);
        assetManager.load("assets/menu/spell/background-item-spell-clicked.png", Texture.class);
        assetManager.load("assets/menu/spell/background-spellunit-item-clicked.png", Texture.class);
        // Minimap images, then the settings icon, which is the one image load() reads through
        // loadTextureLinear instead of loadTexture.
        assetManager.load("assets/menu/minimap/minimap-background.png", Texture.class);
        assetManager.load("assets/menu/minimap/minimap-button.png", Texture.class);
        assetManager.load("assets/menu/minimap/selector-active.png", Texture.class);
        assetManager.load("assets/menu/settings-icon.png", Texture.class);
        // Shortcut buttons; apart from the character-details button, each has a plain file and an
        // -over file that load() pairs as a field and its Over field.
        assetManager.load("assets/menu/shortcut/button-characterdetails.png", Texture.class);
        assetManager.load("assets/menu/shortcut/button-inventory.png", Texture.class);
        assetManager.load("assets/menu/shortcut/button-inventory-over.png", Texture.class);
        assetManager.load("assets/menu/shortcut/button-attack.png", Texture.class);
        assetManager.load("assets/menu/shortcut/button-attack-over.png", Texture.class);
        assetManager.load("assets/menu/shortcut/button-attack2.png", Texture.class);
        assetManager.load("assets/menu/shortcut/button-attack2-over.png", Texture.class);
        assetManager.load("assets/menu/contextual/contextual.png", Texture.class);
        assetManager.load("assets/menu/contextual/contextual-clicked.png", Texture.class);
        // The scroll handler is queued before the background here, but load() assigns them in the
        // opposite order; neither list depends on order.
        assetManager.load("assets/scroll/handler.png", Texture.class);
        assetManager.load("assets/scroll/background.png", Texture.class);
        assetManager.load("assets/fight/icon-battle-map.png", Texture.class);
        assetManager.load("assets/fight/playerlist-item-background.png", Texture.class);
        assetManager.load("assets/fight/playerlist-item-background-hover.png", Texture.class);
        assetManager.load("assets/cursor/forbidden.png", Texture.class);
        assetManager.load("assets/menu/notification-background.png", Texture.class);
        assetManager.load("assets/slider/bar.png", Texture.class);
        // Last of the 163 queued paths. Queuing ends here without waiting, so none of these
        // textures is guaranteed to be in memory when this method returns.
        assetManager.load("assets/slider/cursor.png", Texture.class);
    }

    /**
     * Set true only as the final statement of load(), after all 163 assignments. If any
     * loadTexture call throws part-way, the flag stays false and the next load() starts again from
     * the first field, reassigning the fields that had already succeeded.
     */
    private static boolean isLoaded = false;

    /**
     * Each field below is public, static and writable. Within this class it is assigned only in
     * load() and never cleared, not even by reset(). Its value is null until load() reaches its
     * assignment.
     */
    public static TextureRegion uiTextureBackgroundTileSetMenu;

    /**
     * Medieval window pieces. In load(), the four corners use the one-argument loadTexture, and
     * the four edges and the middle pass true.
     */
    public static TextureRegion uiTextureBackgroundMenuTopLeftMedieval;
    public static TextureRegion uiTextureBackgroundMenuTopMedieval;
    public static TextureRegion uiTextureBackgroundMenuTopRightMedieval;
    public static TextureRegion uiTextureBackgroundMenuLeftMedieval;
    public static TextureRegion uiTextureBackgroundMenuMiddleMedieval;
    public static TextureRegion uiTextureBackgroundMenuRightMedieval;
    public static TextureRegion uiTextureBackgroundMenuBottomLeftMedieval;
    public static TextureRegion uiTextureBackgroundMenuBottomMedieval;
    public static TextureRegion uiTextureBackgroundMenuBottomRightMedieval;

    /**
     * Same nine positions as the medieval set, loaded from the -transparent files in assets/menu.
     */
    public static TextureRegion uiTextureBackgroundMenuTopLeftMedievalTransparent;
    public static TextureRegion uiTextureBackgroundMenuTopMedievalTransparent;
    public static TextureRegion uiTextureBackgroundMenuTopRightMedievalTransparent;
    public static TextureRegion uiTextureBackgroundMenuLeftMedievalTransparent;
    public static TextureRegion uiTextureBackgroundMenuMiddleMedievalTransparent;
    public static TextureRegion uiTextureBackgroundMenuRightMedievalTransparent;
    public static TextureRegion uiTextureBackgroundMenuBottomLeftMedievalTransparent;
    public static TextureRegion uiTextureBackgroundMenuBottomMedievalTransparent;
    public static TextureRegion uiTextureBackgroundMenuBottomRightMedievalTransparent;

    /**
     * These fields hold the assets/window/window-transparent images; their names lack Medieval,
     * which separates them from the set above.
     */
    public static TextureRegion uiTextureBackgroundMenuTopLeftTransparent;
    public static TextureRegion uiTextureBackgroundMenuTopTransparent;
    public static TextureRegion uiTextureBackgroundMenuTopRightTransparent;
    public static TextureRegion uiTextureBackgroundMenuLeftTransparent;
    public static TextureRegion uiTextureBackgroundMenuMiddleTransparent;
    public static TextureRegion uiTextureBackgroundMenuRightTransparent;
    public static TextureRegion uiTextureBackgroundMenuBottomLeftTransparent;
    public static TextureRegion uiTextureBackgroundMenuBottomTransparent;
    public static TextureRegion uiTextureBackgroundMenuBottomRightTransparent;

    /**
     * Despite the Rpg suffix, load() fills these nine fields from the window-blue files.
     */
    public static TextureRegion uiTextureBackgroundMenuTopLeftRpg;
    public static TextureRegion uiTextureBackgroundMenuTopRpg;
    public static TextureRegion uiTextureBackgroundMenuTopRightRpg;
    public static TextureRegion uiTextureBackgroundMenuLeftRpg;
    public static TextureRegion uiTextureBackgroundMenuMiddleRpg;
    public static TextureRegion uiTextureBackgroundMenuRightRpg;
    public static TextureRegion uiTextureBackgroundMenuBottomLeftRpg;
    public static TextureRegion uiTextureBackgroundMenuBottomRpg;
    public static TextureRegion uiTextureBackgroundMenuBottomRightRpg;

    /**
     * Modal pieces loaded from the modal-epic files. They follow the same corner versus
     * edge-and-middle split of the flag argument as the window sets.
     */
    public static TextureRegion uiTextureBackgroundModalTopLeftEpic;
    public static TextureRegion uiTextureBackgroundModalTopEpic;
    public static TextureRegion uiTextureBackgroundModalTopRightEpic;
    public static TextureRegion uiTextureBackgroundModalLeftEpic;
    public static TextureRegion uiTextureBackgroundModalMiddleEpic;
    public static TextureRegion uiTextureBackgroundModalRightEpic;
    public static TextureRegion uiTextureBackgroundModalBottomLeftEpic;
    public static TextureRegion uiTextureBackgroundModalBottomEpic;
    public static TextureRegion uiTextureBackgroundModalBottomRightEpic;

    /**
     * For the two close buttons, the Over field holds the over- prefixed image.
     */
    public static TextureRegion uiButtonClose1;
    public static TextureRegion uiButtonClose1Over;
    public static TextureRegion uiButtonClose2;
    public static TextureRegion uiButtonClose2Over;

    /**
     * From here on, each Over field in the button group holds the clicked- prefixed file, not an
     * over- file.
     */
    public static TextureRegion uiButtonCloseModern1;
    public static TextureRegion uiButtonCloseModern1Over;

    public static TextureRegion uiButtonTop1;
    public static TextureRegion uiButtonTop1Over;

    public static TextureRegion uiButtonBottom1;
    public static TextureRegion uiButtonBottom1Over;

    public static TextureRegion uiButtonEdit1;
    public static TextureRegion uiButtonEdit1Over;

    public static TextureRegion uiButtonDelete1;
    public static TextureRegion uiButtonDelete1Over;

    public static TextureRegion uiButtonPrevious1;
    public static TextureRegion uiButtonPrevious1Over;

    public static TextureRegion uiTextureBackgroundTableStyled;

    /**
     * Action bar images and spell shortcuts; the three Over fields take the -clicked files.
     */
    public static TextureRegion uiTextureActionBar;
    public static TextureRegion uiTextureActionBarXp;
    public static TextureRegion uiTextureActionItemBar;
    public static TextureRegion uiTextureActionItemBarDisabled;
    public static TextureRegion uiTextureButtonMobOver;
    public static TextureRegion uiTextureButtonPvpOver;
    public static TextureRegion uiTextureButtonSkipTurnOver;
    public static TextureRegion uiTextureButtonPvp;
    public static TextureRegion uiTextureButtonMob;
    public static TextureRegion uiTextureButtonSkipTurn;
    /**
     * Holds the deckweight image from the spell directory.
     */
    public static TextureRegion uiTextureDeckWeightDeck;

    /**
     * The modern window set: nine positions, with the same flag split as the medieval set.
     */
    public static TextureRegion uiTextureBackgroundMenuTopLeftModern;
    public static TextureRegion uiTextureBackgroundMenuTopModern;
    public static TextureRegion uiTextureBackgroundMenuTopRightModern;
    public static TextureRegion uiTextureBackgroundMenuLeftModern;
    public static TextureRegion uiTextureBackgroundMenuMiddleModern;
    public static TextureRegion uiTextureBackgroundMenuRightModern;
    public static TextureRegion uiTextureBackgroundMenuBottomLeftModern;
    public static TextureRegion uiTextureBackgroundMenuBottomModern;
    public static TextureRegion uiTextureBackgroundMenuBottomRightModern;

    /**
     * Twelve modern2 fields; the three Sub fields come from the topleftsub, topsub and toprightsub
     * files.
     */
    public static TextureRegion uiTextureBackgroundMenuTopLeftModern2;
    public static TextureRegion uiTextureBackgroundMenuTopModern2;
    public static TextureRegion uiTextureBackgroundMenuTopRightModern2;
    public static TextureRegion uiTextureBackgroundMenuSubTopLeftModern2;
    public static TextureRegion uiTextureBackgroundMenuSubTopModern2;
    public static TextureRegion uiTextureBackgroundMenuSubTopRightModern2;
    public static TextureRegion uiTextureBackgroundMenuLeftModern2;
    public static TextureRegion uiTextureBackgroundMenuMiddleModern2;
    public static TextureRegion uiTextureBackgroundMenuRightModern2;
    public static TextureRegion uiTextureBackgroundMenuBottomLeftModern2;
    public static TextureRegion uiTextureBackgroundMenuBottomModern2;
    public static TextureRegion uiTextureBackgroundMenuBottomRightModern2;

    /**
     * Character creation images, assigned from the charactercreation directory.
     */
    public static TextureRegion uiTextureCharacterCreationGlow;
    public static TextureRegion uiTextureCharacterCreationGray;
    public static TextureRegion uiTextureCharacterCreationRGB;
    /**
     * The field name is spelled Cusor; it holds cursor-pickcolorrgb.png.
     */
    public static TextureRegion uiTextureCharacterCreationRGBCusor;
    public static TextureRegion uiTextureCharacterCreationCase;
    public static TextureRegion uiTextureCharacterCreationCaseActive;
    public static TextureRegion uiTextureCharacterCreationSection;
    public static TextureRegion uiTextureCharacterCreationSkinTitle;
    public static TextureRegion uiTextureCharacterCreationAppearance;
    public static TextureRegion uiTextureCharacterCreationArrow;

    /**
     * Icons from charactercreation/icon; the two Iceter variants take iceter-warrick and
     * iceter-wizard.
     */
    public static TextureRegion uiTextureCharacterCreationIconMale;
    public static TextureRegion uiTextureCharacterCreationIconFemale;
    public static TextureRegion uiTextureCharacterCreationIconIceter;
    public static TextureRegion uiTextureCharacterCreationIconIceterWarrick;
    public static TextureRegion uiTextureCharacterCreationIconIceterWizard;

    /**
     * Character selection backgrounds; the Clicked field holds the -clicked file of the
     * add-character button.
     */
    public static TextureRegion uiTextureCharacterSelectionHeaderBackground;
    public static TextureRegion uiTextureCharacterSelectionBottomBackground;
    public static TextureRegion uiTextureCharacterSelectionAddCharacterBackground;
    public static TextureRegion uiTextureCharacterSelectionAddCharacterClickedBackground;

    public static TextureRegion uiTextureCharacterSelectionListActiveBackground;
    public static TextureRegion uiTextureCharacterSelectionListBackground;
    public static TextureRegion uiTextureCharacterSelectionItemBackground;
    /**
     * Single images from the inventory, chat and character directories. The ten slot-icon fields
     * after uiTextureCharacterItem follow the slot names in their file names.
     */
    public static TextureRegion uiTextureInventoryItem;
    public static TextureRegion uiTextureTchatBackground;
    public static TextureRegion uiTextureTchatBackgroundInput;
    public static TextureRegion uiTextureTchatSubmitButton;
    public static TextureRegion uiTextureCharacterBackgroundSample;
    public static TextureRegion uiTextureCharacterItem;
    public static TextureRegion uiTextureCharacterHatItem;
    public static TextureRegion uiTextureCharacterNecklaceItem;
    public static TextureRegion uiTextureCharacterArmorItem;
    public static TextureRegion uiTextureCharacterCapeItem;
    public static TextureRegion uiTextureCharacterGloveItem;
    public static TextureRegion uiTextureCharacterBeltItem;
    public static TextureRegion uiTextureCharacterBootItem;
    public static TextureRegion uiTextureCharacterRingItem;
    public static TextureRegion uiTextureCharacterWeaponItem;
    public static TextureRegion uiTextureCharacterShieldItem;

    public static TextureRegion uiTextureSeparatorVertical;
    public static TextureRegion uiTextureSeparatorHorizontal;

    /**
     * Mixed single images; uiTextureSettingsIcon is the one field filled through
     * loadTextureLinear.
     */
    public static TextureRegion uiTextureButtonPlus;
    public static TextureRegion uiTextureCharacterSmallMenu;
    public static TextureRegion uiTextureAvatarSmallMenu;
    public static TextureRegion uiTextureSpellItemMenu;
    public static TextureRegion uiTextureSpellItemMenuOver;
    public static TextureRegion uiTextureSpellUnitItemOver;
    public static TextureRegion uiTextureMiniMapBackground;
    public static TextureRegion uiTextureMiniMapButton;
    public static TextureRegion uiTextureMiniMapSelectorActive;
    public static TextureRegion uiTextureSettingsIcon;

    /**
     * Shortcut buttons; each Over field takes the matching -over file.
     */
    public static TextureRegion uiTextureButtonCharacter;
    public static TextureRegion uiTextureButtonInventory;
    public static TextureRegion uiTextureButtonInventoryOver;
    public static TextureRegion uiTextureButtonAttack;
    public static TextureRegion uiTextureButtonAttackOver;
    public static TextureRegion uiTextureButtonAttack2;
    public static TextureRegion uiTextureButtonAttack2Over;

    public static TextureRegion uiTextureMenuContextual;
    public static TextureRegion uiTextureMenuContextualClicked;

    /**
     * The last nine fields cover scrolling, the fight list, the forbidden cursor, notifications
     * and the slider.
     */
    public static TextureRegion uiTextureScrollBackground;
    public static TextureRegion uiTextureScrollHandler;
    public static TextureRegion uiTextureIconBattleFight;
    public static TextureRegion uiTexturePlayerListItemBackground;
    public static TextureRegion uiTexturePlayerListItemBackgroundHover;
    public static TextureRegion uiTextureIconForbidden;
    public static TextureRegion uiTextureNotificationBackground;
    public static TextureRegion uiTextureSliderBar;
    public static TextureRegion uiTextureSliderCursor;

    /**
     * Fills all 163 fields from their paths. The assignments do not read each other, so their
     * order can change; only isLoaded = true must stay last. For example, a first call with
     * isLoaded false makes 163 assignments and sets the flag. A second call skips everything.
     * After reset(), the next call makes all 163 assignments again.
     */
    public static void load() {
        // The whole body sits inside this check, so a repeated call costs one boolean test and
        // leaves every field as it is.
        if (!isLoaded) {
            uiTextureBackgroundTileSetMenu = UIImage.loadTexture("assets/menu/menutileset.png");

            // In each nine-image window set loaded below, the four corners use the one-argument
            // overload, and the top, left, middle, right and bottom pieces pass true. The modern2
            // set later differs for its left and right pieces.
            uiTextureBackgroundMenuTopLeftMedieval = UIImage.loadTexture("assets/menu/window-stylemedieval-topleft.png");
            uiTextureBackgroundMenuTopMedieval = UIImage.loadTexture("assets/menu/window-stylemedieval-top.png", true);
            uiTextureBackgroundMenuTopRightMedieval = UIImage.loadTexture("assets/menu/window-stylemedieval-topright.png");
            uiTextureBackgroundMenuLeftMedieval = UIImage.loadTexture("assets/menu/window-stylemedieval-left.png", true);
            uiTextureBackgroundMenuMiddleMedieval = UIImage.loadTexture("assets/menu/window-stylemedieval-middle.png", true);
            uiTextureBackgroundMenuRightMedieval = UIImage.loadTexture("assets/menu/window-stylemedieval-right.png", true);
            uiTextureBackgroundMenuBottomLeftMedieval = UIImage.loadTexture("assets/menu/window-stylemedieval-bottomleft.png");
            uiTextureBackgroundMenuBottomMedieval = UIImage.loadTexture("assets/menu/window-stylemedieval-bottom.png", true);
            uiTextureBackgroundMenuBottomRightMedieval = UIImage.loadTexture("assets/menu/window-stylemedieval-bottomright.png");

            // Transparent medieval pieces, with the same corner versus edge-and-middle split of
            // the flag as the block above.
            uiTextureBackgroundMenuTopLeftMedievalTransparent = UIImage.loadTexture("assets/menu/window-stylemedieval-topleft-transparent.png");
            uiTextureBackgroundMenuTopMedievalTransparent = UIImage.loadTexture("assets/menu/window-stylemedieval-top-transparent.png", true);
            uiTextureBackgroundMenuTopRightMedievalTransparent = UIImage.loadTexture("assets/menu/window-stylemedieval-topright-transparent.png");
            uiTextureBackgroundMenuLeftMedievalTransparent = UIImage.loadTexture("assets/menu/window-stylemedieval-left-transparent.png", true);
            uiTextureBackgroundMenuMiddleMedievalTransparent = UIImage.loadTexture("assets/menu/window-stylemedieval-middle-transparent.png", true);
            uiTextureBackgroundMenuRightMedievalTransparent = UIImage.loadTexture("assets/menu/window-stylemedieval-right-transparent.png", true);
            uiTextureBackgroundMenuBottomLeftMedievalTransparent = UIImage.loadTexture("assets/menu/window-stylemedieval-bottomleft-transparent.png");
            uiTextureBackgroundMenuBottomMedievalTransparent = UIImage.loadTexture("assets/menu/window-stylemedieval-bottom-transparent.png", true);
            uiTextureBackgroundMenuBottomRightMedievalTransparent = UIImage.loadTexture("assets/menu/window-stylemedieval-bottomright-transparent.png");

            // The transparent window set comes from assets/window and fills the fields without
            // Medieval in their names.
            uiTextureBackgroundMenuTopLeftTransparent = UIImage.loadTexture("assets/window/window-transparent-topleft.png");
            uiTextureBackgroundMenuTopTransparent = UIImage.loadTexture("assets/window/window-transparent-top.png", true);
            uiTextureBackgroundMenuTopRightTransparent = UIImage.loadTexture("assets/window/window-transparent-topright.png");
            uiTextureBackgroundMenuLeftTransparent = UIImage.loadTexture("assets/window/window-transparent-left.png", true);
            uiTextureBackgroundMenuMiddleTransparent = UIImage.loadTexture("assets/window/window-transparent-middle.png", true);
            uiTextureBackgroundMenuRightTransparent = UIImage.loadTexture("assets/window/window-transparent-right.png", true);
            uiTextureBackgroundMenuBottomLeftTransparent = UIImage.loadTexture("assets/window/window-transparent-bottomleft.png");
            uiTextureBackgroundMenuBottomTransparent = UIImage.loadTexture("assets/window/window-transparent-bottom.png", true);
            uiTextureBackgroundMenuBottomRightTransparent = UIImage.loadTexture("assets/window/window-transparent-bottomright.png");

            // The window-blue files go into the Rpg fields; the path and field names do not share
            // a word here.
            uiTextureBackgroundMenuTopLeftRpg = UIImage.loadTexture("assets/window/window-blue-topleft.png");
            uiTextureBackgroundMenuTopRpg = UIImage.loadTexture("assets/window/window-blue-top.png", true);
            uiTextureBackgroundMenuTopRightRpg = UIImage.loadTexture("assets/window/window-blue-topright.png");
            uiTextureBackgroundMenuLeftRpg = UIImage.loadTexture("assets/window/window-blue-left.png", true);
            uiTextureBackgroundMenuMiddleRpg = UIImage.loadTexture("assets/window/window-blue-middle.png", true);
            uiTextureBackgroundMenuRightRpg = UIImage.loadTexture("assets/window/window-blue-right.png", true);
            uiTextureBackgroundMenuBottomLeftRpg = UIImage.loadTexture("assets/window/window-blue-bottomleft.png");
            uiTextureBackgroundMenuBottomRpg = UIImage.loadTexture("assets/window/window-blue-bottom.png", true);
            uiTextureBackgroundMenuBottomRightRpg = UIImage.loadTexture("assets/window/window-blue-bottomright.png");

            // Epic modal pieces; the top, left, middle, right and bottom pieces pass true, and the
            // corners do not.
            uiTextureBackgroundModalTopLeftEpic = UIImage.loadTexture("assets/window/modal-epic-topleft.png");
            uiTextureBackgroundModalTopEpic = UIImage.loadTexture("assets/window/modal-epic-top.png", true);
            uiTextureBackgroundModalTopRightEpic = UIImage.loadTexture("assets/window/modal-epic-topright.png");
            uiTextureBackgroundModalLeftEpic = UIImage.loadTexture("assets/window/modal-epic-left.png", true);
            uiTextureBackgroundModalMiddleEpic = UIImage.loadTexture("assets/window/modal-epic-middle.png", true);
            uiTextureBackgroundModalRightEpic = UIImage.loadTexture("assets/window/modal-epic-right.png", true);
            uiTextureBackgroundModalBottomLeftEpic = UIImage.loadTexture("assets/window/modal-epic-bottomleft.png");
            uiTextureBackgroundModalBottomEpic = UIImage.loadTexture("assets/window/modal-epic-bottom.png", true);
            uiTextureBackgroundModalBottomRightEpic = UIImage.loadTexture("assets/window/modal-epic-bottomright.png");

            // Button pairs: close1 and close2 take their Over image from over- files; the other
            // five buttons take it from clicked- files.
            uiButtonClose1 = UIImage.loadTexture("assets/button/close1.png");
            uiButtonClose1Over = UIImage.loadTexture("assets/button/over-close1.png");
            uiButtonClose2 = UIImage.loadTexture("assets/button/close2.png");
            uiButtonClose2Over = UIImage.loadTexture("assets/button/over-close2.png");
            uiButtonCloseModern1 = UIImage.loadTexture("assets/button/closemodern1.png");
            uiButtonCloseModern1Over = UIImage.loadTexture("assets/button/clicked-closemodern1.png");
            uiButtonTop1 = UIImage.loadTexture("assets/button/buttontop1.png");
            uiButtonTop1Over = UIImage.loadTexture("assets/button/clicked-buttontop1.png");
            uiButtonBottom1 = UIImage.loadTexture("assets/button/buttonbottom1.png");
            uiButtonBottom1Over = UIImage.loadTexture("assets/button/clicked-buttonbottom1.png");
            uiButtonEdit1 = UIImage.loadTexture("assets/button/buttonedit1.png");
            uiButtonEdit1Over = UIImage.loadTexture("assets/button/clicked-buttonedit1.png");
            uiButtonDelete1 = UIImage.loadTexture("assets/button/buttondelete1.png");
            uiButtonDelete1Over = UIImage.loadTexture("assets/button/clicked-buttondelete1.png");
            uiButtonPrevious1 = UIImage.loadTexture("assets/button/previous1.png");
            uiButtonPrevious1Over = UIImage.loadTexture("assets/button/clicked-previous1.png");

            // The table background passes true even though it is a single image, unlike the plain
            // button and action-bar images around it.
            uiTextureBackgroundTableStyled = UIImage.loadTexture("assets/window/backgroundtable.png", true);

            uiTextureActionBar = UIImage.loadTexture("assets/menu/action-bar1.png");
            uiTextureActionBarXp = UIImage.loadTexture("assets/menu/action-bar1-xp.png");
            uiTextureActionItemBar = UIImage.loadTexture("assets/menu/action-item-bar1.png");
            uiTextureActionItemBarDisabled = UIImage.loadTexture("assets/menu/action-item-bar1-disabled.png");
            // The Over fields of the three spell shortcuts are assigned before their plain
            // counterparts. This has no effect, since no assignment reads another field.
            uiTextureButtonMobOver = UIImage.loadTexture("assets/menu/spell/shortcut-mob-clicked.png");
            uiTextureButtonPvpOver = UIImage.loadTexture("assets/menu/spell/shortcut-pvp-clicked.png");
            uiTextureButtonSkipTurnOver = UIImage.loadTexture("assets/menu/spell/shortcut-skip-clicked.png");
            uiTextureButtonMob = UIImage.loadTexture("assets/menu/spell/shortcut-mob.png");
            uiTextureButtonPvp = UIImage.loadTexture("assets/menu/spell/shortcut-pvp.png");
            uiTextureButtonSkipTurn = UIImage.loadTexture("assets/menu/spell/shortcut-skip.png");
            uiTextureDeckWeightDeck = UIImage.loadTexture("assets/menu/spell/deckweight.png");


            // Modern set, with the flag on the top, left, middle, right and bottom pieces only.
            uiTextureBackgroundMenuTopLeftModern = UIImage.loadTexture("assets/menu/window-stylemodern-topleft.png");
            uiTextureBackgroundMenuTopModern = UIImage.loadTexture("assets/menu/window-stylemodern-top.png", true);
            uiTextureBackgroundMenuTopRightModern = UIImage.loadTexture("assets/menu/window-stylemodern-topright.png");
            uiTextureBackgroundMenuLeftModern = UIImage.loadTexture("assets/menu/window-stylemodern-left.png", true);
            uiTextureBackgroundMenuMiddleModern = UIImage.loadTexture("assets/menu/window-stylemodern-middle.png", true);
            uiTextureBackgroundMenuRightModern = UIImage.loadTexture("assets/menu/window-stylemodern-right.png", true);
            uiTextureBackgroundMenuBottomLeftModern = UIImage.loadTexture("assets/menu/window-stylemodern-bottomleft.png");
            uiTextureBackgroundMenuBottomModern = UIImage.loadTexture("assets/menu/window-stylemodern-bottom.png", true);
            uiTextureBackgroundMenuBottomRightModern = UIImage.loadTexture("assets/menu/window-stylemodern-bottomright.png");

            // In modern2 the top, sub-top, middle and bottom pieces pass true, and the corners do
            // not.
            uiTextureBackgroundMenuTopLeftModern2 = UIImage.loadTexture("assets/menu/window-stylemodern2-topleft.png");
            uiTextureBackgroundMenuTopModern2 = UIImage.loadTexture("assets/menu/window-stylemodern2-top.png", true);
            uiTextureBackgroundMenuTopRightModern2 = UIImage.loadTexture("assets/menu/window-stylemodern2-topright.png");
            uiTextureBackgroundMenuSubTopLeftModern2 = UIImage.loadTexture("assets/menu/window-stylemodern2-topleftsub.png");
            uiTextureBackgroundMenuSubTopModern2 = UIImage.loadTexture("assets/menu/window-stylemodern2-topsub.png", true);
            uiTextureBackgroundMenuSubTopRightModern2 = UIImage.loadTexture("assets/menu/window-stylemodern2-toprightsub.png");
            // Unlike every other window set here, the modern2 left piece is loaded without the
            // flag, and so is the right piece two lines below.
            uiTextureBackgroundMenuLeftModern2 = UIImage.loadTexture("assets/menu/window-stylemodern2-left.png");
            uiTextureBackgroundMenuMiddleModern2 = UIImage.loadTexture("assets/menu/window-stylemodern2-middle.png", true);
            uiTextureBackgroundMenuRightModern2 = UIImage.loadTexture("assets/menu/window-stylemodern2-right.png");
            uiTextureBackgroundMenuBottomLeftModern2 = UIImage.loadTexture("assets/menu/window-stylemodern2-bottomleft.png");
            uiTextureBackgroundMenuBottomModern2 = UIImage.loadTexture("assets/menu/window-stylemodern2-bottom.png", true);
            uiTextureBackgroundMenuBottomRightModern2 = UIImage.loadTexture("assets/menu/window-stylemodern2-bottomright.png");

            // Character creation images, all through the one-argument overload.
            uiTextureCharacterCreationGlow = UIImage.loadTexture("assets/menu/charactercreation/background-glow.png");
            uiTextureCharacterCreationGray = UIImage.loadTexture("assets/menu/charactercreation/background-pickcolorgray.png");
            uiTextureCharacterCreationRGB = UIImage.loadTexture("assets/menu/charactercreation/background-pickcolorrgb.png");
            uiTextureCharacterCreationRGBCusor = UIImage.loadTexture("assets/menu/charactercreation/cursor-pickcolorrgb.png");
            uiTextureCharacterCreationCase = UIImage.loadTexture("assets/menu/charactercreation/background-case.png");
            uiTextureCharacterCreationCaseActive = UIImage.loadTexture("assets/menu/charactercreation/background-case-active.png");
            uiTextureCharacterCreationSection = UIImage.loadTexture("assets/menu/charactercreation/background-section.png");
            uiTextureCharacterCreationSkinTitle = UIImage.loadTexture("assets/menu/charactercreation/background-skintitle.png");
            uiTextureCharacterCreationAppearance = UIImage.loadTexture("assets/menu/charactercreation/background-typeappearance.png");
            uiTextureCharacterCreationArrow = UIImage.loadTexture("assets/menu/charactercreation/icon-arrow-select.png");
            uiTextureCharacterCreationIconMale = UIImage.loadTexture("assets/menu/charactercreation/icon/male.png");
            uiTextureCharacterCreationIconFemale = UIImage.loadTexture("assets/menu/charactercreation/icon/female.png");
            uiTextureCharacterCreationIconIceter = UIImage.loadTexture("assets/menu/charactercreation/icon/iceter.png");
            uiTextureCharacterCreationIconIceterWarrick = UIImage.loadTexture("assets/menu/charactercreation/icon/iceter-warrick.png");
            uiTextureCharacterCreationIconIceterWizard = UIImage.loadTexture("assets/menu/charactercreation/icon/iceter-wizard.png");
            uiTextureCharacterSelectionHeaderBackground = UIImage.loadTexture("assets/menu/characterselection/menu-header-background.png");
            uiTextureCharacterSelectionBottomBackground = UIImage.loadTexture("assets/menu/characterselection/menu-bottom-background.png");
            uiTextureCharacterSelectionAddCharacterBackground = UIImage.loadTexture("assets/menu/characterselection/menu-button-add-character.png");
            uiTextureCharacterSelectionAddCharacterClickedBackground = UIImage.loadTexture("assets/menu/characterselection/menu-button-add-character-clicked.png");
            // The list background is assigned before the active list background, the reverse of
            // the declaration order; the order does not matter because the assignments are
            // independent.
            uiTextureCharacterSelectionListBackground = UIImage.loadTexture("assets/menu/characterselection/menu-list-background.png");
            uiTextureCharacterSelectionListActiveBackground = UIImage.loadTexture("assets/menu/characterselection/menu-list-active-background.png");
            uiTextureCharacterSelectionItemBackground = UIImage.loadTexture("assets/menu/characterselection/menu-list-item-background.png");
            uiTextureInventoryItem = UIImage.loadTexture("assets/menu/inventory-item.png");
            // The chat background passes true, and the input background on the next line passes
            // false.
            uiTextureTchatBackground = UIImage.loadTexture("assets/menu/tchat/background.png", true);
            // This is the only explicit false in the file. Whether it behaves like the
            // one-argument overload is decided inside UIImage, so check there before dropping the
            // argument.
            uiTextureTchatBackgroundInput = UIImage.loadTexture("assets/menu/tchat/background-input.png", false);
            uiTextureTchatSubmitButton = UIImage.loadTexture("assets/menu/tchat/button-submit.png");
            uiTextureCharacterBackgroundSample = UIImage.loadTexture("assets/menu/character/character-sample.png");
            uiTextureCharacterItem = UIImage.loadTexture("assets/menu/character/background-item.png");
            uiTextureCharacterHatItem = UIImage.loadTexture("assets/menu/character/icon-hat.png");
            uiTextureCharacterNecklaceItem = UIImage.loadTexture("assets/menu/character/icon-necklace.png");
            uiTextureCharacterArmorItem = UIImage.loadTexture("assets/menu/character/icon-armor.png");
            uiTextureCharacterCapeItem = UIImage.loadTexture("assets/menu/character/icon-cape.png");
            uiTextureCharacterGloveItem = UIImage.loadTexture("assets/menu/character/icon-glove.png");
            uiTextureCharacterBeltItem = UIImage.loadTexture("assets/menu/character/icon-belt.png");
            uiTextureCharacterBootItem = UIImage.loadTexture("assets/menu/character/icon-boot.png");
            uiTextureCharacterRingItem = UIImage.loadTexture("assets/menu/character/icon-ring.png");
            uiTextureCharacterWeaponItem = UIImage.loadTexture("assets/menu/character/icon-weapon.png");
            uiTextureCharacterShieldItem = UIImage.loadTexture("assets/menu/character/icon-shield.png");
            // Both separators pass true, the only images outside the window sets, the table
            // background and the chat background to do so.
            uiTextureSeparatorVertical = UIImage.loadTexture("assets/menu/vertical-separator.png", true);
            uiTextureSeparatorHorizontal = UIImage.loadTexture("assets/menu/horizontal-separator.png", true);
            uiTextureButtonPlus = UIImage.loadTexture("assets/menu/character/button-plus.png");
            uiTextureCharacterSmallMenu = UIImage.loadTexture("assets/menu/smallframecharacter.png");
            uiTextureAvatarSmallMenu = UIImage.loadTexture("assets/menu/smallframecharacter-avatarbackground.png");
            uiTextureSpellItemMenu = UIImage.loadTexture("assets/menu/spell/background-item-spell.png");
            uiTextureSpellItemMenuOver = UIImage.loadTexture("assets/menu/spell/background-item-spell-clicked.png");
            uiTextureSpellUnitItemOver = UIImage.loadTexture("assets/menu/spell/background-spellunit-item-clicked.png");
            uiTextureMiniMapBackground = UIImage.loadTexture("assets/menu/minimap/minimap-background.png");
            uiTextureMiniMapButton = UIImage.loadTexture("assets/menu/minimap/minimap-button.png");
            uiTextureMiniMapSelectorActive = UIImage.loadTexture("assets/menu/minimap/selector-active.png");
            // The only call that goes through loadTextureLinear; moving this icon to loadTexture
            // changes which UIImage method prepares it.
            uiTextureSettingsIcon = UIImage.loadTextureLinear("assets/menu/settings-icon.png");
            uiTextureButtonCharacter = UIImage.loadTexture("assets/menu/shortcut/button-characterdetails.png");
            uiTextureButtonInventory = UIImage.loadTexture("assets/menu/shortcut/button-inventory.png");
            uiTextureButtonInventoryOver = UIImage.loadTexture("assets/menu/shortcut/button-inventory-over.png");
            uiTextureButtonAttack = UIImage.loadTexture("assets/menu/shortcut/button-attack.png");
            uiTextureButtonAttackOver = UIImage.loadTexture("assets/menu/shortcut/button-attack-over.png");
            uiTextureButtonAttack2 = UIImage.loadTexture("assets/menu/shortcut/button-attack2.png");
            uiTextureButtonAttack2Over = UIImage.loadTexture("assets/menu/shortcut/button-attack2-over.png");
            uiTextureMenuContextual = UIImage.loadTexture("assets/menu/contextual/contextual.png");
            uiTextureMenuContextualClicked = UIImage.loadTexture("assets/menu/contextual/contextual-clicked.png");
            // The scroll background and handler are assigned in the reverse of their queue order
            // in injectAssetsNeeded, which is harmless for the same reason.
            uiTextureScrollBackground = UIImage.loadTexture("assets/scroll/background.png");
            uiTextureScrollHandler = UIImage.loadTexture("assets/scroll/handler.png");
            uiTextureIconBattleFight = UIImage.loadTexture("assets/fight/icon-battle-map.png");
            uiTexturePlayerListItemBackground = UIImage.loadTexture("assets/fight/playerlist-item-background.png");
            uiTexturePlayerListItemBackgroundHover = UIImage.loadTexture("assets/fight/playerlist-item-background-hover.png");
            uiTextureIconForbidden = UIImage.loadTexture("assets/cursor/forbidden.png");
            uiTextureNotificationBackground = UIImage.loadTexture("assets/menu/notification-background.png");
            uiTextureSliderBar = UIImage.loadTexture("assets/slider/bar.png");
            uiTextureSliderCursor = UIImage.loadTexture("assets/slider/cursor.png");
            // Set only after the last assignment, so a throw from any loadTexture call above
            // leaves the flag false and lets a later load() retry the whole list.
            isLoaded = true;
        }
    }
}
