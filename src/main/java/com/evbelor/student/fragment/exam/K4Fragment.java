/*
 * Loads the banners for subject 4, builds one checkbox indicator per banner, and attaches a pager
 * adapter whose page animation is slowed through a replaced scroller. Once loaded, a background
 * thread posts a refresh event every 3 seconds, and onReceiveEvent turns each event into a move to
 * the next page, wrapping back to the first. The banners, indicator, viewPager, inflater and isRun
 * fields used here are inherited, and that state is shared between the network callback, the
 * ticker thread and the event handler. Other events reload the question data or the brush data.
 */
package com.evbelor.student.fragment.exam;

import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.evbelor.student.R;
import com.evbelor.student.adapter.MyPagerAdapter;
import com.evbelor.student.adapter.MyPagerChangeListener;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.ConfigBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.event.EventMessage;
import com.evbelor.student.okgo.JsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.view.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.List;

import okhttp3.RequestBody;

public class K4Fragment extends K1Fragment {

    /**
     * Sets the inherited subject to 4 before anything else runs; getBanners later passes it to the
     * adapter.
     */
    public K4Fragment() {
        subject = 4;
    }

    @Override
    protected void bindDataAndListener() {
        super.bindDataAndListener();
    }

    /**
     * Posts a JSON body with module "3040" and the current question bank, which is sent both as
     * questionBank and as carType, with the user's token as a header.
     */
    @Override
    protected void getBanners() {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("module", "3040");
        jsonObject.put("questionBank", Config.questionBank);
        jsonObject.put("platform", "android");
        jsonObject.put("source", "app");
        jsonObject.put("carType", Config.questionBank);
        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE,
                jsonObject.toJSONString());
        OkGo.<BaseResult<List<ConfigBean>>>post("https://app.example/scloud/userservice/app/stu/functionconfig")
                .upRequestBody(body)
                .headers("token", MyApplication.getMyApp().getUser_2().getToken())
                .execute(new JsonCallBack<BaseResult<List<ConfigBean>>>() {
                    @Override
                    public void onError(Response<BaseResult<List<ConfigBean>>> response) {
                        super.onError(response);
                        // On failure only a message is shown: banners, indicators and the adapter
                        // are left as they were.
                        ErrorHandler.showError("请求失败，请稍后重试");
                    }

                    @Override
                    public void onSuccess(Response<BaseResult<List<ConfigBean>>> response) {
                        // Nothing happens unless the response, its body and its result list are
                        // all present; a missing part is dropped without a message.
                        if (response != null && response.body() != null && response.body().getResult() != null) {
                            //成功
                            banners = response.body().getResult();

                            // Builds one indicator per banner with only the first checked, so 3
                            // banners give 3 checkboxes checked as true, false, false.
                            for (int i = 0; i < banners.size(); i++) {

                                CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.check_box_indicator, indicator, false);

                                if (i == 0) {
                                    checkBox.setChecked(true);
                                } else {
                                    checkBox.setChecked(false);
                                }
                                indicator.addView(checkBox);
                            }

                            adapter = new MyPagerAdapter(getActivity(), banners);
                            adapter.setSubject(subject);
                            viewPager.setAdapter(adapter);

                            //设置ViewPager切换时间的
                            try {
                                // Replaces ViewPager's private mScroller field by reflection so
                                // animated page changes take 500 ms; if the field lookup or the
                                // assignment throws, the exception is printed and the default
                                // scroller stays.
                                Field field = ViewPager.class.getDeclaredField("mScroller");
                                field.setAccessible(true);
                                FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), new LinearInterpolator());
                                field.set(viewPager, scroller);
                                //设置时间，数字越大时间越长
                                scroller.setmDuration(500);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The listener gets the same indicator container that was filled
                            // above.
                            viewPager.addOnPageChangeListener(new MyPagerChangeListener(indicator));

                            // A new ticker is started only when there is none or the old one has
                            // ended, so a second successful load does not add a second timer.
                            if (observerThread == null || !observerThread.isAlive()) {
                                observerThread = new ObserverThread();
                                observerThread.start();
                            }
                        }
                    }
                });
    }

    @Override
    public void onReceiveEvent(EventMessage<?> eventMessage) {
        // Advances one page and wraps: with 3 banners and current item 2, next becomes 3, which is
        // greater than 2, so it is reset to 0.
        if (eventMessage.getCode() == EventCode.event_code_refresh_k4_banner) {

            int index = viewPager.getCurrentItem();
            int next = index + 1;
            if (next > banners.size() - 1)
                next = 0;
            viewPager.setCurrentItem(next, true);
        } else if (eventMessage.getCode() == EventCode.event_on_tiku_updated) {
            // A question bank update reloads the inherited data through setData.
            setData();
        } else if (eventMessage.getCode() == EventCode.event_on_k4brush_position_change) {
            // A brush position change and a finished K4 sync both refresh the brush data the same
            // way.
            setBrushData();
        } else if (eventMessage.getCode() == EventCode.event_sync_data_finished_k4) {
            setBrushData();
        }
    }

    /**
     * Kept so getBanners can tell whether a ticker is already alive.
     */
    private ObserverThread observerThread;

    /**
     * Loops while the inherited isRun flag is true, sleeping 3000 ms and then posting the refresh
     * event; the thread never touches views itself.
     */
    class ObserverThread extends Thread {
        @Override
        public void run() {
            while (isRun) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    // An interrupt is only printed; the event is still posted and the loop goes on
                    // while isRun holds.
                    e.printStackTrace();
                }
                //发送自增请求
                EventBusUtils.post(EventCode.event_code_refresh_k4_banner);
            }
        }
    }

}
