/*
 * Tracks the user's liked themes and tells registered listeners when a like changes. initialize
 * must run exactly once before getInstance; a second initialize or an early getInstance throws
 * IllegalStateException. The favorite set itself lives in RedrawPreferences. toggleThemeLike reads
 * the theme's current liked flag, updates that set, sends a like or unlike request with the
 * device's ANDROID_ID, and notifies listeners at once without waiting for the response. Listeners
 * are held through weak references, with at most one live listener per concrete class.
 */
package com.dramerio.redrawkeyboard.themes;

import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.dramerio.redrawkeyboard.RedrawPreferences;
import com.dramerio.redrawkeyboard.net.Api;
import com.dramerio.redrawkeyboard.net.NetService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FavoritesManager {

    public static final String TAG = ThemeManager.class.getName();
    private static FavoritesManager sInstance;
    private final Context mContext;
    private List<WeakReference<OnThemeListUpdated>> mUpdates;

    private FavoritesManager(Context context) {
        // Only the application context is kept, so the singleton does not hold on to a passed
        // Activity.
        mContext = context.getApplicationContext();
        mUpdates = new ArrayList<>();
    }

    public static void initialize(Context context) {
        if (sInstance != null) {
            throw new IllegalStateException();
        }
        sInstance = new FavoritesManager(context);
    }

    @NonNull
    public static FavoritesManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException();
        }
        return sInstance;
    }

    /**
     * Returns a fresh modifiable list, or an empty one when no set is stored; its order follows
     * the Set's iteration order.
     */
    public List<KeyboardThemeInfo> getFavorites() {
        Set<KeyboardThemeInfo> themes = RedrawPreferences.getInstance().getFavorites();
        return themes == null ? new ArrayList<KeyboardThemeInfo>() : new ArrayList<>(themes);
    }

    /**
     * The theme's liked flag must already hold the new state, for example after reverseLike: true
     * adds it to favorites and sends likeTheme, false removes it and sends unlikeTheme. The
     * callbacks are empty, so the request's result never changes local state.
     */
    public void toggleThemeLike(final KeyboardThemeInfo theme) {
        Api api = NetService.getRestApi(NetService.ApiType.API, mContext);
        // The device's ANDROID_ID is sent as the client id for both requests.
        String client_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if(theme.isLiked()) {
            RedrawPreferences.getInstance().addFavorite(theme);
            api.likeTheme(theme.getId(), client_id, new Callback<Response>() {
                @Override public void success(Response response, Response response2) {}
                @Override public void failure(RetrofitError error) {}
            });
            notifyUpdated(theme, true);
        } else {
            RedrawPreferences.getInstance().removeFavorite(theme);
            api.unlikeTheme(theme.getId(), client_id, new Callback<Response>() {
                @Override public void success(Response response, Response response2) {}
                @Override public void failure(RetrofitError error) {}
            });
            notifyUpdated(theme, false);
        }
    }

    /**
     * Matches by id rather than equals, so a different instance of the same theme counts as liked.
     * Unlike getFavorites, it assumes RedrawPreferences returns a non-null set.
     */
    public boolean isThemeLiked(KeyboardThemeInfo theme) {
        Set<KeyboardThemeInfo> themes = RedrawPreferences.getInstance().getFavorites();
        for(KeyboardThemeInfo t : themes) {
            if(theme.getId() == t.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same id search as the overload above, for callers holding only an id.
     */
    public boolean isThemeLiked(int id) {
        Set<KeyboardThemeInfo> themes = RedrawPreferences.getInstance().getFavorites();
        for(KeyboardThemeInfo t : themes) {
            if(id == t.getId()) {
                return true;
            }
        }
        return false;
    }


    public void unregisterUpdaters() {
        mUpdates.clear();
    }

    /**
     * A new updater replaces one of the same concrete class. For example, registering a second
     * instance of the same listener class removes the first entry before adding the new one.
     * Entries whose referent has already been collected are not removed here.
     */
    public void registerUpdater(OnThemeListUpdated updater) {
        WeakReference<OnThemeListUpdated> toRemove = null;
        for(WeakReference<OnThemeListUpdated> u : mUpdates) {
            if(u.get() != null
                && updater != null
                && u.get().getClass().equals(updater.getClass())
                ) {
                toRemove = u;
            }
        }
        if(toRemove != null) {
            // this will replace an existing registered updater
            mUpdates.remove(toRemove);
        }
        // A null updater is still added; it is wrapped in a reference that returns null and is
        // skipped by notifyUpdated.
        mUpdates.add(new WeakReference<>(updater));
    }

    /**
     * Runs on the caller's thread in registration order and skips collected references without
     * removing them from the list.
     */
    private void notifyUpdated(KeyboardThemeInfo theme, boolean liked) {
        if(mUpdates != null) {
            for (WeakReference<OnThemeListUpdated> u : mUpdates) {
                if(u != null && u.get() != null) {
                    if(liked) {
                        u.get().onThemeLiked(theme);
                    } else {
                        u.get().onThemeUnliked(theme);
                    }
                }
            }
        }
    }

    public interface OnThemeListUpdated {
        void onThemeLiked(KeyboardThemeInfo theme);
        void onThemeUnliked(KeyboardThemeInfo theme);
    }

}
