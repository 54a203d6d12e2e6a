/*
 * Wraps Android framework calls whose API changed across SDK levels, choosing at run time, by
 * comparing Build.VERSION.SDK_INT with a version code, between the newer method and an older or
 * support-library path. Every method is static and keeps no state, so callers need no particular
 * order of calls. setFabRippleColor reuses getColor to resolve its color before choosing how to
 * apply it.
 */
package com.dramerio.redrawkeyboard.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;

import com.dramerio.redrawkeyboard.R;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

/**
 * Compat
 *
 * This method of compatibility can be used throughout the entire app and is not only
 * to be used by material design.
 */
public class Compat {

    public static void setViewBackgroundDrawable(View view, Drawable backgroundDrawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(backgroundDrawable);
        } else {
            //noinspection deprecation
            view.setBackgroundDrawable(backgroundDrawable);
        }
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Locale getLocaleForLanguageTag(@Nullable String tag) {
        // The default locale is the result both for an empty or null tag and for any exception
        // thrown while building a locale, because the catch leaves this value in place.
        Locale locale = Locale.getDefault();
        try {
            if (TextUtils.isEmpty(tag))
                return locale;
            // Below API 21 the whole tag goes to the Locale constructor as a language, so a tag
            // such as "en-US" is not split into language and country.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) // uses API 21
                locale = Locale.forLanguageTag(tag);
            else
                locale = new Locale(tag);
        } catch (Exception ignore) { }
        return locale;
    }

    public static int getColor(Context context, @ColorRes int colorId) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? context.getColor(colorId)
                : context.getResources().getColor(colorId);
    }

    public static Drawable getDrawable(Context context, @DrawableRes int drawableId) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? context.getDrawable(drawableId)
                : context.getResources().getDrawable(drawableId);
    }

    public static boolean isAttachedToWindow(View view) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? view.isAttachedToWindow()
                : ViewCompat.isAttachedToWindow(view);
    }

    /**
     * The resultCode argument is passed to startActivityForResult as its request code on both
     * branches.
     */
    public static void startActivityWithTransition(Activity triggerActivity, Intent intent, List<Pair<View, String>> sharedElements, int resultCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Create the transition animation
            Pair[] pairs = new Pair[sharedElements.size()];
            // The list is copied into a raw Pair array sized to the list, which
            // makeSceneTransitionAnimation takes as varargs. The options bundle then carries those
            // shared-element mappings to the started activity.
            ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(
                    triggerActivity,
                    sharedElements.toArray(pairs));
            triggerActivity.startActivityForResult(intent, resultCode, activityOptions.toBundle());
        } else {
            // Below Lollipop the activity starts without transition options, so the shared
            // elements are ignored.
            triggerActivity.startActivityForResult(intent, resultCode);
        }
    }

    public static void removeOnGlobalLayoutListenerFromView(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        } else {
            //noinspection deprecation
            view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }
    }

    /**
     * Returns the display size as a Rect anchored at 0,0, with the width as right and the height
     * as bottom.
     */
    public static Rect getMetrics(Display d) {
        Rect r;
        // From API 17 getRealMetrics gives the full display size, including areas used by system
        // decorations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            d.getRealMetrics(metrics);
            r = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // On API 14 to 16 the raw size is read through the getRawWidth and getRawHeight
            // methods found by reflection. Any failure is logged and falls back to getWidth and
            // getHeight.
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");

                r = new Rect(0, 0,
                        (Integer) mGetRawW.invoke(d),
                        (Integer) mGetRawH.invoke(d));
            } catch (Exception e) {
                Log.e("Display Info", "Couldn't use reflection to get the real display metrics.");
                r = new Rect(0, 0, d.getWidth(), d.getHeight());
            }
        } else {
            r = new Rect(0, 0, d.getWidth(), d.getHeight());
        }
        return r;
    }

    public static void setFabRippleColor(FloatingActionButton fab) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fab.setRippleColor(Compat.getColor(fab.getContext(), R.color.fabPrimary));
        } else {
            int color = Compat.getColor(fab.getContext(), R.color.fabPrimary);
            // Below Lollipop the ripple keeps the color's RGB but fixes alpha at 100 of 255, about
            // 39% opaque; for example opaque red 0xFFFF0000 becomes 0x64FF0000.
            fab.setRippleColor(Color.argb(100, Color.red(color), Color.green(color), Color.blue(color)));
        }
    }

}
