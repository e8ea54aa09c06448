package com.jalsavel.game.client.config;

import com.jalsavel.game.client.lang.LanguageManager;

/**
 * wrapper class for all user-configurable settings.
 */
public class Configuration {


    public static final String version = "0.0.1";

    /** where language file are stored*/
    public static final String langFolder ="minimalAssets/lang/";

    /** where level and image are outputed */
    public static final String  outputFolder ="output";

    /** path to the default background image displayed in menu*/
    public static final String  backgroundImage = "assets/menu/background-starting.png";

    /** path to the title image displayed in menu*/
    public static final String titleImage = "assets/logo/title.png";

    /** path to the decorative logo image displayed in menu*/
    public static final String decoLogo = "assets/logo/deco-logo.png";

    /** maximum number of miniatures*/
    public static int miniatureLimit = 50;

    /**
     * set the language to use in menus / dialogs ; anything other than fr / en falls back to EN
     */
    public static void setLanguage(String language) {
        // The check ignores case, so "Fr" or "EN" are accepted as given; a null language throws a
        // NullPointerException here.
        if (!language.equalsIgnoreCase("fr") && !language.equalsIgnoreCase("en")) {
            // Upper case is fine here because the value is lowercased before the enum lookup
            // below.
            language = "EN";
        }

        // The accepted value keeps the caller's casing (e.g. "Fr"); only languageCode is
        // normalised.
        Configuration.language= language;
        // Must run after the assignment above, which it reads. "EN" becomes "en", so the
        // LanguageCode constants must be named fr and en exactly, or valueOf throws
        // IllegalArgumentException. The field initializer of languageCode also reads language, so
        // language must stay declared above it.
        languageCode = LanguageManager.LanguageCode.valueOf(Configuration.language.toLowerCase());
    }

    /** language to use in menus / dialogs*/
    public static String language ="FR";

    /** language to use in menus / dialogs*/
    public static LanguageManager.LanguageCode languageCode = LanguageManager.LanguageCode.valueOf(language.toLowerCase());

    /** if true, ui is changed for mobile (no mouse : bigger buttons, etc)*/
    public static boolean isMobile = false;

    /**
     * disable blue / red shades on map
     */
    public static boolean noColorisation = false;

    /** use the client in-game editor*/
    public static boolean isEditor = false;

    /** use ExodeArena as client server*/
    public static boolean isExodeArena = false;

    /** if true, use lower resolution tilesets*/
    public static boolean lowResolutionTilesets = false;

    /**
     * disable mini-map
     */
    public static boolean disableMinimap = false;

    /**
     * use lower resolution sprite sheets for characters.
     */
    public static boolean lowResolutionCharacters = false;


    /**
     * hide the HUD
     */
    public static boolean hideHUD = false;

    /**
     * if true, only show/update one mob in every mob group.
     */
    public static boolean showOneMobPerGroup = false;

    /**
     * use the A* pathfinding algortihm as the unique pathfinding algorithm used by hero
     */
    public static boolean useAStarPathfinding = false;

    /**
     * disable mob group movement, for test purpose
     */
    public static boolean mobGroupNoMovement = false;


    /**
     * draw animated water
     */
    public static boolean animateWater = false;

    /**
     * true while the game is paused
     */
    public static boolean isPaused = false;

    /**
     * global volume for music (float between 0 and 1)
     */
    public static float musicVolume =0.8f;

    /**
     * global volume for sound effects (float between 0 and 1))
     */
    public static float soundEffectVolume =1f;

    /**
     * address of the API server
     */
    public static String apiServerAddress ="https://api.studio.example/mmo";
    
    /**
     * address of the assets server
     */
    public static String serverAddress ="https://assets.studio.example/";

    /**
     * host of the login server
     */
    public static String loginServerHost ="login-server.example";

    /**
     * port of the login server
     */
    public static int loginServerPort =5555;

    /**
     * use the application update check on startup
     */
    public static boolean useUpdate =true;

    /**
     * true when running as the client (as opposed to the server)
     */
    public static boolean isClient =true;

    /**
     * only used for developping
     */
    public static boolean isDevelopment =false;

    /**
     * the time interval between two inactivity signal send to the game server
     */
    public static float keepAliveInterval = 10f;
}
