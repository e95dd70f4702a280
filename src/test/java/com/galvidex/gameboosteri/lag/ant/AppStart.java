package com.galvidex.gameboosteri.lag.ant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvidex.gameboosteri.lag.ant.activities.gamebooster.GameBoosterActivity;

import gamescan.GameScanServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, as the launcher does: `mvn -B test -Dtest=AppStart`.
 * The game-scan service stand-in runs on stubs/catalog.txt, whose packages are installed as the
 * phone's apps. The texts of the first screen are printed and a picture of it is written to
 * target/app-start.png. The default test run leaves this class out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Path catalog = Paths.get("stubs/catalog.txt");
        // Port 8080 must be free for the server to start.
        GameScanServer server = GameScanServer.start(catalog, 8080);
        try {
            for (String packageName : GameScanServer.readCatalog(catalog).keySet()) {
                // The app under test is already installed in the host, so it is not installed
                // again.
                if (!packageName.equals(TestApps.context().getPackageName())) {
                    // The label is the last dot segment: "com.example.racer" gives "racer". A name
                    // without a dot keeps its whole text, since -1 + 1 is 0.
                    TestApps.install(packageName, packageName.substring(packageName.lastIndexOf('.') + 1), false, true);
                }
            }
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity screen = Robolectric.buildActivity(GameBoosterActivity.class, launcher).setup().get();
            // Taking the started intent removes it from the shadow's queue.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                // A first run opens the welcome screen over the main screen.
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            // Advances the main looper by 4 s, so posted and delayed work runs before the screen
            // is read.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

            System.out.println("Screen: " + screen.getClass().getSimpleName());
            View decor = screen.getWindow().getDecorView();
            printTexts(decor);
            // createBitmap rejects a zero width or height, so this relies on setup() having laid
            // out the window.
            Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(picture));
            File file = new File("target/app-start.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + file.getAbsolutePath());
        } finally {
            // Stopped in finally, so the port is freed even when the test fails.
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // Hidden views are skipped along with all their children.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out of the printout.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
