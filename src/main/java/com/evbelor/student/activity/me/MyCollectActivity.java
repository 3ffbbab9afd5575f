/*
 * Builds a favorites screen: a shared title fragment at the top and a scrollable tab strip driving
 * a pager of four favorite-list fragments. onCreate fills two parallel lists, fragments and tab
 * titles, in the same order, and hands both to the pager adapter. The tab layout is then linked to
 * the pager so selecting a tab and swiping stay in step.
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
import com.evbelor.student.fragment.me.BrushVodCollectFragment;
import com.evbelor.student.fragment.me.SubjectCollectFragment;
import com.evbelor.student.fragment.me.VideoCollectFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends BaseActivity {
    CommTitleFragment titleFragment = new CommTitleFragment();
    TabLayout tabLayout;            //TableLayout中Tab页签
    ViewPager viewPager;
    int tag = 0;
    MyFragmentStatePagerAdapter adater;
    /**
     * The arguments 1 and 4 pair these pages with the first and second titles added in onCreate.
     */
    SubjectCollectFragment subjectCollectK1 = SubjectCollectFragment.newInstance(1);
    SubjectCollectFragment subjectCollectK4 = SubjectCollectFragment.newInstance(4);
    VideoCollectFragment videoCollectFragment = new VideoCollectFragment();
    BrushVodCollectFragment brushVodCollectFragment = new BrushVodCollectFragment();
    /**
     * Pages and titles are matched by index, so both lists must be filled in the same order and to
     * the same length.
     */
    List<Fragment> list = new ArrayList<>();
    List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_collect);
        titleFragment.setTitle("我的收藏");
        titleFragment.setOnTitleClickListener(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The title fragment is placed into the statusHeight container, replacing whatever that
        // container already held.
        transaction.replace(R.id.statusHeight, titleFragment);
        transaction.commit();

        list.add(subjectCollectK1);
        list.add(subjectCollectK4);
        list.add(videoCollectFragment);
        list.add(brushVodCollectFragment);

        titles.add("科目一收藏");
        titles.add("科目四收藏");
        titles.add("视频收藏");
        titles.add("刷题视频收藏");

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        //设置TabLayout字体颜色
        tabLayout.setTabTextColors(SkinManager.getInstance ().getColor(R.color.tab_text_color),  //未选中
                SkinManager.getInstance ().getColor(R.color.tab_selected_text_color));         //选中

        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(2)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(3)));

        //ViewPager设置adapter
        adater = new MyFragmentStatePagerAdapter(fragmentManager, list, titles);   //初始化ViewPager适配器
        // With four pages, any page has at most three others, so a limit of 4 keeps every page
        // alive.
        viewPager.setOffscreenPageLimit(4);                   //不会被销毁
        viewPager.setAdapter(adater);

        // Linking the pager makes TabLayout rebuild its tabs from the adapter, replacing the four
        // tabs added by hand above.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new MyPagerChangeListener());

    }
    /**
     * Every callback is empty, so page changes cause no action beyond the pager's own.
     */
    static class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrolled( int i, float v, int i1 ) {
        }
        public void onPageSelected(int pos) {

        }
        public void onPageScrollStateChanged( int i ) {

        }
    }
}
