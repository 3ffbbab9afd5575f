/*
 * Runs sequential practice over one subject's question bank. Questions come from the local
 * database, and each one is shown as a fragment page in a ViewPager. A bottom panel shows the
 * favorite toggle, the right and wrong counts, the position counter and a question map, and it can
 * be dragged or animated open. Answer callbacks from the page fragments refresh the counts and the
 * map states, and they trigger a progress upload every 20 answers; another upload runs on stop.
 * The page position is saved on each selection and restored at start. Text size and night mode are
 * read from Config and reapplied when event messages arrive.
 */
package com.evbelor.student.activity.exam;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JzvdStd;

import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.K1DatiResult;
import com.evbelor.student.bean.QuestionVO;
import com.evbelor.student.bean.SeqDetailBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.dialog.K1SeqSettingDialog;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.event.EventMessage;
import com.evbelor.student.fragment.CommTitleDatiFragment;
import com.evbelor.student.fragment.brush.BrushQuestionController;
import com.evbelor.student.fragment.exam.K1SeqDatiFragment;
import com.evbelor.student.statusutil.StatusBarUtil;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.view.FixedSpeedScroller;
import com.evbelor.student.view.K1SeqDatiMapView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Page fragments report answers and next-page requests through OnDatiResultListener, and the map
 * view reports taps through onClickQuesionsListtener; both lead back to viewPager.setCurrentItem.
 */
