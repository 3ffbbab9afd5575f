/*
 * Manages ViewPager pages as fragments, with one FragmentTransaction per update pass. startUpdate
 * checks the container id, instantiateItem and destroyItem add or remove fragments in
 * mCurTransaction, setPrimaryItem marks the current page, and finishUpdate commits. mFragments
 * holds live fragments by position and mSavedState holds the state of removed pages, and saveState
 * and restoreState carry both across recreation. The behavior value picks how the current page is
 * marked: through setUserVisibleHint, or by capping the other pages at STARTED so only the current
 * one resumes.
 */
package com.evbelor.student.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Fragment pager adapter that keeps only the pages near the current one, saving the state of the
 * others (bundle key "states"). Each page is added with the tag
 * "android:switcher:<pager id>:<position>", so callers can find it with findFragmentByTag.
 */
public abstract class MFragmentStatePagerAdapter extends PagerAdapter {
    /**
     * In this mode, visibility is reported through setUserVisibleHint.
     */
    public static final int BEHAVIOR_SET_USER_VISIBLE_HINT = 0;
    /**
     * In this mode, pages other than the current one are held at STARTED and only the primary page
     * reaches RESUMED.
     */
    public static final int BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT = 1;

    private final FragmentManager mFragmentManager;
    private final int mBehavior;
    /**
     * Opened by the first change in a pass and set back to null in finishUpdate.
     */
    private FragmentTransaction mCurTransaction = null;
    /**
     * Indexed by page position; an entry is null where no state has been saved.
     */
    private final ArrayList<Fragment.SavedState> mSavedState = new ArrayList<>();
    /**
     * Indexed by page position; an entry is null where no fragment is live.
     */
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    private Fragment mCurrentPrimaryItem = null;
    /**
     * Set while a commit runs, so a finishUpdate reached during that commit does not commit again.
     */
    private boolean mExecutingFinishUpdate;

    public MFragmentStatePagerAdapter(FragmentManager fm, int behavior) {
        mFragmentManager = fm;
        mBehavior = behavior;
    }

    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            // The add call and the fragment tag below both need this id.
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fragment still live for this position is returned without touching the transaction.
        if (mFragments.size() > position) {
            Fragment f = mFragments.get(position);
            if (f != null) {
                return f;
            }
        }
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        Fragment fragment = getItem(position);
        // The saved state is applied before the add, so the fragment is recreated from it.
        if (mSavedState.size() > position) {
            Fragment.SavedState fss = mSavedState.get(position);
            if (fss != null) {
                fragment.setInitialSavedState(fss);
            }
        }
        // Pads with nulls so that set(position) is valid; position 2 on an empty list adds three
        // nulls.
        while (mFragments.size() <= position) {
            mFragments.add(null);
        }
        // New pages start as non-primary; setPrimaryItem later raises the current one.
        fragment.setMenuVisibility(false);
        if (mBehavior == BEHAVIOR_SET_USER_VISIBLE_HINT) {
            fragment.setUserVisibleHint(false);
        }
        mFragments.set(position, fragment);
        mCurTransaction.add(container.getId(), fragment, "android:switcher:" + container.getId() + ":" + position);
        if (mBehavior == BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            mCurTransaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        while (mSavedState.size() <= position) {
            mSavedState.add(null);
        }
        // Only an added fragment has state to save; otherwise the slot is set to null.
        mSavedState.set(position, fragment.isAdded() ? mFragmentManager.saveFragmentInstanceState(fragment) : null);
        if (mFragments.size() > position) {
            mFragments.set(position, null);
        }
        mCurTransaction.remove(fragment);
        // Forgets a removed primary page so the next setPrimaryItem does not try to lower it.
        if (fragment.equals(mCurrentPrimaryItem)) {
            mCurrentPrimaryItem = null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            // The old primary page is lowered before the new one is raised; in lifecycle mode both
            // changes go into the same pending transaction.
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                if (mBehavior == BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                    if (mCurTransaction == null) {
                        mCurTransaction = mFragmentManager.beginTransaction();
                    }
                    mCurTransaction.setMaxLifecycle(mCurrentPrimaryItem, Lifecycle.State.STARTED);
                } else {
                    mCurrentPrimaryItem.setUserVisibleHint(false);
                }
            }
            fragment.setMenuVisibility(true);
            if (mBehavior == BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                if (mCurTransaction == null) {
                    mCurTransaction = mFragmentManager.beginTransaction();
                }
                mCurTransaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
            } else {
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            if (!mExecutingFinishUpdate) {
                try {
                    mExecutingFinishUpdate = true;
                    // Runs the pending adds, removes and lifecycle caps immediately instead of
                    // later; the transaction is dropped even when a nested call skips the commit.
                    mCurTransaction.commitNowAllowingStateLoss();
                } finally {
                    mExecutingFinishUpdate = false;
                }
            }
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        Bundle state = null;
        // Saved states go under "states" and each live, added fragment under "f" plus its
        // position, such as "f2"; null is returned when there is nothing to save.
        if (mSavedState.size() > 0) {
            state = new Bundle();
            Fragment.SavedState[] fss = new Fragment.SavedState[mSavedState.size()];
            mSavedState.toArray(fss);
            state.putParcelableArray("states", fss);
        }
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment f = mFragments.get(i);
            if (f != null && f.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                mFragmentManager.putFragment(state, "f" + i, f);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state == null) {
            return;
        }
        Bundle bundle = (Bundle) state;
        bundle.setClassLoader(loader);
        // Both lists are rebuilt from the bundle, replacing whatever this adapter held before.
        Parcelable[] fss = bundle.getParcelableArray("states");
        mSavedState.clear();
        mFragments.clear();
        if (fss != null) {
            for (Parcelable fs : fss) {
                mSavedState.add((Fragment.SavedState) fs);
            }
        }
        for (String key : bundle.keySet()) {
            if (key.startsWith("f")) {
                // "f2" gives index 2; the "states" key does not start with "f", so it is skipped.
                int index = Integer.parseInt(key.substring(1));
                Fragment f = mFragmentManager.getFragment(bundle, key);
                if (f != null) {
                    while (mFragments.size() <= index) {
                        mFragments.add(null);
                    }
                    // Restored fragments stay non-primary until setPrimaryItem is called again.
                    f.setMenuVisibility(false);
                    mFragments.set(index, f);
                }
            }
        }
    }
}
