/*
 * Holds mutable static label strings; the web service label is used as the log tag when the game
 * scan skips an unreachable service.
 */
package com.galvidex.gameboosteri.lag.ant.constants;

public class AppLabels {
    public static String rootModeLabel = "ROOT MODE";
    public static String fpsServiceLabel = "FPS SERVICE";
    public static String appTypeLabel = "APP TYPE";
    public static String gameBoosterLabel = "GAMEBOOSTER";
    public static String webServiceLabel = "WEB Service";
}