public class K1SeqDatiActivity extends BaseActivity implements K1SeqDatiFragment.OnDatiResultListener, K1SeqDatiMapView.OnClickQuesionsListtener {
    CommTitleDatiFragment titleDatiFragment = new CommTitleDatiFragment();
    ArrayList<QuestionVO> listQuestion = new ArrayList<>();
    /**
     * Built in onCreate with one entry per question in the same order as listQuestion, so the
     * adapter can pair both lists by position.
     */
    ArrayList<K1DatiResult> listResult = new ArrayList<>();
    RelativeLayout bottom_panel;
    LinearLayout chapter_panel;
    TextView collect;
    TextView error_num;
    TextView right_num;
    TextView ti_num;
    ViewPager viewPager;
    MyFragmentPagerAdater adater;
    int subject = 1;
    K1SeqDatiMapView datiMapView;
    RelativeLayout top_panel;
    LinearLayout transparent_panel;
    int lastPosition = 0;
    /**
     * sqlGroup keeps its placeholders, while sql gets its first two filled in onCreate; both are
     * handed to the database helper.
     */
    String sqlGroup = "";
    String sql = "";
    /**
     * Comma-joined ids of every loaded question, used to scope the right and wrong counts to this
     * set.
     */
    String inString = "";
    /**
     * Maps question results for the user and subject, reloaded after each shown answer and passed
     * to the map view so tiles can reflect results.
     */
    HashMap<Integer, Integer> resultMap;
    boolean isError = false;
    private ValueAnimator valueAnimator;
    /**
     * Created during activity construction, so it uses the main thread's looper; message 1 moves
     * the pager to position arg1 with smooth scrolling, which AutoChangeThread relies on.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    viewPager.setCurrentItem(msg.arg1, true);
                    break;
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().hasExtra("subject")) {
            // The default of 1 matches the field initializer, so a missing or absent extra both
            // leave subject at 1.
            subject = getIntent().getIntExtra("subject", 1);
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Full display height in pixels; the panel and transparent-area heights below are derived
        // from it.
        mScreenHeight = dm.heightPixels;
        sqlGroup = "select id, name, subject,area_id, parent, questionBank, groupType from um_k1_group where " +
                "questionBank = ? and subject = ? and (parent = 100 or parent = 200) and (area_id = 0 or area_id= ? " +
                "or area_id = ?) order by area_id;";
        sql = "select  id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject," +
                "local_question,area_id,skill_txt,skill_img,skill_audio,contentType,analysis,analysisContent,analysisCover," +
                "points,skillGroupNum,questionBank,vod,vodCover,vcover from um_k1_question where  subject = ? and questionBank" +
                " = ? and id in (select distinct(question_id) from um_k1_group_question where group_id  = ? order by" +
                " question_id) ;";

        // sql has three placeholders: subject, questionBank and group_id. The two replaceFirst
        // calls fill the first two in order, so with subject 1 the text reads "subject = 1 and
        // questionBank = <bank>", leaving only the group_id placeholder.
        sql = sql.replaceFirst("\\?", subject + "");
        sql = sql.replaceFirst("\\?", Config.questionBank + "");
        // The layout must be set before the findViewById calls below; otherwise they return null.
        setContentView(R.layout.activity_k1_seq_dati);
        titleDatiFragment.showTitleSetting();
        titleDatiFragment.setOnTitleClickListener(this);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.statusHeight, titleDatiFragment);
        ft.commit();
        top_panel = (RelativeLayout) findViewById(R.id.top_panel);
        transparent_panel = (LinearLayout) findViewById(R.id.transparent_panel);
        transparent_panel.setOnClickListener(this);
        bottom_panel = (RelativeLayout) findViewById(R.id.bottom_panel);
        bottom_panel.setOnTouchListener(new MyTouchListener());
        collect = findViewById(R.id.collect);
        right_num = findViewById(R.id.right_num);
        error_num = findViewById(R.id.error_num);
        ti_num = findViewById(R.id.ti_num);
        chapter_panel = (LinearLayout) findViewById(R.id.chapter_panel);
        datiMapView = (K1SeqDatiMapView) findViewById(R.id.datiMapView);
        collect.setOnClickListener(this);

        ti_num.setOnClickListener(this);
        viewPager = findViewById(R.id.viewPager);
        // 顺序题目
        List<QuestionVO> dbList = StudentDataBaseHelper.getInstance().getQuestionByForSeqDati(sqlGroup, sql, subject, Config.cityCode, Config.provinceCode);
        // The finish-and-return below must happen before any code that indexes listQuestion,
        // because the position and favorite lookups further down read element 0 or later.
        listQuestion.addAll(dbList);
        //没有题目的处理
        if (listQuestion.size() == 0) {
            ErrorHandler.showError("当前条件下无题库");
            this.finish();
            return;
        }
        resultMap = StudentDataBaseHelper.getInstance().getUserDatiResult(MyApplication.getMyApp().getUser_2().getUserId(), subject);
        // The map view receives the group-to-question relation built from the same two queries,
        // plus the per-question results, so its tiles line up with the pager pages.
        datiMapView.setList(StudentDataBaseHelper.getInstance().getGroupQuestionRelation(sqlGroup, sql, subject, Config.cityCode, Config.provinceCode), resultMap);
        datiMapView.setOnClickQuesionsListtener(this);
        StringBuilder sb = new StringBuilder();
        if (listQuestion != null) {
            // Each pass adds a K1DatiResult carrying the question's id and answer, and appends the
            // id. The comma is skipped after the last id, so ids 5, 9 and 12 give "5,9,12".
            for (int i = 0; i < listQuestion.size(); i++) {
                K1DatiResult datiResult = new K1DatiResult(listQuestion.get(i).getId(), listQuestion.get(i).getAnswer());
                listResult.add(datiResult);
                sb.append(listQuestion.get(i).getId());
                if (i != listQuestion.size() - 1) {
                    sb.append(",");
                }
            }
        }
        inString = sb.toString();
        // Must run after inString is built, since the counts are queried for exactly those ids.
        setRightOnAndErrorOn();
        int rightNum = StudentDataBaseHelper.getInstance().getLastDoneSeqDati(MyApplication.getMyApp().getUser_2().getUserId(), sql);
        // Shows the stored position as 1-based over the total; for a stored value of 4 and 50
        // questions it reads "5/50".
        ti_num.setText((rightNum + 1) + "/" + listQuestion.size());
        fragmentManager = getSupportFragmentManager();
        //设计模式为顺序答题模式
        adater = new MyFragmentPagerAdater(fragmentManager, listQuestion, listResult, subject, false, true);
        // 设置缓存页数
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adater);
        try {
            // Swaps ViewPager's private scroller for a FixedSpeedScroller with linear
            // interpolation, so animated page changes take 500 ms. If the field is not found or
            // cannot be set, the exception is printed and the default scroller stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(),
                    new LinearInterpolator());
            mScroller.set(viewPager, scroller);
            //设置题目切换速度
            int mDuration = 500;
            scroller.setmDuration(mDuration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stored value may exceed the current question count, for example after the bank
        // shrinks. With 100 questions and a stored 120, it is clamped to 99, written back, and the
        // counter shows "100/100".
        lastPosition = StudentDataBaseHelper.getInstance().getLastDoneSeqDati(MyApplication.getMyApp().getUser_2().getUserId(), sql);
        if (lastPosition >= listQuestion.size()) {
            lastPosition = listQuestion.size() - 1;
            StudentDataBaseHelper.getInstance().setLastDoneSeqDati(MyApplication.getMyApp().getUser_2().getUserId(), sql, lastPosition);
            ti_num.setText((lastPosition + 1) + "/" + listQuestion.size());
        }

        // The page listener is added only after this call, so the restored position does not pass
        // through onPageSelected and is not written back again here.
        viewPager.setCurrentItem(lastPosition, true);
        // The favorite icon for the restored page is set here because the page listener, which
        // sets it on later changes, is not yet attached.
        if (StudentDataBaseHelper.getInstance().isCollected(listQuestion.get(viewPager.getCurrentItem()).getId(),
                MyApplication.getMyApp().getUser_2().getUserId(),
                listQuestion.get(viewPager.getCurrentItem()).getSubject())) {
            setIsCollected(true);
        } else {
            setIsCollected(false);
        }
        //设置ViewPager的滑动监听

        viewPager.addOnPageChangeListener(new MyPagerChangeListener());
        // Both setters reach into adater.getCurrentFragment, so they must run after the adapter is
        // attached.
        setTextSize();
        setNightMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // bottom_panel has no height until a layout pass, so the min and max heights are read in a
        // layout callback. Until then minHeight and maxHeight are 0, and the drag and animations
        // would work with those zeros.
        bottom_panel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The guard makes the measurement run once. The listener is added again on every
                // onResume and removes itself once minHeight is non-zero. At density 3.0 with a
                // 150 px bar, maxHeight is 150 + 924 = 1074.
                if (minHeight == 0) {
                    minHeight = bottom_panel.getHeight();
                    //最大高度为底部栏高度加上308dp
                    maxHeight = minHeight
                            + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 308.0F, K1SeqDatiActivity.this.getResources().getDisplayMetrics());
                    // With a 2000 px screen and maxHeight 1074, this gives 926 px, the space left
                    // above the fully opened panel.
                    maxHeightTransparent = mScreenHeight - maxHeight;
                }
                if (minHeight != 0) {
                    bottom_panel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    //实现题目被点击时切换到指定的题目
    @Override
    public void onClickQuestion(int position) {
        // The map can also be tapped while the panel is only partly open; in that case the pager
        // moves but the panel is not collapsed.
        viewPager.setCurrentItem(position, true);
        if (chapter_panel.getVisibility() == View.VISIBLE) {
            hideChapterPanel(maxHeight, minHeight);
        }
    }

    /**
     * 显示做题图的向上拉的动画
     */
    private void showChapterPanel(int startHeight, int endHeight) {
        // Animates bottom_panel's height from startHeight to endHeight over 250 ms. Each frame
        // rewrites the layout params so the RelativeLayout relays out at the new height.
        valueAnimator = ValueAnimator.ofInt(startHeight, endHeight);   //生成对象
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curHeight = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottom_panel.getLayoutParams();
                layoutParams.height = curHeight;
                bottom_panel.setLayoutParams(layoutParams);
                //当底部面板的高度等于最小高度时，隐藏题目面板
                if (curHeight == minHeight) {
                    chapter_panel.setVisibility(View.GONE);
                } else if (curHeight > minHeight) {
                    chapter_panel.setVisibility(View.VISIBLE);
                    //设置下底部透明背景区域的高度
                    int hp = mScreenHeight - maxHeight;
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) transparent_panel.getLayoutParams();
                    layoutParams2.height = hp;
                    transparent_panel.setLayoutParams(layoutParams2);
                }
            }
        });
        // The field is overwritten on each call; earlier animators are not kept.
        valueAnimator.setDuration(250).start();  //时长250毫秒

    }

    /**
     * 隐藏做题图的向下拉的动画
     */
    private void hideChapterPanel(int startHeight, int endHeight) {
        // Mirrors showChapterPanel in the other direction. When the height reaches minHeight, the
        // map is hidden and the transparent area shrinks back to 1 px.
        valueAnimator = ValueAnimator.ofInt(startHeight, endHeight);   //生成对象
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curHeight = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottom_panel.getLayoutParams();
                layoutParams.height = curHeight;
                bottom_panel.setLayoutParams(layoutParams);
                //当底部面板的高度等于最小高度时，隐藏题目面板
                if (curHeight == minHeight) {
                    chapter_panel.setVisibility(View.GONE);
                    //设置下底部透明背景区域的高度
                    int hp = 1;
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) transparent_panel.getLayoutParams();
                    layoutParams2.height = hp;
                    transparent_panel.setLayoutParams(layoutParams2);
                } else if (curHeight > minHeight) {
                    chapter_panel.setVisibility(View.VISIBLE);

                }
            }
        });
        valueAnimator.setDuration(250).start();  //时长250毫秒
    }


    private void setRightOnAndErrorOn() {
        if (isError == false) {
            // Counts come from the database for the current user, subject and inString ids, and
            // update the two labels. A null bean leaves the previous numbers in place.
            SeqDetailBean seqDetailBean = StudentDataBaseHelper.getInstance().getSeqRightNumByQuestions(
                    MyApplication.getMyApp().getUser_2().getUserId(),
                    subject,
                    inString
            );

            if (seqDetailBean != null) {
                right_num.setText(seqDetailBean.getRightNum() + "");
                error_num.setText(seqDetailBean.getErrorNum() + "");
            }
        } else {
            SeqDetailBean seqDetailBean = StudentDataBaseHelper.getInstance().getSeqRightNumByQuestions(
                    MyApplication.getMyApp().getUser_2().getUserId(),
                    subject, inString);

            if (seqDetailBean != null) {
                right_num.setText(seqDetailBean.getRightNum() + "");
                error_num.setText(seqDetailBean.getErrorNum() + "");
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Looks up the page at the current pager index, so it acts on whatever question is on
            // screen at the moment of the tap.
            case R.id.collect:
                // The icon and toast follow what the database call returns, not the state the tap
                // asked for. A failed add or removal says so.
                if (!StudentDataBaseHelper.getInstance().isCollected(listQuestion.get(viewPager.getCurrentItem()).getId(), MyApplication.getMyApp().getUser_2().getUserId(), listQuestion.get(viewPager.getCurrentItem()).getSubject())) {
                    if (StudentDataBaseHelper.getInstance().addCollect(listQuestion.get(viewPager.getCurrentItem()).getId(), MyApplication.getMyApp().getUser_2().getUserId(), listQuestion.get(viewPager.getCurrentItem()).getSubject())) {
                        setIsCollected(true);
                        ErrorHandler.showError("收藏成功");
                    } else {
                        setIsCollected(false);
                        ErrorHandler.showError("收藏失败");
                    }
                } else {
                    if (StudentDataBaseHelper.getInstance().removeCollect(listQuestion.get(viewPager.getCurrentItem()).getId(), MyApplication.getMyApp().getUser_2().getUserId(), listQuestion.get(viewPager.getCurrentItem()).getSubject())) {
                        setIsCollected(false);
                        ErrorHandler.showError("已取消收藏");
                    } else {
                        setIsCollected(true);
                        ErrorHandler.showError("取消收藏失败");
                    }
                }
                break;
            case R.id.ti_num:
                // Toggles the map by animating between the measured heights. GONE means collapsed,
                // because hideChapterPanel and the animations hide chapter_panel exactly at
                // minHeight.
                if (chapter_panel.getVisibility() == View.GONE) {
                    showChapterPanel(minHeight, maxHeight);
                } else {
                    hideChapterPanel(maxHeight, minHeight);
                }
                break;
            // transparent_panel only has a usable size while the panel is expanded; it is reset to
            // 1 px on collapse.
            case R.id.transparent_panel:
                if (chapter_panel.getVisibility() == View.VISIBLE) {
                    hideChapterPanel(maxHeight, minHeight);
                }
                break;
        }
    }

    @Override
    public void onReceiveEvent(EventMessage<?> msg) {
        switch (msg.getCode()) {
            case EventCode.event_set_textsize:
                //改变字体大小
                setTextSize();
                break;
            case EventCode.event_set_night_mode:
                //切换夜间模式
                setNightMode();
                break;
            case EventCode.event_change_speaker:
                // Only the on-screen fragment is told; other live pages pick up settings through
                // onPageSelected, which calls setNightMode, setTextSize and setIsDatiMode when
                // they are selected.
                K1SeqDatiFragment fragment = adater.getCurrentFragment();
                if (fragment != null) {
                    fragment.onSpeakerChange();
                }
                break;
            case EventCode.event_click_sub_title_left:
            case EventCode.event_click_sub_title_right:
                // Reuses the local declared in the case above; Java scopes it to the whole switch
                // block.
                fragment = adater.getCurrentFragment();
                if (fragment != null) {
                    fragment.setIsDatiMode();
                }
                break;
            case EventCode.event_click_sub_title_third:
                Intent intentA = new Intent(this, VodActivity.class);
                this.startActivity(intentA);
                break;
        }
    }


    @Override
    public void onClickTitleSetting() {
        showTitleSettingDialog();
    }

    /**
     * Only swaps the left compound drawable of the collect label; the favorite state itself lives
     * in the database.
     */
    private void setIsCollected(boolean isCollected) {
        if (isCollected) {
            Drawable drawable = getResources().getDrawable(R.mipmap.collect_on);
            collect.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.collect_off);
            collect.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /**
     * 接收到做题页面发送过来的显示下一页的请求，切换到下一页
     *
     * @param questionVO
     */
    @Override
    public void onShowNextPage(QuestionVO questionVO) {
        //如果选项选中，直接切换到下一页
        try {
            // Advances one page unless already on the last index; on the last page the pager stays
            // put, but the counts below still refresh.
            int currentItem = viewPager.getCurrentItem();
            if (currentItem < listQuestion.size() - 1) {
                int nextItem = currentItem + 1;
                System.out.println("nextItem=" + nextItem);
                viewPager.setCurrentItem(nextItem, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandler.showError("切换错误");
        }
        //更新UI信息;
        setRightOnAndErrorOn();
    }

    //处理做题页面发送过来的显示答案
    @Override
    public void onShowAnswer(QuestionVO questionVO) {

        //更新UI信息;
        setRightOnAndErrorOn();
        //更新题目地图，设置状态
        resultMap = StudentDataBaseHelper.getInstance().getUserDatiResult(
                MyApplication.getMyApp().getUser_2().getUserId(),
                subject
        );
        datiMapView.setResultMap(resultMap);

        //记录答题量，满足阈值就向服务器发送
        datiCount++;
        // The counter resets after each upload, so uploads happen on the 20th, 40th and later
        // answers shown in this activity instance.
        if (datiCount >= 20) {
            BrushQuestionController.getInstance().uploadUserProgress(subject);
            datiCount = 0;
        }
    }

    /**
     * Set once in onCreate from DisplayMetrics, before the panel heights are derived from it.
     */
    private int mScreenHeight;
    /**
     * 标志当前是否处于触摸移动状态
     */
    boolean isMove = false;
    float lastY = 0f;
    /**
     * Zero also means not yet measured; the onResume layout callback keeps running until it reads
     * a non-zero height.
     */
    int minHeight = 0; //标记当前最底部显示的标题栏的高度
    int maxHeight = 0; //标记底部管理类面板拉至最上面时总的高度
    int maxHeightTransparent = 1; //标记拉至顶部之后顶部透明区域的高度
    /**
     * Written by the drag handler and read on ACTION_UP to pick which way the panel snaps.
     */
    int curHeight; //标记当前底部面板的高度

    //记录当前做题数量，一旦满足数量阈值，发送到服务器;
    int datiCount = 0;

    /**
     * 标题栏设置对话框
     */
    K1SeqSettingDialog dialog = null;

    /**
     * Reuses a single dialog instance and does not show it twice while it is already open.
     */
    private void showTitleSettingDialog() {
        if (dialog == null) {
            dialog = new K1SeqSettingDialog(this, R.style.transparentFrameWindowStyle);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * All four labels take the shared Config size; the title fragment and the current page refresh
     * their own views through their setTextSize.
     */
    private void setTextSize() {
        int textSize = Config.newDatiTextSize;
        collect.setTextSize(textSize);
        right_num.setTextSize(textSize);
        error_num.setTextSize(textSize);
        ti_num.setTextSize(textSize);
        titleDatiFragment.setTextSize();
        K1SeqDatiFragment fragment = adater.getCurrentFragment();
        if (fragment != null) {
            fragment.setTextSize();
        }
    }

    private void setNightMode() {
        if (Config.isNightMode) {//夜间模式
            StatusBarUtil.setStatusBarDarkTheme(this, false);
            // The status bar colour is given as a packed ARGB int.
            StatusBarUtil.setStatusBarColor(this, 0x662e2e2e);
            top_panel.setBackgroundColor(Color.parseColor("#2e2e2e"));
            bottom_panel.setBackgroundResource(R.drawable.bottom_bg_black);
            collect.setTextColor(getResources().getColor(R.color.white));
            right_num.setTextColor(getResources().getColor(R.color.white));
            error_num.setTextColor(getResources().getColor(R.color.white));
            ti_num.setTextColor(getResources().getColor(R.color.white));
            titleDatiFragment.setNightMode();
            K1SeqDatiFragment fragment = adater.getCurrentFragment();
            if (fragment != null) {
                fragment.setNightMode();
            }
        } else {//白天模式

            StatusBarUtil.setStatusBarDarkTheme(this, true);
            StatusBarUtil.setStatusBarColor(this, 0x00000000);
            top_panel.setBackgroundColor(Color.parseColor("#ffffff"));
            bottom_panel.setBackgroundResource(R.drawable.bottom_bg_white);
            collect.setTextColor(getResources().getColor(R.color.main_text_color));
            right_num.setTextColor(getResources().getColor(R.color.main_text_color));
            error_num.setTextColor(getResources().getColor(R.color.secondary_text_color));
            ti_num.setTextColor(getResources().getColor(R.color.main_text_color));
            titleDatiFragment.setNightMode();
            K1SeqDatiFragment fragment = adater.getCurrentFragment();
            if (fragment != null) {
                fragment.setNightMode();
            }
        }
    }

    /**
     * Lets the user drag bottom_panel by finger. The panel top follows the raw pointer Y, clamped
     * between the measured heights, and on release it snaps open or closed.
     */
    class MyTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            //温馨提示：这里只处理单个触点的情况，多点触摸情况下只处理了第一个触点
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isMove = false;
                    // Per-view Y at the moment of touch; later moves are compared against it to
                    // decide when a drag starts.
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float y = event.getY();
                    // Resizing only starts on the move after the one that crosses the threshold,
                    // so a tap or small jitter never changes the height.
                    if (isMove) {

                        int screenHeight = K1SeqDatiActivity.this.getResources().getDisplayMetrics().heightPixels;
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottom_panel.getLayoutParams();
                        // Height is measured from the screen bottom to the finger. On a 2000 px
                        // screen with the finger at raw Y 1500 that is 500 px, then clamped into
                        // [minHeight, maxHeight].
                        curHeight = screenHeight - (int) event.getRawY();
                        if (curHeight < minHeight) {
                            curHeight = minHeight;
                        }
                        if (curHeight > maxHeight) {
                            curHeight = maxHeight;
                        }
                        layoutParams.height = curHeight;
                        bottom_panel.setLayoutParams(layoutParams);
                        // The map is shown during any drag, even at minHeight; a later snap
                        // animation hides it again when it ends at minHeight.
                        chapter_panel.setVisibility(View.VISIBLE);
                    }

                    // Uses the y read at the top of this move, so once the finger moves more than
                    // 20 px from the down point, the drag mode latches until the next ACTION_DOWN.
                    if (Math.abs(y - lastY) > 20) {
                        isMove = true;
                    }

                    break;
                case MotionEvent.ACTION_UP:

                    //断定当前滑动事件已经结束，自动调整面板停靠在顶部或者底部

                    if (isMove) {
                        // Snaps to whichever end is nearer the midpoint of maxHeight. With
                        // maxHeight 1074 the cut is 537: at 600 it opens, and at 500 it closes.
                        if (curHeight >= maxHeight / 2) {
                            showChapterPanel(curHeight, maxHeight);
                        } else {
                            hideChapterPanel(curHeight, minHeight);
                        }
                    }
                    break;
            }
            // Always consumes the event, so the panel keeps receiving the MOVE and UP events of
            // the gesture.
            return true;
        }
    }

    /**
     * 自动逐题切换
     */

    class AutoChangeThread extends Thread {
        @Override
        public void run() {
            // Posts position 0, 1, 2 and so on to the handler, pausing 500 ms before each, so the
            // pager steps through every question on the main thread. An interrupt is printed and
            // the loop continues.
            for (int i = 0; i < listQuestion.size(); i++) {
                try {
                    Thread.sleep(500);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = i;
                    handler.sendMessage(msg);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Creates one K1SeqDatiFragment per question, built from the question and its result at the
     * same index, and attaches the activity as the fragment's listener.
     */
    public class MyFragmentPagerAdater extends FragmentPagerAdapter {
        List<QuestionVO> list;
        ArrayList<K1DatiResult> listResult;
        int subject;
        boolean freeSkill; //标识是否是免费技法

        //增加一个是否显示相关技法的内容
        boolean isShowRelateSkill = false;

        public MyFragmentPagerAdater(FragmentManager fm, List<QuestionVO> list, ArrayList<K1DatiResult> listResult,
                                     int subject, boolean freeSkill, boolean isShowRelateSkill) {
            // With this behavior only the current page's fragment is resumed; other attached pages
            // are held at STARTED.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.list = list;
            this.listResult = listResult;
            this.subject = subject;
            this.freeSkill = freeSkill;
            this.isShowRelateSkill = isShowRelateSkill;
        }

        /**
         * getCurrentFragmet方法只能返回加载出来的Fragment，而且是当前的Fragment，
         * 切换Item，重新调用getCurrentFragment
         *
         * @return
         */
        public K1SeqDatiFragment getCurrentFragment() {
            // Finds the on-screen page by FragmentPagerAdapter's tag format, "android:switcher:" +
            // pager id + ":" + item id, with the item id equal to the position here. It returns
            // null when that page has not been created yet.
            K1SeqDatiFragment fragment = (K1SeqDatiFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + viewPager.getCurrentItem());
            return fragment;
        }

        /**
         * 通过位置获取已加载出来的Fragment
         *
         * @return
         */
        public K1SeqDatiFragment getLastFragment(int lastPosition) {
            // Same tag lookup for any position; it returns null when that page is outside the kept
            // range and has been destroyed.
            K1SeqDatiFragment fragment = (K1SeqDatiFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + lastPosition);
            return fragment;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages instead of failing.
            return list != null ? list.size() : 0;
        }

        @Override
        public K1SeqDatiFragment getItem(int position) {
            K1SeqDatiFragment fragment = K1SeqDatiFragment.newInstance(list.get(position), listResult.get(position), subject,
                    freeSkill, isShowRelateSkill);
            // A fresh fragment gets the listener here; onPageSelected sets it again in case a
            // restored fragment is reused.
            fragment.setOnDatiResultListener(K1SeqDatiActivity.this);
            return fragment;
        }

        /**
         * 重写这个函数为了避免，mFragmentManager.saveFragmentInstanceState(f)报错；
         *
         * @return 去掉了Fragment状态的Bundle
         */
        @Override
        public Parcelable saveState() {
            Bundle state = (Bundle) super.saveState();
            if (state != null) {
                // When the base returns a Bundle, its "states" entry is cleared so that no saved
                // fragment state array goes into the pager's saved state.
                state.putParcelableArray("states", null);
            }
            return state;
        }
    }

    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            //判断是否是最后一页
            if (listQuestion != null && listQuestion.size() > 0) {
                // Recomputed on every scroll callback. An empty list is treated as the last page.
                isLastPage = position == (listQuestion.size() - 1);
            } else {
                isLastPage = true;
            }
            //判断当前是否是最后一页，再判断是否是页面滑动状态，再判断页滑动到下一页时，positionOffsetPixels = 0 则提示已是最后一题
            if (isLastPage && isDragPage && positionOffsetPixels == 0) {
                if (!isShowTips) {
                    isShowTips = true;
                    ErrorHandler.showError("已经是最后一题");
                }
            } else {
                isShowTips = false;
            }
        }

        @Override
        public void onPageSelected(int position) {

            // The new position is saved with the user id and the filled-in sql text on every
            // selection, so reopening the activity resumes here.
            StudentDataBaseHelper.getInstance().setLastDoneSeqDati(MyApplication.getMyApp().getUser_2().getUserId(), sql, position);
            if (listQuestion != null && lastPosition < listQuestion.size()) {
                // Must run before lastPosition is overwritten at the end of this method, since it
                // pauses the page that was shown before this selection.
                K1SeqDatiFragment fragment = adater.getLastFragment(lastPosition);
                if (fragment != null) {
                    fragment.pause();
                }

            }

            // Updates the counter; listQuestion is indexed directly here, relying on the pager's
            // positions all lying within the list.
            ti_num.setText((position + 1) + "/" + listQuestion.size());
            if (StudentDataBaseHelper.getInstance().isCollected(listQuestion.get(position).getId(), MyApplication.getMyApp().getUser_2().getUserId(), listQuestion.get(position).getSubject())) {
                setIsCollected(true);
            } else {
                setIsCollected(false);
            }
            if (listQuestion != null && position < listQuestion.size()) {
                K1SeqDatiFragment fragment = adater.getCurrentFragment();
                // Refreshes the newly shown page: listener, selection hook, and the current
                // night-mode, text-size and mode settings, which may have changed while it was off
                // screen.
                if (fragment != null) {
                    fragment.setOnDatiResultListener(K1SeqDatiActivity.this);
                    fragment.onFragmentSelected();
                    fragment.setNightMode();
                    fragment.setTextSize();
                    fragment.setIsDatiMode();
                }
            }
            lastPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            //如果 state==1 ，则是在拖动
            isDragPage = (state == 1);
            if (state == 0) {
                isShowTips = false;
            }

        }
    }

    boolean isDragPage = false;
    boolean isLastPage = false;
    boolean isShowTips = false;

    @Override
    protected void onStop() {
        super.onStop();
        //退出的时候，强制触发上传用户进度信息;
        BrushQuestionController.getInstance().uploadUserProgress(subject);
    }

    @Override
    public void onBackPressed() {
        // When the JzvdStd video player handles the back press and returns true, the activity
        // stays open; otherwise the normal back handling runs.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
