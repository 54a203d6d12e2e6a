/*
 * Checks the personalize section: its three tabs, the colour wheel that sets the custom theme, the
 * key styles drawn in that theme's colours, and the fonts page. Each test starts from
 * openPersonalize, which opens the section through the drawer and keeps the ViewPager in mPager.
 * Pages are fetched through Host.page and rows through Host.row.
 */
package com.dramerio.redrawkeyboard.app.main.personalize;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dramerio.redrawkeyboard.Host;
import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.api.CircleColorSelector;
import com.dramerio.redrawkeyboard.app.main.MainActivity;
import com.dramerio.redrawkeyboard.app.main.fonts.FontsFragment;
import com.dramerio.redrawkeyboard.contentmokup.AppliedTheme;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class PersonalizeTest {

    private MainActivity mActivity;
    private ViewPager mPager;

    /**
     * Runs before each test, so every test gets a fresh activity already on the personalize
     * section.
     */
    @Before
    public void openPersonalize() {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((NavigationView) mActivity.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.nav_personalize, 0);
        Host.idle();
        mPager = mActivity.findViewById(R.id.container);
    }

    /**
     * Reads the pixel at (15, 15) of the first key row's image. The drawable must be a
     * BitmapDrawable or the cast fails, and the value is only a real colour under native graphics.
     */
    private static int keyPixel(RecyclerView keys) {
        Bitmap key = ((BitmapDrawable) ((ImageView) Host.row(keys, 0).itemView.findViewById(R.id.image)).getDrawable()).getBitmap();
        return key.getPixel(15, 15);
    }

    /**
     * Both events share one down time, with the up event 50 ms later, making a single down-up pair
     * at (x, y) in the view's own coordinates, as a tap gives.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colourWheelPicksTheSchemeThatKeysAreDrawnIn() {
        TabLayout tabs = mActivity.findViewById(R.id.tabs);
        assertEquals("Colors", tabs.getTabAt(0).getText().toString());
        assertEquals("Keys", tabs.getTabAt(1).getText().toString());
        assertEquals("Fonts", tabs.getTabAt(2).getText().toString());

        // The keys page is drawn already, beside the colours page.
        RecyclerView keys = Host.page(mActivity, KeysFragment.class).getRecyclerView();
        // The keys page offers fifteen key styles.
        assertEquals(15, keys.getAdapter().getItemCount());
        // The first key style fills the key with the scheme's dark colour.
        assertEquals(AppliedTheme.customTheme.darkColor, keyPixel(keys));

        // The inner ring's fourth circle, green, sits left of the centre: 50 + 20 + 1.5 px in from the edge.
        CircleColorSelector wheel = mActivity.findViewById(R.id.color_selector);
        // The custom theme's name shows which circle took the tap.
        tap(wheel, 71.5f, 121.5f);
        assertEquals("Green", AppliedTheme.customTheme.name);

        // The user turns to the keys page with its tab.
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        Host.idle();
        assertEquals(1, mPager.getCurrentItem());
        // keys was fetched before the colour changed, so the same pixel is now checked against the
        // new scheme's dark colour.
        assertEquals(AppliedTheme.customTheme.darkColor, keyPixel(keys));
    }

    @Test
    public void tappingAFontAppliesIt() throws Exception {
        mPager.setCurrentItem(2);
        RecyclerView fonts = Host.page(mActivity, FontsFragment.class).getRecyclerView();
        assertEquals(10, fonts.getAdapter().getItemCount());
        // Row 1's overlay is visible before any tap, marking the font applied at the start.
        assertEquals(View.VISIBLE, Host.row(fonts, 1).itemView.findViewById(R.id.image_overlay).getVisibility());

        // The click sets AppliedTheme.currentFont at once, but the overlay moves later, hence the
        // wait below.
        Host.row(fonts, 3).itemView.performClick();
        assertEquals(3, AppliedTheme.currentFont);
        Host.waitFor(() -> Host.row(fonts, 1).itemView.findViewById(R.id.image_overlay).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, Host.row(fonts, 3).itemView.findViewById(R.id.image_overlay).getVisibility());
    }
}
