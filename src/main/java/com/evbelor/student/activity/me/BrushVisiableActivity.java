/*
 * Displays a screen of hidden questions split across two tabs, each backed by a
 * SubjectVisiableFragment created for a different subject number. onCreate installs a shared title
 * bar fragment, fills parallel lists of pages and tab titles, then hands both to a state pager
 * adapter and links the TabLayout to the ViewPager. Tab text colours follow the current skin, and
 * page-change events go to a listener that takes no action.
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
import com.evbelor.student.fragment.me.SubjectVisiableFragment;

import java.util.ArrayList;
import java.util.List;

public class BrushVisiableActivity extends BaseActivity {

    CommTitleFragment titleFragment=new CommTitleFragment();

    int tag=0;

    TabLayout tabLayout;
    ViewPager viewPager;
    MyFragmentStatePagerAdapter adater;
    /**
     * The argument, 1 or 4, selects the subject each page shows; its position in list below
     * decides which tab it sits under.
     */
    SubjectVisiableFragment subjectVisiableK1=SubjectVisiableFragment.newInstance(1);
    SubjectVisiableFragment subjectVisiableK4=SubjectVisiableFragment.newInstance(4);
    List<Fragment> list=new ArrayList<>();
    List<String> titles=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);

        titleFragment.setTitle("已隐藏题");
        titleFragment.setOnTitleClickListener(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The title fragment is placed into the statusHeight container of the layout.
        transaction.replace(R.id.statusHeight,titleFragment);
        transaction.commit();

        // Order must match titles: index 0 pairs page K1 with the first title, and index 1 pairs
        // K4 with the second.
        list.add(subjectVisiableK1);
        list.add(subjectVisiableK4);

        titles.add("科目一");
        titles.add("科目四");
        tabLayout=(TabLayout) findViewById(R.id.tabLayout);
        viewPager=(ViewPager) findViewById(R.id.viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Colours are read through SkinManager so they follow the active skin; the first is the
        // normal colour, the second the selected one.
        tabLayout.setTabTextColors(SkinManager.getInstance().getColor(R.color.tab_text_color),
                SkinManager.getInstance().getColor(R.color.tab_selected_text_color));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));

        adater=new MyFragmentStatePagerAdapter(fragmentManager, list, titles);
        // With only two pages, a limit of 4 keeps both fragments attached, so switching tabs never
        // recreates a page.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adater);
        // Keeps tab selection and page swiping in sync in both directions.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new MyPagerChangeListener());
    }

    /**
     * All three callbacks are empty, so page changes trigger nothing beyond the tab sync set up
     * above.
     */
    static class MyPagerChangeListener implements ViewPager.OnPageChangeListener{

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
