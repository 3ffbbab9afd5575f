/*
 * Shows a vertical ViewPager2 of fifteen hard-coded video URLs, each page a VodFragment given the
 * URL, the subject and its index. onCreate reads the subject, places a title fragment in the
 * statusHeight container, and then findViews fills the list and attaches the adapter and page
 * callback.
 */
package com.evbelor.student.activity.exam;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.fragment.exam.K1SeqDatiFragment;
import com.evbelor.student.fragment.exam.VodFragment;

import java.util.ArrayList;
import java.util.List;

public class VodActivity extends BaseActivity {
    /**
     * Title bar fragment; its click callbacks go to this activity.
     */
    CommTitleFragment commTitleFragment = new CommTitleFragment();

    ViewPager2 viewPager2;
    MyFragmentPagerAdater adater;

    List<String> list = new ArrayList<>();

    /**
     * Defaults to 1 unless the launching intent carries a subject extra.
     */
    int subject = 1;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent() != null && getIntent().hasExtra("subject")){
            subject = getIntent().getIntExtra("subject", 1);
        }

        setContentView(R.layout.vod_activity);

        commTitleFragment.setTitle("视频");
        commTitleFragment.setOnTitleClickListener(this);

        // Puts the title fragment into the statusHeight container of the layout set just above.
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.replace(R.id.statusHeight, commTitleFragment);
        trans.commit();

        // Must follow setContentView because findViews looks up viewPager2 in that layout.
        findViews();
        bindListener();
    }


    private void findViews() {
        viewPager2 = findViewById(R.id.viewPager2);
        viewPager2.setOrientation(ViewPager2.ORIENTATION_VERTICAL);

        // Three URLs repeated five times give fifteen pages.
        list.add("https://service.example/pic/xcx/video/k1_test_1.mp4");
        list.add("https://service.example/pic/xcx/video/k1_test_2.mp4");
        list.add("https://service.example/pic/xcx/video/k1_test_3.mp4");
        list.add("https://service.example/pic/xcx/video/k1_test_1.mp4");
        list.add("https://service.example/pic/xcx/video/k1_test_2.mp4");
        list.add("https://service.example/pic/xcx/video/k1_test_3.mp4");
        list.add("https://service.example/pic/xcx/video/k1_test_1.mp4");
        list.add("https://service.example/pic/xcx/video/k1_test_2.mp4");
        list.add("https://service.example/pic/xcx/video/k1_test_3.mp4");
        list.add("https://service.example/pic/xcx/video/k1_test_1.mp4");
        list.add("https://service.example/pic/xcx/video/k1_test_2.mp4");
        list.add("https://service.example/pic/xcx/video/k1_test_3.mp4");
        list.add("https://service.example/pic/xcx/video/k1_test_1.mp4");
        list.add("https://service.example/pic/xcx/video/k1_test_2.mp4");
        list.add("https://service.example/pic/xcx/video/k1_test_3.mp4");

        // The subject read in onCreate is passed in here, so the intent extra must be read before
        // findViews runs.
        adater = new MyFragmentPagerAdater(this, list, subject);
        viewPager2.setAdapter(adater);

        viewPager2.setCurrentItem(0);
        // Keeps two pages on each side of the current one alive.
        viewPager2.setOffscreenPageLimit(2);
        viewPager2.registerOnPageChangeCallback(new MyOnPageChangeCallback());
    }

    private void bindListener() {
    }

    /**
     * Feeds the URL list to ViewPager2, creating a new VodFragment for each position on demand.
     */
    public class MyFragmentPagerAdater extends FragmentStateAdapter {
        List<String> list;
        int subject;

        public MyFragmentPagerAdater(@NonNull FragmentActivity fragmentActivity, List<String> list, int subject) {
            super(fragmentActivity);
            this.list = list;
            this.subject = subject;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Each page receives its URL, the subject and its index.
            VodFragment vodFragment = VodFragment.newInstance(list.get(position), subject, position);
            return vodFragment;
        }

        @Override
        public int getItemCount() {
            return list != null ? list.size() : 0;
        }

        /**
         * Looks up a page fragment by the "android:switcher:<pager id>:<index>" tag and casts it
         * to K1SeqDatiFragment; the result may be null.
         */
        public K1SeqDatiFragment getCurrentFragment() {
            K1SeqDatiFragment fragment = (K1SeqDatiFragment) getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + viewPager2.getId() + ":" + viewPager2.getCurrentItem());
            return fragment;
        }

        public K1SeqDatiFragment getLastFragment(int lastVodPosition) {
            K1SeqDatiFragment fragment = (K1SeqDatiFragment) getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + viewPager2.getId() + ":" + lastVodPosition);
            return fragment;
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
        }

        /**
         * Delegates to the parent, so item ids and their lookup follow FragmentStateAdapter's
         * defaults.
         */
        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public boolean containsItem(long itemId) {
            return super.containsItem(itemId);
        }
    }

    /**
     * Page-change callback whose methods only call the parent.
     */
    public class MyOnPageChangeCallback extends ViewPager2.OnPageChangeCallback {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }
    }
}
