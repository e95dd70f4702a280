/*
 * Part of the stand-in for the welcome-slides library that no registry serves (see l): a slide with
 * an image and a text, on a background colour.
 */
package com.stephentuso.welcome;

public class k {

    final int drawable;
    final String text;
    int colorRes;

    public k(int drawable, String text) {
        this.drawable = drawable;
        this.text = text;
    }

    /** Sets the slide's background colour resource. */
    public k d(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    String title() {
        return null;
    }
}
