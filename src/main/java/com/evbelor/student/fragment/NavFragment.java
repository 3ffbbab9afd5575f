package com.evbelor.student.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.skin.manager.loader.SkinManager;
import com.evbelor.student.R;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.config.Config;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.event.EventMessage;

/**
 * 底部导航栏
 */
public class NavFragment extends BaseFragment implements View.OnClickListener {

    TextView nav_exam, nav_brush;
    RelativeLayout me_panel;
    TextView nav_me, message_count;
    RelativeLayout bigArea;
    RelativeLayout smallArea;

    int bigHeight = 0;
    int smallHeight = 0;
    int heightDiff = 0;
    int navPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.comm_nav, container, false);
        findViewAndBingListener(view);
        return view;
    }

    protected void findViewAndBingListener(View view) {
        nav_exam = (TextView) view.findViewById(R.id.nav_exam);
        nav_brush = (TextView) view.findViewById(R.id.nav_brush);
        me_panel = (RelativeLayout) view.findViewById(R.id.me_panel);
        nav_me = (TextView) view.findViewById(R.id.nav_me);
        message_count = (TextView) view.findViewById(R.id.message_count);
        bigArea = (RelativeLayout) view.findViewById(R.id.bigArea);
        smallArea = (RelativeLayout) view.findViewById(R.id.smallArea);

        bigArea.setBackground(SkinManager.getInstance().getMipmap(R.mipmap.nav_bg_background));

        nav_brush.setSelected(true);
        nav_exam.setOnClickListener(this);
        nav_brush.setOnClickListener(this);
        me_panel.setOnClickListener(this);

        // Heights are known only after the first layout pass. The listener removes itself, so 1035
        // is posted once with the difference, e.g. 120 - 90 = 30.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bigHeight = bigArea.getMeasuredHeight();
                smallHeight = smallArea.getMeasuredHeight();
                heightDiff = bigHeight - smallHeight;
                EventMessage eventMessage = new EventMessage(1035, heightDiff);
                EventBusUtils.post(eventMessage);
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Restores the saved tab. Positions 0 and 1 also post their tab event; the exam branch
        // sets position 0 a second time. Position 2 is never saved, so it is never restored here.
        setCurrentSelected(Config.currentPosition);
        if (Config.currentPosition == 0) {
            onClickExam();
        } else if (Config.currentPosition == 1) {
            onClickBrush();
        }
        setUnReadMessageCount();

    }

    /** 设置未读消息数量 */
    private void setUnReadMessageCount() {
        // Without loaded center data the badge stays hidden.
        if (MyApplication.getMyApp().getMyCenterBean() == null
                || MyApplication.getMyApp().getMyCenterBean().getMyCenter() == null) {
            message_count.setText("0");
            message_count.setVisibility(View.GONE);
            return;
        }
        int count = MyApplication.getMyApp().getMyCenterBean().getMyCenter().getUnreadCount();
        // Caps the badge, e.g. 1500 unread shows "999". Zero or negative counts hide it.
        if (count > 999) {
            count = 999;
        }
        if (count > 0) {
            message_count.setText(count + "");
            message_count.setVisibility(View.VISIBLE);
        } else {
            message_count.setText("0");
            message_count.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Same result as tapping the exam tab, but it calls the code directly instead of going through
     * performClick.
     */
    public void onClickExam() {
        setCurrentSelected(0);
        EventBusUtils.post(EventCode.event_click_nav_exam);
    }

    public void onClickBrush() {
        // performClick routes through onClick, so selecting the tab and posting 1031 happen in one
        // place.
        nav_brush.performClick();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nav_exam) {
            setCurrentSelected(0);
            EventBusUtils.post(EventCode.event_click_nav_exam);
        } else if (v.getId() == R.id.nav_brush) {
            setCurrentSelected(1);
            EventBusUtils.post(EventCode.event_click_nav_home_page);
        } else if (v.getId() == R.id.me_panel) {
            setCurrentSelected(2);
            EventBusUtils.post(EventCode.event_click_nav_me);
        }
    }

    @Override
    public void onReceiveEvent(EventMessage<?> eventMessage) {
        super.onReceiveEvent(eventMessage);
        switch (eventMessage.getCode()) {
            // Switches to the brush tab before posting the follow-up codes, in this order.
            case EventCode.event_click_k1_brush:
                onClickBrush();
                EventBusUtils.post(EventCode.event_brush_go_brush);
                EventBusUtils.post(EventCode.event_change_brush_k1);
                break;
            case EventCode.event_click_k4_brush:
                onClickBrush();
                EventBusUtils.post(EventCode.event_brush_go_brush);
                EventBusUtils.post(EventCode.event_change_brush_k4);
                break;
            case EventCode.event_on_get_dataunread:
                setUnReadMessageCount();
                EventBusUtils.post(EventCode.event_on_get_dataunread_sync);
                break;
        }
    }




    /**
     * Only 0, 1 and 2 change anything; other values are ignored. Only 0 and 1 write
     * currentPosition to Config, so the "me" tab leaves the stored tab unchanged.
     */
    public void setCurrentSelected(int position) {
        if (position == 0) {
            navPosition = 0;
            Config.currentPosition = position;
            Config.setConfig("currentPosition", Config.currentPosition);
            nav_exam.setCompoundDrawablesWithIntrinsicBounds(null, SkinManager.getInstance().getMipmap(R.mipmap.nav_exam_pressed), null, null);
            nav_brush.setCompoundDrawablesWithIntrinsicBounds(null, SkinManager.getInstance().getMipmap(R.mipmap.nav_home_page_normal), null, null);
            nav_me.setCompoundDrawablesWithIntrinsicBounds(null, SkinManager.getInstance().getMipmap(R.mipmap.nav_me_normal), null, null);
            nav_exam.setTextColor(SkinManager.getInstance().getColor(R.color.nav_selected_color));
            nav_brush.setTextColor(SkinManager.getInstance().getColor(R.color.nav_normal_color));
            nav_me.setTextColor(SkinManager.getInstance().getColor(R.color.nav_normal_color));
        } else if (position == 1) {
            navPosition = 1;
            Config.currentPosition = position;
            Config.setConfig("currentPosition", Config.currentPosition);
            nav_exam.setCompoundDrawablesWithIntrinsicBounds(null, SkinManager.getInstance().getMipmap(R.mipmap.nav_exam_normal), null, null);
            nav_brush.setCompoundDrawablesWithIntrinsicBounds(null, SkinManager.getInstance().getMipmap(R.mipmap.nav_home_page_pressed), null, null);
            nav_me.setCompoundDrawablesWithIntrinsicBounds(null, SkinManager.getInstance().getMipmap(R.mipmap.nav_me_normal), null, null);
            nav_exam.setTextColor(SkinManager.getInstance().getColor(R.color.nav_normal_color));
            nav_brush.setTextColor(SkinManager.getInstance().getColor(R.color.nav_selected_color));
            nav_me.setTextColor(SkinManager.getInstance().getColor(R.color.nav_normal_color));
        } else if (position == 2) {
            navPosition = 2;
            nav_exam.setCompoundDrawablesWithIntrinsicBounds(null, SkinManager.getInstance().getMipmap(R.mipmap.nav_exam_normal), null, null);
            nav_brush.setCompoundDrawablesWithIntrinsicBounds(null, SkinManager.getInstance().getMipmap(R.mipmap.nav_home_page_normal), null, null);
            nav_me.setCompoundDrawablesWithIntrinsicBounds(null, SkinManager.getInstance().getMipmap(R.mipmap.nav_me_pressed), null, null);
            nav_exam.setTextColor(SkinManager.getInstance().getColor(R.color.nav_normal_color));
            nav_brush.setTextColor(SkinManager.getInstance().getColor(R.color.nav_normal_color));
            nav_me.setTextColor(SkinManager.getInstance().getColor(R.color.nav_selected_color));
        }

    }

    // 主题更新
    public void onThemeUpdate() {
        super.onThemeUpdate();
        // The new skin supplies different icons and colours, so the current tab is drawn again
        // with them.
        setCurrentSelected(navPosition);
        bigArea.setBackground(SkinManager.getInstance().getMipmap(R.mipmap.nav_bg_background));
    }


}
