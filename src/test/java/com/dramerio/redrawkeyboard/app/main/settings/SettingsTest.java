/*
 * Checks that settings rows write through to RedrawPreferences and to the keyboard: the height
 * slider row, and rows with a checkbox or a plain switch. openSettings opens the section through
 * the drawer and registers mListener, which records in mChanged every preference key reported as
 * changed. Tests use that record to check which keys fired, and find rows by their title text
 * through row.
 */
package com.dramerio.redrawkeyboard.app.main.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.dramerio.redrawkeyboard.Host;
import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.RedrawPreferences;
import com.dramerio.redrawkeyboard.app.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private RecyclerView mList;
    /**
     * Holds keys in the order the listener reports them, duplicates included.
     */
    private final List<Integer> mChanged = new ArrayList<>();
    private final RedrawPreferences.PreferenceListener mListener = new RedrawPreferences.PreferenceListener() {
        @Override
        public void onPreferenceChanged(int key) {
            mChanged.add(key);
        }
    };

    @Before
    public void openSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((NavigationView) activity.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        Host.idle();
        mList = activity.findViewById(R.id.recycler_view);
        // Registered after the section is opened, so only changes the test itself makes are
        // recorded.
        RedrawPreferences.getInstance().addListener(mListener);
    }

    /**
     * The settings row with the given title.
     */
    private View row(String title) {
        for (int i = 0; i < mList.getAdapter().getItemCount(); i++) {
            // A RecyclerView binds only rows near the visible area, and
            // findViewHolderForAdapterPosition can return null for the others. Each position is
            // therefore scrolled to first.
            mList.scrollToPosition(i);
            Host.idle();
            View row = mList.findViewHolderForAdapterPosition(i).itemView;
            TextView text = row.findViewById(android.R.id.title);
            // Rows without an android.R.id.title view are skipped, and the first exact title match
            // wins.
            if (text != null && title.equals(text.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void keyboardSizeRowSetsTheKeyboardsHeight() {
        View row = row("Keyboard height");
        // The height row has no checkbox, only the slider, which starts at 50.
        assertEquals(View.GONE, row.findViewById(R.id.checkbox).getVisibility());
        SeekBar seekBar = row.findViewById(R.id.seekbar);
        assertEquals(50, seekBar.getProgress());
        // Cleared first, so the later true shows that the slider set it.
        LatinIME.sThemeChanged = false;

        seekBar.setProgress(80);
        // setProgress alone does not call onStopTrackingTouch, so the callback is called by hand,
        // as at the end of a drag.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // Progress 80 is stored as 0.8f.
        assertEquals(0.8f, RedrawPreferences.getInstance().getKeyboardHeightPercent(), 0.0001f);
        assertTrue(mChanged.contains(R.string.pref_key_keyboard_size));
        assertTrue(LatinIME.sThemeChanged);
        // 470 px of screen: from 25% to 50% of it, 0.8 of the way.
        int height = (int) (470 * 0.25f + (470 * 0.5f - 470 * 0.25f) * 0.8f);
        assertEquals(height, RedrawPreferences.getInstance().getKeyboardHeight());
        // The same height is read back through the keyboard's ResourceUtils.
        assertEquals(height, ResourceUtils.getDefaultKeyboardHeight(Host.context().getResources()));
    }

    @Test
    public void flagAndSwitchRowsReachThePreferences() {
        // Predictions start on, so the later click turns them off.
        assertTrue(RedrawPreferences.getInstance().isWordPredictionsEnabled());
        View vibration = row("Vibration on key press");
        CheckBox flag = vibration.findViewById(R.id.checkbox);
        assertEquals(View.VISIBLE, flag.getVisibility());
        assertTrue(flag.isChecked());
        assertTrue(RedrawPreferences.getInstance().isVibrationEnabled());

        // Clicking the row, not the checkbox, toggles the flag. It also disables the row's
        // seekbar.
        vibration.performClick();
        Host.idle();
        assertFalse(flag.isChecked());
        assertFalse(vibration.findViewById(R.id.seekbar).isEnabled());
        assertFalse(RedrawPreferences.getInstance().isVibrationEnabled());
        assertTrue(mChanged.contains(R.string.pref_key_vibration_enabled));

        row("Predictions").performClick();
        Host.idle();
        assertFalse(RedrawPreferences.getInstance().isWordPredictionsEnabled());
        // Swipe typing starts off, since one click leaves it on.
        row("Swipe typing").performClick();
        Host.idle();
        assertTrue(RedrawPreferences.getInstance().isSwipeEnabled());
    }
}
