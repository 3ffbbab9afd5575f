/*
 * Shows the strings from the "imgList" intent extra as swipeable full-screen image pages, with a
 * "(current/total)" counter and a back button that finishes the activity. onCreate copies the
 * extra into the activity's list, and the inner adapter reads that same list to build one
 * ImageView page per entry, loaded through GlideImageLoader. A page-change listener keeps the
 * counter in step with the selected page.
 */
package com.evbelor.student.activity.exam;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evbelor.student.R;
import com.evbelor.student.util.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

@Deprecated()
public class ImagePreViewActivity extends Activity implements View.OnClickListener{
    ImageView btn_back;
    ViewPager viewPager;
    TextView picInfo;
    ArrayList<String> imgList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set at setContentView below, so
        // these calls come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏title
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this. getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 透明状态栏
        super.onCreate(savedInstanceState);
        // If the extra is absent or null, the field list stays empty, so the counter reads "(0/0)"
        // and the pager has no pages.
        if (getIntent().hasExtra("imgList")) {
            ArrayList<String> imgList = getIntent().getStringArrayListExtra("imgList");
            if (imgList != null) {
                this.imgList.addAll(imgList);
            }
        }
        setContentView(R.layout.activity_image_pre_view);

        btn_back=findViewById(R.id.btn_back);
        picInfo=findViewById(R.id.picInfo);
        viewPager=findViewById(R.id.viewPager);

        btn_back.setOnClickListener(this);
        // Here imgList is the field again, since the local copy's scope has ended; the field is
        // never null.
        if (imgList != null&&imgList.size()>0) {
            picInfo.setText("(1/"+imgList.size()+")");
        }else {
            picInfo.setText("(0/0)");
        }
        // The adapter holds the same list instance as the activity, so both count the same
        // entries.
        MyPagerAdapter adapter = new MyPagerAdapter(this, imgList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0, true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page indices start at 0, so selecting index 2 of 5 images shows "(3/5)".
                picInfo.setText("("+(i+1)+"/"+imgList.size()+")");
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * Non-static so it can use the outer viewPager when inflating pages.
     */
    public class MyPagerAdapter extends PagerAdapter {
        Context context;
        LayoutInflater inflater;
        List<String> imgList;

        public MyPagerAdapter(Context context, List<String> imgList) {
            this.context = context;
            this.imgList = imgList;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            int count = 0;

            if(imgList!=null)
                count=imgList.size();

            return count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated against the pager for its layout parameters but not attached; attaching is
            // done by addView on the container.
            ImageView pageView = (ImageView) inflater.inflate(R.layout.item_flipper_image, viewPager, false);
            GlideImageLoader.loadImage(context,imgList.get(position),pageView);
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned for this position.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison
            // matches them.
            return view == object;
        }

    }
}
