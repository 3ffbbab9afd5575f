/*
 * Plays a vertically paged list of brush-question videos for one exam subject, fetched from the
 * server in groups. onCreate reads the subject and calls getNextGroupVods; on success the items
 * are copied into vodList and on_get_next_group_vods is posted, which onReceiveEvent handles by
 * building the pager and restoring the saved position. VodPageChangeListener saves each selected
 * index to the database under the controller's key and shows BrushVodEndDialog when the user drags
 * past the last video. Users without VIP for Config.brushSubject are held to the first
 * VOD_MAX_FREE_COUNT videos, and buyVip sends them to login or payment.
 */
package com.evbelor.student.activity.exam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.um.skin.manager.loader.SkinManager;
import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.activity.WebviewActivity;
import com.evbelor.student.activity.login.WelcomeLoginActivity;
import com.evbelor.student.adapter.MFragmentStatePagerAdapter;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.BrushDataBean;
import com.evbelor.student.bean.BrushVodDataBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.dialog.BrushVodEndDialog;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.event.EventMessage;
import com.evbelor.student.fragment.brush.BrushQuestionController;
import com.evbelor.student.fragment.brush.BrushVodFragment;
import com.evbelor.student.okgo.JsonCallBack;
import com.um.pub.util.MD5Util;
import com.evbelor.student.statusutil.StatusBarUtil;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.view.ViewPager;
import com.evbelor.student.view.VodVerticalViewPager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VideoActivity extends BaseActivity implements View.OnClickListener {
    ImageView title_back_icon;
    VodVerticalViewPager vodViewPager;
    BrushVodFragmentPagerAdapter vodAdater;


    /**
     * Shared controller whose getBrushVodKey() names the database slot where the playback position
     * is saved and restored.
     */
    BrushQuestionController controller = BrushQuestionController.getInstance();
    /**
     * Index of the last selected page, written by vodSetCurrentItemPosition and onPageSelected.
     */
    private int lastVodPosition = 0;
    private VodPageChangeListener vodPageChangeListener;
    /**
     * The list object is kept for the activity's life and refilled in place on each fetch, so it
     * is the same instance every adapter receives.
     */
    List<BrushVodDataBean> vodList = new ArrayList<>();
    /**
     * Without VIP only indices 0 to 19 can be shown; both the restore step and auto-advance
     * enforce this cap.
     */
    public static final int VOD_MAX_FREE_COUNT = 20;

    int subject = 1;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); // 禁止屏幕截屏
        super.onCreate(savedInstanceState);
        // Without the extra, subject keeps its default of 1, which is also used for every refetch
        // and for the exam screen.
        if(getIntent() != null && getIntent().hasExtra("subject")){
            subject = getIntent().getIntExtra("subject", 1);
        }
        setContentView(R.layout.activity_video);
        // With an external skin the status bar is made transparent with dark icons.
        if (SkinManager.getInstance().isExternalSkin()) {
            StatusBarUtil.setStatusBarDarkTheme(this, true);
            StatusBarUtil.setStatusBarColor(this, 0x00000000);
        }

        vodViewPager = findViewById(R.id.viewPagerVod);
        title_back_icon = findViewById(R.id.title_back_icon);
        title_back_icon.setOnClickListener(this);
        // The fetch runs last, after the views are found, because the success path reaches
        // vodViewPager through onReceiveEvent.
        getNextGroupVods(subject);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.title_back_icon:
                finish();
                break;
        }
    }

    /**
     * Builds a GET request with a fresh UUID nonce; the sign parameter is the uppercased MD5 of
     * that nonce plus a fixed suffix, so each request carries a different signature. The token
     * header is sent only when the user id is not -1.
     */
    private void getNextGroupVods(int examSubject) {
        String random = UUID.randomUUID().toString();
        GetRequest getRequest = OkGo.get("https://service.example/scloud/k14service/question/fastlearning/vod");
        // The empty boolean array only fills OkGo's varargs flag, so the parameter is added with
        // the library's default behaviour.
        getRequest.params("_r", random, new boolean[0]);
        getRequest.params("city", Config.cityCode, new boolean[0]);
        getRequest.params("questionBank", Config.questionBank, new boolean[0]);
        getRequest.params("subject", examSubject, new boolean[0]);
        getRequest.params("source", "app", new boolean[0]);
        getRequest.params("platform", "android", new boolean[0]);
        getRequest.params("userkey", Config.brushUserKey, new boolean[0]);
        // carType is sent with the same value as questionBank.
        getRequest.params("carType", Config.questionBank, new boolean[0]);
        getRequest.params("sign", MD5Util.MD5Encode(random + "_YOUR_VOD_SIGN_KEY").toUpperCase(), new boolean[0]);
        if (MyApplication.getMyApp().getUser_2().getUserId() != -1) {
            getRequest.headers("token", MyApplication.getMyApp().getUser_2().getToken());
        }
        getRequest.execute(new JsonCallBack<BaseResult<BrushDataBean>>() {
            @Override
            public void onError(Response<BaseResult<BrushDataBean>> response) {
                // A failed request changes nothing here: the current list and pager stay as they
                // were.
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<BaseResult<BrushDataBean>> response) {
                if (response != null && response.body() != null) {
                    // Only a response with both a result and a question list replaces the items;
                    // otherwise no event is posted and the pager is not rebuilt.
                    if (response.body().getResult() != null && response.body().getResult().getQuestionList() != null) {
                        List<BrushVodDataBean> vodList = response.body().getResult().getQuestionList();
                        // Clearing and refilling the field instead of reassigning it keeps the
                        // list shared with any adapter already built.
                        VideoActivity.this.vodList.clear();
                        VideoActivity.this.vodList.addAll(vodList);
                        // Pager setup is deferred to the handler for this event rather than done
                        // inside the callback.
                        EventBusUtils.post(EventCode.on_get_next_group_vods);
                    }
                }
            }
        });
    }

    /**
     * 设置当前显示的视频位置
     * 未购买vip时最多显示到第VOD_MAX_FREE_COUNT个
     */
    private void vodSetCurrentItemPosition() {
        String key = controller.getBrushVodKey();
        // Example: a saved position of 25 for a user without VIP gives 25 + 1 > 20, so the pager
        // opens at index 19; with VIP it opens at 25.
        int vodPosition = StudentDataBaseHelper.getInstance().getBrushPosition(key);
        if (!MyApplication.getMyApp().getUser_2().isSubjectVip(Config.brushSubject)) {//未购买vip
            if (vodPosition + 1 > VOD_MAX_FREE_COUNT) {//第几个
                vodPosition = VOD_MAX_FREE_COUNT - 1;//[从0开始，最大显示最后一个]
            }
        }
        vodViewPager.setCurrentItem(vodPosition, true);
        lastVodPosition = vodPosition;
    }

    @Override
    public void onReceiveEvent(EventMessage<?> event) {
        super.onReceiveEvent(event);
        switch (event.getCode()) {
            case EventCode.on_get_next_group_vods://视频列表已加载
                // A new adapter is built on every load; with getItemPosition returning
                // POSITION_NONE the old pages are dropped rather than reused.
                vodAdater = new BrushVodFragmentPagerAdapter(getSupportFragmentManager(), vodList);
                vodViewPager.setAdapter(vodAdater);
                // Keeps four pages on each side of the current one alive.
                vodViewPager.setOffscreenPageLimit(4);
                // The page listener is added only once, so repeated loads don't stack listeners
                // that would each save the position.
                if (vodPageChangeListener == null) {
                    vodPageChangeListener = new VodPageChangeListener();
                    vodViewPager.addOnPageChangeListener(vodPageChangeListener);
                }
                // Swiping past the free limit inside the pager ends in buyVip.
                vodViewPager.setOnShowBuyVipListener(new VodVerticalViewPager.onShowBuyVipListener() {
                    @Override
                    public void onShowBuyVip() {
                        buyVip();
                    }
                });
                vodSetCurrentItemPosition();
                break;

            case EventCode.brush_end_re_brush_vod://下一组
                // The saved position for this key is cleared before the next group is requested,
                // so the new group does not resume at the old index.
                String key = controller.getBrushVodKey();
                StudentDataBaseHelper.getInstance().clearBrushPosition(key);
                getNextGroupVods(subject);
                break;
            case EventCode.event_on_vod_play_completed://下一页
                // Auto-advance after a video finishes. Example without VIP: at index 18 the next
                // index 19 is below 20, so the pager moves on; at index 19 the next would be 20,
                // so buyVip runs instead.
                int vodCurrentPosition = vodViewPager.getCurrentItem();
                if (vodCurrentPosition < vodList.size()) {
                    if (!MyApplication.getMyApp().getUser_2().isSubjectVip(Config.brushSubject)) {//未购买vip
                        int tempPosition = vodCurrentPosition + 1;
                        if (tempPosition < VOD_MAX_FREE_COUNT) {//刷题结束往下一页展示，【最大数不能超过刷题总数】
                            vodViewPager.setCurrentItem(tempPosition, true);
                        } else {
                            buyVip();
                        }
                    } else {
                        // VIP users advance with no cap.
                        vodViewPager.setCurrentItem(vodCurrentPosition + 1, true);
                    }
                }
                break;
            case EventCode.brush_end_go_exam_vod:
                // Opens the exam preparation screen for the same subject; this activity is not
                // finished.
                Intent intent = new Intent(VideoActivity.this, K1SimExamPreActivity.class);
                intent.putExtra("subject", subject);
                startActivity(intent);
                break;
        }
    }

    /**
     * Not logged in (user id -1): shows an error and opens login. Logged in without VIP: opens a
     * WebviewActivity on the payment page with the URL-encoded token. Logged in with VIP: does
     * nothing.
     */
    private void buyVip() {
        if (MyApplication.getMyApp().getUser_2().getUserId() == -1) {
            ErrorHandler.showError("请先登录");
            startActivity(new Intent(VideoActivity.this, WelcomeLoginActivity.class));
        } else {
            Intent intent;
            if (!MyApplication.getMyApp().getUser_2().isSubjectVip(Config.brushSubject)) {
                intent = new Intent(VideoActivity.this, WebviewActivity.class);
                intent.putExtra("title", "科一科四VIP");
                // Naming the charset as a string forces the checked exception; UTF-8 is always
                // available in Java.
                try {
                    intent.putExtra("url", "https://service.example/scloudweb/#/pay?token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        }
    }

    /**
     * Detects a drag at the last page and shows the end dialog once per drag; also persists each
     * selected page.
     */
    public class VodPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * isDragPage follows the scroll state, isLastPage the latest scrolled position, and
         * isShowTips keeps the dialog from opening again within one drag.
         */
        boolean isDragPage = false;
        boolean isLastPage = false;
        boolean isShowTips = false;

        public VodPageChangeListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //position:[当前页面，及你点击滑动的页面]
            //positionOffset:[当前页面偏移的百分比]
            //positionOffsetPixels:[当前页面偏移的像素位置]
            if (vodList != null && vodList.size() > 0) {
                // An empty list counts as being on the last page.
                isLastPage = position == vodList.size() - 1;
            } else {
                isLastPage = true;
            }
            // At the last page a drag cannot move, so the offset stays at 0 pixels. Example with
            // 10 videos: at index 9 a drag reports (9, 0, 0) while dragging, and the dialog opens
            // once.
            if (isLastPage && isDragPage && positionOffsetPixels == 0) {
                if (!isShowTips) {
                    // An empty list never shows the dialog, even though it counts as the last
                    // page.
                    if (vodList != null && vodList.size() > 0) {
                        isShowTips = true;
                        new BrushVodEndDialog(VideoActivity.this, R.style.transparentFrameWindowStyle).show();
                    }
                }
            } else {
                // Any other scroll report resets the flag, so a later drag at the end can show the
                // dialog again.
                isShowTips = false;
            }
        }

        @Override
        public void onPageSelected(int position) {
            String key = controller.getBrushVodKey();
            // Saving every selection lets vodSetCurrentItemPosition resume here the next time the
            // list loads.
            StudentDataBaseHelper.getInstance().saveBrushPosition(key, position);
            lastVodPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only state 1 counts as dragging; state 0 resets the tip flag so the next drag can
            // show the dialog again.
            isDragPage = state == 1;
            if (state == 0) {
                isShowTips = false;
            }
        }
    }

    /**
     * Creates one BrushVodFragment per item and removes each fragment from the manager when its
     * page is destroyed.
     */
    public class BrushVodFragmentPagerAdapter extends MFragmentStatePagerAdapter {
        FragmentManager fragmentManager;
        List<BrushVodDataBean> vodList;

        public BrushVodFragmentPagerAdapter(FragmentManager fm, List<BrushVodDataBean> vodList) {
            super(fm, 1);
            fragmentManager = fm;
            this.vodList = vodList;
        }

        /**
         * Looks up a page fragment by the tag pattern "android:switcher:<pager id>:<index>"; the
         * cast result is returned unchecked and may be null.
         */
        public BrushVodFragment getCurrentFragment() {
            BrushVodFragment fragment = (BrushVodFragment) fragmentManager
                    .findFragmentByTag("android:switcher:" + vodViewPager.getId() + ":" + vodViewPager.getCurrentItem());
            return fragment;
        }

        public BrushVodFragment getLastFragment(int lastVodPosition) {
            BrushVodFragment fragment = (BrushVodFragment) fragmentManager
                    .findFragmentByTag("android:switcher:" + vodViewPager.getId() + ":" + lastVodPosition);
            return fragment;
        }

        @Override
        public int getCount() {
            return vodList != null ? vodList.size() : 0;
        }

        @Override
        public BrushVodFragment getItem(int position) {
            // Each page gets the subject, its item, its index and the total count.
            BrushVodFragment fragment = BrushVodFragment.newInstance(subject, vodList.get(position), position, vodList.size());
            return fragment;
        }

        @Override
        public Parcelable saveState() {
            // The parent's bundle is kept, but its "states" entry is set to null so no per-page
            // fragment state is saved; the null check covers a parent that returns nothing.
            Bundle bl = (Bundle) super.saveState();
            if (bl != null) {
                bl.putParcelableArray("states", null);
            }
            return bl;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
            // After the parent's handling, the fragment is also removed in its own transaction;
            // commitAllowingStateLoss lets this run even after the activity has saved its state.
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.remove((Fragment) object);
            trans.commitAllowingStateLoss();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager treat every page as changed, so pages are rebuilt
            // whenever it re-checks positions.
            return -2; // POSITION_NONE
        }
    }
}
