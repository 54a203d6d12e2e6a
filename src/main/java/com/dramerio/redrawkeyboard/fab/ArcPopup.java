/*
 * Builds a transparent popup with three themed image buttons (voice, docs, menu) and places it
 * relative to a parent view. A tap on any button first calls the matching method of the optional
 * ClickListener and then closes the popup. A tap elsewhere on the layout root just closes it. The
 * constructor styles everything from the current theme once, and show, dismiss and toggle only
 * move the one PopupWindow between showing and hidden.
 */
package com.dramerio.redrawkeyboard.fab;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.inputmethod.keyboard.TopBarUtils;
import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.themes.KeyboardThemeResources;
import com.dramerio.redrawkeyboard.themes.ThemeManager;
import com.dramerio.redrawkeyboard.utils.Compat;

public class ArcPopup {

    /**
     * Callbacks supplied through setListener; each fires at most once per tap on its button, just
     * before the popup is dismissed.
     */
    public interface ClickListener {
        void onVoiceClicked();

        void onMenuClicked();

        void onDocsClicked();
    }

    private final PopupWindow mWindow;
    private final ViewGroup mParentView;

    private final ImageView mVoiceView;
    private final ImageView mDocsView;
    private final ImageView mMenuView;
    /**
     * Optional and may stay null, in which case button taps only dismiss the popup.
     */
    private ClickListener mListener;

    public ArcPopup(@NonNull ViewGroup parent) {
        final Context context = parent.getContext();
        mWindow = new PopupWindow(context);
        mParentView = parent;

        final View content = View.inflate(context, R.layout.popup_arc, null);
        final View root = content.findViewById(R.id.root);
        // Tapping the root, outside the three buttons, closes the window directly and reaches no
        // listener callback.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWindow.dismiss();
            }
        });
        mMenuView = (ImageView) content.findViewById(R.id.menu_button);
        mDocsView = (ImageView) content.findViewById(R.id.docs_button);
        mVoiceView = (ImageView) content.findViewById(R.id.voice_button);
        mVoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onVoiceClicked();
                dismiss();
            }
        });
        mMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onMenuClicked();
                dismiss();
            }
        });
        mDocsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onDocsClicked();
                dismiss();
            }
        });

        // The theme is read only once here, so a popup built before a theme change keeps the old
        // colours until a new ArcPopup is created.
        KeyboardThemeResources.TopbarTheme themeTopBar = ThemeManager.getInstance().getCurrentTheme().topbar;

        // Each button keeps its layout background after it passes through
        // TopBarUtils.applyFilterToIcon, while the foreground icons below are passed the theme's
        // topbarBgColor instead.
        Drawable voiceBackground = mVoiceView.getBackground();
        Compat.setViewBackgroundDrawable(mVoiceView, TopBarUtils.applyFilterToIcon(voiceBackground));

        Drawable docsBackground = mDocsView.getBackground();
        Compat.setViewBackgroundDrawable(mDocsView, TopBarUtils.applyFilterToIcon(docsBackground));

        Drawable menuBackground = mMenuView.getBackground();
        Compat.setViewBackgroundDrawable(mMenuView, TopBarUtils.applyFilterToIcon(menuBackground));

        Drawable drawableVoice = context.getResources().getDrawable(R.drawable.ic_keyboard_voice_24dp);
        drawableVoice = TopBarUtils.applyFilterColorToIcon(drawableVoice, themeTopBar.topbarBgColor);
        mVoiceView.setImageDrawable(drawableVoice);

        Drawable drawableDocs = context.getResources().getDrawable(R.drawable.google);
        drawableDocs = TopBarUtils.applyFilterColorToIcon(drawableDocs, themeTopBar.topbarBgColor);
        mDocsView.setImageDrawable(drawableDocs);

        Drawable drawableMenu = context.getResources().getDrawable(R.drawable.ic_menu_settings);
        drawableMenu = TopBarUtils.applyFilterColorToIcon(drawableMenu, themeTopBar.topbarBgColor);
        mMenuView.setImageDrawable(drawableMenu);


        mWindow.setContentView(content);
        mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setOutsideTouchable(true);
        // Colour 0 is fully transparent, so only the inflated layout shows and not a default popup
        // frame.
        mWindow.setBackgroundDrawable(new ColorDrawable(0));
        mWindow.setAnimationStyle(R.style.ArcPopupAnimationStyle);
        // With clipping off, the window can extend past the screen edge at the offset computed in
        // show instead of being pushed back inside.
        mWindow.setClippingEnabled(false);
    }

    public void setListener(ClickListener listener) {
        mListener = listener;
    }

    /**
     * Lets one control both open and close the popup; each path checks isShowing, so repeated
     * calls do no harm.
     */
    public void toggle() {
        if (mWindow.isShowing()) {
            dismiss();
        } else {
            show();
        }
    }

    public void show() {

        if (!mWindow.isShowing()) {
            final WindowManager wm = (WindowManager) mParentView.getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            final Rect displayRect = Compat.getMetrics(wm.getDefaultDisplay());

            int[] location = new int[2];
            mParentView.getLocationInWindow(location);

            final int xOffset = location[0];
            // With BOTTOM gravity the y offset is measured up from the bottom edge: a 1920 px
            // display, a parent whose top is at 1000 and whose height is 100 give 1920 - 1000 -
            // 200 = 720.
            final int yOffset = displayRect.height() - location[1] - mParentView.getHeight() * 2;
            mWindow.showAtLocation(mParentView, Gravity.BOTTOM | Gravity.LEFT, xOffset, yOffset);
        }
    }

    public void dismiss() {
        if (mWindow.isShowing()) {
            mWindow.dismiss();
        }
    }

}
