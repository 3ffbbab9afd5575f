/*
 * Shows a user's collected study videos for one subject as vertically paged fragments, opening at
 * a requested page. The flow starts in onCreate, which reads the intent and then calls getData.
 * getData loads the locally stored collection and hands it to getVodList. getVodList asks the
 * server for fresh entries by id and falls back to the local list if the reply is empty or fails.
 * Each outcome fills the shared list and calls setVodAdapter, and auto-advance and the last-page
 * tip read that same list.
 */
package com.evbelor.student.activity.me;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.adapter.MFragmentStatePagerAdapter;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.BrushDataBean;
import com.evbelor.student.bean.BrushVodDataBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.event.EventMessage;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.fragment.me.CheckBrushVodFragment;
import com.evbelor.student.okgo.JsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.um.pub.util.MD5Util;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.view.MVerticalViewPager;
import com.evbelor.student.view.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.RequestBody;

public class CheckBrushVodCollectActivity extends BaseActivity {

    CommTitleFragment titleFragment = new CommTitleFragment();
    MVerticalViewPager vodViewPager;
    /**
     * Created anew by each setVodAdapter call, so it only exists once a server reply or error has
     * arrived.
     */
    BrushVodFragmentPagerAdapter vodAdater;
    /**
     * Used only in the title check: 1 picks one subject label and any other value picks the other.
     * It is also passed to the database query, the request and each page fragment.
     */
    int subject = 1;
    /**
     * Shared by the adapter, the page listener and the event handler, and refilled in place by
     * each network callback.
     */
    List<BrushVodDataBean> list = new ArrayList<>();
    int position = 0;//第几题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_brush_vod_collect);

        // Both extras are optional, so missing values keep the defaults of subject 1 and page 0.
        if (getIntent() != null) {
            if (getIntent().hasExtra("subject")) {
                subject = getIntent().getIntExtra("subject", 1);
            }
            if (getIntent().hasExtra("position")) {
                position = getIntent().getIntExtra("position", 0);
            }
        }

        titleFragment.setTitle("科目" + (subject == 1 ? "一" : "四") + "刷题视频收藏");
        titleFragment.setOnTitleClickListener(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.statusHeight, titleFragment);
        transaction.commit();

