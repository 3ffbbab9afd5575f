/*
 * Pages through the icons of one category, creating one IconDetailFragment per icon and starting
 * at the index from the "position" extra. Each time the current page changes, setInfo writes that
 * icon's id to the local database under the category type. It also updates the progress bar, the
 * "n/total" counter and the remaining count. The "iconListBean" extra is required, and the
 * returnFirst label jumps back to the first page.
 */
package com.evbelor.student.activity.exam;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.bean.IconDetailBean;
import com.evbelor.student.bean.IconListBean;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.fragment.exam.IconDetailFragment;

import java.util.List;

/**
 * 图标详情
 */
public class IconDetailActivity extends BaseActivity {

    /**
     * Placed into the statusHeight container in onCreate; its clicks go to this activity.
     */
    CommTitleFragment titleFragment = new CommTitleFragment();

    ViewPager viewPager;

    ProgressBar progress;
    TextView returnFirst;//返回第一页

    TextView readCount;
    TextView restPage;

    MyFragmentPagerAdater adater;

    /**
     * Defaults to 1 when the extra is absent; it is handed to each page fragment through the
     * adapter.
     */
    int subject = 1;
    /**
     * Index of the current page, shared by setInfo, pageSelected and the return-to-first handler.
     */
    int position = 0;

    IconListBean iconListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            if (getIntent().hasExtra("subject")) {
                subject = getIntent().getIntExtra("subject", 1);
            }
            if (getIntent().hasExtra("iconListBean")) {
                iconListBean = (IconListBean) getIntent().getSerializableExtra("iconListBean");
            }
            if (getIntent().hasExtra("position")) {
                position = getIntent().getIntExtra("position", position);
            }
        }

        setContentView(R.layout.activity_icon_detail);
        // Without a category there is nothing to page through. The screen closes before the title
        // and adapter dereference the bean.
        if (iconListBean == null) {
            finish();
            return;
        }

        titleFragment.setTitle(iconListBean.getTypeName());
        // onClick passes each click to the base class first and then checks for the returnFirst
        // label.
        titleFragment.setOnTitleClickListener(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.statusHeight, titleFragment);
        transaction.commit();

        initView();
    }

    private void initView() {
        viewPager = (ViewPager) this.findViewById(R.id.viewPager);
        progress = (ProgressBar) this.findViewById(R.id.progress);
        returnFirst = (TextView) this.findViewById(R.id.returnFirst);
        readCount = (TextView) this.findViewById(R.id.readCount);
        restPage = (TextView) this.findViewById(R.id.restPage);

        adater = new MyFragmentPagerAdater(getSupportFragmentManager(), iconListBean.getIconList(), subject);
        viewPager.setAdapter(adater);
        viewPager.addOnPageChangeListener(new MyPagerChangeListener());
        // setInfo is called explicitly at the end of initView, so the starting page is recorded
        // and the counters are drawn there.
        viewPager.setCurrentItem(position, true);
        returnFirst.setOnClickListener(this);

        // Max equals the icon count, so progress position + 1 fills the bar exactly on the last
        // page.
        progress.setMax(iconListBean.getIconList().size());

        setInfo();
    }

    class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(final int i) {
            // Forwarded to pageSelected, which stores the index and reruns setInfo.
            IconDetailActivity.this.pageSelected(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view.getId() == R.id.returnFirst) {
            // 返回第一页
            viewPager.setCurrentItem(0, true);
            // position is set directly so the counters reset to page 1 as soon as the label is
            // tapped.
            position = 0;
            setInfo();
        }

    }

    private void setInfo() {
        // Records the current icon's id under the category type. IconSkillActivity reads these
        // records through getIconSkillRecord to show reading progress.
        StudentDataBaseHelper.getInstance().addIconSkillRecord(iconListBean.getType(), ((IconDetailBean) iconListBean.getIconList().get(position)).getId());
        // For example, with 12 icons at position 4 the bar shows 5, the counter reads "5/12" and
        // the remaining text reads "还剩7".
        progress.setProgress(position + 1);
        readCount.setText((position + 1) + "/" + (iconListBean.getIconList() != null ? iconListBean.getIconList().size() : 0));
        restPage.setText("还剩" + (iconListBean.getIconList().size() - (position + 1)));
    }

    private void pageSelected(int i) {
        position = i;
        setInfo();
    }

    public class MyFragmentPagerAdater extends FragmentPagerAdapter {
        List<IconDetailBean> list;
        /**
         * The adapter keeps its own copy of subject, taken from the constructor.
         */
        int subject = 1;

        public MyFragmentPagerAdater(FragmentManager fm, List<IconDetailBean> list, int subject) {
            super(fm);
            this.list = list;
            this.subject = subject;
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public IconDetailFragment getItem(int position) {
            // Builds a fresh fragment from the list entry and subject; FragmentPagerAdapter calls
            // this only when it has no fragment yet for that position.
            return IconDetailFragment.newInstance(list.get(position), subject);
        }
    }
}
