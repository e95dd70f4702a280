/*
 * Stand-in for the frame-rate meter library that no registry serves: a small working replacement
 * written from the app's calls. It counts the frames that Choreographer draws, and every interval
 * shows the frames per second in a small overlay text view and hands the value to the listener.
 */
package b.a.a;

import android.app.Application;

public class e {

    static c running;

    /** Starts configuring a meter for the application. */
    public static c a(Application application) {
        return new c(application);
    }

    /** Stops the running meter and removes its overlay. */
    public static void a() {
        if (running != null) {
            running.stop();
            running = null;
        }
    }
}
