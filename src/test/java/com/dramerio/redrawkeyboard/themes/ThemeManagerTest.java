/*
 * Checks how ThemeManager reads themes installed under the app's files/themes/<id> folders. It
 * tests which optional parts of theme.json fall back to other values, which faults keep a theme
 * from loading, and which folders are skipped. install writes one such folder, with PNG symbols
 * copied from themes/101 of the stub.data folder. It then resets the manager so it rescans, and
 * selects the new id.
 */
package com.dramerio.redrawkeyboard.themes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Color;

import com.dramerio.redrawkeyboard.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

    /**
     * The parts every theme here shares. The string ends with a comma so that each test can append
     * symbol_delete, symbol_action and more before the closing brace. Normal and nopreview labels
     * differ only in their default colour, green against blue.
     */
    private static final String SYMBOLS = "\"key_background\":{\"normal\":{\"pressed\":\"#111111\",\"default\":\"#222222\"},"
            + "\"nopreview\":{\"pressed\":\"#111111\",\"default\":\"#333333\"}},"
            + "\"key_label_color\":{\"normal\":{\"pressed\":\"#FF0000\",\"default\":\"#00FF00\"},"
            + "\"nopreview\":{\"pressed\":\"#FF0000\",\"default\":\"#0000FF\"}},"
            + "\"key_preview\":{\"background\":\"#444444\",\"label_color\":\"#555555\"},"
            + "\"key_alternatives\":{\"background\":\"#666666\",\"label_color\":\"#777777\"},"
            + "\"symbol_shift\":{\"default\":\"shift.png\",\"pressed\":\"shift_pressed.png\",\"locked\":\"shift_locked.png\"},"
            + "\"symbol_space\":\"space.png\",";

    /**
     * An installed theme with the given theme.json and the stand-in server's symbol files, selected.
     */
    private static KeyboardThemeResources install(int id, String themeJson) throws Exception {
        File folder = new File(Host.context().getFilesDir(), "themes/" + id);
        folder.mkdirs();
        // Only .png files are copied. Files.copy with no options throws if the target exists, so
        // an id can be installed only once per files directory.
        for (File symbol : new File(System.getProperty("stub.data"), "themes/101").listFiles()) {
            if (symbol.getName().endsWith(".png")) {
                Files.copy(symbol.toPath(), new File(folder, symbol.getName()).toPath());
            }
        }
        Files.write(new File(folder, "theme.json").toPath(), themeJson.getBytes(StandardCharsets.UTF_8));
        // info.json holds the id and the name T followed by it, e.g. {"id":201,"name":"T201"}.
        Files.write(new File(folder, "info.json").toPath(), ("{\"id\":" + id + ",\"name\":\"T" + id + "\"}")
                .getBytes(StandardCharsets.UTF_8));
        ThemeManager.getInstance().resetThemes();
        ThemeManager.getInstance().selectThemeById(id);
        // The tests expect null here when the theme written above could not be loaded.
        return ThemeManager.getInstance().getCurrentTheme();
    }

    @Test
    public void optionalPartsFallBackAndActionSymbolsMayDiffer() throws Exception {
        KeyboardThemeResources theme = install(201, "{\"keyboard_background\":\"#000000\"," + SYMBOLS
                + "\"symbol_delete\":\"delete.png\","
                + "\"symbol_action\":{\"done\":\"action.png\",\"go\":\"delete.png\",\"enter\":\"action.png\","
                + "\"next\":\"action.png\",\"search\":\"action.png\",\"send\":\"space.png\"},"
                + "\"keyboard_extras\":[{\"source\":\"space.png\",\"align\":\"bottom|right\","
                + "\"center\":\"horizontal\",\"margin\":\"10|0||25\"}]}");
        // go names delete.png and send names space.png, while the other actions share action.png,
        // so these two must be different symbol objects.
        assertNotSame(theme.actionSymbol.go, theme.actionSymbol.send);
        // No topbar: white with black text and functions.
        assertEquals(Color.WHITE, theme.topbar.topbarBgColor);
        assertEquals(Color.BLACK, theme.topbar.topbarFunctionsColor);
        // No key_hint_color, more_keys or swipe_trail_color: the label, alternatives and preview colours.
        assertEquals(Color.GREEN, theme.hintLabel.color.getDefaultColor());
        assertSame(theme.keyAlternatives.background, theme.moreKeys.background);
        assertEquals(Color.parseColor("#555555"), theme.swipeTrailColor);
        // select with false and no state gives the nopreview default, blue; pressed gives red,
        // which both sets share.
        assertEquals(Color.BLUE, theme.keyLabel.select(false, new int[0]));
        assertEquals(Color.RED, theme.keyLabel.select(true, new int[]{android.R.attr.state_pressed}));

        BackgroundDrawable extra = theme.keyboardBackgroundExtras[0];
        assertEquals(BackgroundDrawable.ALIGN_BOTTOM | BackgroundDrawable.ALIGN_RIGHT, extra.optionsAlign);
        assertEquals(BackgroundDrawable.CENTER_HORIZONTAL, extra.optionsCenter);
        // Each margin field is divided by 100: "10|0||25" gives 0.1, 0, 0 and 0.25, with the empty
        // third field counting as 0.
        assertArrayEquals(new float[]{0.1f, 0f, 0f, 0.25f}, extra.margins, 0.0001f);
    }

    @Test
    public void aThemeMissingARequiredSymbolOrColourIsNotLoaded() throws Exception {
        // Theme 202 has no symbol_delete. Theme 203 has one, but its key_preview label_color is
        // "dark grey", which is not a colour string. Both give symbol_action as a plain string.
        assertNull(install(202, "{\"keyboard_background\":\"#000000\"," + SYMBOLS + "\"symbol_action\":\"action.png\"}"));
        assertNull(install(203, "{\"keyboard_background\":\"#000000\"," + SYMBOLS.replace("#555555", "dark grey")
                + "\"symbol_delete\":\"delete.png\",\"symbol_action\":\"action.png\"}"));
    }

    @Test
    public void installedFoldersWithoutAReadableInfoAreLeftOut() throws Exception {
        // Counted before the broken folders exist, so the count after reset must not change.
        int bundled = ThemeManager.getInstance().getAvailableThemes().size();
        File broken = new File(Host.context().getFilesDir(), "themes/204");
        broken.mkdirs();
        // The info.json of 204 stops in the middle of the object, so it cannot be parsed.
        Files.write(new File(broken, "info.json").toPath(), "{\"id\":204,".getBytes(StandardCharsets.UTF_8));
        // A download that failed to unpack leaves a folder without info.json.
        new File(Host.context().getFilesDir(), "themes/205").mkdirs();
        ThemeManager.getInstance().resetThemes();
        assertEquals(bundled, ThemeManager.getInstance().getAvailableThemes().size());
    }
}
