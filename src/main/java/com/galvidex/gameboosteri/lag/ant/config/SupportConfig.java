/*
 * Holds two mutable static strings: a feedback address and an access key.
 */
package com.galvidex.gameboosteri.lag.ant.config;

public class SupportConfig {
    public static String feedbackEmail = "feedback@mail.example";
    public static String supportAccessKey = "YOUR_API_KEY";
}
