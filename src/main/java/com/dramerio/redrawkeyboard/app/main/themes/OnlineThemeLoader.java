/*
 * Fetches the online theme catalogue for one type over the REST API, turns each response entry
 * into a KeyboardThemeInfo and caches the list per type in static fields. loadThemes sends the
 * request asynchronously and returns at once. On success the callback fills the cache and pushes
 * the list into the fragment's adapter when it is a ThemesAdapterOnline. For refreshes it also
 * reports the outcome through finishRefreshing. getThemes only reads that cache, so it returns
 * null for a type until a request for that type has succeeded.
 */
package com.dramerio.redrawkeyboard.app.main.themes;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.RedrawApplication;
import com.dramerio.redrawkeyboard.net.Api;
import com.dramerio.redrawkeyboard.net.NetService;
import com.dramerio.redrawkeyboard.net.responses.OnlineTheme;
import com.dramerio.redrawkeyboard.themes.FavoritesManager;
import com.dramerio.redrawkeyboard.themes.KeyboardThemeInfo;
import com.dramerio.redrawkeyboard.themes.ThemeManager;
import com.dramerio.redrawkeyboard.utils.ContextUtils;
import com.dramerio.redrawkeyboard.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OnlineThemeLoader {

    public static final String TAG = OnlineThemeLoader.class.getName();

    /**
     * Cached results per type; each stays null until the first successful load of that type and is
     * replaced by each later success.
     */
    private static List<KeyboardThemeInfo> sThemesRegular;
    private static List<KeyboardThemeInfo> sThemesPremium;

    /**
     * Returns without a request when fragment or type is null or no network is available; with no
     * network a refresh ends at once as failed. isRefresh decides whether finishRefreshing is called.
     */
    public static void loadThemes(final ThemesContentFragmentOnline fragment, final String type, final boolean isRefresh) {
        if(fragment == null) return;

        if(type == null) return;
        final Context context = RedrawApplication.getInstance().getApplicationContext();
        if(!ContextUtils.isNetworkAvailable()) {
            if (isRefresh) fragment.finishRefreshing(false);
            return;
        }

        // The density string and the type are both sent with the request.
        String density = ThemeUtils.getDensityString(context);

        Api api = NetService.getRestApi(NetService.ApiType.DIRECT, context);

        List<String> ANDROID_DEVICE_IDS = new ArrayList<String>();
        ANDROID_DEVICE_IDS.add("cfd28de4d179e4fa");

        // A device whose ANDROID_ID is in the list above sends testMode 1; every other device,
        // including one with a null id, sends 0.
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        boolean isTestMode = ANDROID_DEVICE_IDS.contains(android_id);

        int testMode = isTestMode ? 1 : 0;

        // The request is asynchronous; the callbacks run after loadThemes has already returned.
        api.getOnlineThemes(density, type, testMode, new Callback<List<OnlineTheme>>() {
            @Override
            public void success(List<OnlineTheme> themesResponse, Response response) {
                RecyclerView.Adapter adapter = fragment.getRecyclerView().getAdapter();
                List<KeyboardThemeInfo> list = new ArrayList<>();
                for (OnlineTheme theme : themesResponse) {

                    // The primary color is the fallback; if card_color cannot be parsed,
                    // parseColor throws, the error is logged and the fallback is kept.
                    int color = context.getResources().getColor(R.color.colorPrimary);

                    try {
                        color = Color.parseColor(theme.card_color);
                    } catch (Exception e) {
                        Log.e("ThemeLoader", "Error creating color from " + theme.card_color + " for theme " + theme.name);
                        e.printStackTrace();
                    }

                    // Liked and installed flags are read from the local managers at load time, and
                    // the premium flag is true only when the requested type is exactly "premium".
                    KeyboardThemeInfo t = new KeyboardThemeInfo(theme.id, theme.name, FavoritesManager.getInstance().isThemeLiked(theme.id),
                            ThemeManager.getInstance().isThemeInstalled(theme.id), type.equals("premium"),
                            theme.likes, theme.theme,
                            Uri.parse(theme.low_quality_preview),
                            Uri.parse(theme.preview),
                            Uri.parse(theme.large_preview),
                            theme.size,
                            theme.description,
                            color, theme.timestamp);

                    list.add(t);
                }
                // Types other than premium and regular still reach the adapter but are not cached,
                // so getThemes returns null for them.
                if (type.equals("premium"))
                    sThemesPremium = list;
                else if (type.equals("regular"))
                    sThemesRegular = list;
                if (adapter instanceof ThemesAdapterOnline)
                    ((ThemesAdapterOnline) adapter).updateThemes(list);
                if (isRefresh)
                    fragment.finishRefreshing(true);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, "on failure");
                if (isRefresh)
                    fragment.finishRefreshing(false);
            }
        });
    }

    public static List<KeyboardThemeInfo> getThemes(String type) {
        // Comparing with the constant first makes a null type fall through to null instead of
        // throwing.
        if ("premium".equals(type))
            return sThemesPremium;
        else if ("regular".equals(type))
            return sThemesRegular;
        else
            return null;
    }

}
