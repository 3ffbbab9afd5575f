/*
 * Common title bar fragment: it inflates common_title, binds the back icon, title text, setting
 * icon and a replaceable title panel, and forwards taps to an OnTitleClickListener. Most setters
 * only store a value that findViewAndBindListener applies when the view is built, so they must be
 * called before onCreateView. setTitle and both setTitleSetting overloads also update a view that
 * already exists. Subclasses override findViewAndBindListener, call super first, then put in their
 * own panel through addTitlePanleLayoutRes.
 */
package com.evbelor.student.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.skin.manager.loader.SkinManager;
import com.evbelor.student.R;

/**
 * 通用的bar
 */
public class CommTitleFragment extends BaseFragment implements View.OnClickListener {
    protected RelativeLayout title_bg;
    ImageView title_back_icon;
    TextView title_back_text;
    ImageView title_setting;
    TextView title_text;
    RelativeLayout title_panel;
    /**
     * A null in these fields means not set, and findViewAndBindListener then keeps the layout's
     * default.
     */
    private Integer titleBgColor = null;
    private Drawable backDrawable = null;
    private String mTitleStr = null;
    private Integer titleTextColor = null;

    /**
     * Only values above 0 are applied, so the default of -1 keeps the layout's icon.
     */
    private int titleSettingRes = -1;
    private Drawable titleSettingDrawable = null;
    private boolean isShowTitleSetting = false;
    /**
     * Taken from onCreateView for addTitlePanleLayoutRes. It stays null until onCreateView runs,
     * so a panel can be added only from findViewAndBindListener onward.
     */
    LayoutInflater layoutInflater;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public interface OnTitleClickListener {
        public void onClickTitleBack();

        public void onClickTitleText();

        public void onClickTitleSetting();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.common_title, container, false);
        // Stored before findViewAndBindListener runs, because subclass overrides call
        // addTitlePanleLayoutRes, which needs this inflater.
        layoutInflater = inflater;
        findViewAndBindListener(mRootView);
        return mRootView;
    }

    protected void findViewAndBindListener(View view) {
        title_bg = (RelativeLayout) view.findViewById(R.id.title_bg);
        title_back_icon = (ImageView) view.findViewById(R.id.title_back_icon);
        title_back_text = (TextView) view.findViewById(R.id.title_back_text);
        title_setting = (ImageView) view.findViewById(R.id.title_setting);
        title_text = (TextView) view.findViewById(R.id.title_text);
        title_panel = (RelativeLayout) view.findViewById(R.id.title_panel);

        // The skin's back icon is loaded first; a custom backDrawable, if one was set, then
        // replaces it.
        title_back_icon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.back_icon_bg));
        if (titleBgColor != null) {
            title_bg.setBackgroundColor(titleBgColor);
        }
        if (backDrawable != null) {
            title_back_icon.setImageDrawable(backDrawable);
        }
        // A non-empty stored title shows title_text and hides title_panel; addTitlePanle does the
        // reverse.
        if (mTitleStr != null && !mTitleStr.equals("")) {
            title_text.setText(mTitleStr);
            title_panel.setVisibility(View.GONE);
        }

        if (titleTextColor != null) {
            title_text.setTextColor(titleTextColor);
        }

        // Visibility is decided in three steps, and the later one wins: a resource shows the icon,
        // then isShowTitleSetting shows or hides it, then a drawable shows it. For example,
        // setTitleSetting(res) without showTitleSetting ends hidden, while
        // setTitleSetting(drawable) ends visible either way.
        if (titleSettingRes > 0) {
            title_setting.setImageResource(titleSettingRes);
            title_setting.setVisibility(View.VISIBLE);
        }

        if (isShowTitleSetting) {
            title_setting.setVisibility(View.VISIBLE);
        } else {
            title_setting.setVisibility(View.GONE);
        }

        if (titleSettingDrawable != null) {
            title_setting.setImageDrawable(titleSettingDrawable);
            title_setting.setVisibility(View.VISIBLE);
        }

        title_back_icon.setOnClickListener(this);
        title_text.setOnClickListener(this);
        title_setting.setOnClickListener(this);
    }


    public void setTitleBgColor(Integer titleBgColor) {
        this.titleBgColor = titleBgColor;
    }

    public TextView getTitle_text() {
        return title_text;
    }

    public void setTitleBackIcon(Drawable backDrawable) {
        this.backDrawable = backDrawable;
    }

    /**
     * Updates the view at once if it exists. Unlike the stored title applied in
     * findViewAndBindListener, this leaves title_panel's visibility unchanged.
     */
    public void setTitle(String titleStr) {
        this.mTitleStr = titleStr;
        if (title_text != null) {
            title_text.setText(titleStr);
        }

    }

    public void setTitleTextColor(Integer titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    /**
     * When the view exists, the image is loaded through SkinManager; when the view is built, the
     * stored resource is set directly with setImageResource instead.
     */
    public void setTitleSetting(int titleSettingRes) {
        this.titleSettingRes = titleSettingRes;
        if (title_setting != null) {
            title_setting.setImageDrawable(SkinManager.getInstance().getDrawable(titleSettingRes));
        }

    }

    public void setTitleSetting(Drawable titleSettingDrawable) {
        this.titleSettingDrawable = titleSettingDrawable;
        if (title_setting != null) {
            title_setting.setImageDrawable(titleSettingDrawable);
        }

    }

    /**
     * Read only in findViewAndBindListener, so calling it after the view exists has no visible
     * effect until the view is built again.
     */
    public void showTitleSetting() {
        this.isShowTitleSetting = true;
    }

    public void hideTitleSetting() {
        this.isShowTitleSetting = false;
    }

    public void hideTitleFragment() {
        if (title_bg != null) {
            title_bg.setVisibility(View.GONE);
        }
    }

    public void showTitleFragment() {
        if (title_bg != null) {
            title_bg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs layoutInflater from onCreateView. The view is inflated with title_panel supplying
     * layout params but is not attached; addTitlePanle attaches it.
     */
    public void addTitlePanleLayoutRes(int resId) {
        View view = layoutInflater.inflate(resId, title_panel, false);
        addTitlePanle(view);

    }

    /**
     * Removes any earlier panel content, so only one custom panel is shown, and hides the plain
     * title text in its place.
     */
    public void addTitlePanle(View view) {
        title_panel.removeAllViews();
        title_panel.addView(view);
        title_text.setVisibility(View.GONE);
        title_panel.setVisibility(View.VISIBLE);
    }

    OnTitleClickListener onTitleClickListener;

    public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener;
    }

    /**
     * A tap is dropped when no listener is set. Subclasses call this first and then handle their
     * own ids.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_icon:
                if (onTitleClickListener != null) {
                    onTitleClickListener.onClickTitleBack();
                }
                break;
            case R.id.title_text:
                if (onTitleClickListener != null) {
                    onTitleClickListener.onClickTitleText();
                }
                break;
            case R.id.title_setting:
                if (onTitleClickListener != null) {
                    onTitleClickListener.onClickTitleSetting();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies fixed VIP colours to views that already exist. Nothing is stored, so a view built
     * later does not keep them.
     */
    public void setVIPTitleStlye() {
        if (title_bg != null) {
            title_bg.setBackgroundColor(Color.parseColor("#111134"));
        }
        if (title_back_icon != null) {
            title_back_icon.setImageResource(R.drawable.back_icon_white_bg);
        }
        if (title_text != null) {
            title_text.setTextColor(getResources().getColor(R.color.white));
        }
        if (title_setting != null) {
            title_setting.setImageResource(R.mipmap.title_setting_white);
        }
    }

    @Override
    public void onThemeUpdate() {
        super.onThemeUpdate();
        if (title_back_icon != null) {
            title_back_icon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.back_icon_bg));
        }
    }
}
