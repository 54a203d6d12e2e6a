/*
 * Keeps one shared, process-wide list of keyboard themes and loads the selected theme's look. The
 * list holds the bundled themes from the assets "themes" folder first, then the installed theme
 * folders under the app's files directory. selectTheme turns a list index into a path prefix and
 * parses that theme's theme.json into a KeyboardThemeResources, reading colours and image files
 * relative to that prefix, and saves the index through RedrawPreferences. removeTheme takes a
 * theme out of the list at once but deletes its folder only after a 3 second wait that
 * cancelRemove can undo. Listeners are held weakly, one per type, and are told when resetThemes
 * rebuilds the list; initialize must run once before any getInstance call.
 */
package com.dramerio.redrawkeyboard.themes;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.RedrawPreferences;
import com.dramerio.redrawkeyboard.utils.ThemeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeManager {

    public static final String TAG = ThemeManager.class.getName();

    /**
     * Set once by initialize; getInstance throws IllegalStateException until then, and initialize
     * throws if called a second time.
     */
    private static ThemeManager sInstance;

    private final Context mContext;
    /**
     * Density sub-folder name that only bundled asset themes add to their path; installed themes
     * read their files straight from their own folder.
     */
    private final String mDensityFolder;

    /**
     * Bundled themes come first, then installed ones in the order File.listFiles gives, which is
     * not guaranteed. The saved applied theme is a position in this list, so any change in its
     * contents or order changes which theme a saved index names.
     */
    private List<KeyboardThemeInfo> mAvailableThemes;
    /**
     * -1 means the index has not been read from preferences yet; getCurrentThemeIndex fills it
     * lazily.
     */
    private int mCurrentThemeIndex = -1;
    private KeyboardThemeResources mCurrentTheme;
    /**
     * Prefix that getFullResourcePath puts before every file name from theme.json; selectTheme
     * sets it before calling loadTheme, and it ends with a separator.
     */
    private String mSelectedPath;

    /**
     * Non-null only from removeTheme until its task finishes or cancelRemove runs; cancelRemove
     * uses it to tell whether an undo is still possible.
     */
    private AsyncTask<Void, Void, Void> mRemoveTask = null;

    /**
     * Slot and entry that cancelRemove puts back; both are reset to -1 and null once the removal
     * is final or undone.
     */
    private int mRemovedPosition = -1;
    private KeyboardThemeInfo mRemovedTheme = null;

    private ThemeManager(Context context) {
        // The application context is kept because the singleton lives as long as the process and
        // must not hold on to an activity.
        mContext = context.getApplicationContext();
        mDensityFolder = ThemeUtils.getDensityString(mContext);

        // This runs before mUpdates is created, so the notifyUpdated call inside resetThemes finds
        // null and notifies nobody.
        resetThemes();

        mUpdates = new ArrayList<>();
    }

    public static void initialize(Context context) {
        if (sInstance != null) {
            throw new IllegalStateException();
        }

        sInstance = new ThemeManager(context);
    }

    @NonNull
    public static ThemeManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException();
        }

        return sInstance;
    }

    /**
     * Rebuilds the list from scratch but leaves mCurrentThemeIndex and mCurrentTheme unchanged, so
     * a stored index may now name a different entry.
     */
    public void resetThemes() {
        mAvailableThemes = new ArrayList<>();
        processAssets();
        updateInstalled();

        notifyUpdated();
    }

    public void removeTheme(int position) {
        // An out-of-range position is ignored. A second call while a removal is pending overwrites
        // the pending slot and entry. cancelRemove can then restore only the newer one, while the
        // older task still deletes its folder when its wait ends.
        if (position < 0 || position >= mAvailableThemes.size()) return;

        mRemovedTheme = mAvailableThemes.get(position);
        mRemovedPosition = position;

        mRemoveTask = new AsyncTask<Void, Void, Void>() {
            private static final int TIME_INTERVAL = 200;
            private static final int TIME_TOTAL = 3000;

            private int mThemeId = -1;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // onPreExecute runs on the calling thread before the wait, so the entry leaves the
                // list at once. An applied theme after the removed slot moves down one; for
                // example, applied 5 with slot 2 removed reselects 4. If the applied theme itself
                // is removed, the index is not changed and now names the entry that moved into
                // that slot.
                mAvailableThemes.remove(mRemovedPosition);
                if (mCurrentThemeIndex > mRemovedPosition) {
                    // selectTheme also reloads the theme and saves the shifted index.
                    getInstance().selectTheme(mCurrentThemeIndex - 1);
                }

                // The id is captured now because mRemovedTheme may be cleared or replaced by
                // another removal before onPostExecute runs.
                mThemeId = mRemovedTheme.getId();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Wait a while so the removal can still be cancelled
                int timeElapsed = 0;
                // At most 3000 / 200 = 15 sleeps. cancel(true) interrupts the sleep, the exception
                // is caught, and the loop then sees isCancelled and exits early.
                while(timeElapsed < TIME_TOTAL && !isCancelled()) {
                    try {
                        Thread.sleep(TIME_INTERVAL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    timeElapsed += TIME_INTERVAL;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (!isCancelled()) {
                    // Removal was not undone: clear the pending state, unless a later removal
                    // holds it now, and delete the theme files
                    if (mRemoveTask == this) {
                        mRemoveTask = null;
                        mRemovedPosition = -1;
                        mRemovedTheme = null;
                    }

                    // The folder is located by theme id, not by the path stored in the entry. If
                    // it does not exist, listFiles returns null and only an error is logged.
                    File folderRemoval = new File(mContext.getFilesDir().toString() + "/themes/" + mThemeId);
                    File[] children = folderRemoval.listFiles();
                    if (children == null) {
                        Log.e("Theme error", "file: There are no files in the theme you are trying to delete: " + folderRemoval);
                    } else {
                        // Only the direct children are deleted. File.delete fails on a non-empty
                        // directory, so a nested sub-folder would leave both itself and the theme
                        // folder on disk.
                        for (File f: children) {
                            f.delete();
                        }
                        folderRemoval.delete();
                    }
                }
            }
        }.execute();
    }

    /**
     * Returns false when nothing is pending, including after a task has finished and cleared
     * mRemoveTask.
     */
    public boolean cancelRemove() {
        if (mRemoveTask == null) {
            return false;
        }

        // A cancelled AsyncTask skips onPostExecute, so the files of the removed theme are not
        // deleted.
        mRemoveTask.cancel(true);
        mRemoveTask = null;
        mAvailableThemes.add(mRemovedPosition, mRemovedTheme);
        // >= because every entry at or after the restored slot moved up one. For example, applied
        // 4 after removing slot 2 becomes 5, which is where that theme was before.
        if (mCurrentThemeIndex >= mRemovedPosition) {
            selectTheme(mCurrentThemeIndex + 1);
        }
        mRemovedPosition = -1;
        mRemovedTheme = null;

        return true;
    }

    /**
     * Each sub-folder name under assets/themes becomes one non-installed entry. If listing throws,
     * the error is logged and no bundled themes are added.
     */
    private void processAssets() {
        AssetManager assetManager = mContext.getAssets();
        String[] folderThemes = null;
        try {
            folderThemes = assetManager.list("themes");
        } catch (IOException e) {
            Log.e(TAG, "cannot open themes folder from assets", e);
        }

        if (folderThemes == null)
            return;

        for (String f : folderThemes) {
            mAvailableThemes.add(getKeyboardThemeFromAsset(f));
        }
    }

    private void updateInstalled() {
        // A missing themes folder makes listFiles return null, which simply means no installed
        // themes; plain files in the folder are skipped.
        final File file = new File(mContext.getFilesDir().toString() + "/themes/");
        final File[] children = file.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children)
            if (f.isDirectory()) {
                // A folder whose info.json is missing or does not parse is left out.
                KeyboardThemeInfo info = getKeyboardFromInstalled(f);
                if (info != null) {
                    mAvailableThemes.add(info);
                }
            }
    }

    /**
     * Returns the live list, not a copy, so callers see removals and restores as they happen.
     */
    public List<KeyboardThemeInfo> getAvailableThemes() {
        return mAvailableThemes;
    }

    public int getCurrentThemeIndex() {
        // Read from preferences only on the first call; after that only selectTheme and the
        // removal code change it.
        if (mCurrentThemeIndex == -1) {
            // Meaning it hasn't been loaded before
            mCurrentThemeIndex = RedrawPreferences.getInstance().getAppliedTheme();
        }

        return mCurrentThemeIndex;
    }

    public KeyboardThemeResources getCurrentTheme() {
        // The first call loads the saved theme. If loadTheme failed, this still returns null and
        // the load is tried again on every call.
        if (mCurrentTheme == null)
            selectTheme(RedrawPreferences.getInstance().getAppliedTheme());

        return mCurrentTheme;
    }

    public void selectTheme(int index) {
        // An out-of-range index falls back to 0; for example, a saved 7 with 5 themes selects 0.
        // With an empty list, get(0) throws IndexOutOfBoundsException.
        mCurrentThemeIndex = index < 0 || index >= mAvailableThemes.size() ? 0 : index;
        if (!mAvailableThemes.get(mCurrentThemeIndex).isInstalled()) {
            // A bundled theme reads its images from its density sub-folder, giving a prefix of the
            // form themes/<name>/<density>/.
            mSelectedPath = mAvailableThemes.get(mCurrentThemeIndex).getPath() + File.separatorChar + mDensityFolder + File.separatorChar;

            mCurrentTheme = loadTheme(new ThemeUtils.AssetsDecoder());
        } else {
            mSelectedPath = mAvailableThemes.get(mCurrentThemeIndex).getPath() + File.separatorChar;

            mCurrentTheme = loadTheme(new ThemeUtils.FileDecoder());
        }

        // The index is saved even when loadTheme returned null.
        RedrawPreferences.getInstance()
                .saveAppliedTheme(mCurrentThemeIndex);
    }

    public void selectThemeById(int id) {
        // Negative ids are ignored, only the first match is selected, and an unknown id leaves the
        // selection unchanged.
        if (id < 0) {
            return;
        }
        for (int i = 0; i < mAvailableThemes.size(); i++) {
            if (mAvailableThemes.get(i).getId() == id) {
                selectTheme(i);
                break;
            }
        }
    }

    /**
     * Keys read with getString or getJSONObject outside an inner try are required. If any is
     * missing or malformed, or a required colour does not parse, the whole theme is discarded and
     * null is returned. Fallbacks further down read keyLabel, keyPreview and keyAlternatives, so
     * those must be loaded before them.
     */
    private KeyboardThemeResources loadTheme(ThemeUtils.Decoder decoder) {
        try {
            JSONObject themeJson = ThemeUtils.readJSONObject(mContext,
                    decoder, getFullResourcePath("theme.json"));
            if (themeJson == null) {
                // theme.json could not be read, so the theme is discarded.
                return null;
            }

            KeyboardThemeResources theme = new KeyboardThemeResources();

            // keyboard_background may be a colour string or an image file name; loadThemeDrawable
            // tries the colour first.
            theme.keyboardBackground = loadThemeDrawable(decoder, themeJson.getString("keyboard_background"));
            // optString returns an empty string instead of throwing, so keyboard_extras is
            // optional.
            theme.keyboardBackgroundExtras = ThemeUtils.generateJSONBackground(mContext, decoder, themeJson.optString("keyboard_extras"), mSelectedPath);
            theme.keyBackground = loadKeyBackgroundTheme(decoder, themeJson.getJSONObject("key_background"));
            theme.keyLabel = loadKeyLabelTheme(themeJson.getJSONObject("key_label_color"));
            theme.keyPreview = loadKeyPreviewTheme(decoder, themeJson.getJSONObject("key_preview"));
            theme.keyAlternatives = loadKeyAlternativesTheme(decoder, themeJson.getJSONObject("key_alternatives"));
            theme.shiftSymbol = loadShiftSymbolTheme(decoder, themeJson.getJSONObject("symbol_shift"));
            theme.deleteSymbol = ThemeUtils.readDrawable(mContext, decoder, getFullResourcePath(themeJson.getString("symbol_delete")));
            theme.spaceSymbol = ThemeUtils.readDrawable(mContext, decoder, getFullResourcePath(themeJson.getString("symbol_space")));
            theme.moreKeys = new KeyboardThemeResources.MoreKeysTheme();

            try {
                final JSONObject jsonMoreKeys = themeJson.getJSONObject("more_keys");

                theme.moreKeys.background = loadThemeDrawable(decoder, jsonMoreKeys.getString("background"));
            } catch (Exception e) {
                // Any failure, whether more_keys is missing or its image cannot be read, reuses
                // the alternatives background drawable instance.
                theme.moreKeys.background = theme.keyAlternatives.background;
            }

            try {
                // Only JSONException falls back to the default colours. A topbar colour that
                // Color.parseColor rejects throws IllegalArgumentException, which reaches the
                // outer catch and discards the whole theme.
                theme.topbar = loadTopBarTheme(themeJson.getJSONObject("topbar"));
            } catch (JSONException e) {
                theme.topbar = new KeyboardThemeResources.TopbarTheme();
                theme.topbar.topbarBgColor = Color.WHITE;
                theme.topbar.topbarTextColor = Color.BLACK;
                theme.topbar.topbarFunctionsColor = Color.BLACK;
            }

            // Without key_hint_color, hints use the normal pair of key_label_color. If
            // key_hint_color exists but lacks "normal", the JSONException discards the theme.
            if (themeJson.has("key_hint_color")) {
                theme.hintLabel = loadKeyHintLabelTheme(themeJson.getJSONObject("key_hint_color"));
            } else {
                theme.hintLabel = loadKeyHintLabelTheme(themeJson.getJSONObject("key_label_color"));
            }

            try {
                theme.swipeTrailColor = Color.parseColor(themeJson.getString("swipe_trail_color"));
            } catch (Exception e) {
                // Falls back to the preview label colour, which is why keyPreview must be loaded
                // before this point.
                theme.swipeTrailColor = theme.keyPreview.labelColor;
            }

            try {
                theme.menuViewTextColor = Color.parseColor(themeJson.getString("menu_view_text_color"));
            } catch (Exception e) {
                // getDefaultColor gives the colour of the empty state set, which is the "default"
                // value of the label's normal pair.
                theme.menuViewTextColor = theme.keyLabel.normal.getDefaultColor();
            }
            try {
                theme.emojiViewTextColor = Color.parseColor(themeJson.getString("emoji_view_text_color"));
            } catch (Exception e) {
                theme.emojiViewTextColor = theme.keyLabel.normal.getDefaultColor();
            }
            try {
                // If symbol_emoji is missing or unreadable, emojiSymbol stays null.
                theme.emojiSymbol = ThemeUtils.readDrawable(mContext, decoder, getFullResourcePath(themeJson.getString("symbol_emoji")));
            } catch (Exception e) {
                // The emoji symbol is optional
            }

            theme.actionSymbol = new KeyboardThemeResources.ActionSymbolTheme();
            // If reading symbol_action as a single file fails for any reason, it is read instead
            // as an object with one file name per action. A failure there discards the theme.
            try {
                Drawable symbol = ThemeUtils.readDrawable(mContext, decoder, getFullResourcePath(themeJson.getString("symbol_action")));
                // All six actions share one Drawable instance.
                theme.actionSymbol.send = theme.actionSymbol.search = theme.actionSymbol.next = theme.actionSymbol.enter = theme.actionSymbol.done = theme.actionSymbol.go = symbol;
            } catch (Exception e) {
                JSONObject actionSymbols = themeJson.getJSONObject("symbol_action");

                theme.actionSymbol.done = ThemeUtils.readDrawable(mContext, decoder, getFullResourcePath(actionSymbols.getString("done")));
                theme.actionSymbol.go = ThemeUtils.readDrawable(mContext, decoder, getFullResourcePath(actionSymbols.getString("go")));
                theme.actionSymbol.enter = ThemeUtils.readDrawable(mContext, decoder, getFullResourcePath(actionSymbols.getString("enter")));
                theme.actionSymbol.next = ThemeUtils.readDrawable(mContext, decoder, getFullResourcePath(actionSymbols.getString("next")));
                theme.actionSymbol.search = ThemeUtils.readDrawable(mContext, decoder, getFullResourcePath(actionSymbols.getString("search")));
                theme.actionSymbol.send = ThemeUtils.readDrawable(mContext, decoder, getFullResourcePath(actionSymbols.getString("send")));
            }

            return theme;
        } catch (FileNotFoundException e) {
            Log.e("Theme Error", "Very likely you forgot the theme json", e);
        } catch (JSONException | IOException | IllegalArgumentException e) {
            // IllegalArgumentException: a required colour that Color.parseColor rejects.
            e.printStackTrace();
        }

        return null;
    }

    private KeyboardThemeResources.KeyBackgroundTheme loadKeyBackgroundTheme(ThemeUtils.Decoder decoder, JSONObject themeJson) throws JSONException, IOException {
        KeyboardThemeResources.KeyBackgroundTheme keyBackground = new KeyboardThemeResources.KeyBackgroundTheme();

        keyBackground.normal = loadStateDrawable(decoder, themeJson.getJSONObject("normal"));
        keyBackground.noPreview = loadStateDrawable(decoder, themeJson.getJSONObject("nopreview"));

        // The paddings come from app resources, not from the theme. getDimension returns pixels as
        // a float, and the cast truncates them.
        keyBackground.keyHorizontalPadding = (int) mContext.getResources().getDimension(R.dimen.kbd_theme_horizontal_padding);
        keyBackground.keyVerticalPadding = (int) mContext.getResources().getDimension(R.dimen.kbd_theme_vertical_padding);

        return keyBackground;
    }

    /**
     * Only the normal pair is read; any nopreview entry is ignored for hints.
     */
    private KeyboardThemeResources.KeyHintLabelTheme loadKeyHintLabelTheme(JSONObject themeJson) throws JSONException {
        KeyboardThemeResources.KeyHintLabelTheme theme = new KeyboardThemeResources.KeyHintLabelTheme();

        theme.color = loadStateColor(themeJson.getJSONObject("normal"));

        return theme;
    }

    private KeyboardThemeResources.KeyLabelTheme loadKeyLabelTheme(JSONObject themeJson) throws JSONException {
        KeyboardThemeResources.KeyLabelTheme keyLabel = new KeyboardThemeResources.KeyLabelTheme();

        keyLabel.normal = loadStateColor(themeJson.getJSONObject("normal"));
        keyLabel.noPreview = loadStateColor(themeJson.getJSONObject("nopreview"));

        return keyLabel;
    }

    private KeyboardThemeResources.KeyPreviewTheme loadKeyPreviewTheme(ThemeUtils.Decoder decoder, JSONObject themeJson) throws JSONException, IOException {
        KeyboardThemeResources.KeyPreviewTheme keyPreviewTheme = new KeyboardThemeResources.KeyPreviewTheme();

        keyPreviewTheme.background = loadThemeDrawable(decoder, themeJson.getString("background"));
        // Color.parseColor accepts #RRGGBB, #AARRGGBB and a set of colour names; anything else
        // throws IllegalArgumentException, which discards the theme.
        keyPreviewTheme.labelColor = Color.parseColor(themeJson.getString("label_color"));

        return keyPreviewTheme;
    }

    private KeyboardThemeResources.KeyAlternatives loadKeyAlternativesTheme(ThemeUtils.Decoder decoder, JSONObject themeJson) throws JSONException, IOException {
        KeyboardThemeResources.KeyAlternatives alternatives = new KeyboardThemeResources.KeyAlternatives();

        alternatives.background = loadThemeDrawable(decoder, themeJson.getString("background"));
        alternatives.labelColor = Color.parseColor(themeJson.getString("label_color"));

        return alternatives;
    }

    private KeyboardThemeResources.TopbarTheme loadTopBarTheme(JSONObject json) throws JSONException {
        KeyboardThemeResources.TopbarTheme theme = new KeyboardThemeResources.TopbarTheme();

        theme.topbarBgColor = Color.parseColor(json.getString("background"));
        theme.topbarTextColor = Color.parseColor(json.getString("label_color"));
        theme.topbarFunctionsColor = Color.parseColor(json.getString("functions_color"));
        return theme;
    }

    private KeyboardThemeResources.ShiftSymbolTheme loadShiftSymbolTheme(ThemeUtils.Decoder decoder, JSONObject themeJson) throws JSONException, IOException {
        KeyboardThemeResources.ShiftSymbolTheme symbolTheme = new KeyboardThemeResources.ShiftSymbolTheme();

        symbolTheme.def = ThemeUtils.readDrawable(mContext, decoder, getFullResourcePath(themeJson.getString("default")));
        symbolTheme.pressed = ThemeUtils.readDrawable(mContext, decoder, getFullResourcePath(themeJson.getString("pressed")));
        symbolTheme.locked = ThemeUtils.readDrawable(mContext, decoder, getFullResourcePath(themeJson.getString("locked")));

        return symbolTheme;
    }

    /**
     * The value is tried as a colour first. "#FF0000" becomes a ColorDrawable, while "key.png"
     * fails to parse and is read as the file mSelectedPath + "key.png". A file named like a
     * colour, such as "red", would therefore be taken as a colour.
     */
    private Drawable loadThemeDrawable(ThemeUtils.Decoder decoder, String value) throws IOException {
        try {
            return new ColorDrawable(Color.parseColor(value));
        } catch (IllegalArgumentException e) {
            return ThemeUtils.readDrawable(mContext, decoder, getFullResourcePath(value));
        }
    }

    /**
     * StateListDrawable uses the first state that matches, and the empty set matches every state,
     * so the pressed entry must come first.
     */
    private StateListDrawable loadStateDrawable(ThemeUtils.Decoder decoder, JSONObject jsonObject) throws JSONException, IOException {
        StateListDrawable drawable = new StateListDrawable();

        drawable.addState(new int[]{android.R.attr.state_pressed}, loadThemeDrawable(decoder, jsonObject.getString("pressed")));
        drawable.addState(new int[]{}, loadThemeDrawable(decoder, jsonObject.getString("default")));

        return drawable;
    }

    /**
     * The same first-match order applies here: pressed comes first and the catch-all default comes
     * last.
     */
    private ColorStateList loadStateColor(JSONObject jsonObject) throws JSONException {
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{}
                },
                new int[]{
                        Color.parseColor(jsonObject.getString("pressed")),
                        Color.parseColor(jsonObject.getString("default"))
                }
        );
    }

    /**
     * Plain concatenation, which relies on mSelectedPath ending with a separator.
     */
    private String getFullResourcePath(String fileName) {
        return mSelectedPath + fileName;
    }

    /**
     * Builds a non-installed entry for a bundled folder, using preview.jpg for both preview
     * images; a malformed info.json gives null.
     */
    private KeyboardThemeInfo getKeyboardThemeFromAsset(String folderName) {
        String infoName = ThemeUtils.AssetsDecoder.getPath(folderName, "info.json");

        JSONObject json;
        KeyboardThemeInfo info = null;
        try {
            json = ThemeUtils.readJSONObject(mContext, new ThemeUtils.AssetsDecoder(), infoName);
            info = KeyboardThemeInfo.createNewTheme(json);
            Uri uri = Uri.parse("asset:///" + ThemeUtils.AssetsDecoder.getPath(folderName, "preview.jpg"));
            info.setInstalled(false);
            info.setPath("themes/" + folderName);
            info.setImagePreview(uri);
            info.setImagePreviewLarge(uri);
        } catch (JSONException e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    private KeyboardThemeInfo getKeyboardFromInstalled(File folder) {
        // Returns null when info.json cannot be read or parsed. The preview is preview.jpg if it
        // exists; otherwise the URI points at preview.png without checking that it exists.
        String infoName = ThemeUtils.FileDecoder.getPath(folder.getName(), "info.json");

            JSONObject json;
            try {

                json = ThemeUtils.readJSONObject(mContext, new ThemeUtils.FileDecoder(), infoName);
                if (json == null) {
                    return null;
                }
                KeyboardThemeInfo info = KeyboardThemeInfo.createNewTheme(json);
                Uri uri;
                File image = new File(mContext.getFilesDir().toString() + "/" + ThemeUtils.FileDecoder.getPath(folder.getName(), "preview.jpg"));
                if (image.exists()) {
                    uri = Uri.fromFile(image);
                } else {
                    uri = Uri.fromFile(new File(mContext.getFilesDir().toString() + "/" + ThemeUtils.FileDecoder.getPath(folder.getName(), "preview.png")));
                }

                info.setInstalled(true);
                info.setPath("themes/" + folder.getName());
                info.setImagePreview(uri);
                info.setImagePreviewLarge(uri);
                return info;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return null;
    }

    /**
     * Matches by id against the whole list, bundled themes included, so this means "listed" rather
     * than installed on disk. A theme that is pending removal is not found.
     */
    public boolean isThemeInstalled(KeyboardThemeInfo theme) {
        boolean isInList = false;
        for (KeyboardThemeInfo t : mAvailableThemes) {
            if (theme.getId() == t.getId()) {
                isInList = true;
                break;
            }
        }
        return isInList;
    }

    public boolean isThemeInstalled(int theme) {
        boolean isInList = false;
        for (KeyboardThemeInfo t : mAvailableThemes) {
            if (theme == t.getId()) {
                isInList = true;
                break;
            }
        }
        return isInList;
    }

    /**
     * Drops every listener, whatever its type.
     */
    public void unregisterUpdaters() {
        mUpdates.clear();
    }

    /**
     * Keeps one listener per getType value: a live listener of the same type is replaced by the
     * new one, and null is ignored.
     */
    public void registerUpdater(OnThemeListUpdated updater) {
        if (updater != null) {
            WeakReference<OnThemeListUpdated> removeThis = null;
            for (WeakReference<OnThemeListUpdated> u : mUpdates) {
                if (u != null && u.get() != null)
                if (u.get().getType() == updater.getType()) {
                    removeThis = u;
                }
            }
            if (removeThis != null) {
                mUpdates.remove(removeThis);
            }
            mUpdates.add(new WeakReference<>(updater));

        }
    }

    /**
     * Weak references keep the singleton from holding listeners in memory. The list is null until
     * the constructor finishes, hence the null check below.
     */
    private List<WeakReference<OnThemeListUpdated>> mUpdates;
    /**
     * Called only from resetThemes; removals and restores do not notify listeners. Listeners whose
     * references were cleared are skipped.
     */
    private void notifyUpdated() {
        if (mUpdates != null) {
            for (WeakReference<OnThemeListUpdated> u : mUpdates) {
                if (u != null && u.get() != null)
                    u.get().onThemesUpdated(mAvailableThemes);
            }
        }
    }

    /**
     * getType is the key that registerUpdater uses to replace an earlier listener of the same
     * kind.
     */
    public interface OnThemeListUpdated {
        int getType();
        void onThemesUpdated(List<KeyboardThemeInfo> availableThemes);
    }
}
