/*
 * Holds the result code the permission screen returns when the user backs out.
 */
package com.galvidex.gameboosteri.lag.ant.activities.gamebooster.welcome;

public class WelcomeResults {
    public static int resultCode = 666;
}
