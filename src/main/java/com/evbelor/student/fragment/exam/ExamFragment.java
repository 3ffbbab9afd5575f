/*
 * Builds the exam screen: a location label above four tabbed subject pages, shown in a ViewPager
 * through a child-fragment adapter. The page fragments and tab titles sit in two parallel lists
 * that the adapter reads by index. Tapping the label opens the city picker. A successful pick
 * notifies only the third page, while every resume refreshes the label from Config.currCity and
 * calls setLocal on the first page. Theme updates reapply the skinned tab colours and location
 * icon.
 */
package com.evbelor.student.fragment.exam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.um.skin.manager.loader.SkinManager;
import com.evbelor.student.R;
import com.evbelor.student.activity.homepage.SelectCityActivity;
import com.evbelor.student.adapter.MyFragmentStatePagerAdapter;
import com.evbelor.student.config.Config;
import com.evbelor.student.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试
 */
public class ExamFragment extends BaseFragment {
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Kept parallel to titles: the fragment at index i is the page whose title is titles.get(i).
     */
    List<Fragment> list = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    /**
     * Created once per ExamFragment instance, so the same page objects are reused if the view is
     * inflated again.
     */
    K1Fragment fragmentK1 = new K1Fragment();
    K2Fragment fragmentK2 = new K2Fragment();
    K3Fragment fragmentK3 = new K3Fragment();
    K4Fragment fragmentK4 = new K4Fragment();

    TextView exam_location;

    MyFragmentStatePagerAdapter adater;
    FragmentManager childFragmentManager;

    /**
     * Request code matched in onActivityResult to recognise the city picker's reply.
     */
    private static final int SELECT_CITY = 110;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View inflate = inflater.inflate(R.layout.fragment_exam, container, false);
        exam_location = inflate.findViewById(R.id.exam_location);
        // The icon is fetched through SkinManager so it follows the current skin; onThemeUpdate
        // repeats this call after a skin change.
        exam_location.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getInstance().getMipmap(R.mipmap.ic_location), null, null, null);
        // The fragment itself handles the click in onClick.
        exam_location.setOnClickListener(this);
        tabLayout = inflate.findViewById(R.id.tabLayout);
        viewPager = inflate.findViewById(R.id.viewPager);


        // Clearing first keeps both lists at exactly four entries when the view is recreated;
        // otherwise each recreation would append duplicates.
        list.clear();
        titles.clear();
        list.add(fragmentK1);
        list.add(fragmentK2);
        list.add(fragmentK3);
        list.add(fragmentK4);
        titles.add("科目一");
        titles.add("科目二");
        titles.add("科目三");
        titles.add("科目四");
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabTextColors(SkinManager.getInstance().getColor(R.color.tab_text_color), SkinManager.getInstance().getColor(R.color.tab_selected_text_color));

        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(2)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(3)));
//        新建适配器
        childFragmentManager = getChildFragmentManager();
        adater = new MyFragmentStatePagerAdapter(childFragmentManager, list, titles);
        // With four pages, a limit of 4 keeps every page alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adater);

        // Links tab selection and page swipes so each follows the other.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new MyPagerChangeListener());
        return inflate;
    }

    @Override
    public void onClick(View view) {
        //选择城市
        if (view.getId() == R.id.exam_location && getActivity() != null) {
            Intent intent = new Intent(getActivity(), SelectCityActivity.class);
            startActivityForResult(intent, SELECT_CITY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //设置定位
        exam_location.setText(Config.currCity);
        //给科目一设置本地考
        fragmentK1.setLocal();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick is ignored, so no page is notified.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_CITY:
                    //如果考试页面选择了城市,重新通知科目三
                    fragmentK3.onCityChanged();
                    break;
            }
        }
    }


    /**
     * 用户手动选择了城市
     */
    public void onSelectCity() {
        // Unlike onResume, this only updates the label and tells no page about the change.
        exam_location.setText(Config.currCity);
    }

    @Override
    public void onThemeUpdate() {
        super.onThemeUpdate();
        tabLayout.setTabTextColors(SkinManager.getInstance().getColor(R.color.tab_text_color), SkinManager.getInstance().getColor(R.color.tab_selected_text_color));
        exam_location.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getInstance().getMipmap(R.mipmap.ic_location), null, null, null);
    }

    //监听器
    static class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }
    }
}
