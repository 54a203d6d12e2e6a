/*
 * Turns touch events into horizontal scroll steps for a SelectLanguagePopup. While the popup is
 * hidden, a DOWN records the starting x. While it shows, each MOVE sends the distance since the
 * last x, and an UP, POINTER_UP or CANCEL asks the popup to settle on a language and stops
 * tracking.
 */
package com.dramerio.redrawkeyboard.inputmethod.views.languages;

import android.view.MotionEvent;

public class SelectLanguageEvent {

    private SelectLanguagePopup mPopupWindow;

    /**
     * Last finger x seen; -1 means no drag is being tracked.
     */
    public float initialX;

    public SelectLanguageEvent(SelectLanguagePopup popupWindow) {
        resetInitial();
        mPopupWindow = popupWindow;
    }

    public void setInitial(float x) {
        initialX = x;
    }

    public void resetInitial() {
        initialX = -1;
    }

    public void moveTo(float x) {
        if (initialX != -1) {
            // Positive when the finger moves left, e.g. initialX 120 and x 100 give dx 20; the
            // start then advances, so each MOVE sends only its own step.
            notifyWindow((int)(initialX - x));
            setInitial(x);
        }
    }

    public void handleEvent(MotionEvent event) {
        if (mPopupWindow.isShowing()) {
            if (event.getAction() == MotionEvent.ACTION_POINTER_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                mPopupWindow.selectLanguageAndCancel();
                resetInitial();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                moveTo(event.getX());
            }
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setInitial(event.getX());
            }
        }
    }

    public void notifyWindow(int dx) {
        mPopupWindow.onEvent(dx);
    }

}
