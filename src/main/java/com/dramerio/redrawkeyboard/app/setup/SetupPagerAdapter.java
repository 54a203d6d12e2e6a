/*
 * Pager adapter for the three-page intro. Each position maps to a fragment subclass that only
 * names its layout, and the shared base fragment inflates that layout. As a state pager adapter,
 * it may destroy pages away from the current one and rebuild them later through getItem.
 */
package com.dramerio.redrawkeyboard.app.setup;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dramerio.redrawkeyboard.R;

public class SetupPagerAdapter extends FragmentStatePagerAdapter {

    public SetupPagerAdapter(final FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        final PresentationFragment fragment;
        switch (position) {
            case 0:
                fragment = new PresentationFragmentZero();
                break;
            case 1:
                fragment = new PresentationFragmentOne();
                break;
            case 2:
                fragment = new PresentationFragmentTwo();
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // This count must match the cases in getItem, and PresentationActivity treats position 2
        // as the last page.
        return 3;
    }

    /**
     * The page classes are public static with default constructors, so the framework can recreate
     * them when restoring state.
     */
    public static class PresentationFragmentZero extends PresentationFragment {
        @Override
        protected int getLayout() {
            return R.layout.fragment_presentation_zero;
        }
    }

    public static class PresentationFragmentOne extends PresentationFragment {
        @Override
        protected int getLayout() {
            return R.layout.fragment_presentation_one;
        }
    }

    public static class PresentationFragmentTwo extends PresentationFragment {
        @Override
        protected int getLayout() {
            return R.layout.fragment_presentation_two;
        }
    }


    /**
     * Base for the pages: subclasses supply only a layout id. The layout is inflated without
     * attaching to the container, because the pager adds the view itself.
     */
    public static abstract class PresentationFragment extends Fragment {

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            return inflater.inflate(getLayout(), container, false);
        }

        @LayoutRes
        protected abstract int getLayout();

    }
}
