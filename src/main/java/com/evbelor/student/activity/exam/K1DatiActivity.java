/*
 * Shows a run of driving-test questions one per page, in the order of an SQL query that either
 * comes from the Intent or is built in. Each question gets a matching K1DatiResult by index, and
 * the pager adapter hands both to a K1SeqDatiFragment. The bottom panel holds the collect toggle,
 * the right and error counts and a position counter. Tapping or dragging that panel grows it to
 * show a grid of every question with its saved result, and tapping a grid cell jumps to that page.
 * Fragments report back through OnDatiResultListener, which refreshes the counts and grid and
 * uploads progress every 20 answers and on stop. Page changes save the position, pause the page
 * being left and refresh the newly shown fragment.
 */
package com.evbelor.student.activity.exam;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.evbelor.student.adapter.K1DatiQuestionsAdapter;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives answer and next-page callbacks from the question fragments and item clicks from the
 * grid. The onClick and onReceiveEvent overrides also handle taps on views and app-wide events
 * routed through BaseActivity.
 */
public class K1DatiActivity extends BaseActivity implements K1SeqDatiFragment.OnDatiResultListener, AdapterView.OnItemClickListener {
    /**
     * Created when the activity is built so it can be configured before it is placed into
     * R.id.statusHeight in onCreate.
     */
    CommTitleDatiFragment titleDatiFragment = new CommTitleDatiFragment();

    RelativeLayout top_panel;
    LinearLayout transparent_panel;
    RelativeLayout bottom_panel;

    TextView collect;
    TextView right_num;
    TextView error_num;
    TextView ti_num;
    LinearLayout chapter_panel;
    GridView gridview;
    K1DatiQuestionsAdapter adapter;

    ViewPager viewPager;
    MyFragmentPagerAdater adater;
    /**
     * Kept in step with listResult: index i of both refers to the same question, and the pager
     * adapter and the grid both read them by position.
     */
    ArrayList<QuestionVO> listQuestion = new ArrayList<>(); //当前章节或节的题目列表
    ArrayList<K1DatiResult> listResult = new ArrayList<>();
    int subject = 1;

    /**
     * Saved results for this user and subject, read from the database. It is reloaded after each
     * answer and handed to the grid adapter so the cells can show each question's state.
     */
    HashMap<Integer, Integer> resultMap;
    /**
     * -1 means no start page was requested. In that case the start page is read from, and every
     * page change is saved to, the database under the current sql string.
     */
    int mPosition = -1; //从哪道题开始
    /**
     * Index of the page shown before the current one. onPageSelected uses it to pause that page's
     * fragment before moving it forward.
     */
    int lastPosition = 0;//上次保存的地方

    /**
     * The Intent extra "sql" replaces this whole query. The query text is also the key for the
     * saved position, so each query keeps its own last page.
     */
    String sql = "select  id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,skill_img,skill_audio,contentType,analysis,analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover from `um_k1_question` where subject = 1 and questionBank = 20 order by id";
    /**
     * Comma-separated ids of the loaded questions, e.g. ids 5, 7 and 9 give "5,7,9". It limits the
     * right and error counts to this set.
     */
    String inString = "";
    boolean isError = false;
    //是免费的技巧
    boolean freeSkill = false;
    /**
     * Defaults to true when the extra is absent. It becomes false if the extra is present but
     * cannot be read as a boolean.
     */
    private boolean isShowRelateSkill = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each extra only overrides its field's default when the key is present, so a caller may
        // pass any subset.
        if (getIntent() != null) {
            if (getIntent().hasExtra("subject")) {
                subject = getIntent().getIntExtra("subject", 1);
            }
            if (getIntent().hasExtra("sql")) {
                sql = getIntent().getStringExtra("sql");
            }
            if (getIntent().hasExtra("mPosition")) {
                mPosition = getIntent().getIntExtra("mPosition", -1);
            }

            if (getIntent().hasExtra("isError")) { //是不是错题
                isError = getIntent().getBooleanExtra("isError", false);
            }
            if (getIntent().hasExtra("freeSkill")) {
                freeSkill = getIntent().getBooleanExtra("freeSkill", false);
            }
            if (getIntent().hasExtra("isShowRelateSkill")) {
                isShowRelateSkill = getIntent().getBooleanExtra("isShowRelateSkill", false);
            }
        }

