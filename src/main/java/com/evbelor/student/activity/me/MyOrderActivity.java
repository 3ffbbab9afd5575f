/*
 * Shows a titled screen with four swipeable order-list pages, each a MyOrderFragment built with
 * its own string argument. onCreate puts the shared title fragment into the statusHeight container
 * and fills the parallel list and titles collections in the same order. It then hands both to the
 * pager adapter and links the TabLayout to the ViewPager, so tapping a tab and swiping stay in
 * step.
 */
package com.evbelor.student.activity.me;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.um.skin.manager.loader.SkinManager;
import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.adapter.MyFragmentStatePagerAdapter;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.fragment.me.MyOrderFragment;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity{

    CommTitleFragment titleFragment = new CommTitleFragment();
    TabLayout tabLayout;
    ViewPager viewPager;

    /**
     * Pages and tab labels are matched by index, so both lists must be filled in the same order
     * and kept the same length.
     */
    List<Fragment> list = new ArrayList<>();
    List<String> titles = new ArrayList<>();

    MyFragmentStatePagerAdapter adater;

    /**
     * The four fragments are created as fields when the activity object is constructed, so they
     * already exist before onCreate runs.
     */
    MyOrderFragment k1OrderFragment = MyOrderFragment.newInstance("10");
    MyOrderFragment k2OrderFragment = MyOrderFragment.newInstance("20");
    MyOrderFragment k3OrderFragment = MyOrderFragment.newInstance("30");
    MyOrderFragment k4OrderFragment = MyOrderFragment.newInstance("40");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        titleFragment.setTitle("我的订单");
        // Passing this requires the activity to implement the title listener type, which it can
        // only do through BaseActivity since it declares no interface itself.
        titleFragment.setOnTitleClickListener(this);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.statusHeight, titleFragment);
        fragmentTransaction.commit();

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        list.add(k1OrderFragment);
        list.add(k2OrderFragment);
        list.add(k3OrderFragment);
        list.add(k4OrderFragment);

        titles.add("科一订单");
        titles.add("科二订单");
        titles.add("科三订单");
        titles.add("科四订单");


        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabTextColors(SkinManager.getInstance().getColor(R.color.tab_text_color),SkinManager.getInstance().getColor(R.color.tab_selected_text_color));

        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(2)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(3)));

        adater = new MyFragmentStatePagerAdapter(fragmentManager,list,titles);

        // With four pages, any limit of three or more keeps every page alive, so once created none
        // of the four fragments is torn down while swiping.
        viewPager.setOffscreenPageLimit(5);

        viewPager.setAdapter(adater);

        // setupWithViewPager clears the existing tabs and rebuilds them from the adapter's page
        // titles; from here on tab selection and page position follow each other.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new MyPagerChangeListener());
    }



    /**
     * Static nested class, so it keeps no reference to the activity; its callbacks are invoked on
     * every scroll and selection but take no action.
     */
    static class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
