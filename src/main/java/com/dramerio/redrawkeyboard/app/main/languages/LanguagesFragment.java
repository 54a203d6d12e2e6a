/*
 * Hosts the language list on ContentFragment, using its own layout and a one-column grid fed by
 * LanguageManager's languages. It expects to live inside MainActivity: once that activity exists,
 * it disables its keyboard button and hides its overflow menu. It asks LanguageManager to load
 * languages as soon as its view is built.
 */
package com.dramerio.redrawkeyboard.app.main.languages;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.api.components.ContentFragment;
import com.dramerio.redrawkeyboard.app.main.MainActivity;
import com.dramerio.redrawkeyboard.languages.LanguageManager;

public class LanguagesFragment extends ContentFragment {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The casts below throw ClassCastException under any host activity other than
        // MainActivity.
        super.onActivityCreated(savedInstanceState);

        ((MainActivity) getActivity()).disableKeyboardFab();
        ((MainActivity) getActivity()).showOverflowMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The superclass builds the view, so the recycler is only available after this call.
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // Item animations are off, so a selection change that rebinds every row redraws without
        // animating.
        getRecyclerView().setItemAnimator(null);
        LanguageManager.getInstance().loadLanguages(this);
        return root;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_languages;
    }

    @Override
    @NonNull
    protected RecyclerView.Adapter createAdapter() {
        return new LanguagesAdapter(getActivity(), LanguageManager.getInstance().getLanguages());
    }

    @Override
    @NonNull
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(), 1);
    }
}
