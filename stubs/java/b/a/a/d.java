/*
 * Part of the stand-in for the frame-rate meter library that no registry serves (see e): where on
 * the screen the meter's overlay sits.
 */
package b.a.a;

import android.view.Gravity;

public enum d {
    TOP_RIGHT(Gravity.TOP | Gravity.RIGHT);

    final int gravity;

    d(int gravity) {
        this.gravity = gravity;
    }
}