        // Screen height is captured once here. It later sizes the transparent overlay that sits
        // above the expanded panel.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        mScreenHeight = dm.heightPixels;

        setContentView(R.layout.activity_k1_dati);

        // Configured before the commit. The commit is asynchronous, so the fragment is not yet
        // attached when these calls run.
        titleDatiFragment.showTitleSetting();
        titleDatiFragment.setOnTitleClickListener(this);
        // Uses the fragmentManager inherited from BaseActivity; it is reassigned to the support
        // manager further down before the pager adapter is built.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.statusHeight, titleDatiFragment);
        ft.commit();

        top_panel = findViewById(R.id.top_panel);
        transparent_panel = findViewById(R.id.transparent_panel);
        // Taps on the overlay go to onClick, where they collapse the expanded grid.
        transparent_panel.setOnClickListener(this);
        bottom_panel = findViewById(R.id.bottom_panel);
        // Drag gestures on the panel resize it; see MyTouchListener.
        bottom_panel.setOnTouchListener(new MyTouchListener());

        collect = findViewById(R.id.collect);
        right_num = findViewById(R.id.right_num);
        error_num = findViewById(R.id.error_num);
        ti_num = findViewById(R.id.ti_num);
        chapter_panel = findViewById(R.id.chapter_panel);
        gridview = findViewById(R.id.gridview);

        collect.setOnClickListener(this);
        ti_num.setOnClickListener(this);

        viewPager = findViewById(R.id.viewPager);
        // Questions are loaded on the main thread. With an empty result the activity finishes and
        // returns at once, because the code below indexes listQuestion directly.
        List<QuestionVO> list = StudentDataBaseHelper.getInstance().getQuestionByForSeqDati(sql);
        listQuestion.addAll(list);
        if (listQuestion.size() == 0) {
            ErrorHandler.showError("当前条件下无题库");
            finish();
            return;
        }
        // Results are keyed per user and subject and do not depend on the query, so the grid
        // adapter receives the map for all of the user's answers in this subject.
        resultMap = StudentDataBaseHelper.getInstance().getUserDatiResult(MyApplication.getMyApp().getUser_2().getUserId(), subject);
        adapter = new K1DatiQuestionsAdapter(this, listQuestion);
        gridview.setAdapter(adapter);
        adapter.setResultMap(resultMap);
        gridview.setOnItemClickListener(this);

        // One pass builds both the parallel result list and the id string. The comma is skipped
        // after the last id, so there is no trailing separator.
        StringBuilder build = new StringBuilder();
        if (listQuestion != null) {
            for (int m = 0; m < listQuestion.size(); m++) {
                K1DatiResult result = new K1DatiResult(listQuestion.get(m).getId(), listQuestion.get(m).getAnswer());
                listResult.add(result);
                build.append(listQuestion.get(m).getId());
                if (m != listQuestion.size() - 1) {
                    build.append(",");
                }
            }
        }
        inString = build.toString();
        setRightOnAndErrorOn();

        // The counter is 1-based, e.g. mPosition 4 with 30 questions shows "5/30". Otherwise it
        // shows the saved position, which may be out of range; the code below clamps it and
        // rewrites the text.
        if (mPosition != -1) {
            ti_num.setText(mPosition + 1 + "/" + listQuestion.size());
        } else {
            ti_num.setText(StudentDataBaseHelper.getInstance().getLastDoneSeqDati(MyApplication.getMyApp().getUser_2().getUserId(), sql) + 1 + "/" + listQuestion.size());
        }

