package com.dramerio.redrawkeyboard.app.main.personalize;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.api.CircleColorSelector;
import com.dramerio.redrawkeyboard.app.main.fonts.FontsFragment;
import com.dramerio.redrawkeyboard.contentmokup.AppliedTheme;

/**
 * The personalize pages: colour schemes, key styles and fonts.
 */
public class PersonalizePagerAdapter extends FragmentStatePagerAdapter {

    private static final int[] TITLES = {
            R.string.tab_personalize_colors,
            R.string.tab_personalize_keys,
            R.string.tab_personalize_fonts
    };

    private Activity mActivity;

    public PersonalizePagerAdapter(FragmentManager fm, Activity activity) {
        super(fm);
        mActivity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ColorsFragment();
            case 1:
                return new KeysFragment();
            default:
                return new FontsFragment();
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mActivity.getResources().getString(TITLES[position]);
    }

    /**
     * The colour wheel; a picked colour selects the scheme with that base colour and redraws the
     * keys page.
     */
    public static class ColorsFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_colors, container, false);
            CircleColorSelector selector = (CircleColorSelector) root.findViewById(R.id.color_selector);
            selector.setColorSelectedListener(new CircleColorSelector.OnColorSelectedListener() {
                @Override
                public void onColorSelected(int color) {
                    AppliedTheme.changeColor(color);
                    // The keys page is kept alive beside this one: redraw its keys in the new scheme.
                    for (Fragment page : getFragmentManager().getFragments()) {
                        if (page instanceof KeysFragment && page.getView() != null) {
                            ((KeysFragment) page).getRecyclerView().getAdapter().notifyDataSetChanged();
                        }
                    }
                }
            });
            return root;
        }
    }
}
