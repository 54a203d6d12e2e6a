package com.dramerio.redrawkeyboard.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.dramerio.redrawkeyboard.themes.BackgroundDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeUtils {

    /**
     * Get the device density.
     *
     * @return ldpi, mdpi, hdpi, xhdpi, xxhdpi, xxxhdpi.
     */
    public static String getDensityString(Context context)
    {
        // Only the exact bucket constants map to their own names. Intermediate values such as 400
        // or 560, and any unknown density, fall through to "xxhdpi".
        String density;
        final int densityDpi = context.getResources().getDisplayMetrics().densityDpi;

        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                density = "ldpi";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                density = "mdpi";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                density = "hdpi";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                density = "xhdpi";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                density = "xxxhdpi";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
            default:
                density = "xxhdpi";
                break;
        }
        return density;
    }

    /**
     * @param appDensity The app density location of the assets.
     * @param compareDensity The density that is compared with the app density.
     * @return <code>true</code> if the compareDensity is not appDensity and not belong to the normal defined density.
     */
    public static boolean isWrongDensity(String appDensity, String compareDensity) {
        // True only when compareDensity is one of the six bucket names and differs from
        // appDensity. ("xhdpi", "hdpi") is true; ("xhdpi", "xhdpi") and ("xhdpi", "raw") are
        // false. appDensity must not be null.
        return !appDensity.equals(compareDensity)
                && ("ldpi".equals(compareDensity)
                || "mdpi".equals(compareDensity)
                || "hdpi".equals(compareDensity)
                || "xhdpi".equals(compareDensity)
                || "xxhdpi".equals(compareDensity)
                || "xxxhdpi".equals(compareDensity));
    }

    /**
     * Read the json object located be called 'fileName'
     * @param dec must have a method #getInputStream.
     * @param fileName the file name to read.
     * @return the json object or {@code null}.
     * @throws JSONException
     */
    public static JSONObject readJSONObject(Context context, Decoder dec, final String fileName) throws JSONException {
        // A null file name returns null without reading anything, and so does a file that cannot
        // be read.
        if (fileName == null)
            return null;

        String contents = readFileContents(context, dec, fileName);
        return contents == null ? null : new JSONObject(contents);
    }

    /**
     * Read the json array located be called 'fileName'
     * @param dec must have a method #getInputStream.
     * @param fileName the file name to read.
     * @return the json array or {@code null}.
     * @throws JSONException
     */
    public static JSONArray readJSONArray(Context context, Decoder dec, final String fileName) throws JSONException {
        if (fileName == null)
            return null;

        String contents = readFileContents(context, dec, fileName);
        return contents == null ? null : new JSONArray(contents);
    }

    /**
     * Read the 'filename' located on my dec.
     * @param dec must have a method #getInputStream.
     * @param fileName the file name to read.
     * @return the contents of the file or {@code null}.
     */
    public static String readFileContents(Context context, Decoder dec, final String fileName) {
        // The stream is read in one call sized by available(), and a short read returns null.
        // Bytes are decoded with the platform default charset. A failure to open or read returns
        // null.
        InputStream is = null;
        byte buffer[] = null;
        try {
            is = dec.getInputStream(context, fileName);
            int size = is.available();

            buffer = new byte[size];
            int read = is.read(buffer);

            if (read != size)
                return null;

        } catch (IOException e) {
            e.printStackTrace();
            buffer = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer != null ? new String(buffer) : null;
    }

    public static Drawable readDrawable(Context context, Decoder dec, String fullPathFileName) throws IOException {
        InputStream is = null;
        try {
            is = dec.getInputStream(context, fullPathFileName);

            // DENSITY_NONE stops createFromResourceStream from setting a source density, so the
            // bitmap is not rescaled for the screen.
            final TypedValue value = new TypedValue();
            value.density = TypedValue.DENSITY_NONE;

            // The stream is closed even when decoding throws. An IOException from opening reaches
            // the caller.
            return Drawable.createFromResourceStream(context.getResources(), value, is, null);
        } finally {
            if (is != null)
                is.close();
        }
    }

    /**
     * Source of theme files; the path is relative to the source's own root.
     */
    public interface Decoder {
        public InputStream getInputStream(Context context, String path) throws IOException;
    }

    public static class FileDecoder implements Decoder {
        public FileDecoder() { }
        @Override
        public InputStream getInputStream(Context context, String path) throws FileNotFoundException {
            // Paths are relative to the app's internal files directory.
            return new FileInputStream(context.getFilesDir().toString() + "/" + path);
        }

        public static String getPath(String filename, String imageFilename) {
            // Builds "themes/<filename>/<imageFilename>" with the platform separator, for example
            // themes/dark/bg.png.
            return "themes" + File.separatorChar + filename + File.separatorChar + imageFilename;
        }
    }

    public static class AssetsDecoder implements Decoder {

        public static String getPath(String filename, String imageFilename) {
            return "themes" + File.separatorChar + filename + File.separatorChar + imageFilename;
        }

        @Override
        public InputStream getInputStream(Context context, String path) throws IOException {
            // Paths are relative to the root of the app's assets.
            return context.getAssets().open(path);
        }
    }

    /**
     * Returns null for an empty string, an empty array, or any JSON or IO error. One unreadable
     * layer discards all layers. Missing keys read as "" via optString.
     */
    public static BackgroundDrawable[] generateJSONBackground(Context context,Decoder dec, String frontlayerJSON, String prefix) {
        try {
            // can be empty
            if ("".equals(frontlayerJSON))
                return null;

            JSONArray frontlayerArray = new JSONArray(frontlayerJSON);
            // An array with no layers gives null rather than a zero-length result.
            if (frontlayerArray == null || frontlayerArray.length() == 0)
                return null;

            BackgroundDrawable[] layers = new BackgroundDrawable[frontlayerArray.length()];
            for (int i = 0; i < frontlayerArray.length(); i++) {
                JSONObject jsonLayer = frontlayerArray.getJSONObject(i);

                String sourceImg = jsonLayer.optString("source");
                String align = jsonLayer.optString("align");
                String center = jsonLayer.optString("center");
                String margin = jsonLayer.optString("margin");

                layers[i] = new BackgroundDrawable();
                // prefix is prepended as-is, so it must already end with a separator. A missing
                // "source" leaves the prefix alone as the path.
                layers[i].drawable = readDrawable(context, dec, prefix + sourceImg);
                if (!"".equals(align)) {
                    // align flags: top = 1, bottom = 2, left = 4, right = 8
                    String[] sAlign = align.split("\\|");
                    for (String anAlign : sAlign) {
                        switch (anAlign.toLowerCase()) {
                            case "top":
                                layers[i].optionsAlign |= 1;
                                break;
                            case "bottom":
                                layers[i].optionsAlign |= 2;
                                break;
                            case "left":
                                layers[i].optionsAlign |= 4;
                                break;
                            case "right":
                                layers[i].optionsAlign |= 8;
                                break;
                        }
                    }
                }
                if (!"".equals(center)) {
                    // center flags: vertical = 1, horizontal = 2
                    String[] sCenter = center.split("\\|");
                    for (String aSCenter : sCenter) {
                        switch (aSCenter.toLowerCase()) {
                            case "vertical":
                                layers[i].optionsCenter |= 1;
                                break;
                            case "horizontal":
                                layers[i].optionsCenter |= 2;
                                break;
                        }
                    }
                }
                if (!"".equals(margin)) {
                    String[] sMargin = margin.split("\\|");
                    // Exactly four parts are required, otherwise margins is left as constructed.
                    // Each part is an integer percentage, so "10|0||25" gives {0.1, 0, 0, 0.25}.
                    // Blank or non-integer parts become 0.
                    if (sMargin.length == 4) {
                        layers[i].margins = new float[4];
                        for (int m = 0; m < 4; m++) {
                            if (!"".equals(sMargin[m]))
                                try {
                                    layers[i].margins[m] = Integer.parseInt(sMargin[m]) / 100f;
                                } catch (NumberFormatException e) {
                                    layers[i].margins[m] = 0;
                                }
                            else
                                layers[i].margins[m] = 0;
                        }
                    }
                }
            }

            return layers;
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
