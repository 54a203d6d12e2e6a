package com.dramerio.redrawkeyboard.utils;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.dramerio.redrawkeyboard.R;

/**
 * Dialogs, snackbars and small animations shared by the screens.
 */
public class VisualUtils {

    private static final int DEFAULT_REVEAL_DURATION = 300;

    /**
     * Asks before leaving: confirming finishes the activity, cancelling keeps it.
     */
    public static void confirmDialog(final Activity activity, String title) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage("Leave without finishing the setup?")
                .setPositiveButton("Leave", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("Stay", null)
                .show();
    }

    public static void showNetworkErrorDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("No connection")
                .setMessage("Check your internet connection and try again.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void makeTextSnackbar(Activity activity, String text) {
        Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG).show();
    }

    public static void makeTextSnackbar(Activity activity, String text, String action, View.OnClickListener listener) {
        Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG)
                .setAction(action, listener)
                .show();
    }

    /**
     * Circular reveal (show) or conceal (hide) of the view. -1 for cx or cy means the view's
     * centre and -1 for duration the default one. Showing makes the view visible; hiding leaves
     * that to the listener. Returns false, running nothing, where the animation cannot run: no
     * view, no window, or a platform before Lollipop.
     */
    public static boolean animateReveal(View view, Animator.AnimatorListener listener, boolean show,
                                        int cx, int cy, int duration) {
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                || !Compat.isAttachedToWindow(view)) {
            return false;
        }
        if (cx == -1) cx = view.getWidth() / 2;
        if (cy == -1) cy = view.getHeight() / 2;
        float radius = (float) Math.hypot(view.getWidth(), view.getHeight());

        Animator animator = ViewAnimationUtils.createCircularReveal(view, cx, cy,
                show ? 0 : radius, show ? radius : 0);
        animator.setDuration(duration == -1 ? DEFAULT_REVEAL_DURATION : duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        if (show) {
            view.setVisibility(View.VISIBLE);
        }
        animator.start();
        return true;
    }

    public static void setFloatingActionButtonColors(FloatingActionButton fab) {
        setFloatingActionButtonColors(fab, Compat.getColor(fab.getContext(), R.color.fabAccent));
    }

    public static void setFloatingActionButtonColors(FloatingActionButton fab, int color) {
        fab.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    public static Animation getNewTranslateYAnimation(float fromY, float toY, long startOffset, long duration,
                                                      Animation.AnimationListener listener) {
        Animation animation = new TranslateAnimation(0, 0, fromY, toY);
        animation.setStartOffset(startOffset);
        animation.setDuration(duration);
        animation.setAnimationListener(listener);
        return animation;
    }

    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
