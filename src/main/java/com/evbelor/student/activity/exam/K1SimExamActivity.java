/*
 * Runs a timed mock exam. It fetches an exam rule from the server, either through a fast-learning
 * version lookup or directly with the local maximum question version. It downloads any question
 * ids missing from the local database, then builds a ViewPager of question fragments and a grid of
 * question numbers. listResult holds one result per question at the same index as list; the pager
 * fragments, the grid's resultMap and the hand-in dialogs all read from it. A daemon thread
 * measures elapsed time against a 45-minute limit and posts events, which onReceiveEvent turns
 * into countdown updates and, at expiry, a single forced hand-in. Answer callbacks from the
 * fragments refresh the right/wrong counts, upload progress every 20 answers, and open the hand-in
 * dialog once the error score passes 10.
 */
package com.evbelor.student.activity.exam;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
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

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.adapter.K1ExamTiNumAdapter;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.ExamBean;
import com.evbelor.student.bean.ExamRule;
import com.evbelor.student.bean.K1DatiResult;
import com.evbelor.student.bean.QuestionVO;
import com.evbelor.student.config.Config;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.dialog.HandInPaperDialog;
import com.evbelor.student.dialog.K1SeqSettingDialog;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.event.EventMessage;
import com.evbelor.student.fragment.CommTitleExamFragment;
import com.evbelor.student.fragment.brush.BrushQuestionController;
import com.evbelor.student.fragment.exam.K1SeqDatiFragment;
import com.evbelor.student.fragment.exam.K1SimExamFragment;
import com.evbelor.student.okgo.DialogJsonCallBack;
import com.evbelor.student.okgo.JsonCallBack;
import com.um.pub.util.MD5Util;
import com.evbelor.student.statusutil.StatusBarUtil;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.TimeUtil;
import com.evbelor.student.view.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Each page fragment reports answers back through OnDatiResultListener, and the question-number
 * grid reports taps through OnItemClickListener.
 */
public class K1SimExamActivity extends BaseActivity implements K1SeqDatiFragment.OnDatiResultListener, AdapterView.OnItemClickListener {

    private static final int COUNT_TIME = 111;
    private static final int TIME_UP = 112;

    RelativeLayout top_panel, bottom_panel;
    LinearLayout transparent_panel;
    /**
     * Created at field initialisation so onCreate can configure it before attaching it to the
     * statusHeight container.
     */
    CommTitleExamFragment titleExamFragment = new CommTitleExamFragment();
    ViewPager viewPager;
    MyFragmentPagerAdater adater;
    TextView collect;
    TextView right_num;
    TextView error_num;
    TextView ti_num;
    TextView handin_paper;

    GridView gridview;

    /**
     * list, listResult and the pager adapter share index positions: entry i of listResult is built
     * from entry i of list in initExamData.
     */
    List<QuestionVO> list = new ArrayList<>();
    /**
     * Keyed by question id with the isCorrect value; rebuilt from listResult by getResultMap, so
     * two entries with the same id collapse into one.
     */
    HashMap<Integer, Integer> resultMap = new HashMap<>();
    ArrayList<K1DatiResult> listResult = new ArrayList<>();
    /**
     * Stays null until initExamData runs; both hand-in dialogs receive whatever value it holds at
     * that moment.
     */
    ExamBean examBean = null;

    int currentIndex = 0;
    K1ExamTiNumAdapter tiNumAdapter;
    LinearLayout chapter_panel;

    /**
     * 45 * 60 * 1000 = 2,700,000 ms; every countdown, back-press check and forced hand-in is
     * measured against this limit.
     */
    private static long totalTime = 45 * 60 * 1000;
    /**
     * Zero until initExamData. A back press before that sees an elapsed time of the whole epoch,
     * which exceeds totalTime, so the activity simply goes back.
     */
    private long startTime = 0;
    /**
     * Written only by UpdateUIThread; the UI thread reads it to show the remaining time.
     */
    private long costTime = 0;

    /**
     * Keeps the error-limit hand-in from opening more than once, even as later answers keep the
     * score above 10.
     */
    private boolean isForcedHandInPapers = false;
    /**
     * Keeps the time-up hand-in from opening more than once.
     */
    private boolean isForceTimeOutHandInPapers = false;

    /**
     * Cleared in onDestroy; the timer loop checks it after each 500 ms sleep and skips the time-up
     * event once it is false.
     */
    private boolean isRun = true;

    int subject = 1;
    /**
     * Zero selects the fast-learning request chain; any other value selects the simulate exam
     * rule.
     */
    int choiceMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each extra overrides its default only when present, so a missing extra keeps subject 1
        // or choiceMode 0.
        if (getIntent() != null) {
            if (getIntent().hasExtra("subject")) {
                subject = getIntent().getIntExtra("subject", 1);
            }
            if (getIntent().hasExtra("choiceMode")) {
                choiceMode = getIntent().getIntExtra("choiceMode", 0);
            }
        }

