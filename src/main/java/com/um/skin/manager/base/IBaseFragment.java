package com.um.skin.manager.base;

import androidx.fragment.app.Fragment;

/**
 * Fragment told of a skin change by its activity.
 */
public class IBaseFragment extends Fragment {

    /**
     * Called after the skin changed while the view exists; passes it on to child fragments.
     */
    public void onThemeUpdate() {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof IBaseFragment && fragment.getView() != null) {
                ((IBaseFragment) fragment).onThemeUpdate();
            }
        }
    }
}
