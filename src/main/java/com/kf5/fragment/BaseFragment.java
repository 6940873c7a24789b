/*
 * Turns the pager's visibility hint into onVisible and onInvisible calls, and onVisible runs
 * setFragmentLoad, so a subclass loads its data when its tab is shown. It also forwards showing
 * and closing the waiting dialog to the host, but only when the host is a BaseActivity.
 */
package com.kf5.fragment;

import android.support.v4.app.Fragment;

import com.norrelin.ui.BaseActivity;

/**
 * Lazy-loading base for the pager fragments: the subclass loads its data in setFragmentLoad(),
 * which runs each time the fragment becomes visible.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Mirrors the last hint; subclasses read it in setFragmentLoad so they do not load while
     * hidden.
     */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Set before onVisible runs, so setFragmentLoad already sees the new value.
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    protected void onVisible() {
        setFragmentLoad();
    }

    protected void onInvisible() {
    }

    /**
     * Loads the fragment's data; subclasses check their own prepared/loaded flags.
     */
    protected abstract void setFragmentLoad();

    /**
     * Shows the host activity's waiting dialog.
     */
    protected void showDialogFromParent(String msg) {
        // The instanceof check also skips the call when the fragment is detached, because a null
        // activity is not an instance of anything.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showDialog(msg);
        }
    }

    protected void closeDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).closeDialog();
        }
    }
}
