/*
 * Drives the setup wizard and the intro pages under Robolectric. Each wizard test sets the
 * keyboard's system state through Host before it builds SetupActivity. It changes that state again
 * before giving the window focus, because the wizard is expected to reread the state at start and
 * each time focus returns. The checks read which step button is open, which activity is started
 * next and whether the activity finishes. The back dialog, pager, indicator and logo animation are
 * reached through shadows, views and reflection.
 */
package com.dramerio.redrawkeyboard.app.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dramerio.redrawkeyboard.Host;
import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.api.PagerIndicator;
import com.dramerio.redrawkeyboard.app.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    @Test
    public void wizardFollowsTheSystemFromEnableToActivateToTheIntro() throws Exception {
        // With neither flag set, the assertions below expect only the enable step to be open, and
        // the activate step to stay closed until enabling is done.
        Host.inputMethod(false, false);
        ActivityController<SetupActivity> controller = Robolectric.buildActivity(SetupActivity.class).setup();
        SetupActivity activity = controller.get();
        // Button states are asserted only after focus is given, since the wizard refreshes its
        // steps when its window gains focus.
        controller.windowFocusChanged(true);
        assertTrue(activity.findViewById(R.id.enableKbButton).isEnabled());
        assertFalse(activity.findViewById(R.id.activateKbButton).isEnabled());

        activity.findViewById(R.id.enableKbButton).performClick();
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // read only once.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // The user enables the keyboard in the system settings and comes back.
        controller.windowFocusChanged(false);
        // With the first flag now set and the second still clear, the enable step turns done
        // (selected and disabled) and the activate step opens.
        Host.inputMethod(true, false);
        controller.windowFocusChanged(true);
        assertTrue(activity.findViewById(R.id.enableKbButton).isSelected());
        assertFalse(activity.findViewById(R.id.enableKbButton).isEnabled());
        assertTrue(activity.findViewById(R.id.activateKbButton).isEnabled());

        activity.findViewById(R.id.activateKbButton).performClick();
        Host.inputMethod(true, true);
        // Focus is given again without being lost first; the wizard must still see the activated
        // state, start the intro and finish itself.
        controller.windowFocusChanged(true);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PresentationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anActiveKeyboardGoesStraightToTheMainScreen() throws Exception {
        Host.inputMethod(true, true);
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backBeforeTheSetupIsDoneAsksFirst() throws Exception {
        Host.inputMethod(false, false);
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
        activity.onBackPressed();
        // The back press must leave the activity running and show a confirmation dialog;
        // getLatestDialog returns the dialog shown most recently.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Keyboard not enabled", shadowOf(dialog).getTitle().toString());
        assertFalse(activity.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Host.idle() runs before each isFinishing check so that work posted by the dialog click
        // has happened; the negative button must keep the wizard open.
        Host.idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void introPagesLeadToTheMainScreen() {
        PresentationActivity activity = Robolectric.buildActivity(PresentationActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Three pages are expected, so the two presses of next move from page 0 through 1 to 2,
        // the last one.
        assertEquals(3, pager.getAdapter().getCount());

        activity.findViewById(R.id.text_next).performClick();
        activity.findViewById(R.id.text_next).performClick();
        Host.idle();
        assertEquals(2, pager.getCurrentItem());
        activity.findViewById(R.id.button_done).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Bound to a pager of one page, the indicator shows that page as the last.
        ViewPager single = new ViewPager(activity);
        single.setAdapter(new SetupPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 1;
            }
        });
        ((PagerIndicator) activity.findViewById(R.id.indicator)).setViewPager(single);
        // With its only page also the last, the next text must be INVISIBLE, hidden but still
        // taking its place in the layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.text_next).getVisibility());
    }

    @Test
    public void theLogoSlidesUpOnce() throws Exception {
        Host.inputMethod(false, false);
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().visible().get();
        // The handler and runnable are read by their private field names through reflection, so
        // renaming those fields in SetupActivity breaks this test.
        Handler handler = ReflectionHelpers.getField(activity, "mHandlerAnim");
        Runnable slide = ReflectionHelpers.getField(activity, "mRunnableStartTransitionAnim");
        View logo = activity.findViewById(R.id.setup_logo);
        // Once the slide has started, it is not started again.
        Host.waitFor(() -> logo.getTranslationY() != 0);
        // After the logo has moved, forty rounds of idling must never find the slide runnable
        // queued on its handler again.
        for (int i = 0; i < 40; i++) {
            Host.idle();
            assertFalse(handler.hasCallbacks(slide));
        }
    }
}
