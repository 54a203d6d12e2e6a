/*
 * Supplies the app's fixed content: a font list, a list of KeyPainter setups, and color schemes
 * read from a JSON asset. It is a process-wide singleton: initialize must run exactly once before
 * getInstance, and each of the two throws IllegalStateException when that order is broken.
 * getFonts and getKeys build new lists on every call, while getCustomThemes parses the asset once
 * and keeps the result in a static field.
 */
package com.dramerio.redrawkeyboard.contentmokup;

import android.content.Context;
import android.graphics.Color;

import com.dramerio.redrawkeyboard.app.main.personalize.KeyPainter;
import com.dramerio.redrawkeyboard.model.CustomThemeScheme;
import com.dramerio.redrawkeyboard.model.Font;
import com.dramerio.redrawkeyboard.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentSimulator {

    private static ContentSimulator sInstance;

    private Context mContext;
    private static List<CustomThemeScheme> customThemes;

    private ContentSimulator(Context context) {
        // Keeping only the application context means the singleton holds no reference to the
        // caller's activity.
        mContext = context.getApplicationContext();
    }

    public static void initialize(Context context) {
        if (sInstance != null) throw new IllegalStateException();
        sInstance = new ContentSimulator(context);
    }

    public static ContentSimulator getInstance() {
        if (sInstance == null) throw new IllegalStateException();
        return sInstance;
    }

    public List<Font> getFonts() {
        List<Font> list = new ArrayList<>();
        list.add(new Font("Acme","fonts/acme/Acme-Regular.ttf" ));
        list.add(new Font("Agoestoesan","fonts/agoestoesan/agoestoesan.ttf" ));
        list.add(new Font("Insomnia","fonts/android-insomnia/Android Insomnia Regular.ttf" ));
        list.add(new Font("Anita","fonts/anita-semi-square/Anita semi square.ttf" ));
        list.add(new Font("Bitwise","fonts/bitwise/bitwise.ttf" ));
        list.add(new Font("Damai","fonts/damai-pelajar/Damai Pelajar.ttf" ));
        list.add(new Font("Detonate","fonts/detonate-brk/detonate.ttf" ));
        list.add(new Font("Electo","fonts/elected-office/electo.ttf" ));
        list.add(new Font("Flubber","fonts/flubber/FLUBBER_.TTF" ));
        list.add(new Font("Hardpixel","fonts/hardpixel/Hardpixel.OTF" ));
        return list;
    }

    public List<KeyPainter> getKeys() {
        List<KeyPainter> list = new ArrayList<>();
        list.add(new KeyPainter(false,true,true,false,false));
        list.add(new KeyPainter(true,false,true,false,true));
        list.add(new KeyPainter(true,true,true,false,true));
        list.add(new KeyPainter(true,true,false,false,true));
        list.add(new KeyPainter(false,false,false,false,true));
        list.add(new KeyPainter(false,false,true,true,true));
        list.add(new KeyPainter(true,false,true,true,true));
        list.add(new KeyPainter(false,true,true,true,true));
        list.add(new KeyPainter(false,true,false,false,true));
        list.add(new KeyPainter(true,false,false,false,true));
        list.add(new KeyPainter(false,false,true,false,true));
        list.add(new KeyPainter(true,true,true,false,false));
        list.add(new KeyPainter(false,false,false,true,true));
        list.add(new KeyPainter(false,true,false,false,false));
        list.add(new KeyPainter(true,true,false,false,true));
        return list;
    }

    public List<CustomThemeScheme> getCustomThemes() {
        // Once parsed, the same list object is returned to every caller, so a change made by one
        // caller is seen by all.
        if (customThemes != null) {
            return customThemes;
        }

        // first, we load the json file from assets the file
        String jsonStr = ThemeUtils.readFileContents(mContext, new ThemeUtils.AssetsDecoder(), "custom_theme_color_schemes.json");

        // A null read leaves the cache unset, so the next call tries to read the file again.
        if (jsonStr == null) {
            // just return null, we failed
            return null;
        }

        // The list is cached before parsing starts. If a JSONException stops the loop, the schemes
        // read so far stay cached and are returned from then on.
        customThemes = new ArrayList<>(18);

        try {
            JSONObject json = new JSONObject(jsonStr);
            // The file defines one white and one black shared by all schemes; each scheme only
            // names which of the two its text uses.
            int white = Color.parseColor(json.getString("white"));
            int black = Color.parseColor(json.getString("black"));

            JSONArray schemes = json.getJSONArray("schemes");

            for (int i=0; i < schemes.length(); i++) {
                JSONObject schemeJSON = schemes.getJSONObject(i);

                String name = schemeJSON.getString("name");
                // Color.parseColor throws IllegalArgumentException for a malformed color, and the
                // JSONException handler below does not catch it.
                int baseColor = Color.parseColor(schemeJSON.getString("base"));
                int lightColor = Color.parseColor(schemeJSON.getString("light"));
                int darkColor = Color.parseColor(schemeJSON.getString("dark"));

                // Any value other than the exact string "white" selects black; e.g. "White" or
                // "black" both give black.
                int baseFontColor = "white".equals(schemeJSON.getString("baseFont"))? white : black;
                int lightFontColor = "white".equals(schemeJSON.getString("lightFont"))? white : black;
                int darkFontColor = "white".equals(schemeJSON.getString("darkFont"))? white : black;

                customThemes.add(new CustomThemeScheme(name, baseColor, lightColor, darkColor, baseFontColor, lightFontColor, darkFontColor));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return customThemes;
    }
}
