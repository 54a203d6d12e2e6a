/*
 * Base fragment that builds a screen around one RecyclerView. onCreateView inflates the layout
 * from getLayout, then wires in the adapter, layout manager and optional decoration that
 * subclasses supply.
 */
package com.dramerio.redrawkeyboard.api.components;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dramerio.redrawkeyboard.R;

public abstract class ContentFragment extends Fragment {

    protected RecyclerView mRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayout(), container, false);
        // The layout from getLayout must contain a RecyclerView with this id, or the next call
        // fails.
        mRecyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setAdapter(createAdapter());
        mRecyclerView.setLayoutManager(createLayoutManager());

        // Decoration is optional; the default hook returns null, so nothing is added unless a
        // subclass overrides it.
        RecyclerView.ItemDecoration decorator = createItemDecoration();
        if (decorator != null) {
            mRecyclerView.addItemDecoration(decorator);
        }

        return root;
    }

    @LayoutRes
    protected int getLayout() {
        return R.layout.fragment_content;
    }

    /**
     * Null until onCreateView has run.
     */
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Nullable
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    @NonNull
    protected abstract RecyclerView.Adapter createAdapter();

    @NonNull
    protected abstract RecyclerView.LayoutManager createLayoutManager();

}
