/*
 * Renders the launched app to a PNG so its first screen can be looked at without a device; it
 * asserts nothing and fails only if building, drawing or writing fails.
 */
package com.welvitra.shuffle;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.welvitra.shuffle.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app: builds MainActivity under Robolectric, takes it to resumed and writes a picture
 * of its window to target/launch.png. Run it with mvn -B test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the title and result animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View window = activity.getWindow().getDecorView();
        // createBitmap throws on a width or height of 0, so the window must have been laid out by
        // now; ARGB_8888 keeps full color and alpha.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is resolved against the working directory, and FileOutputStream creates no
        // missing folders.
        try (OutputStream out = new FileOutputStream("target/launch.png")) {
            // PNG is lossless, so the quality 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
