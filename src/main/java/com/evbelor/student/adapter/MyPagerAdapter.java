/*
 * Creates one image view for each banner when the pager asks for a page, adds it to the container
 * and returns the view itself as the page key; destroyItem removes it again. A tap opens the
 * banner's reference in WebviewActivity, passing its title and the current subject.
 */
package com.evbelor.student.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.evbelor.student.R;
import com.evbelor.student.activity.WebviewActivity;
import com.evbelor.student.bean.ConfigBean;
import com.evbelor.student.util.GlideImageLoader;

import java.util.List;

/**
 * Banner pages: each shows the entry's icon and opens its reference page when tapped.
 */
public class MyPagerAdapter extends PagerAdapter {
    private final Activity activity;
    private final List<ConfigBean> banners;
    /**
     * Defaults to 1. setSubject also changes pages that are already built, since the click handler
     * reads this field at tap time.
     */
    private int subject = 1;

    public MyPagerAdapter(Activity activity, List<ConfigBean> banners) {
        this.activity = activity;
        this.banners = banners;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    @Override
    public int getCount() {
        return banners == null ? 0 : banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ConfigBean banner = banners.get(position);
        ImageView pageView = (ImageView) LayoutInflater.from(activity).inflate(R.layout.item_flipper_image, container, false);
        GlideImageLoader.loadImage(activity, banner.getIcon(), pageView);
        pageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A banner with no reference is still shown but does nothing when tapped.
                if (!TextUtils.isEmpty(banner.getReference())) {
                    Intent intent = new Intent(activity, WebviewActivity.class);
                    intent.putExtra("title", banner.getButtonText());
                    intent.putExtra("url", banner.getReference());
                    intent.putExtra("subject", subject);
                    activity.startActivity(intent);
                }
            }
        });
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself, so an identity check is
        // enough.
        return view == object;
    }
}
