/*
 * Single test that boots the app from the launcher intent under Robolectric at a fixed phone
 * screen size. It draws each activity it reaches into a bitmap and writes it out as a PNG. It
 * waits for the splash to open the next activity, then lets one more second pass before the second
 * capture.
 */
package com.fenvaza.mallcomm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenvaza.mallcomm.prelogin.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command's host (README): starts the app from its launcher under Robolectric, with the
 * backend stand-in, and saves a screenshot of each screen it reaches in target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost extends AppTest {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        save(screen, 1);
        screen = next(screen);
        // The second capture comes a fixed second after the next screen opens, with the main
        // looper kept running meanwhile.
        long shown = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > shown);
        save(screen, 2);
    }

    private static void save(Activity screen, int index) throws Exception {
        View view = screen.getWindow().getDecorView();
        // Uses the decor view's laid-out size; native graphics mode makes draw produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Named by order and activity class, e.g. 2-MainActivity.png; mkdirs creates
        // target/screens on first use.
        File file = new File("target/screens/" + index + "-" + screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
