/*
 * Online theme list fragment. It shows a no-network layout instead of the grid when the network is
 * unavailable and reloads from the server through OnlineThemeLoader on retry or swipe-to-refresh.
 * It also applies sort requests from MainActivity to its adapter. Each instance joins the shared
 * OnRecheckInternet list in onCreate and leaves it in onDestroy, so one retry tap rechecks every
 * online fragment still in the list. The last tapped card position, kept in the adapter, is saved
 * with the instance state and used on resume, restore and theme updates to scroll back to that
 * card.
 */
package com.dramerio.redrawkeyboard.app.main.themes;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.app.main.MainActivity;
import com.dramerio.redrawkeyboard.themes.KeyboardThemeInfo;
import com.dramerio.redrawkeyboard.utils.ContextUtils;
import com.dramerio.redrawkeyboard.utils.VisualUtils;

import java.util.List;

public abstract class ThemesContentFragmentOnline extends ThemesContentFragment implements MainActivity.SortThemes, OnRecheckInternet {

    protected View mNoNet;
    protected Button mButtonRetry;
    protected SwipeRefreshLayout mLayoutSwipeRefresh;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Added in onCreate and removed in onDestroy, so the static list holds only fragments that
        // have been created and not yet destroyed.
        OnRecheckInternet.RECHECKS_INTERNET.add(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter instanceof ThemesAdapterOnline) {
            ThemesAdapterOnline adapterOnline = ((ThemesAdapterOnline) adapter);
            int currentView = adapterOnline.getCurrentAnimationView();

            // -1 means no card has been tapped yet, so no scroll happens.
            if (currentView != -1) {
                adapterOnline.setCurrentAnimationView(currentView);
                mRecyclerView.scrollToPosition(currentView);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The host activity is cast to MainActivity here and in onDestroy, so the fragment must be
        // hosted by it.
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).addSortListener(this);
    }

    @Override
    public void onDestroy() {
        ((MainActivity) getActivity()).removeSortListener(this);

        OnRecheckInternet.RECHECKS_INTERNET.remove(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        //get no connection layout
        mNoNet = root.findViewById(R.id.layout_no_net);

        //hide it by default
        if (mNoNet != null)
            mNoNet.setVisibility(View.INVISIBLE);

        //get the retry button
        mButtonRetry = (Button) root.findViewById(R.id.button_retry);

        if (mButtonRetry != null) {
            mButtonRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry button notifies every registered online fragment, not only this
                    // one, and each one calls refresh(true).
                    for (OnRecheckInternet recheckInternet : OnRecheckInternet.RECHECKS_INTERNET) {
                        recheckInternet.onInternetRecheck();
                    }
                }
            });
        }

        // Swipe-to-refresh goes through refreshItems, while the refresh(false) call below only
        // sets the no-network or grid visibility without loading.
        mLayoutSwipeRefresh = (SwipeRefreshLayout) root.findViewById(R.id.layout_swipe_refresh);
        if (mLayoutSwipeRefresh != null) {
            mLayoutSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshItems();
                }
            });
        }
        //call to check for no internet
        refresh(false);

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mRecyclerView != null && mRecyclerView.getAdapter() instanceof ThemesAdapterOnline) {
            // Only the last tapped position is saved, under "key"; it is -1 when nothing was
            // tapped.
            outState.putInt("key", ((ThemesAdapterOnline) mRecyclerView.getAdapter()).getCurrentAnimationView());
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
            if (adapter instanceof ThemesAdapterOnline) {
                ThemesAdapterOnline adapterOnline = ((ThemesAdapterOnline) adapter);
                // The -1 default covers a bundle saved without the key.
                int currentView = savedInstanceState.getInt("key", -1);
                if (currentView != -1) {
                    adapterOnline.setCurrentAnimationView(currentView);
                    mRecyclerView.scrollToPosition(currentView);
                    // Rebinding the item makes updateItemBasics set the shared transition name on
                    // that card again.
                    adapterOnline.notifyItemChanged(currentView);
                }
            }
        }
    }

    @Override
    public void onThemesUpdated(List<KeyboardThemeInfo> themes) {
        if (mRecyclerView != null) {
            RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
            if (adapter instanceof ThemesAdapterOnline) {
                ThemesAdapterOnline adapterOnline = ((ThemesAdapterOnline) adapter);
                int currentView = adapterOnline.getCurrentAnimationView();

                // The bounds check keeps a position from an older, longer list from being scrolled
                // to or rebound.
                if (adapterOnline.getThemes() != null && currentView >= 0 && currentView < adapterOnline.getThemes().size()) {
                    adapterOnline.setCurrentAnimationView(currentView);
                    mRecyclerView.scrollToPosition(currentView);
                    adapterOnline.notifyItemChanged(currentView);
                }
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_online;
    }

    /**
     * Needs onCreateView to have found mNoNet; without it this only logs. With no network the grid
     * is hidden and no request is made; otherwise the grid is shown and, if tryToReload,
     * fragmentName's themes load without refresh reporting.
     */
    protected void refresh(boolean tryToReload, String fragmentName) {
        if (mNoNet == null) {
            Log.e("ThemesContentFragment", "layout for error is null");
            return;
        }

        if (!ContextUtils.isNetworkAvailable()) {
            mNoNet.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            mNoNet.setVisibility(View.INVISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);

            if (tryToReload) {
                OnlineThemeLoader.loadThemes(ThemesContentFragmentOnline.this, fragmentName, false);
            }
        }
    }

    public void refresh(boolean tryToReload) {
        refresh(tryToReload, getName());
    }

    @Override
    public void sortPopularThemes() {
        if (getRecyclerView().getAdapter() instanceof ThemesAdapterOnline) {
            ThemesAdapterOnline adapter = ((ThemesAdapterOnline) getRecyclerView().getAdapter());
            adapter.sortPopularThemes();
            // The adapter sorts in place without notifying, so the whole list is redrawn here.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void sortRecentThemes() {
        if (getRecyclerView().getAdapter() instanceof ThemesAdapterOnline) {
            ThemesAdapterOnline adapter = ((ThemesAdapterOnline) getRecyclerView().getAdapter());
            adapter.sortRecentThemes();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onInternetRecheck() {
        // A recheck both updates the no-network layout and reloads when the network is back.
        refresh(true);
    }

    public void refreshItems() {
        // isRefresh true makes the loader call finishRefreshing on success, failure or no network,
        // which stops the spinner.
        OnlineThemeLoader.loadThemes(ThemesContentFragmentOnline.this, getName(), true);
    }

    public void finishRefreshing(boolean success) {
        // Without the swipe layout neither the spinner nor the snackbar is touched.
        if (mLayoutSwipeRefresh != null) {
            mLayoutSwipeRefresh.setRefreshing(false);
            if (success) {
                VisualUtils.makeTextSnackbar(getActivity(), "Finished reloading themes");
            } else {
                VisualUtils.makeTextSnackbar(getActivity(), "There was an error reloading themes");
            }
        }
    }
}
