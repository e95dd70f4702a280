/*
 * Groups three public static, non-final string constants used as activity identifiers, one of them
 * "none".
 */
package com.galvidex.gameboosteri.lag.ant.activities;

public class ActivityConstants {

    public static String NO_ACTIVITY = "none";
    public static String BOOST_ACTIVITY = "ACTIVITY_BOOST";
    public static String FOLDER_ACTIVITY = "ACTIVITY_FOLDER";

}
