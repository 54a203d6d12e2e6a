/*
 * Drives the app's two entry screens under Robolectric and saves a picture of each.
 * Host.inputMethod(false, false) runs first, then the setup activity is built, made visible and
 * focused, settled and drawn. The main activity follows, and its edit_text field opens the
 * keyboard through Host.showKeyboard. Both pictures go through settle and then picture, so each
 * screen has run its pending work before it is drawn.
 */
package com.dramerio.redrawkeyboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dramerio.redrawkeyboard.app.main.MainActivity;
import com.dramerio.redrawkeyboard.app.setup.SetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start: the app run by its host, Robolectric, with the servers' stand-in. It
 * launches the launcher activity and shows the keyboard service's input view, and writes a PNG of
 * each screen to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * A relative path, so it resolves against the JVM's working directory and the folder lands
     * wherever the test is run from.
     */
    private static final File SCREENS = new File("target/screens");

    /**
     * A fixed count of forty Host.idle calls, not a condition, so work queued during one pass
     * still gets later passes to run.
     */
    private static void settle() {
        for (int i = 0; i < 40; i++) {
            Host.idle();
        }
    }

    private static void picture(View view, String name) throws Exception {
        // Draws the whole window, not just the given view. A root that has not been laid out has
        // zero width or height, and createBitmap throws on that.
        View root = view.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Called for each picture with its result ignored; a folder that already exists is fine.
        SCREENS.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + new File(SCREENS, name + ".png").getAbsolutePath());
    }

    @Test
    public void start() throws Exception {
        Host.inputMethod(false, false);
        ActivityController<SetupActivity> launcher = Robolectric.buildActivity(SetupActivity.class).setup().visible();
        // Reports window focus by hand before settling, so code that waits for focus runs before
        // the picture is taken.
        launcher.windowFocusChanged(true);
        settle();
        picture(launcher.get().getWindow().getDecorView(), "launcher");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Host.Keyboard keyboard = Host.showKeyboard(main.findViewById(R.id.edit_text));
        settle();
        picture(keyboard.inputView(), "keyboard");
    }
}
