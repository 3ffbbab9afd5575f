package com.um.skin.manager.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.um.skin.manager.loader.SkinManager;

/**
 * Activity that SkinManager tells of a skin change while it lives.
 */
public class IBaseFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SkinManager.getInstance().attach(this);
    }

    @Override
    protected void onDestroy() {
        SkinManager.getInstance().detach(this);
        super.onDestroy();
    }

    /**
     * Called after the skin changed; passes it on to the fragments that have a view.
     */
    public void onThemeUpdate() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof IBaseFragment && fragment.getView() != null) {
                ((IBaseFragment) fragment).onThemeUpdate();
            }
        }
    }
}
