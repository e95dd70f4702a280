/*
 * Part of the stand-in for the welcome-slides library that no registry serves (see l): the slides'
 * configuration and its builder.
 */
package com.stephentuso.welcome;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class n {

    final List<k> pages;
    final int colorRes;
    final boolean canSkip;
    final boolean showPageNumber;
    final boolean backToFirstPageFinishes;
    final boolean backGoesToPreviousPage;
    final boolean animatePages;

    private n(b_2 builder) {
        pages = builder.pages;
        colorRes = builder.colorRes;
        canSkip = builder.canSkip;
        showPageNumber = builder.showPageNumber;
        backToFirstPageFinishes = builder.backToFirstPageFinishes;
        backGoesToPreviousPage = builder.backGoesToPreviousPage;
        animatePages = builder.animatePages;
    }

    public static class b_2 {
        private final List<k> pages = new ArrayList<>();
        private int colorRes;
        private boolean canSkip = true;
        private boolean showPageNumber = true;
        private boolean backToFirstPageFinishes = true;
        private boolean backGoesToPreviousPage = true;
        private boolean animatePages = true;

        public b_2(Context context) {
        }

        /** Default background colour resource of the slides. */
        public b_2 a(int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        /** Whether a skip control finishes the slides at once. */
        public b_2 b(boolean canSkip) {
            this.canSkip = canSkip;
            return this;
        }

        /** Whether the page number ("1 / 3") is shown. */
        public b_2 c(boolean showPageNumber) {
            this.showPageNumber = showPageNumber;
            return this;
        }

        /** Whether back on the first slide finishes the slides. */
        public b_2 d(boolean backToFirstPageFinishes) {
            this.backToFirstPageFinishes = backToFirstPageFinishes;
            return this;
        }

        /** Whether back goes to the previous slide. */
        public b_2 e(boolean backGoesToPreviousPage) {
            this.backGoesToPreviousPage = backGoesToPreviousPage;
            return this;
        }

        /** Whether slides fade in. */
        public b_2 a(boolean animatePages) {
            this.animatePages = animatePages;
            return this;
        }

        /** Adds a slide. */
        public b_2 a(k page) {
            pages.add(page);
            return this;
        }

        public n a() {
            return new n(this);
        }
    }
}
