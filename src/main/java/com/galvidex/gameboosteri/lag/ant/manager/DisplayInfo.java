/*
 * Builds readable density and resolution strings for the default display of the given activity.
 * Both methods return fixed values for a few device models, matched by substring of Build.MODEL.
 * For every other model they read DisplayMetrics. For resolution they prefer the raw or real size
 * of the whole display over the app window size.
 */
package com.galvidex.gameboosteri.lag.ant.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import java.lang.reflect.Method;

public class DisplayInfo {
    public static class DisplayMetricsHelper {

        public static String getDensityDpi(Activity activity) {
            String density = "";
            String model = Build.MODEL;
            // Matching uses contains, so any model string that includes one of these names also
            // matches; these models get "240 dpi" with a space.
            if (model.contains("Ascend G300") || model.contains("Nexus S") || model.contains("Lenovo A380")) {
                density = "240 dpi";
            }
            else if (model.contains("i-mobile i-note WiFi 9")) {
                density = "120 dpi";
            }
            else {
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int dpi = metrics.densityDpi;
                // This is the metrics density bucket; for example, 480 gives "480dpi" with no
                // space, unlike the fixed strings above.
                density = dpi + "dpi";
            }

            return density;
        }

        @SuppressLint("NewApi")
        public static String getScreenResolution(Activity activity) {
            int width = 0, height = 0;
            String model = Build.MODEL;
            // These are the same four models handled in getDensityDpi, including the 120 dpi one,
            // and all of them report 480 by 800.
            if (model.contains("Ascend G300") || model.contains("Nexus S") || model.contains("Lenovo A380")
                    || model.contains("i-mobile i-note WiFi 9")) {
                width = 480;
                height = 800;
            }
            else {
                Display display = activity.getWindowManager().getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Below API 17 getRealMetrics is not available, so the raw size getters are looked
                // up by reflection; if the lookup or the invoke throws, the plain getWidth and
                // getHeight values are used instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    try {

                        Method mGetRawH = Display.class.getMethod("getRawHeight");
                        Method mGetRawW = Display.class.getMethod("getRawWidth");

                        width = (Integer) mGetRawW.invoke(display);
                        height = (Integer) mGetRawH.invoke(display);
                    } catch (Exception e) {
                        width = display.getWidth();
                        height = display.getHeight();
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    DisplayMetrics realMetrics = new DisplayMetrics();
                    // Real metrics give the full display size, not the area left after system
                    // decorations.
                    display.getRealMetrics(realMetrics);
                    width = realMetrics.widthPixels;
                    height = realMetrics.heightPixels;
                }
            }
            // Height comes first: a portrait 1080 by 1920 screen gives "1920 x 1080 px", and the
            // fixed models give "800 x 480 px".
            return height + " x " + width + " px";
        }
    }
}
