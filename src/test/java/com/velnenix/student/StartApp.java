/*
 * Launches the app and walks the visible view tree to print every text on the screen. It checks
 * that the phone hint, the version line and the login button are there, then draws the decor view
 * into a PNG. Native graphics mode is needed for the drawing to produce real pixels.
 */
package com.velnenix.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnenix.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start (README, "Start"): the launcher icon opens SplashActivity, the splash passes and
 * MainActivity shows the login screen. Prints the texts on the screen and saves it as
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void launcherOpensTheLoginScreen() throws Exception {
        AppHost host = AppHost.launch();
        View screen = host.activity().getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        texts.forEach(text -> System.out.println("[screen] " + text));

        assertTrue(texts.contains(host.activity().getString(R.string.input_phone_hint)));
        // The expected text is built with the same format string and version name that the screen
        // uses.
        assertTrue(texts.contains(host.activity().getString(R.string.app_version, AppUtils.getVersionName())));
        assertEquals(View.VISIBLE, host.activity().findViewById(R.id.tvLogin).getVisibility());
        save(screen, new File("target/start.png"));
    }

    private static void collectTexts(View view, List<String> texts) {
        // An invisible or gone view skips its whole subtree, so hidden texts are never reported.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty TextView gives its hint instead, which is how the phone field's hint is
            // found; a missing hint prints as "null".
            texts.add(text.length() > 0 ? text.toString() : String.valueOf(((TextView) view).getHint()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void save(View screen, File file) throws Exception {
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[screen] saved " + file.getAbsolutePath());
    }
}
