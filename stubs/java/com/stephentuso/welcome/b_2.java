/*
 * Part of the stand-in for the welcome-slides library that no registry serves (see l): a slide with
 * an image, a title and a text.
 */
package com.stephentuso.welcome;

public class b_2 extends k {

    private final String title;

    public b_2(int drawable, String title, String text) {
        super(drawable, text);
        this.title = title;
    }

    @Override
    String title() {
        return title;
    }
}