        // Pages are built only after the request in getVodList completes, so the pager stays empty
        // until then.
        getData();


    }

    private void setVodAdapter() {
        vodViewPager = (MVerticalViewPager) findViewById(R.id.viewPagerVod);
        vodAdater = new BrushVodFragmentPagerAdapter(getSupportFragmentManager(), list, subject);
        vodViewPager.setAdapter(vodAdater);
        // Keeps up to four pages on each side of the current one alive, so nearby videos are ready
        // before the user swipes to them.
        vodViewPager.setOffscreenPageLimit(4);
        vodViewPager.addOnPageChangeListener(new VodPageChangeListener());
        // A start page beyond the loaded list is ignored and the pager stays on page 0. For
        // example, position 5 with 3 items leaves page 0 showing.
        if (position < list.size()) {
            vodViewPager.setCurrentItem(position, true);
        }
    }


    private void getData() {
        int userId = MyApplication.getMyApp().getUser_2().getUserId();
        // The query is keyed by the logged-in user id and the subject, so each user and subject
        // has its own collection.
        final List<BrushVodDataBean> localList = StudentDataBaseHelper.getInstance().getCollectedVodList(userId, subject);
        getVodList(localList, subject);
    }

    private void getVodList(final List<BrushVodDataBean> localList, int subject2) {
        StringBuilder sb = new StringBuilder();
        if (localList != null) {
            for (int i = 0; i < localList.size(); i++) {
                // An entry with a null or empty uuid falls back to an id taken from its video URL.
                // An entry with neither a uuid nor a URL is skipped.
                if (localList.get(i).getUuid() == null || localList.get(i).getUuid().equals("")) {
                    String vod = localList.get(i).getVod();
                    if (vod == null) {
                        continue;
                    }
                    try {
                        // Takes the text between the last "/" and the last "?", then drops
                        // everything from the last ".". For example, ".../abc.mp4?t=1" gives
                        // "abc.mp4" and then "abc". A URL without "?" or "." makes substring
                        // throw, and the catch skips that entry.
                        vod = vod.substring(vod.lastIndexOf("/") + 1, vod.lastIndexOf("?"));
                        vod = vod.substring(0, vod.lastIndexOf("."));
                        // Ids are comma-joined, with a separator only between ids.
                        if (sb.length() > 0) {
                            // The comma is appended only after both substrings succeed, so a
                            // skipped entry leaves no stray separator.
                            sb.append(",");
                        }
                        sb.append(vod);
                    } catch (Exception e) {
                        // malformed video url, skip this entry
                    }
                } else {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(localList.get(i).getUuid());
                }
            }
        }
        // A fresh random value goes into every request, and the signature below is computed from
        // it.
        String _R = UUID.randomUUID().toString();
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("_r", _R);
        jsonBody.put("city", Integer.valueOf(Config.cityCode));
        jsonBody.put("questionBank", Integer.valueOf(Config.questionBank));
        jsonBody.put("subject", subject2);
        jsonBody.put("source", "app");
        jsonBody.put("platform", "android");
        jsonBody.put("userkey", Config.brushUserKey);
        jsonBody.put("carType", Integer.valueOf(Config.questionBank));
        jsonBody.put("uuids", sb.toString());
        String signPlain = _R + "_YOUR_SIGN_KEY";
        // The signature is the uppercase MD5 of the random value joined to a fixed suffix, so it
        // changes with every request.
        String signCiphertext = MD5Util.MD5Encode(signPlain).toUpperCase();
        jsonBody.put("sign", signCiphertext);


        RequestBody json = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, jsonBody.toJSONString());
        OkGo.<BaseResult<BrushDataBean>>post("https://service.example/scloud/k14service/question/fastlearning/vod/byUuid")
                .headers("token", MyApplication.getMyApp().getUser_2().getToken())
                .upRequestBody(json)
                .execute(new JsonCallBack<BaseResult<BrushDataBean>>() {
                    @Override
                    public void onSuccess(Response<BaseResult<BrushDataBean>> response) {
                        // An empty question list from the server counts as a valid reply and
                        // clears the pager. Only a missing result or a null list falls back to the
                        // local entries.
                        if (response != null && response.body() != null && response.body().getResult() != null && response.body().getResult().getQuestionList() != null) {
                            List<BrushVodDataBean> list = response.body().getResult().getQuestionList();
                            CheckBrushVodCollectActivity.this.list.clear();
                            if (list != null) {
                                CheckBrushVodCollectActivity.this.list.addAll(list);
                            }
                            setVodAdapter();
                        } else {
                            CheckBrushVodCollectActivity.this.list.clear();
                            if (localList != null) {
                                CheckBrushVodCollectActivity.this.list.addAll(localList);
                            }
                            setVodAdapter();
                        }
                    }

                    @Override
                    public void onError(Response<BaseResult<BrushDataBean>> response) {
                        super.onError(response);
                        // On a network or parse error the locally stored collection is shown
                        // instead, so the screen still works offline.
                        CheckBrushVodCollectActivity.this.list.clear();
                        if (localList != null) {
                            CheckBrushVodCollectActivity.this.list.addAll(localList);
                        }
                        setVodAdapter();
                    }
                });
    }


    public class BrushVodFragmentPagerAdapter extends MFragmentStatePagerAdapter {
        FragmentManager fragmentManager;
        List<BrushVodDataBean> vodList;
        int subject;

        public BrushVodFragmentPagerAdapter(FragmentManager fm, List<BrushVodDataBean> vodList, int subject) {
            // The second argument is passed unchanged to MFragmentStatePagerAdapter.
            super(fm, 1);
            this.fragmentManager = fm;
            this.vodList = vodList;
            this.subject = subject;
        }

        public CheckBrushVodFragment getCurrentFragment() {
            // Looks up the fragment whose tag is built from the pager id and the current index. If
            // no fragment holds that tag, the lookup yields null.
            return (CheckBrushVodFragment) fragmentManager.findFragmentByTag("android:switcher:" + vodViewPager.getId() + ":" + vodViewPager.getCurrentItem());
        }

        public CheckBrushVodFragment getLastFragment(int lastPosition) {
            return (CheckBrushVodFragment) fragmentManager.findFragmentByTag("android:switcher:" + vodViewPager.getId() + ":" + lastPosition);
        }

        @Override
        public int getCount() {
            return vodList != null ? vodList.size() : 0;
        }

        @Override
        public CheckBrushVodFragment getItem(int position) {
            // Each page gets the subject, its entry, its index and the total count, so the
            // fragment can show its place in the list.
            CheckBrushVodFragment fragment = CheckBrushVodFragment.newInstance(subject, vodList.get(position), position, vodList.size());
            return fragment;
        }

        @Override
        public Parcelable saveState() {
            Bundle bundle = (Bundle) super.saveState();
            if (bundle != null) {
                // Puts null under "states" in the saved bundle, so page fragment states are not
                // carried through state saving.
                bundle.putParcelableArray("states", null);
            }
            return bundle;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // After the superclass handles the page, the fragment is also removed from the
            // fragment manager in its own transaction.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove((Fragment) object);
            transaction.commit();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes the pager rebuild all pages whenever the adapter
            // reports a data change.
            return POSITION_NONE;
        }
    }

    public class VodPageChangeListener implements ViewPager.OnPageChangeListener {

        boolean isLastPage = false;
        boolean isDragPage = false;
        boolean isShowTips = false;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            if (list != null && list.size() > 0) {
                // With an empty list the flag is forced true, but the tip below is still
                // suppressed by its size check.
                isLastPage = position == list.size() - 1;
            } else {
                isLastPage = true;
            }
            // A zero pixel offset while dragging on the last page means the user is pulling past
            // the end. The tip then shows once until the scroll goes idle or moves away.
            if (isLastPage && isDragPage && positionOffsetPixels == 0) {
                if (!isShowTips && list != null && list.size() > 0) {
                    isShowTips = true;
                    ErrorHandler.showError("已经是最后一个了");
                }
            } else {
                isShowTips = false;
            }
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // 1: the user is dragging the page
            if (state == 1) {
                isDragPage = true;
            } else {
                isDragPage = false;
            }
            if (state == 0) {
                isShowTips = false;
            }
        }

    }

    @Override
    public void onReceiveEvent(EventMessage<?> event) {
        super.onReceiveEvent(event);
        switch (event.getCode()) {
            case EventCode.event_on_checkvod_play_completed:
                // When a video finishes playing, the pager advances to the next page. On the last
                // page it stays put, because the index check fails.
                int currentItem = vodViewPager.getCurrentItem();
                if (currentItem + 1 < list.size()) {
                    vodViewPager.setCurrentItem(currentItem + 1, true);
                }
                break;
        }
    }
}