        // The pager adapter must use the support FragmentManager, because getCurrentFragment looks
        // fragments up by tag there.
        fragmentManager = getSupportFragmentManager();
        adater = new MyFragmentPagerAdater(fragmentManager, listQuestion, listResult, subject, freeSkill, isShowRelateSkill);
        // Keeps one neighbour on each side in memory. The adapter's resume-only-current behaviour
        // still leaves only the visible page resumed.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adater);
        // Replaces ViewPager's private scroller through reflection so each page change, including
        // grid jumps, takes 500 ms with linear speed. If the field lookup or assignment throws,
        // the exception is printed and the default scroller stays.
        try {
            //滑动速度
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(viewPager.getContext(), new LinearInterpolator());
            mField.set(viewPager, mScroller);
            mScroller.setmDuration(500);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The page-change listener is attached only after this, so this first selection does not
        // trigger onPageSelected. That is why the collect icon is set by hand below.
        if (mPosition != -1) {
            viewPager.setCurrentItem(mPosition, true);
            lastPosition = mPosition;
        } else {
            lastPosition = StudentDataBaseHelper.getInstance().getLastDoneSeqDati(MyApplication.getMyApp().getUser_2().getUserId(), sql);
            // A saved position past the end, e.g. 40 when the query now returns 30 questions,
            // becomes 29. It is written back and the counter becomes "30/30".
            if (lastPosition >= listQuestion.size()) {
                lastPosition = listQuestion.size() - 1;
                StudentDataBaseHelper.getInstance().setLastDoneSeqDati(MyApplication.getMyApp().getUser_2().getUserId(), sql, lastPosition);
                ti_num.setText(lastPosition + 1 + "/" + listQuestion.size());
            }
            viewPager.setCurrentItem(lastPosition, true);
        }
        // The collect icon reflects whether the question on the current page is already saved for
        // this user and subject.
        if (StudentDataBaseHelper.getInstance().isCollected(listQuestion.get(viewPager.getCurrentItem()).getId(), MyApplication.getMyApp().getUser_2().getUserId(), listQuestion.get(viewPager.getCurrentItem()).getSubject())) {
            setIsCollected(true);
        } else {
            setIsCollected(false);
        }

        viewPager.addOnPageChangeListener(new MyPagerChangeListener());

        // Both calls need the pager adapter, so they run last; getCurrentFragment may still return
        // null here because the pages are not built yet.
        setTextSize();
        setNightMode();
    }

    private int mScreenHeight;
    private ValueAnimator valueAnimator;

