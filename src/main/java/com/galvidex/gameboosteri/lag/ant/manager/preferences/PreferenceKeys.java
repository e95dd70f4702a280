package com.galvidex.gameboosteri.lag.ant.manager.preferences;

public class PreferenceKeys {

    /**
     * These are the stored key strings, so changing one orphans any value already saved under the
     * old string.
     */
    public static String fpsKey = "FPS_KES";
    public static String autoOptKey = "AUTO_OPT_KEY";
    public static String rateKey = "RATE_KEY";

    public static String firstTimeKey = "FIRST_TIME_KEY";
    public static String gamesPlayedKey = "NUMBER_OF_GAMES_PLAYED";
    public static String openCountKey = "HOW_MANY_TIMES_DID_IT_OPEN";
    // The package that BoostActivity boosts and then launches; "NONE" boosts the device.
    public static String boostTarget = "NONE";

    public static String backgroundAppKey = "BACKGROUND_APP";

    public static String privacyCheckKey = "PRIVACY_CHECK";
    public static String appPurchasedKey = "APP_PURCHASED";

    public static String currentAppCountKey = "CURRENT_APP_COUNT";

    public static String addGameOpenedKey = "ADD_GAME_OPENED";

    // The package-change sequence number the install job has handled; it restarts at 0 each boot.
    public static String changedPackagesKey = "CHANGED_PACKAGES_SEQUENCE";
}