        // The full display height is later used to size the transparent overlay as the screen
        // height minus the expanded panel height.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenHeight = dm.heightPixels;

        setContentView(R.layout.activity_k1_sim_exam);

        titleExamFragment.setRestTime("45:00");
        titleExamFragment.setTitleSetting(R.mipmap.title_setting_black);
        titleExamFragment.showTitleSetting();

        titleExamFragment.setOnTitleClickListener(this);
        // Uses the fragmentManager field inherited from the base class; initExamData later
        // reassigns it to the support manager.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.statusHeight, titleExamFragment);
        transaction.commit();

        // Must run before setTextSize and setNightMode below, because both touch the views looked
        // up here.
        findViews();
        if (choiceMode == 0) {
            //快速学习模式
            getFastLearningVersion();
        } else {
            getExamRule();
        }
        // adater is still null at this point, so only the activity's views and the title are
        // styled; each page is styled when it is selected.
        setTextSize();
        setNightMode();
    }

    /**
     * First request of the fast-learning chain. Its result, even when null, becomes the version
     * parameter of getFastLearningExamRule. A failure only shows an error, and the activity stays
     * open with an empty pager.
     */
    private void getFastLearningVersion() {
        String _r = UUID.randomUUID().toString();
        GetRequest<BaseResult<String>> request = OkGo.get("https://api.example/scloud/k14service/question/fastlearning/version");
        request.params("_r", _r);
        request.params("city", Config.cityCode);
        request.params("questionBank", Config.questionBank);
        request.params("subject", subject);
        request.params("source", "app");
        request.params("platform", "android");
        request.params("userkey", Config.brushUserKey);
        request.params("carType", Config.questionBank);
        // The signature is the upper-cased MD5 of the fresh random _r plus a fixed suffix, so it
        // differs on every request.
        request.params("sign", MD5Util.MD5Encode(_r + "_YOUR_SIGN_KEY").toUpperCase());
        // The token header is sent only when the stored user id is not -1.
        if (MyApplication.getMyApp().getUser_2().getUserId() != -1) {
            request.headers("token", MyApplication.getMyApp().getUser_2().getToken());
        }
        request.execute(new JsonCallBack<BaseResult<String>>() {
            @Override
            public void onSuccess(Response<BaseResult<String>> response) {
                if (response != null && response.body() != null) {
                    String version = response.body().getResult();
                    getFastLearningExamRule(version);
                } else {
                    ErrorHandler.showError("获取边刷题边考试版本号错误");
                }
            }

            @Override
            public void onError(Response<BaseResult<String>> response) {
                super.onError(response);
                ErrorHandler.showError("获取边刷题边考试版本号错误");
            }
        });
    }

    /**
     * Sends the version from getFastLearningVersion. Only a rule with at least one question id
     * moves on to findDownloadQuestionList; any other outcome shows an error and loads nothing.
     */
    private void getFastLearningExamRule(String version) {
        String _r = UUID.randomUUID().toString();
        GetRequest<BaseResult<ExamRule>> request = OkGo.get("https://api.example/scloud/k14service/question/fastlearning/examRule");
        request.params("_r", _r);
        request.params("city", Config.cityCode);
        request.params("subject", subject);
        request.params("sign", MD5Util.MD5Encode(_r + "_YOUR_SIGN_KEY").toUpperCase());
        request.params("version", version);
        request.params("questionBank", Config.questionBank);
        request.params("userkey", Config.brushUserKey);
        request.params("platform", "android");
        request.params("source", "app");
        request.params("carType", Config.questionBank);
        request.headers("Accept", "application/json");
        if (MyApplication.getMyApp().getUser_2().getUserId() != -1) {
            request.headers("token", MyApplication.getMyApp().getUser_2().getToken());
        }
        request.execute(new DialogJsonCallBack<BaseResult<ExamRule>>(this) {
            @Override
            public void onSuccess(Response<BaseResult<ExamRule>> response) {
                if (response != null && response.body() != null && response.body().getResult() != null) {
                    ExamRule examRule = response.body().getResult();
                    if (examRule != null && examRule.getQuestionIds() != null && examRule.getQuestionIds().size() > 0) {
                        findDownloadQuestionList(examRule);
                    } else {
                        ErrorHandler.showError("未获取到考试规则，请稍后重试");
                    }
                } else {
                    ErrorHandler.showError("获取考试试题出错，请稍后重试");
                }
            }

            @Override
            public void onError(Response<BaseResult<ExamRule>> response) {
                super.onError(response);
                ErrorHandler.showError("获取考试规则失败，请稍后重试");
            }
        });
    }

    /**
     * Takes the version name of the highest version row in the local database. Results are handled
     * exactly as in getFastLearningExamRule.
     */
    private void getExamRule() {
        String _r = UUID.randomUUID().toString();
        String version = StudentDataBaseHelper.getInstance().getMaxVersion().getVersionName();
        GetRequest<BaseResult<ExamRule>> request = OkGo.get("https://api.example/scloud/k14service/question/examRule/simulate");
        request.params("_r", _r);
        request.params("city", Config.cityCode);
        request.params("subject", subject);
        request.params("sign", MD5Util.MD5Encode(_r + "_YOUR_SIGN_KEY").toUpperCase());
        request.params("questionVersion", version);
        request.params("questionBank", Config.questionBank);
        request.params("platform", "android");
        request.params("source", "app");
        request.params("carType", Config.questionBank);
        request.headers("Accept", "application/json");
        if (MyApplication.getMyApp().getUser_2().getUserId() != -1) {
            request.headers("token", MyApplication.getMyApp().getUser_2().getToken());
        }
        request.execute(new DialogJsonCallBack<BaseResult<ExamRule>>(this) {
            @Override
            public void onSuccess(Response<BaseResult<ExamRule>> response) {
                if (response != null && response.body() != null && response.body().getResult() != null) {
                    ExamRule examRule = response.body().getResult();
                    if (examRule != null && examRule.getQuestionIds() != null && examRule.getQuestionIds().size() > 0) {
                        findDownloadQuestionList(examRule);
                    } else {
                        ErrorHandler.showError("未获取到考试规则，请稍后重试");
                    }
                } else {
                    ErrorHandler.showError("获取考试试题出错，请稍后重试");
                }
            }

            @Override
            public void onError(Response<BaseResult<ExamRule>> response) {
                super.onError(response);
                ErrorHandler.showError("获取考试规则失败，请稍后重试");
            }
        });
    }

    /**
     * Splits the rule's ids into ids already stored locally and ids still missing. For example,
     * rule ids [5, 7, 9] with local [5, 9] gives nonExistsList [7], which is downloaded. When the
     * database returns null, nonExistsList stays empty and the exam starts straight from local
     * data. contains on a List is a linear scan, so the cost grows with both list sizes.
     */
    private void findDownloadQuestionList(ExamRule examRule) {
        if (examRule != null && examRule.getQuestionIds() != null) {
            List<Integer> downloadList = StudentDataBaseHelper.getInstance().getExistsQuestionListByIds(examRule.getQuestionIds());
            List<Integer> nonExistsList = new ArrayList<>();
            if (downloadList != null) {
                for (Integer id : examRule.getQuestionIds()) {
                    if (!downloadList.contains(id)) {
                        nonExistsList.add(id);
                    }
                }
            }
            if (nonExistsList.size() > 0) {
                getQuestionByIds(examRule, nonExistsList);
            } else {
                initExamData(examRule);
            }
        }
    }

    /**
     * Joins the missing ids with commas, for example [7, 12, 30] becomes "7,12,30". Here _r and
     * the signature come from the current millisecond time rather than a UUID.
     */
    private void getQuestionByIds(final ExamRule examRule, List<Integer> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i));
                if (i != list.size() - 1) {
                    sb.append(",");
                }
            }
        }
        GetRequest<BaseResult<List<QuestionVO>>> request = OkGo.get("https://api.example/scloud/k14service/question");
        long system_time = System.currentTimeMillis();
        String questions = sb.toString();
        String sign = MD5Util.MD5Encode(system_time + "_YOUR_SIGN_KEY").toUpperCase();
        request.params("_r", system_time + "");
        request.params("source", "app");
        request.params("questions", questions);
        request.params("sign", sign);
        request.params("platform", "android");
        request.params("carType", Config.questionBank);
        request.params("questionBank", Config.questionBank);

        if (MyApplication.getMyApp().getUser_2().getUserId() != -1) {
            request.headers("token", MyApplication.getMyApp().getUser_2().getToken());
        }
        request.execute(new JsonCallBack<BaseResult<List<QuestionVO>>>() {
            @Override
            public void onSuccess(Response<BaseResult<List<QuestionVO>>> response) {
                if (response != null && response.body() != null && response.body().getResult() != null) {
                    List<QuestionVO> downList = response.body().getResult();
                    if (downList != null && downList.size() > 0) {
                        // Stored before initExamData runs, so the exam query below can see the new
                        // rows.
                        StudentDataBaseHelper.getInstance().addQuestions(downList);
                    }
                } else {
                    ErrorHandler.showError("下载刷题数据错误");
                }
                // Success and error paths both continue into initExamData, so a failed download
                // still starts the exam with whatever questions are already stored.
                initExamData(examRule);
            }

            @Override
            public void onError(Response<BaseResult<List<QuestionVO>>> response) {
                super.onError(response);
                ErrorHandler.showError("下载刷题数据错误");
                initExamData(examRule);
            }
        });
    }

    /**
     * Turns the rule into the running exam: it loads the questions, creates the exam record,
     * builds one K1DatiResult per question, then wires up the pager, the grid and the timer. It
     * runs once per activity, because list.addAll would otherwise duplicate the questions.
     */
    private void initExamData(ExamRule examRule) {
        List<QuestionVO> downList = StudentDataBaseHelper.getInstance().getExamQuestionsByExamRule(examRule);
        list.addAll(downList);

        examBean = new ExamBean();
        examBean.setUserId(MyApplication.getMyApp().getUser_2().getUserId());
        examBean.setSubject(subject);
        // Subject 1 gets a total of 100; any other subject gets 50.
        examBean.setTotal(subject == 1 ? 100 : 50);
        examBean.setCtime(System.currentTimeMillis());

        // Checked after examBean is built. With no questions, the activity closes before any
        // pager, grid or timer exists.
        if (list.size() == 0) {
            ErrorHandler.showError("当前条件下无题");
            K1SimExamActivity.this.finish();
            return;
        }

        // The shared index order matters here: getItem(i) hands fragment i the result object at
        // listResult.get(i).
        for (int i = 0; i < list.size(); i++) {
            K1DatiResult datiResult = new K1DatiResult(list.get(i).getId(), list.get(i).getAnswer());
            listResult.add(datiResult);
        }

        fragmentManager = getSupportFragmentManager();
        adater = new MyFragmentPagerAdater(fragmentManager, list, listResult, subject);
        viewPager.setAdapter(adater);
        // Keeps one page on each side of the current page created.
        viewPager.setOffscreenPageLimit(1);

        //控制viewpager翻页速度比较快
        try {
            // Replaces ViewPager's private mScroller field through reflection so page changes use
            // a 500 ms linear scroll. If the lookup or set fails, the stack trace is printed and
            // the default scroller stays in place.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), new LinearInterpolator());
            field.set(viewPager, scroller);
            //        可以改变这个数值来控制滚动时间，毫秒
            scroller.setmDuration(500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Shows the last-question message once per drag when the user pulls past the final
                // page (offset 0 while dragging). The flag resets when the page leaves the edge or
                // scrolling goes idle.
                if (list != null && list.size() > 0) {
                    isLastPage = (position == list.size() - 1);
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
                // Pauses the previously selected page before activating the new one. Inside this
                // callback viewPager.getCurrentItem() already equals position, so
                // getCurrentFragment returns the new page, or null if it has not been created yet.
                if (list != null && lastPosition < list.size()) {
                    K1SeqDatiFragment lastFragment = adater.getLastFragment(lastPosition);
                    if (lastFragment != null) {
                        lastFragment.pause();
                    }
                }
                if (list != null && position < list.size()) {
                    K1SeqDatiFragment currentFragment = adater.getCurrentFragment();
                    if (currentFragment != null) {
                        currentFragment.onFragmentSelected();
                        // Night mode and text size are applied per page on selection, because
                        // setNightMode and setTextSize at activity level touch only the current
                        // fragment.
                        currentFragment.setNightMode();
                        currentFragment.setTextSize();
                    }
                }

                currentIndex = position;
                ti_num.setText((currentIndex + 1) + "/" + list.size());

                //设置收藏状态
                if (StudentDataBaseHelper.getInstance().isCollected(list.get(currentIndex).getId(), MyApplication.getMyApp().getUser_2().getUserId(), subject)) {
                    setIsCollected(true);
                } else {
                    setIsCollected(false);
                }

                // Updated last so the next selection can pause this page.
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // ViewPager scroll state 1 means dragging and 0 means idle.
                isDragPage = (state == 1);
                if (state == 0) {
                    isShowTips = false;
                }
            }
        });

        // lastPosition and the counter text are set directly here instead of being left to
        // onPageSelected.
        viewPager.setCurrentItem(0);
        lastPosition = 0;

        // The map must be filled before the grid adapter receives it, so the number cells start
        // with each question's initial result.
        getResultMap();
        tiNumAdapter = new K1ExamTiNumAdapter(this, list);
        gridview.setAdapter(tiNumAdapter);
        tiNumAdapter.setResultMap(resultMap);

        gridview.setOnItemClickListener(this);

        ti_num.setText((currentIndex + 1) + "/" + list.size());

        // The countdown starts here, after all network and database work, rather than in onCreate.
        startTime = System.currentTimeMillis();
        right_num.setText("0");
        error_num.setText("0");

        //启动异步更新线程
        UpdateUIThread thread = new UpdateUIThread();
        thread.setName("UpdateUI");
        thread.setDaemon(true);
        thread.start();

        // Shows the full remaining time right away instead of waiting for the thread's first
        // event.
        titleExamFragment.setRestTime(TimeUtil.timeFormat(totalTime - costTime));
    }

    /**
     * A minHeight of 0 means the collapsed bottom panel has not been measured yet.
     */
    int minHeight = 0;
    int maxHeight = 0;
    /**
     * Starts at 1, the same height hideChapterPanel gives the collapsed transparent overlay.
     */
    int maxHeightTransparent = 1;

    @Override
    protected void onResume() {
        super.onResume();
        bottom_panel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Measured once, on the first layout that gives a nonzero height; then the
                // listener removes itself, and the next onResume adds it again.
                if (minHeight == 0) {
                    minHeight = bottom_panel.getHeight();
                    // Expanded height is the collapsed height plus 308 dp. For example, at density
                    // 3 with a collapsed height of 150 px, maxHeight is 150 + 924 = 1074.
                    maxHeight = minHeight + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 154 * 2, getResources().getDisplayMetrics());
                    maxHeightTransparent = mScreenHeight - maxHeight;

                }
                if (minHeight != 0) {
                    bottom_panel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Progress is uploaded every time the activity stops, in addition to the every-20-answers
        // upload in onShowAnswer.
        BrushQuestionController.getInstance().uploadUserProgress(subject);
    }

    /**
     * Clears and rebuilds the map from listResult, so it always reflects the current answers
     * rather than accumulating them.
     */
    public void getResultMap() {
        resultMap.clear();
        if ((listResult != null) && (listResult.size() > 0)) {
            for (int i = 0; i < listResult.size(); i++) {
                resultMap.put(listResult.get(i).questionId, listResult.get(i).isCorrect);
            }
        }
    }

    /**
     * Looks up the views and routes taps on the collect button, the counter, the hand-in button
     * and the transparent overlay to onClick. Touches on the bottom panel go to MyTouchListener
     * for dragging.
     */
    private void findViews() {
        top_panel = findViewById(R.id.top_panel);

        transparent_panel = findViewById(R.id.transparent_panel);
        transparent_panel.setOnClickListener(this);

        bottom_panel = findViewById(R.id.bottom_panel);
        bottom_panel.setOnTouchListener(new MyTouchListener());

        collect = findViewById(R.id.collect);
        right_num = findViewById(R.id.right_num);
        error_num = findViewById(R.id.error_num);
        ti_num = findViewById(R.id.ti_num);
        handin_paper = findViewById(R.id.handin_paper);

        chapter_panel = findViewById(R.id.chapter_panel);
        gridview = findViewById(R.id.gridview);

        collect.setOnClickListener(this);
        ti_num.setOnClickListener(this);

        handin_paper.setOnClickListener(this);

        viewPager = findViewById(R.id.viewPager);
    }

    //点击题号事件
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Grid position equals page index, because the grid adapter and the pager are built from
        // the same list.
        viewPager.setCurrentItem(position, true);

        // Collapses the number grid after a jump, but only if it is open.
        if (chapter_panel.getVisibility() == View.VISIBLE) {
            hideChapterPanel(maxHeight, minHeight);
        }
    }

    boolean isDragPage = false;
    boolean isLastPage = false;
    boolean isShowTips = false;
    boolean isMove = false;
    float lastY = 0;
    /**
     * Height under the finger during a drag, clamped to [minHeight, maxHeight]; ACTION_UP snaps
     * open or closed from it.
     */
    int curHeight = 0;

    int lastPosition = 0;

    /**
     * Holds the most recently started panel animation.
     */
    private ValueAnimator valueAnimator;

    /**
     * Animates the bottom panel's height from the first argument to the second; the touch listener
     * passes the current drag height as the start. The arguments shadow the fields, so visibility
     * is decided against the measured field minHeight. While the panel is above that height, the
     * grid is visible and the overlay covers the screen height minus the expanded height.
     */
    private void showChapterPanel(int minHeight, int maxHeight) {
        valueAnimator = ValueAnimator.ofInt(minHeight, maxHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentHeight = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottom_panel.getLayoutParams();
                layoutParams.height = currentHeight;
                bottom_panel.setLayoutParams(layoutParams);
                if (currentHeight == K1SimExamActivity.this.minHeight) {
                    chapter_panel.setVisibility(View.GONE);
                } else if (currentHeight > K1SimExamActivity.this.minHeight) {
                    chapter_panel.setVisibility(View.VISIBLE);
                    int heightTransparent = mScreenHeight - K1SimExamActivity.this.maxHeight;
                    RelativeLayout.LayoutParams layoutParamsTransparent = (RelativeLayout.LayoutParams) transparent_panel.getLayoutParams();
                    layoutParamsTransparent.height = heightTransparent;
                    transparent_panel.setLayoutParams(layoutParamsTransparent);
                }
            }
        });
        valueAnimator.setDuration(250);
        valueAnimator.start();
    }

    /**
     * Called as hideChapterPanel(maxHeight, minHeight), or from a drag with the current height, so
     * the first argument is the start value of a shrinking animation. On reaching the measured
     * minHeight, it hides the grid and shrinks the transparent overlay back to 1 px.
     */
    private void hideChapterPanel(int minHeight, int maxHeight) {
        valueAnimator = ValueAnimator.ofInt(minHeight, maxHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentHeight = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottom_panel.getLayoutParams();
                layoutParams.height = currentHeight;
                bottom_panel.setLayoutParams(layoutParams);
                if (currentHeight == K1SimExamActivity.this.minHeight) {
                    chapter_panel.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParamsTransparent = (RelativeLayout.LayoutParams) transparent_panel.getLayoutParams();
                    layoutParamsTransparent.height = 1;
                    transparent_panel.setLayoutParams(layoutParamsTransparent);
                } else if (currentHeight > K1SimExamActivity.this.minHeight) {
                    chapter_panel.setVisibility(View.VISIBLE);
                }
            }
        });
        valueAnimator.setDuration(250);
        valueAnimator.start();
    }


    /**
     * Created on first use and then reused, so its settings survive repeated opens.
     */
    K1SeqSettingDialog dialog = null;

    /**
     * Opens the settings dialog with its auto-next and sound panels hidden; show is skipped while
     * the dialog is already on screen.
     */
    public void onClickTitleSetting() {
        if (dialog == null) {
            dialog = new K1SeqSettingDialog(this, R.style.transparentFrameWindowStyle);
            dialog.setShowAutoNextPanel(false);
            dialog.setShowSoundPanel(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    @Override
    public void onReceiveEvent(EventMessage<?> event) {

        switch (event.getCode()) {
            case EventCode.event_set_textsize:
                setTextSize();
                break;
            case EventCode.event_set_night_mode:
                setNightMode();
                break;
            case EventCode.event_handin_papers:
                finish();
                break;
            case EventCode.event_count_time:
                // costTime can overrun totalTime by up to one tick, so negative values show as
                // zero. For example, a costTime of 2,700,300 gives -300, which is displayed as 0.
                long time = totalTime - costTime;
                if (time > 0) {
                    titleExamFragment.setRestTime(TimeUtil.timeFormat(time));
                } else {
                    titleExamFragment.setRestTime(TimeUtil.timeFormat(0));
                }
                break;
            case EventCode.event_count_time_up:
                titleExamFragment.setRestTime(TimeUtil.timeFormat(0));
                ErrorHandler.showError("计时时间到，自动交卷");
                if (!isForceTimeOutHandInPapers) {
                    isForceTimeOutHandInPapers = true;
                    handInPapersForce();
                }
                break;
        }
    }

    @Override
    public void onShowNextPage(QuestionVO questionVO) {
    }

    /**
     * Number of answers since the last progress upload.
     */
    int datiCount = 0;

    @Override
    public void onShowAnswer(QuestionVO questionVO) {
        //显示正确错误题个数
        setRightOnAndErrorOn();
        getResultMap();
        tiNumAdapter.setResultMap(resultMap);

        datiCount++;
        //每隔20题上传服务器防止丢失
        if (datiCount >= 20) {
            BrushQuestionController.getInstance().uploadUserProgress(subject);
            datiCount = 0;
        }

        // Each wrong answer costs 1 point for subject 1 and 2 points for any other subject. For
        // example, 11 wrong in subject 1 scores 11, and 6 wrong in another subject scores 12;
        // either passes the limit of 10 and opens the hand-in dialog once.
        int errorTi = 0;
        for (K1DatiResult result : listResult) {
            if (result.isCorrect == 0) {
                if (subject == 1) {
                    errorTi++;
                } else {
                    errorTi = errorTi + 2;
                }
            }
        }
        if (errorTi > 10 && (!isForcedHandInPapers)) {
            isForcedHandInPapers = true;
            handInPapers();
        }
    }

    //设置答对题和答错题的个数
    private void setRightOnAndErrorOn() {
        // Entries with isCorrect 1 count as right and entries with 0 count as wrong; any other
        // value counts as neither.
        int rightOn = 0;
        int errorOn = 0;
        for (int i = 0; i < listResult.size(); i++) {
            if (listResult.get(i).isCorrect == 1) {
                rightOn++;
            }
            if (listResult.get(i).isCorrect == 0) {
                errorOn++;
            }
        }
        right_num.setText("" + rightOn);
        error_num.setText("" + errorOn);
    }

    //设置收藏状态
    private void setIsCollected(boolean isCollected) {
        // The state is shown only as the collect view's left-hand drawable.
        if (isCollected) {
            collect.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.collect_on, 0, 0, 0);
        } else {
            collect.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.collect_off, 0, 0, 0);
        }
    }

    /**
     * Dispatches taps by view id: collect toggles the favourite for the current question, the
     * counter and the overlay open or close the number grid, and hand-in opens the dialog.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.collect) {
            //收藏
            if (currentIndex >= list.size()) {
                return;
            }
            if (!StudentDataBaseHelper.getInstance().isCollected(list.get(currentIndex).getId(), MyApplication.getMyApp().getUser_2().getUserId(), subject)) {
                // The icon follows the result of the database call; a failure says so.
                if (StudentDataBaseHelper.getInstance().addCollect(list.get(currentIndex).getId(), MyApplication.getMyApp().getUser_2().getUserId(), subject)) {
                    setIsCollected(true);
                    ErrorHandler.showError("收藏成功");
                } else {
                    setIsCollected(false);
                    ErrorHandler.showError("收藏失败");
                }
            } else {
                if (StudentDataBaseHelper.getInstance().removeCollect(list.get(currentIndex).getId(), MyApplication.getMyApp().getUser_2().getUserId(), subject)) {
                    setIsCollected(false);
                    ErrorHandler.showError("已取消收藏");
                } else {
                    setIsCollected(true);
                    ErrorHandler.showError("取消收藏失败");
                }
            }
        } else if (id == R.id.ti_num) {
            //显示或隐藏章节栏
            if (chapter_panel.getVisibility() == View.GONE) {
                showChapterPanel(minHeight, maxHeight);
            } else {
                hideChapterPanel(maxHeight, minHeight);
            }

        } else if (id == R.id.transparent_panel) {
            if (chapter_panel.getVisibility() == View.VISIBLE) {
                hideChapterPanel(maxHeight, minHeight);
            }
        } else if (id == R.id.handin_paper) {
            //交卷
            handInPapers();
        }
    }

    /**
     * Routes the title's back button through onBackPressed, so it follows the same hand-in rule.
     */
    public void onClickTitleBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // While time remains, back opens the hand-in dialog instead of leaving. For example, 10
        // minutes in, 600,000 ms is below 2,700,000, so the dialog opens.
        if (System.currentTimeMillis() - startTime < totalTime) {
            //考试时间未到时弹出交卷对话框
            handInPapers();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens the normal hand-in dialog with the shared results, the exam record, and the remaining
     * time from the latest costTime. The dialog's cancel-exam callback closes the activity.
     */
    private void handInPapers() {
        HandInPaperDialog dialog = new HandInPaperDialog(this, R.style.dialog);
        dialog.setListResult(listResult);
        dialog.setExamBean(examBean);
        dialog.setSubject(subject);
        dialog.setRestTime(totalTime - costTime);
        dialog.setStartTime(startTime);
        dialog.setOnCancelExamListener(new HandInPaperDialog.OnCancelExamListener() {
            @Override
            public void onCancelExam() {
                K1SimExamActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Same dialog opened for a failure: it has its own title, zero remaining time, and cannot be
     * dismissed with back or by touching outside it.
     */
    private void handInPapersForce() {
        HandInPaperDialog dialog = new HandInPaperDialog(this, R.style.dialog);
        dialog.setTitleStr("考试不合格");
        dialog.setListResult(listResult);
        dialog.setExamBean(examBean);
        dialog.setSubject(subject);
        dialog.setRestTime(0);
        dialog.setStartTime(startTime);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnCancelExamListener(new HandInPaperDialog.OnCancelExamListener() {
            @Override
            public void onCancelExam() {
                K1SimExamActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Roughly every 500 ms, recomputes costTime from startTime and posts a code-14 message
     * carrying the remaining milliseconds, followed by event_count_time. When the limit is reached
     * while isRun is still true, it posts a code-15 message and event_count_time_up once. After
     * onDestroy, the loop ends at its next check without posting the time-up events.
     */
    class UpdateUIThread extends Thread {
        public void run() {

            costTime = System.currentTimeMillis() - startTime;

            while (costTime < totalTime && isRun) {
                EventBusUtils.post(new EventMessage<Long>(14, totalTime - costTime));
                EventBusUtils.post(EventCode.event_count_time);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                costTime = System.currentTimeMillis() - startTime;
            }

            if (isRun) {
                EventBusUtils.post(new EventMessage<Long>(15, totalTime - costTime));
                EventBusUtils.post(EventCode.event_count_time_up);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops UpdateUIThread at its next loop check.
        isRun = false;
    }

    /**
     * Applies Config.newDatiTextSize to the bottom-bar texts, the title and the current page only;
     * other pages receive it when selected.
     */
    private void setTextSize() {
        int textSize = Config.newDatiTextSize;
        collect.setTextSize(textSize);
        right_num.setTextSize(textSize);
        error_num.setTextSize(textSize);
        ti_num.setTextSize(textSize);

        titleExamFragment.setTextSize();

        if (adater != null) {
            K1SeqDatiFragment fragment = adater.getCurrentFragment();
            if (fragment != null) {
                fragment.setTextSize();
            }
        }
    }

    /**
     * Switches the status bar, panels and bottom-bar text colours between dark and light according
     * to Config.isNightMode, then restyles the title and the current page.
     */
    private void setNightMode() {
        if (Config.isNightMode) {
            StatusBarUtil.setStatusBarDarkTheme(this, false);
            StatusBarUtil.setStatusBarColor(this, 0x662e2e2e);

            top_panel.setBackgroundColor(Color.parseColor("#2e2e2e"));
            bottom_panel.setBackgroundResource(R.drawable.bottom_bg_black);
            collect.setTextColor(this.getResources().getColor(R.color.white));
            error_num.setTextColor(this.getResources().getColor(R.color.white));
            right_num.setTextColor(this.getResources().getColor(R.color.white));
            ti_num.setTextColor(this.getResources().getColor(R.color.white));

            titleExamFragment.setNightMode();

            if (adater != null) {
                K1SeqDatiFragment fragment = adater.getCurrentFragment();
                if (fragment != null) {
                    fragment.setNightMode();
                }
            }
        } else {
            StatusBarUtil.setStatusBarDarkTheme(this, true);
            StatusBarUtil.setStatusBarColor(this, 0x00000000);

            top_panel.setBackgroundColor(Color.parseColor("#ffffff"));
            bottom_panel.setBackgroundResource(R.drawable.bottom_bg_white);
            collect.setTextColor(this.getResources().getColor(R.color.main_text_color));
            error_num.setTextColor(this.getResources().getColor(R.color.secondary_text_color));
            right_num.setTextColor(this.getResources().getColor(R.color.main_text_color));
            ti_num.setTextColor(this.getResources().getColor(R.color.main_text_color));

            titleExamFragment.setNightMode();

            if (adater != null) {
                K1SeqDatiFragment fragment = adater.getCurrentFragment();
                if (fragment != null) {
                    fragment.setNightMode();
                }
            }
        }
    }

    /**
     * Set once in onCreate from the display metrics.
     */
    private int mScreenHeight;

    /**
     * Lets the bottom panel be dragged. A drag starts once the finger moves more than 20 px from
     * the down point; later moves set the panel height to display height minus raw Y, clamped
     * between minHeight and maxHeight. On release, it snaps open at half of maxHeight or more and
     * closed below that. A plain tap never sets isMove, so release does nothing.
     */
    class MyTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isMove = false;
                    lastY = motionEvent.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (isMove) {
                        if (curHeight >= maxHeight / 2) {
                            showChapterPanel(curHeight, maxHeight);
                        } else {
                            hideChapterPanel(curHeight, minHeight);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float y = motionEvent.getY();

                    // Resizing begins on the move after the threshold is crossed, because isMove
                    // is set only below this block.
                    if (isMove) {
                        int height = getResources().getDisplayMetrics().heightPixels;
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottom_panel.getLayoutParams();
                        // For example, a display height of 2000 and a raw Y of 1400 give 600. With
                        // min 150 and max 1074, release snaps open, since 600 >= 537.
                        curHeight = height - (int) motionEvent.getRawY();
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

                    if (Math.abs(y - lastY) > 20) {
                        isMove = true;
                    }

                    break;
            }
            // Returning true consumes every touch on the panel, so ACTION_MOVE and ACTION_UP keep
            // arriving here.
            return true;
        }
    }


    /**
     * Creates one K1SimExamFragment per question. It finds existing pages through the
     * "android:switcher:<viewId>:<position>" tag that FragmentPagerAdapter gives its fragments.
     */
    public class MyFragmentPagerAdater extends FragmentPagerAdapter {


        List<QuestionVO> list;
        ArrayList<K1DatiResult> listResult;
        int subject;

        public MyFragmentPagerAdater(FragmentManager fm, List<QuestionVO> list, ArrayList<K1DatiResult> listResult, int subject) {
            super(fm);
            this.list = list;
            this.listResult = listResult;
            this.subject = subject;
        }


        /**
         * Returns null when the current page's fragment has not been created yet; callers check
         * for null.
         */
        public K1SeqDatiFragment getCurrentFragment() {
            return (K1SimExamFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":"
                    + viewPager.getCurrentItem());
        }

        public K1SeqDatiFragment getLastFragment(int position) {
            return (K1SeqDatiFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
        }

        @Override
        public int getCount() {
            if (list != null) {
                return list.size();
            }
            return 0;
        }

        @Override
        public K1SimExamFragment getItem(int position) {
            // The page receives the question and the K1DatiResult at the same index, so answers
            // recorded in the fragment land in the shared listResult.
            K1SimExamFragment k1DatiFragment = K1SimExamFragment.newInstance(list.get(position), listResult.get(position), subject, false, false);
            // The activity becomes the page's listener, so onShowAnswer runs here for every
            // answered page.
            k1DatiFragment.setOnDatiResultListener(K1SimExamActivity.this);
            return k1DatiFragment;
        }
    }
}
