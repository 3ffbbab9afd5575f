/*
 * Base for the app's activities. onCreate makes the status bar translucent and reserves room for
 * it in the root layout, registers the activity with EventBus, keeps the support FragmentManager
 * for subclasses, and paints the status bar opaque black when an external skin is active.
 * onThemeUpdate repeats that choice whenever the skin changes, and onDestroy unregisters from
 * EventBus. The click, title and event handlers are empty or minimal, so subclasses override only
 * what they need.
 */
package com.evbelor.student.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.um.skin.manager.base.IBaseFragmentActivity;
import com.um.skin.manager.loader.SkinManager;
import com.evbelor.student.R;
import com.evbelor.student.dialog.ProtocalDialog;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventMessage;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.statusutil.StatusBarUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends IBaseFragmentActivity implements View.OnClickListener,
        CommTitleFragment.OnTitleClickListener {
    protected FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //将根布局预留状态栏
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        // If dark status-bar icons cannot be set, the bar falls back to black at alpha 0x55 so
        // light icons stay readable.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }

        // The status bar calls come before super.onCreate, while fragmentManager is set after it;
        // a subclass that uses fragmentManager must call super.onCreate first.
        super.onCreate(savedInstanceState);
        // The isRegister check avoids registering the same activity twice, which EventBus rejects.
        if (!EventBusUtils.isRegister(this)) {
            EventBusUtils.register(this);
        }
        fragmentManager = getSupportFragmentManager();
        String className = getClass().getName();
        // Screens whose class name contains WebviewActivity or User3DTrackActivity keep the bar
        // set above. All others get 0x55000000 | 0xFF000000, which equals 0xFF000000, opaque
        // black.
        if (!className.contains("WebviewActivity") && !className.contains("User3DTrackActivity")) {
            if (SkinManager.getInstance().isExternalSkin()) {
                StatusBarUtil.setStatusBarDarkTheme(this, false);
                StatusBarUtil.setStatusBarColor(this, 0x55000000 | 0xFF000000);
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onThemeUpdate() {
        super.onThemeUpdate();
        String className = getClass().getName();
        // Going back to the default skin gives a transparent bar with dark icons; the two excluded
        // screens are left unchanged when an external skin is applied.
        if (!SkinManager.getInstance().isExternalSkin()) {
            StatusBarUtil.setStatusBarDarkTheme(this, true);
            StatusBarUtil.setStatusBarColor(BaseActivity.this, Color.TRANSPARENT);
        } else {
            if (!className.contains("WebviewActivity") && !className.contains("User3DTrackActivity")) {
                StatusBarUtil.setStatusBarDarkTheme(this, false);
                StatusBarUtil.setStatusBarColor(this, 0x55000000 | 0xFF000000);
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 标题内容点击事件
     */
    @Override
    public void onClickTitleText() {

    }

    @Override
    public void onClickTitleBack() {
        finish();
    }

    @Override
    public void onClickTitleSetting() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBusUtils.isRegister(this)) {
            EventBusUtils.unregister(this);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage<?> event) {

    }

    /**
     * The sticky variant also receives the most recent sticky event at the moment of registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveStickyEvent(EventMessage<?> event) {

    }


    /**
     * Opens the shared ProtocalDialog with a title and the URL constant held by ProtocalDialog.
     */
    protected void onClickUserProtocal() {
        //用户协议
        new ProtocalDialog(this, R.style.dialog, "示例驾培学员APP用户协议", ProtocalDialog.userProtocalURl).show();
    }

    protected void onClickPrivacyProtocal() {
        //隐私协议
        new ProtocalDialog(this, R.style.dialog, "示例驾培平台隐私政策", ProtocalDialog.privacyProtocalURL).show();
    }
}
