/*
 * Shows a titled screen with four score pages in a tabbed ViewPager. The first and last pages are
 * MyScoreFragment instances and the middle two are MyScoreDeviceFragment instances, each built
 * with its own int argument. onCreate places the title fragment, fills the page and title lists in
 * matching order, gives them to the pager adapter and links the TabLayout to the ViewPager.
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
import com.evbelor.student.fragment.me.MyScoreDeviceFragment;
import com.evbelor.student.fragment.me.MyScoreFragment;

import java.util.ArrayList;
import java.util.List;

public class MyScoreActivity extends BaseActivity{
    CommTitleFragment titleFragment = new CommTitleFragment();


    TabLayout tabLayout;
    ViewPager viewPager;

    /**
     * Page order here must match the label order in titles, since the adapter and the tab strip
     * pair them by index.
     */
    List<Fragment> list = new ArrayList<>();
    List<String> titles = new ArrayList<>();

    MyFragmentStatePagerAdapter adater;

    /**
     * Created as fields when the activity object is constructed, so each activity instance builds
     * its own four pages before onCreate runs.
     */
    MyScoreFragment k1Fragment = MyScoreFragment.newInstance(1);
    MyScoreDeviceFragment k2Fragment = MyScoreDeviceFragment.newInstance(20);
    MyScoreDeviceFragment k3Fragment = MyScoreDeviceFragment.newInstance(30);
    MyScoreFragment k4Fragment = MyScoreFragment.newInstance(4);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_score);

        titleFragment.setTitle("我的成绩");
        titleFragment.setOnTitleClickListener(this);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.statusHeight, titleFragment);
        fragmentTransaction.commit();

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        list.add(k1Fragment);
        list.add(k2Fragment);
        list.add(k3Fragment);
        list.add(k4Fragment);

        titles.add("科目一");
        titles.add("科目二");
        titles.add("科目三");
        titles.add("科目四");


        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabTextColors(SkinManager.getInstance().getColor(R.color.tab_text_color),SkinManager.getInstance().getColor(R.color.tab_selected_text_color));

        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(2)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(3)));

        adater = new MyFragmentStatePagerAdapter(fragmentManager,list,titles);

        // Two pages on each side of the current one are kept alive: on page 0, pages 1 and 2 stay
        // attached, while page 3 may be released and rebuilt by the adapter when it is reached.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setAdapter(adater);

        // Tabs are rebuilt here from the adapter's page titles, so tab labels and page order come
        // from the two lists above.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new MyPagerChangeListener());
    }



    /**
     * Static, so it keeps no reference to the activity; all three callbacks take no action.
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
