package com.ba.currencyconverter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import feedserver.FeedServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the rate-server stand-in serves stubs/feeds on a loopback port, and
 * Robolectric, the app's host here, starts the launcher activity, lets its rate fetches complete and
 * saves a picture of the main screen. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        FeedServer.start(Paths.get("stubs/feeds"), 0).useAsProxy();
        MainCurrencyConverterActivity activity = Robolectric.buildActivity(MainCurrencyConverterActivity.class).setup().get();
        TextView legend = activity.findViewById(R.id.txt_legend_conversion_direct);
        for (int wait = 0; wait < 100 && legend.getText().length() == 0; wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/main-screen.png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen: " + file);
    }
}