    @Override
    protected void onResume() {
        super.onResume();
        // Measures the collapsed panel on its first layout and sets the expanded height 308dp
        // taller. For example, a density of 3 and a 150 px panel give 150 + 924 = 1074 px. The
        // listener stays registered while the measured height is 0 and removes itself once a
        // height is found. Because minHeight is then non-zero, later resumes add a listener that
        // only removes itself.
        bottom_panel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (minHeight == 0) {
                    minHeight = bottom_panel.getHeight();
                    maxHeight = minHeight + (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 308, getResources().getDisplayMetrics());

                    maxHeightTransparent = mScreenHeight - maxHeight;
                }
                if (minHeight != 0) {
                    bottom_panel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        viewPager.setCurrentItem(position, true);
        if (chapter_panel.getVisibility() == View.VISIBLE) {
            hideChapterPanel(maxHeight, minHeight);
        }
    }


    /**
     * Animates the panel height over 250 ms. Every frame above minHeight shows the grid and sizes
     * the overlay to the screen height minus maxHeight, so it covers the area above the expanded
     * panel and catches taps that close it.
     */
    private void showChapterPanel(int from, int to) {
        valueAnimator = ValueAnimator.ofInt(from, to);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottom_panel.getLayoutParams();
                layoutParams.height = curValue;
                bottom_panel.setLayoutParams(layoutParams);

                // ValueAnimator.ofInt ends exactly on its end value, so this equality test hits on
                // the final frame when collapsing to minHeight.
                if (curValue == minHeight) {
                    chapter_panel.setVisibility(View.GONE);
                } else if (curValue > minHeight) {
                    chapter_panel.setVisibility(View.VISIBLE);

                    int transparentHeight = mScreenHeight - maxHeight;

                    RelativeLayout.LayoutParams layoutParamsT = (RelativeLayout.LayoutParams) transparent_panel.getLayoutParams();
                    layoutParamsT.height = transparentHeight;
                    transparent_panel.setLayoutParams(layoutParamsT);
                }
            }
        });
        valueAnimator.setDuration(250).start();
    }

    /**
     * Mirror of showChapterPanel. On reaching minHeight it hides the grid and shrinks the overlay
     * to 1 px, which leaves almost no tap area above the panel.
     */
    private void hideChapterPanel(int from, int to) {
        valueAnimator = ValueAnimator.ofInt(from, to);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottom_panel.getLayoutParams();
                layoutParams.height = curValue;
                bottom_panel.setLayoutParams(layoutParams);

                if (curValue == minHeight) {
                    chapter_panel.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams layoutParamsT = (RelativeLayout.LayoutParams) transparent_panel.getLayoutParams();
                    layoutParamsT.height = 1;
                    transparent_panel.setLayoutParams(layoutParamsT);
                } else if (curValue > minHeight) {
                    chapter_panel.setVisibility(View.VISIBLE);
                }
            }
        });
        valueAnimator.setDuration(250).start();
    }


    /**
     * Reads the right and error totals for this user and subject, limited to the ids in inString.
     * When the helper returns null, the labels keep their previous text.
     */
    private void setRightOnAndErrorOn() {
        if (!isError) {
            SeqDetailBean bean = StudentDataBaseHelper.getInstance().getSeqRightNumByQuestions(MyApplication.getMyApp().getUser_2().getUserId(), subject, inString);
            if (bean != null) {
                right_num.setText(bean.getRightNum() + "");
                error_num.setText(bean.getErrorNum() + "");
            }
        } else {
            SeqDetailBean bean = StudentDataBaseHelper.getInstance().getSeqRightNumByQuestions(MyApplication.getMyApp().getUser_2().getUserId(), subject, inString);
            if (bean != null) {
                right_num.setText(bean.getRightNum() + "");
                error_num.setText(bean.getErrorNum() + "");
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.collect:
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
                // The grid's visibility doubles as the panel's open or closed state, so animations
                // and drags must keep it in step with the height.
                if (chapter_panel.getVisibility() == View.GONE) {
                    showChapterPanel(minHeight, maxHeight);
                } else {
                    hideChapterPanel(maxHeight, minHeight);
                }
                break;
            case R.id.transparent_panel:
                if (chapter_panel.getVisibility() == View.VISIBLE) {
                    hideChapterPanel(maxHeight, minHeight);
                }
                break;
        }
    }


    /**
     * Drag state: lastY is the touch-down y within the panel, and isMove becomes true once the
     * finger has moved more than 20 px. curHeight holds the last height the drag set. datiCount
     * counts answers since the last upload.
     */
    float lastY = 0;
    int minHeight = 0;
    int maxHeight = 0;
    int maxHeightTransparent = 1;
    boolean isMove = false;
    int curHeight = 0;
    int datiCount = 0;

    /**
     * Lets the user drag the panel open or shut. It returns true for every event, so the panel
     * consumes its own touch stream after ACTION_DOWN.
     */
    class MyTouchListener implements View.OnTouchListener {

        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: //手指按下
                    isMove = false;
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE: {//手指移动
                    float currentY = event.getY();
                    if (isMove) {
                        DisplayMetrics dm = getResources().getDisplayMetrics();
                        int heightPixels = dm.heightPixels;
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottom_panel.getLayoutParams();
                        // The height is the distance from the finger to the bottom of the screen,
                        // using raw screen coordinates, and is clamped to [minHeight, maxHeight].
                        // For example, a screen of 2000 px and a finger at y 1200 give 800, which
                        // is kept if it lies between the two bounds.
                        curHeight = heightPixels - (int) event.getRawY();
                        if (curHeight < minHeight) {
                            curHeight = minHeight;
                        }
                        if (curHeight > maxHeight) {
                            curHeight = maxHeight;
                        }
                        layoutParams.height = curHeight;
                        bottom_panel.setLayoutParams(layoutParams);
                        chapter_panel.setVisibility(View.VISIBLE);
                    }
                    // The threshold is checked after the resize branch, so the move that first
                    // crosses 20 px only sets the flag and resizing starts on the next move.
                    if (Math.abs(currentY - lastY) > 20) {
                        isMove = true;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {//手指抬起
                    if (isMove) {
                        // The panel snaps to the nearer state using integer half of maxHeight. For
                        // example, with maxHeight 1074 the cutoff is 537: release at 600 opens and
                        // release at 400 closes. A tap without a drag changes nothing.
                        if (curHeight >= maxHeight / 2) {
                            showChapterPanel(curHeight, maxHeight);
                        } else {
                            hideChapterPanel(curHeight, minHeight);
                        }
                    }
                }
            }
            return true;
        }

    }


    @Override
    public void onReceiveEvent(EventMessage<?> event) {
        switch (event.getCode()) {
            case EventCode.event_set_textsize: {
                setTextSize();
                break;
            }
            case EventCode.event_set_night_mode: {
                setNightMode();
                break;
            }
            case EventCode.event_change_speaker: {
                K1SeqDatiFragment fragment = adater.getCurrentFragment();
                if (fragment != null) {
                    fragment.onSpeakerChange();
                }
                break;
            }
            case EventCode.event_click_sub_title_third: {
                startActivity(new Intent(this, VodActivity.class));
                break;
            }
            case EventCode.event_click_sub_title_left:
            case EventCode.event_click_sub_title_right: {
                K1SeqDatiFragment fragment = adater.getCurrentFragment();
                if (fragment != null) {
                    fragment.setIsDatiMode();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClickTitleSetting() {
        showTitleSettingDialog();
    }

    /**
     * The icon is drawn on the left of the collect label, with its own intrinsic size.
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


    @Override
    public void onShowNextPage(QuestionVO questionVO) {
        try {
            int current = viewPager.getCurrentItem();
            if (current < (listQuestion.size() - 1)) {
                System.out.println("nextItem=" + (current + 1));
                viewPager.setCurrentItem(current + 1, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandler.showError("切换错误");
        }
        setRightOnAndErrorOn();
    }

    @Override
    public void onShowAnswer(QuestionVO questionVO) {
        setRightOnAndErrorOn();
        resultMap = StudentDataBaseHelper.getInstance().getUserDatiResult(MyApplication.getMyApp().getUser_2().getUserId(), subject);
        adapter.setResultMap(resultMap);
        datiCount++;
        if (datiCount >= 20) {
            BrushQuestionController.getInstance().uploadUserProgress(subject);
            datiCount = 0;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        BrushQuestionController.getInstance().uploadUserProgress(subject);
    }

    /**
     * Created once on first use and reused; show is skipped while it is already visible.
     */
    K1SeqSettingDialog dialog = null;

    private void showTitleSettingDialog() {
        if (dialog == null) {
            dialog = new K1SeqSettingDialog(this, R.style.transparentFrameWindowStyle);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    /**
     * Applies the global size to the bottom labels, the title and the visible fragment only.
     */
    private void setTextSize() {
        float textSize = (float) Config.newDatiTextSize;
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

    /**
     * Night mode uses a dark translucent status bar with light icons; day mode uses a transparent
     * one with dark icons. Both branches restyle the labels and forward the switch to the title
     * and the visible fragment.
     */
    private void setNightMode() {
        if (Config.isNightMode) {
            StatusBarUtil.setStatusBarDarkTheme(this, false);
            StatusBarUtil.setStatusBarColor(this, 0x662e2e2e);
            top_panel.setBackgroundColor(Color.parseColor("#2e2e2e"));
            bottom_panel.setBackgroundResource(R.drawable.bottom_bg_black);

            collect.setTextColor(getResources().getColor(R.color.white));
            error_num.setTextColor(getResources().getColor(R.color.white));
            right_num.setTextColor(getResources().getColor(R.color.white));
            ti_num.setTextColor(getResources().getColor(R.color.white));

            titleDatiFragment.setNightMode();

            K1SeqDatiFragment fragment = adater.getCurrentFragment();
            if (fragment != null) {
                fragment.setNightMode();
            }
        } else {
            StatusBarUtil.setStatusBarDarkTheme(this, true);
            StatusBarUtil.setStatusBarColor(this, 0x00000000);
            top_panel.setBackgroundColor(Color.parseColor("#ffffff"));
            bottom_panel.setBackgroundResource(R.drawable.bottom_bg_white);

            collect.setTextColor(getResources().getColor(R.color.main_text_color));
            error_num.setTextColor(getResources().getColor(R.color.secondary_text_color));
            right_num.setTextColor(getResources().getColor(R.color.main_text_color));
            ti_num.setTextColor(getResources().getColor(R.color.main_text_color));

            titleDatiFragment.setNightMode();

            K1SeqDatiFragment fragment = adater.getCurrentFragment();
            if (fragment != null) {
                fragment.setNightMode();
            }
        }

    }


    /**
     * Builds one question fragment per index from the parallel question and result lists, passing
     * along the subject and skill flags; only the current page is resumed.
     */
    public class MyFragmentPagerAdater extends FragmentPagerAdapter {
        List<QuestionVO> list;
        ArrayList<K1DatiResult> listResult;
        int subject;
        boolean freeSkill;
        boolean isShowRelateSkill;

        public MyFragmentPagerAdater(FragmentManager fm, List<QuestionVO> list, ArrayList<K1DatiResult> listResult, int subject, boolean freeSkill, boolean isShowRelateSkill) {
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.list = list;
            this.listResult = listResult;
            this.subject = subject;
            this.freeSkill = freeSkill;
            this.isShowRelateSkill = isShowRelateSkill;
        }

        /**
         * Relies on FragmentPagerAdapter's tag "android:switcher:<pager id>:<item id>", where the
         * default item id is the position. It returns null when that page has not been created
         * yet.
         */
        public K1SeqDatiFragment getCurrentFragment() {
            return (K1SeqDatiFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + viewPager.getCurrentItem());
        }

        /**
         * Same lookup for an arbitrary position, used to pause the page being left.
         */
        public K1SeqDatiFragment getLastFragment(int lastPosition) {
            return (K1SeqDatiFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + lastPosition);
        }

        @Override
        public int getCount() {
            if (list != null) {
                return list.size();
            }
            return 0;
        }

        @Override
        public K1SeqDatiFragment getItem(int position) {
            K1SeqDatiFragment fragment = K1SeqDatiFragment.newInstance(list.get(position), listResult.get(position), subject, freeSkill, isShowRelateSkill);
            fragment.setOnDatiResultListener(K1DatiActivity.this);
            return fragment;
        }


        @Override
        public Parcelable saveState() {
            Bundle bundle = (Bundle) super.saveState();
            if (bundle != null)
                bundle.putParcelableArray("states", null);
            return bundle;
        }
    }

    /**
     * State for the end-of-list tip: the user is dragging, the pager sits on the last page, and
     * the tip has already been shown for this gesture.
     */
    boolean isDragPage = false;
    boolean isLastPage = false;
    boolean isShowTips = false;

    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // On the last page, a drag with zero pixel offset means the user is pulling past the
            // end, so the tip shows once. The flag resets when the offset moves or the scroll goes
            // idle.
            if (listQuestion != null && listQuestion.size() > 0) {
                isLastPage = position == listQuestion.size() - 1;
            } else {
                isLastPage = true;
            }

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
            if (mPosition == -1) {
                StudentDataBaseHelper.getInstance().setLastDoneSeqDati(MyApplication.getMyApp().getUser_2().getUserId(), sql, position);
            }

            if (listQuestion != null && lastPosition < listQuestion.size()) {
                // Looked up before lastPosition is overwritten, so this fragment is the page being
                // left.
                K1SeqDatiFragment fragment = adater.getLastFragment(lastPosition);
                if (fragment != null) {
                    fragment.pause();
                }
            }

            ti_num.setText(position + 1 + "/" + listQuestion.size());
            if (StudentDataBaseHelper.getInstance().isCollected(listQuestion.get(position).getId(), MyApplication.getMyApp().getUser_2().getUserId(), listQuestion.get(position).getSubject())) {
                setIsCollected(true);
            } else {
                setIsCollected(false);
            }

            if (listQuestion != null) {
                if (position < listQuestion.size()) {
                    // Reapplies the listener and current settings, since this page may have been
                    // built or restored before the latest text size or night mode change.
                    K1SeqDatiFragment fragment = adater.getCurrentFragment();
                    if (fragment != null) {
                        fragment.setOnDatiResultListener(K1DatiActivity.this);
                        fragment.onFragmentSelected();
                        fragment.setNightMode();
                        fragment.setTextSize();
                        fragment.setIsDatiMode();
                    }
                }
            }

            lastPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only an active finger drag counts; settling after release clears the flag.
            isDragPage = state == ViewPager.SCROLL_STATE_DRAGGING;
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                isShowTips = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
