/*
 * Runs a timed practice exam on one screen. After checking that the user is a VIP for the subject,
 * it fetches an exam rule from the server and downloads any of the rule's question ids missing
 * from the local database. It then loads the questions and shows them one at a time, with a number
 * grid for jumping between them. Answers live in listResult, which keeps the same indices as list,
 * and resultMap copies each result's correctness for the grid adapter. A daemon thread measures
 * elapsed time against a 45-minute limit and posts EventBus events, which the main-thread
 * subscriber turns into countdown text and a forced hand-in. Hand-in opens HandInPaperDialog with
 * the collected results, whether the user asks for it, presses back, reaches the wrong-answer
 * threshold or runs out of time.
 */
package com.evbelor.student.activity.exam;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.evbelor.student.R;
import com.evbelor.student.activity.brush.CheckBigPicLandActivity;
import com.evbelor.student.activity.brush.CheckBigVideoLandActivity;
import com.evbelor.student.adapter.ExamTiNumAdapter;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.ExamBean;
import com.evbelor.student.bean.ExamRule;
import com.evbelor.student.bean.K1DatiResult;
import com.evbelor.student.bean.QuestionVO;
import com.evbelor.student.config.Config;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.dialog.HandInPaperDialog;
import com.evbelor.student.dialog.SimExamShowErrorDialog;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.event.EventMessage;
import com.evbelor.student.okgo.DialogJsonCallBack;
import com.evbelor.student.okgo.JsonCallBack;
import com.um.pub.util.MD5Util;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.GlideImageLoader;
import com.evbelor.student.util.Helper;
import com.evbelor.student.util.StringUtils;
import com.evbelor.student.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener for the option panels, buttons and media views, and as the grid's
 * item listener; all the handlers below run on the main thread and share the index and answer
 * state held in the fields.
 */
public class SimExamActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private final static int COUNT_TIME = 111;
    private final static int TIME_UP = 112;
    GridView gridview;
    TextView  subject_title, right_answer, rest_time, desc, ti_title, your_answer, confirm_answer, last, next, handin_paper;
    CheckBox opt1, opt2, opt3, opt4;
    TextView  choice1, choice2, choice3, choice4;
    LinearLayout choicePanel1, choicePanel2, choicePanel3, choicePanel4;
    VideoView videoView;

    ImageView  ti_icon;
    LinearLayout videoPanel;

    /**
     * Questions of the current exam in display order; filled once by initExamData and never
     * reordered, so positions in it match positions in listResult and in the grid adapter.
     */
    List<QuestionVO> list = new ArrayList<>();
    /**
     * Question id to isCorrect value, rebuilt from listResult by getResultMap and handed to the
     * adapter so the grid can mark answered questions.
     */
    HashMap<Integer, Integer> resultMap = new HashMap<>();
    /**
     * One result per question, created in initExamData in the same order as list; it records the
     * chosen answer string and the correctness flag and is passed to the hand-in dialogs.
     */
    ArrayList<K1DatiResult> listResult = new ArrayList<>();
    ExamTiNumAdapter adapter;

    ExamBean examBean = null;

    /**
     * Index into list of the question on screen; changed by the grid, the previous and next
     * buttons, and read by every answer handler.
     */
    int currentIndex = 0;
    /**
     * Option numbers currently selected for the shown question, as digits in panel order, for
     * example "13" when the first and third panels are checked; empty means nothing is selected.
     */
    String yourAnserStr = "";
    /**
     * Holds the four option panels in order, so that position i stands for option number i + 1 in
     * answer strings.
     */
    List<LinearLayout> choicePanelList = new ArrayList<>(4);
    /**
     * Exam length in milliseconds: 45 * 60 * 1000 = 2,700,000, which is 45 minutes.
     */
    private static long       totalTime = 45 * 60 * 1000;
    /**
     * startTime stays 0 until questions are ready; costTime is written by the timer thread and
     * read on the main thread, hence volatile.
     */
    private volatile long     startTime = 0, costTime = 0;
    LayoutInflater inflater;
    // 是否已经强制交卷了
    private boolean isForcedHandInPapers     = false;
    /**
     * Guards the timeout path so the non-cancellable hand-in dialog opens at most once, even if
     * the time-up event arrives again.
     */
    private boolean isForceTimeOutHandInPapers = false;

    private volatile boolean isRun = true;  // 是否运行

    /**
     * Subject number from the intent, default 1; it selects the VIP check, the title, the exam
     * total and the penalty per wrong answer.
     */
    int subject = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and flags are set before super.onCreate and setContentView, because
        // requestWindowFeature must run before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //让screen on
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        // Registration happens before the VIP check, so an early finish still leaves the
        // subscription for onDestroy to remove.
        if (!EventBusUtils.isRegister(this)) {
            EventBusUtils.register(this);
        }

        if (getIntent().hasExtra("subject")) subject = getIntent().getIntExtra("subject", 1);
        // 如果用户不是VIP， 则不显示考试界面
        if (!MyApplication.getMyApp().getUser_2().isSubjectVip(subject)) {
            // Without VIP for this subject, the activity finishes before any layout or request, so
            // every view field stays null.
            ErrorHandler.showError("请先购买VIP");
            finish();
            return;
        }

        setContentView(R.layout.activity_sim_exam);
        inflater = LayoutInflater.from(this);
        // findViews must run before bindData, since bindData fills choicePanelList from the panel
        // fields.
        findViews();
        bindData();
    }

    //-- 查找各个View
    private void findViews() {
        subject_title = (TextView) findViewById(R.id.subject_title);
        right_answer = (TextView) findViewById(R.id.right_answer);
        desc = (TextView) findViewById(R.id.desc);
        rest_time = (TextView) findViewById(R.id.rest_time);
        ti_title = (TextView) findViewById(R.id.ti_title);

        choicePanel1 = (LinearLayout) findViewById(R.id.choicePanel1);
        opt1 = (CheckBox) findViewById(R.id.opt1);
        choice1 = (TextView) findViewById(R.id.choice1);

        choicePanel2 = (LinearLayout) findViewById(R.id.choicePanel2);
        opt2 = (CheckBox) findViewById(R.id.opt2);
        choice2 = (TextView) findViewById(R.id.choice2);

        choicePanel3 = (LinearLayout) findViewById(R.id.choicePanel3);
        opt3 = (CheckBox) findViewById(R.id.opt3);
        choice3 = (TextView) findViewById(R.id.choice3);

        choicePanel4 = (LinearLayout) findViewById(R.id.choicePanel4);
        opt4 = (CheckBox) findViewById(R.id.opt4);
        choice4 = (TextView) findViewById(R.id.choice4);
        // The panels, not the checkboxes, receive clicks; handleChoiceItem then looks up the
        // checkbox and text inside each panel by their "opt" and "choice" tags.
        choicePanel1.setOnClickListener(this);
        choicePanel2.setOnClickListener(this);
        choicePanel3.setOnClickListener(this);
        choicePanel4.setOnClickListener(this);
        your_answer = (TextView) findViewById(R.id.your_answer);
        confirm_answer = (TextView) findViewById(R.id.confirm_answer);
        last = (TextView) findViewById(R.id.last);
        next = (TextView) findViewById(R.id.next);
        handin_paper = (TextView) findViewById(R.id.handin_paper);
        ti_icon = (ImageView) findViewById(R.id.ti_icon);
        videoPanel = (LinearLayout) findViewById(R.id.videoPanel);
        videoView = (VideoView) findViewById(R.id.videoView);
        gridview = (GridView) findViewById(R.id.gridview);
        ti_icon.setOnClickListener(this);
        videoPanel.setOnClickListener(this);
    }

    /**
     * Completes setup of the panel list and title, then starts the network chain getExamRule →
     * findDownloadQuestionList → (getQuestionByIds) → initExamData.
     */
    private void bindData() {
        choicePanelList.add(choicePanel1);
        choicePanelList.add(choicePanel2);
        choicePanelList.add(choicePanel3);
        choicePanelList.add(choicePanel4);
        // Only subject 4 changes the title; any other subject keeps the layout's text.
        if (subject == 4 ) subject_title.setText("小车类科目四考试系统");
        getExamRule();
    }

    private void getExamRule() {
        // A fresh random value is sent as "_r" and is also the input of the request signature, so
        // each request carries a distinct sign.
        String random = UUID.randomUUID().toString();
        // The highest local question version is sent, so the rule returned can match the question
        // bank stored on the device.
        String questionVersion = StudentDataBaseHelper.getInstance().getMaxVersion().getVersionName();
        GetRequest<BaseResult<ExamRule>> request = OkGo.get("https://exam-api.example/scloud/k14service/question/examRule");
        request.params("_r", random, new boolean[0]);
        request.params("city", Config.cityCode, new boolean[0]);
        request.params("subject", subject, new boolean[0]);
        // The sign is the upper-case MD5 of the random value joined with a fixed suffix, computed
        // by MD5Util.
        request.params("sign", MD5Util.MD5Encode(random + "_SIGN_KEY_PLACEHOLDER").toUpperCase(), new boolean[0]);
        request.params("questionVersion", questionVersion, new boolean[0]);
        request.params("questionBank", Config.questionBank, new boolean[0]);
        request.params("platform", "android", new boolean[0]);
        request.params("source", "app", new boolean[0]);

                    request.params("carType", Config.questionBank, new boolean[0]);
                request.headers("Accept", "application/json");
            // The token header is added only for a logged-in user, whose id differs from -1.
            if (MyApplication.getMyApp().getUser_2().getUserId() != -1) request.headers("token", MyApplication.getMyApp().getUser_2().getToken());
// DialogJsonCallBack takes this activity; on failure only a message is shown and the exam never
// starts, so the user stays on an empty screen.
request.execute(new DialogJsonCallBack<BaseResult<ExamRule>>(this) {
    @Override
    public void onError(Response<BaseResult<ExamRule>> response) {
        super.onError(response);
        ErrorHandler.showError("获取考试规则失败，请稍后重试");
    }

    @Override
    public void onSuccess(Response<BaseResult<ExamRule>> response) {
        // A missing response, body or result ends the chain here with a message, and nothing more
        // is loaded.
        if (response == null || response.body() == null || response.body().getResult() == null) {
            ErrorHandler.showError("当前未查找到考场规则");
            return;
        }
        ExamRule result = response.body().getResult();
        // An empty id list counts as having no rule; only a rule with at least one question id
        // moves on.
        if (result == null || result.getQuestionIds() == null || result.getQuestionIds().size() <= 0) {
            ErrorHandler.showError("未获取到考试规则，请稍后重试");
            return;
        }
        // Passes the rule on to decide whether any questions must be downloaded first.
        findDownloadQuestionList(result);
    }
});
    }

    /**
     * Works out which of the rule's question ids are missing from the local database. For example,
     * rule ids [5, 6, 7] with local [5, 7] gives [6], which is fetched before the exam starts;
     * with nothing missing it starts at once.
     */
    private void findDownloadQuestionList(ExamRule result) {
        if(result == null || result.getQuestionIds() == null) return;
        List<Integer> existsQuestionListByIds = StudentDataBaseHelper.getInstance().getExistsQuestionListByIds(result.getQuestionIds());
        List<Integer> shoulyHasQuestionList = new ArrayList<>();
        // If the database returns null, the missing list stays empty and the exam starts with
        // whatever the database has.
        if(existsQuestionListByIds != null) {
            for (Integer id : result.getQuestionIds()) {
                if(!existsQuestionListByIds.contains(id)) {
                    shoulyHasQuestionList.add(id);
                }
            }
        }
        if(shoulyHasQuestionList.size() > 0) {
            getQuestionByIds(result, shoulyHasQuestionList);
        } else {
            initExamData(result);
        }
    }

    /**
     * Downloads the missing questions as one comma-separated id list, for example [3, 9] becomes
     * "3,9", and stores them. Every outcome, success, empty body or error, ends in initExamData,
     * so a failed download still starts the exam from local data.
     */
    private void getQuestionByIds(final ExamRule examRule, List<Integer> shoulyHasQuestionList) {
        // The loop writes a comma after every id except the last, so no trailing separator is
        // sent.
        StringBuilder stringBuilderId = new StringBuilder();
        if(shoulyHasQuestionList != null) {
            for (int i = 0; i < shoulyHasQuestionList.size(); i++) {
                stringBuilderId.append(shoulyHasQuestionList.get(i));
                if(i != shoulyHasQuestionList.size() - 1) {
                    stringBuilderId.append(",");
                }
            }
        }

        GetRequest<BaseResult<List<QuestionVO>>> request = OkGo.get("https://exam-api.example/scloud/k14service/question");
        // Here the current time in milliseconds is both the "_r" value and the signature input, in
        // place of the UUID used for the rule request.
        String currenttime = System.currentTimeMillis() + "";
        String params = stringBuilderId.toString();
        String sign = MD5Util.MD5Encode(currenttime + "_SIGN_KEY_PLACEHOLDER").toUpperCase();
        request.params("_r", currenttime, new boolean[0]);
        request.params("source", "app", new boolean[0]);
        request.params("questions", params, new boolean[0]);
        request.params("sign", sign, new boolean[0]);
        request.params("platform", "android", new boolean[0]);
        request.params("carType", Config.questionBank, new boolean[0]);
        request.params("questionBank", Config.questionBank, new boolean[0]);
        if (MyApplication.getMyApp().getUser_2().getUserId() != -1) request.headers("token", MyApplication.getMyApp().getUser_2().getToken());
        // A plain JsonCallBack is used, so the download runs without the dialog wrapper used for
        // the rule request.
        request.execute(new JsonCallBack<BaseResult<List<QuestionVO>>>() {
            @Override
            public void onError(Response<BaseResult<List<QuestionVO>>> response) {
                super.onError(response);
                ErrorHandler.showError("下载刷题数据错误");
                // initExamData still runs after a download error; missing questions are then
                // simply left out by the database query.
                initExamData(examRule);
            }

            @Override
            public void onSuccess(Response<BaseResult<List<QuestionVO>>> response) {
                if (response == null || response.body() == null || response.body().getResult() == null) {
                    // A null body is treated like a failed download and starts the exam from
                    // local data.
                    ErrorHandler.showError("下载刷题数据错误");
                    initExamData(examRule);
                    return;
                }
                List<QuestionVO> result = response.body().getResult();
                // Only a non-empty list is written to the database, and the exam starts in either
                // case.
                if(result != null && result.size() > 0) {
                    StudentDataBaseHelper.getInstance().addQuestions(result);
                }
                initExamData(examRule);
            }
        });
    }


    // 初始化考试数据
    private void initExamData(ExamRule result) {
        // The database builds the exam's question list from the rule; its order becomes the
        // display order and the grid order.
        List<QuestionVO> questions = StudentDataBaseHelper.getInstance().getExamQuestionsByExamRule(result);


        // addAll appends to list, so this method assumes it runs once per activity; a second call
        // would double the questions.
        list.addAll(questions);
        examBean = new ExamBean();
        examBean.setUserId(MyApplication.getMyApp().getUser_2().getUserId());
        examBean.setSubject(subject);
        // The exam total is 100 for subject 1 and 50 for any other subject.
        examBean.setTotal(subject == 1 ? 100 : 50);
        examBean.setCtime(System.currentTimeMillis());
        // With no questions the activity shows a message and closes; the adapter, listeners and
        // timer are never set up.
        if (list.size() == 0) {
            ErrorHandler.showError("当前条件下无题");
            finish();
            return;
        }
        // resultMap is still empty here because listResult has not been filled yet, so the grid
        // starts with no answered marks.
        getResultMap();
        adapter = new ExamTiNumAdapter(this, list);
        adapter.setResultMap(resultMap);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);

        // Creates one result per question with the question id and its correct answer, keeping
        // listResult index-aligned with list.
        for (int i = 0; i < list.size(); i++) {
            K1DatiResult k1DatiResult = new K1DatiResult(list.get(i).getId(), list.get(i).getAnswer());
            listResult.add(k1DatiResult);
        }
        // currentIndex is still 0 here, so the first question is shown.
        if (currentIndex < list.size()) setCurrentQuestion();

        // The confirm, previous, next and hand-in buttons get listeners only now, so they do
        // nothing while the questions are still loading.
        confirm_answer.setOnClickListener(this);
        last.setOnClickListener(this);
        next.setOnClickListener(this);
        handin_paper.setOnClickListener(this);

        // The clock starts when questions are ready, so time spent on network and database work is
        // not counted against the 45 minutes.
        startTime = System.currentTimeMillis();


        // The thread only measures time and posts events; all view updates happen in
        // onReceiveEvent on the main thread.
        UpdateUIThread thread= new UpdateUIThread();
        thread.setName("UpdateUI");
        // Being a daemon thread, it does not keep the process alive on its own; the loop itself
        // stops once isRun is cleared in onDestroy.
        thread.setDaemon(true);
        thread.start();
    }



    /**
     * Recomputes costTime from the wall clock about every 500 ms and posts a countdown event while
     * time remains and the activity is alive. On leaving the loop it posts the time-up event only
     * if isRun is still true, so destroying the activity never triggers a hand-in.
     */
    class UpdateUIThread extends Thread {
        @Override
        public void run() {
            // costTime is set from the clock before the first check, so the loop condition uses
            // real elapsed time from the start.
            costTime = System.currentTimeMillis() - startTime;
            while (costTime < totalTime && isRun) {
                // 14: 剩余时间, 16: 刷新界面
                EventBusUtils.post(new EventMessage(14, totalTime - costTime));
                EventBusUtils.post(EventCode.event_count_time);

                try {
                    // Sleeping 500 ms makes the countdown text refresh about twice a second; an
                    // interrupt only cuts one sleep short and the loop goes on.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                costTime = System.currentTimeMillis() - startTime;
            }
            // Reached either because time ran out or because isRun was cleared; only the first
            // case posts the time-up events.
            if(isRun) {
                // 15: 剩余时间, 17: 计时结束
                EventBusUtils.post(new EventMessage(15, totalTime - costTime));
                EventBusUtils.post(EventCode.event_count_time_up);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Jumping from the grid sets the index directly; setCurrentQuestion then redraws the
        // question, including earlier answers.
        currentIndex = position;
        setCurrentQuestion();
    }

    /**
     * Rebuilds the id-to-correctness map from every result; a question id that appears twice keeps
     * the last result's value.
     */
    public void getResultMap() {
        resultMap.clear();
        if (listResult != null && listResult.size() > 0) {
            for (int i = 0; i < listResult.size(); i++) {
                resultMap.put(listResult.get(i).questionId, listResult.get(i).isCorrect);
            }
        }
    }

    /**
     * Draws list[currentIndex]. It fills the options, resets every checkbox, shows the image or
     * video, and then restores either the finished state of an answered question or a fresh,
     * enabled state.
     */
    private void setCurrentQuestion() {
        // The adapter's highlight is moved before the bounds check, so the grid follows even when
        // the index is out of range.
        adapter.setCurrentPosition(currentIndex);
        if (currentIndex >= list.size()) return;
        QuestionVO questionVO = list.get(currentIndex);
        // The title shows the 1-based number and the question with the 【 and 】 markers removed,
        // for example index 0 gives "1." followed by the text.
        ti_title.setText((currentIndex + 1) + "." + questionVO.getQuestion().replaceAll("【", "").replaceAll("】", ""));
        if (questionVO.getOpItem1() != null) {
            choice1.setText(Helper.getAnswerString(questionVO.getOpItem1()));
            choice1.setTag(R.id.opt_str, questionVO.getOpItem1());
            choicePanel1.setVisibility(View.VISIBLE);
        } else {
            // For type 1 with no first option, the panel shows a fixed label in its place; tagging
            // that label as opt_str lets setOptAnswerSpannableString redraw it later.
            if (questionVO.getType() == 1) {
                choice1.setText("正确");
                choice1.setTag(R.id.opt_str, "正确");
                choicePanel1.setVisibility(View.VISIBLE);
            } else {
                choicePanel1.setVisibility(View.GONE);
            }
        }
        if (questionVO.getOpItem2() != null) {
            choice2.setText(Helper.getAnswerString(questionVO.getOpItem2()));
            choice2.setTag(R.id.opt_str, questionVO.getOpItem2());
            choicePanel2.setVisibility(View.VISIBLE);
        } else {
            // The same type 1 fallback gives the second panel its fixed label when the second
            // option is missing.
            if (questionVO.getType() == 1) {
                choice2.setText("错误");
                choice2.setTag(R.id.opt_str, "错误");
                choicePanel2.setVisibility(View.VISIBLE);
            } else {
                choicePanel2.setVisibility(View.GONE);
            }
        }
        if (questionVO.getOpItem3() != null) {
            choice3.setText(Helper.getAnswerString(questionVO.getOpItem3()));
            choice3.setTag(R.id.opt_str, questionVO.getOpItem3());
            choicePanel3.setVisibility(View.VISIBLE);
        } else {
            choicePanel3.setVisibility(View.GONE);
        }
        if (questionVO.getOpItem4() != null) {
            choice4.setText(Helper.getAnswerString(questionVO.getOpItem4()));
            choice4.setTag(R.id.opt_str, questionVO.getOpItem4());
            choicePanel4.setVisibility(View.VISIBLE);
        } else {
            choicePanel4.setVisibility(View.GONE);
        }

        // Clears selection and styling on all four panels, hidden ones too, so no check from the
        // previous question leaks into yourAnserStr.
        for (int i = 0; i < choicePanelList.size(); i++) {
            // The lookup relies on each panel's checkbox being tagged "opt" and its text view
            // "choice"; a missing tag would give null here.
            CheckBox checkBox = (CheckBox) choicePanelList.get(i).findViewWithTag("opt");
            TextView choiceTextView = (TextView) choicePanelList.get(i).findViewWithTag("choice");
            checkBox.setChecked(false);
            checkBox.setTextColor(Color.parseColor("#333333"));
            checkBox.setBackgroundResource(R.mipmap.ti_check_box_normal);
            choiceTextView.setTextColor(getResources().getColor(R.color.main_text_color));
        }

        // An image path ending in ".mp4" is played in the video panel; any other non-empty path is
        // loaded as an image; an empty or null path hides both.
        if (questionVO.getImg() != null && !questionVO.getImg().equals("")) {
            if (questionVO.getImg().endsWith(".mp4")) {
                ti_icon.setVisibility(View.GONE);
                videoPanel.setVisibility(View.VISIBLE);
                // The previous clip is stopped and its prepare listener cleared before the new URI
                // is set, so switching questions does not leave the old video running.
                videoView.suspend();
                videoView.stopPlayback();
                videoView.setOnPreparedListener(null);
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Once prepared, the clip loops and starts on its own, without any user
                        // action.
                        mp.setLooping(true);
                        mp.start();
                    }
                });
                videoView.setVideoURI(Uri.parse(questionVO.getImg()));
            } else {
                ti_icon.setVisibility(View.VISIBLE);
                videoPanel.setVisibility(View.GONE);
                GlideImageLoader.loadImageWithDefaultHolder(this, questionVO.getImg(), ti_icon);
            }
        } else {
            ti_icon.setVisibility(View.GONE);
            videoPanel.setVisibility(View.GONE);
        }
        // A non-empty answerStr means the question was already confirmed; it then shows the
        // correct answer, the explanation and the stored answer, coloured green or red by
        // isCorrect.
        K1DatiResult result = listResult.get(currentIndex);
        if (result.answerStr != null && !result.answerStr.equals("")) {
            right_answer.setVisibility(View.VISIBLE);
            desc.setVisibility(View.VISIBLE);
            right_answer.setText("正确答案:" + getAnswerStr(questionVO.getAnswer()));
            desc.setText("说明：" + questionVO.getExplain());
            yourAnserStr = result.answerStr;
            your_answer.setText("您的答案:" + getAnswerStr(result.answerStr));
            if (result.isCorrect == 1) {
                your_answer.setTextColor(0xFF00FF00);
            } else {
                your_answer.setTextColor(0xFFFF0000);
            }
            // Redraws the marks and disables the panels, so a confirmed answer cannot be changed
            // on a later visit.
            detecedAnswerRight();
        } else {
            confirm_answer.setVisibility(View.VISIBLE);
            right_answer.setVisibility(View.GONE);
            desc.setVisibility(View.GONE);

            // Panels must be re-enabled here, because showing an answered question earlier
            // disabled them.
            for (int i = 0; i < choicePanelList.size(); i++) {
                choicePanelList.get(i).setEnabled(true);
            }
            yourAnserStr = "";
            your_answer.setText("您的答案:");
            your_answer.setTextColor(getResources().getColor(R.color.main_text_color));
        }

    }

    /**
     * Marks a confirmed answer and locks the question. It hides the confirm button, marks the
     * correct options, disables every panel and styles each checkbox by comparing the correct
     * answer with the chosen one. Both are digit strings, so option i + 1 counts as present when
     * the string contains that digit.
     */
    protected void detecedAnswerRight() {
        confirm_answer.setVisibility(View.INVISIBLE);
        final QuestionVO questionVO = list.get(currentIndex);
        K1DatiResult result = listResult.get(currentIndex);
        for (int i = 0; i < choicePanelList.size(); i++) {
            View panel = choicePanelList.get(i);
            CheckBox checkBox = (CheckBox) panel.findViewWithTag("opt");
            TextView choiceTextView = (TextView) panel.findViewWithTag("choice");
            // First pass: every correct option gets the right-answer background, whatever the user
            // chose.
            if (questionVO.getAnswer().contains("" + (i + 1))) {
                checkBox.setBackgroundResource(R.mipmap.ti_check_box_right);
                checkBox.setTextColor(getResources().getColor(R.color.main_text_color));
                choiceTextView.setTextColor(getResources().getColor(R.color.main_text_color));
            }
        }

        // Second pass: this pass sets the final style of each panel, and
        // setOptAnswerSpannableString redraws its text with the 【】 highlights.
        for (int i = 0; i < choicePanelList.size(); i++) {
            View panel = choicePanelList.get(i);
            CheckBox checkBox = (CheckBox) panel.findViewWithTag("opt");
            TextView choiceTextView = (TextView) panel.findViewWithTag("choice");
            panel.setEnabled(false);

            setOptAnswerSpannableString(choiceTextView);

            if (questionVO.getAnswer().contains("" + (i + 1))) {
                if (result.answerStr.contains("" + (i + 1))) {
                    checkBox.setBackgroundResource(R.mipmap.ti_check_box_right);
                    checkBox.setTextColor(getResources().getColor(R.color.main_text_color));
                    choiceTextView.setTextColor(getResources().getColor(R.color.main_text_color));
                } else {
                    // A correct option that the user missed is marked as an error only for type 3;
                    // for other types it keeps the right-answer mark from the first pass.
                    if (questionVO.getType() == 3) {
                        checkBox.setBackgroundResource(R.mipmap.ti_check_box_error);
                        checkBox.setTextColor(getResources().getColor(R.color.white));
                        choiceTextView.setTextColor(getResources().getColor(R.color.main_text_color));
                    }
                }
            } else {
                // A chosen option that is not in the answer is marked as an error; options neither
                // correct nor chosen go back to normal.
                if (result.answerStr.contains("" + (i + 1))) {
                    checkBox.setBackgroundResource(R.mipmap.ti_check_box_error);
                    checkBox.setTextColor(getResources().getColor(R.color.white));
                    choiceTextView.setTextColor(getResources().getColor(R.color.main_text_color));
                } else {
                    checkBox.setBackgroundResource(R.mipmap.ti_check_box_normal);
                    checkBox.setTextColor(getResources().getColor(R.color.main_text_color));
                    choiceTextView.setTextColor(getResources().getColor(R.color.main_text_color));
                }
            }

        }
        showTitleForegroundColor();
    }

    /**
     * Rebuilds the title with the brackets removed and colours each 【…】 part. Bracket pairs are
     * matched by their order in the two index lists, and any unmatched extra marker is ignored.
     */
    protected void showTitleForegroundColor() {
        QuestionVO vo = list.get(currentIndex);
        String prefix = (currentIndex + 1) + ".";
        String result = prefix + vo.getQuestion().replaceAll("【", "").replaceAll("】", "");
        // Bracket positions are taken from the raw question, but the spans are applied to the text
        // with brackets removed, so the positions are shifted below.
        List<Integer> checkAllIndexFirst = StringUtils.checkAllIndexFirst(vo.getQuestion(), "【");
        List<Integer> checkAllIndexLast = StringUtils.checkAllIndexLast(vo.getQuestion(), "】");

        SpannableString spannableStringBuilder = new SpannableString(result);
        for (int i = 0; i < checkAllIndexFirst.size() && i < checkAllIndexLast.size(); i++) {
            try {
                // Before pair i, 2 * i bracket characters have already been removed, so both ends
                // move left by that much; the end moves by two more, for this pair's own brackets.
                int start = checkAllIndexFirst.get(i) - i * 2;
                int end = checkAllIndexLast.get(i) - (i + 1) * 2;
                if(start < 0 || end < 1) continue;
                // Both ends then move right by the length of the number prefix, for example 2 for
                // "1." and 3 for "10.".
                start += prefix.length();
                end += prefix.length();
                spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.brush_right_color)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new RelativeSizeSpan(1.0f), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            } catch (Exception e) {
                e.printStackTrace();
                // If a span cannot be set, the plain bracket-free title is shown, but the loop
                // keeps going and the final setText below replaces it.
                if (ti_title != null) ti_title.setText(result);
            }
        }
        // The spanned text becomes the final title, with any spans that were set successfully.
        if (ti_title != null) ti_title.setText(spannableStringBuilder);
    }

    /**
     * Applies the same bracket highlighting as the title to one option's text, taken from its
     * opt_str tag, without any number prefix.
     */
    private void setOptAnswerSpannableString(TextView optAnswer) {
        // A panel that never got a tag is left as it is.
        if (optAnswer.getTag(R.id.opt_str) == null) {
            return;
        }
        // The tag is read in place of the displayed text, because the shown text went through
        // Helper.getAnswerString and may differ from the raw option with its brackets.
        String result = optAnswer.getTag(R.id.opt_str).toString().replaceAll("【", "").replaceAll("】", "");
        List<Integer> checkAllIndexFirst = StringUtils.checkAllIndexFirst(optAnswer.getTag(R.id.opt_str).toString(), "【");
        List<Integer> checkAllIndexLast = StringUtils.checkAllIndexLast(optAnswer.getTag(R.id.opt_str).toString(), "】");
        SpannableString spannableStringBuilder = new SpannableString(result);
        for (int i = 0; i < checkAllIndexFirst.size() && i < checkAllIndexLast.size(); i++) {
            try {
                int start = checkAllIndexFirst.get(i) - i * 2;
                int end = checkAllIndexLast.get(i) - (i + 1) * 2;
                // Pairs whose shifted positions come out negative are skipped, not highlighted.
                if(start < 0 || end < 1) continue;
                spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.brush_right_color)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new RelativeSizeSpan(1.0f), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
                if (optAnswer != null) optAnswer.setText(result);
            }
        }
        if (optAnswer != null) optAnswer.setText(spannableStringBuilder);
    }

    /**
     * Updates selection when a panel is tapped, then rebuilds yourAnserStr from all four
     * checkboxes. The answer is only built here; handleConfirmAnswer scores it.
     */
    private void handleChoiceItem(View panel, int index) {
        // Does nothing while no question is loaded or the index is out of range.
        if (currentIndex >= list.size()) return;
        int type = list.get(currentIndex).getType();
        // Type 3 allows several choices, so a tap toggles only this panel. Every other type keeps
        // a single choice, clearing the other panels below.
        if (type == 3) {
            CheckBox checkBox = (CheckBox) panel.findViewWithTag("opt");
            TextView choiceTextView = (TextView) panel.findViewWithTag("choice");
            checkBox.setChecked(!checkBox.isChecked());
            if (checkBox.isChecked()) { // 选中
                checkBox.setBackgroundResource(R.mipmap.ti_check_box_gray);
                checkBox.setTextColor(Color.parseColor("#ffffff"));
                choiceTextView.setTextColor(getResources().getColor(R.color.main_text_color));
            } else {
                checkBox.setBackgroundResource(R.mipmap.ti_check_box_normal);
                checkBox.setTextColor(getResources().getColor(R.color.main_text_color));
                choiceTextView.setTextColor(getResources().getColor(R.color.main_text_color));
            }
        } else {
            for (int i = 0; i < choicePanelList.size(); i++) {
                CheckBox checkBox = (CheckBox) choicePanelList.get(i).findViewWithTag("opt");
                TextView choiceTextView = (TextView) choicePanelList.get(i).findViewWithTag("choice");

                if (i == index) {   // 选中
                    checkBox.setChecked(true);
                    checkBox.setBackgroundResource(R.mipmap.ti_check_box_gray);
                    checkBox.setTextColor(Color.parseColor("#ffffff"));
                    choiceTextView.setTextColor(getResources().getColor(R.color.main_text_color));
                } else {
                    checkBox.setChecked(false);
                    checkBox.setBackgroundResource(R.mipmap.ti_check_box_normal);
                    checkBox.setTextColor(getResources().getColor(R.color.main_text_color));
                    choiceTextView.setTextColor(getResources().getColor(R.color.main_text_color));
                }
            }
        }


        // The answer string is rebuilt in panel order, so ticking panel 3 and then panel 1 still
        // gives "13", shown as "AC".
        yourAnserStr = "";
        for (int i = 0; i < choicePanelList.size(); i++) {
            CheckBox checkBox = (CheckBox) choicePanelList.get(i).findViewWithTag("opt");
            if (checkBox.isChecked()) yourAnserStr += (i + 1);
        }
        your_answer.setText("您的答案:" + getAnswerStr(yourAnserStr));

    }

    /**
     * Maps each digit character to a letter by adding 16 to its code, for example '1' (49) to 'A'
     * (65), so "24" becomes "BD"; null gives an empty string.
     */
    private String getAnswerStr(String answerStr) {
        String str1 = "";
        if (answerStr == null) return str1;
        for (int i = 0; i < answerStr.length(); i++)
            str1 += ((char) (answerStr.charAt(i) + 16));
        return str1;
    }


    /**
     * Scores the current selection. It saves the result and shows the correct answer, plus an
     * error dialog for a wrong one. It refreshes the grid and, once the wrong-answer penalty
     * passes 10, opens the hand-in dialog. Without a selection it only shows a message.
     */
    private void handleConfirmAnswer() {
        if (yourAnserStr != null && !yourAnserStr.equals("")) {
            int isCorrect = 0;
            // A local copy of the index is used for the bounds check and the lookup.
            int currentIndex = this.currentIndex;
            if (currentIndex < list.size()) {
                QuestionVO vo = list.get(currentIndex);
                if (vo.getAnswer() != null) {
                    // Correct means the same length and every chosen digit is in the answer. For
                    // example, answer "124" and choice "421" scores 1, while choice "12" scores 0
                    // because the lengths differ.
                    if (yourAnserStr.length() == vo.getAnswer().length()) {
                        isCorrect = 1;
                        for (int i = 0; i < yourAnserStr.length(); i++) {
                            if (!vo.getAnswer().contains(String.valueOf(yourAnserStr.charAt(i)))) {
                                isCorrect = 0;
                                break;
                            }
                        }
                    }
                    // The result is written before detecedAnswerRight runs, because that method
                    // and later visits read answerStr from listResult.
                    K1DatiResult result = listResult.get(this.currentIndex);
                    result.answerStr = yourAnserStr;
                    result.answer = vo.getAnswer();
                    result.isCorrect = isCorrect;
                    if (isCorrect != 0) {   // 回答正确
                        your_answer.setTextColor(0xFF00FF00);
                    } else {
                        your_answer.setTextColor(0xFFFF0000);
                    }
                    right_answer.setVisibility(View.VISIBLE);
                    desc.setVisibility(View.VISIBLE);
                    right_answer.setText("正确答案:" + getAnswerStr(vo.getAnswer()));
                    desc.setText("说明：" + vo.getExplain());
                    // The error dialog opens only for a wrong answer, and it gets both the
                    // question and the stored result.
                    if (isCorrect == 0) {
                        SimExamShowErrorDialog dialog = new SimExamShowErrorDialog(this, R.style.dialog, vo, result);
                        dialog.show();
                    }
                }
                // Runs even when the question has no answer value; the result then was never
                // written, so its answerStr may be empty.
                detecedAnswerRight();
            }
            // Refreshes the grid's marks from every result, and -1 as the current position clears
            // the grid's highlight.
            getResultMap();
            adapter.setCurrentPosition(-1);
            adapter.setResultMap(resultMap);

            // Counts the results with isCorrect 0 as 1 point each for subject 1 and 2 points
            // otherwise. With subject 1, the 11th such result passes the limit of 10; with other
            // subjects the 6th one does.
            int zongfen = 0;
            for (K1DatiResult result : listResult) {
                if(result.isCorrect == 0) {
                    if(subject == 1) {
                        zongfen += 1;
                    } else {
                        zongfen += 2;
                    }
                }
            }
            // 超过10分，交卷
            if (zongfen > 10 && !isForcedHandInPapers) {
                // The flag is set first, so this path opens the hand-in dialog at most once; later
                // wrong answers keep scoring without reopening it.
                isForcedHandInPapers = true;
                handInPapers();
                return;
            }
        } else {
            // With nothing selected, nothing is saved.
            ErrorHandler.showError("请先选择答案");
        }
    }


    @Override
    public void onClick(View v) {
        // Panels 1–4 map to option indices 0–3, which become digits 1–4 in answer strings.
        switch (v.getId()) {
            case R.id.choicePanel1:
                handleChoiceItem(v, 0);
                break;
            case R.id.choicePanel2:
                handleChoiceItem(v, 1);
                break;
            case R.id.choicePanel3:
                handleChoiceItem(v, 2);
                break;
            case R.id.choicePanel4:
                handleChoiceItem(v, 3);
                break;
            case R.id.confirm_answer:
                handleConfirmAnswer();
                break;
            case R.id.last:
                // Previous stops at index 0 and next stops at the last index, each with a message
                // at the edge.
                int currentIndex = this.currentIndex;
                if (currentIndex > 0) {
                    currentIndex--;
                    this.currentIndex = currentIndex;
                    if (currentIndex < list.size()) setCurrentQuestion();
                } else {
                    ErrorHandler.showError("已经是第一题了");
                }
                break;
            case R.id.next:
                if (this.currentIndex < list.size() - 1) {
                    currentIndex = this.currentIndex + 1;
                    this.currentIndex = currentIndex;
                    if (currentIndex < list.size()) setCurrentQuestion();
                } else {
                    ErrorHandler.showError("已经是最后一题");
                }
                break;
            case R.id.handin_paper:
                handInPapers();
                break;
            case R.id.ti_icon:
                // The image opens full screen only if it is visible and is not a video path.
                // Before questions load, the layout's listener is not set yet, so list cannot be
                // read while empty.
                QuestionVO questionVO = list.get(this.currentIndex);
                if (ti_icon.getVisibility() == View.VISIBLE && questionVO.getImg() != null && !questionVO.getImg().equals("") && !questionVO.getImg().endsWith(".mp4")) {
                    Intent intent = new Intent(this, CheckBigPicLandActivity.class);
                    intent.putExtra("url", questionVO.getImg());
                    startActivity(intent);
                }
                break;
            case R.id.videoPanel:
                questionVO = list.get(this.currentIndex);
                // The video opens full screen only when its panel shows a ".mp4" path; the URL is
                // handed to the viewer activity as the "url" extra.
                if (videoView.getVisibility() == View.VISIBLE && questionVO.getImg() != null && !questionVO.getImg().equals("") && questionVO.getImg().endsWith(".mp4")) {
                    Intent intent = new Intent(this, CheckBigVideoLandActivity.class);
                    intent.putExtra("url", questionVO.getImg());
                    startActivity(intent);
                }
        }
    }

    /**
     * Receives the timer and close events on the main thread, so view changes here are on the UI
     * thread even though the timer posts from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage<?> event) {
        switch (event.getCode()) {
            case EventCode.event_count_time: // 刷新剩余时间
                // The last tick can find costTime past the limit, so negative remaining time is
                // shown as zero.
                long interValTime = totalTime - costTime;
                if(interValTime < 0) interValTime = 0;
                rest_time.setText(TimeUtil.timeFormat(interValTime));
                break;
            case EventCode.event_count_time_up: // 计时结束
                rest_time.setText(TimeUtil.timeFormat(0));
                ErrorHandler.showError("计时时间到，自动交卷");
                // The time-up message always shows, but the forced dialog opens only the first
                // time.
                if (!isForceTimeOutHandInPapers) {
                    isForceTimeOutHandInPapers = true;
                    handInPapersForce();
                }
                break;
            case EventCode.event_handin_papers: // 关闭页面
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back only leaves directly once 45 minutes have passed since startTime. Before questions
        // load, startTime is 0, so the difference is the whole clock value and back exits; during
        // the exam it opens the hand-in dialog.
        if (System.currentTimeMillis() - startTime < totalTime) {
            handInPapers();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens a cancellable hand-in dialog with the results, the exam record, the subject, the
     * remaining time and the start time; its cancel-exam callback closes the activity.
     */
    private void handInPapers() {
        final HandInPaperDialog dialog = new HandInPaperDialog(this, R.style.dialog);
        dialog.setListResult(listResult);
        dialog.setExamBean(examBean);
        dialog.setSubject(subject);
        // Remaining time uses the latest costTime from the timer thread, which can be up to about
        // 500 ms behind.
        dialog.setRestTime(totalTime - costTime);
        dialog.setStartTime(startTime);
        dialog.setOnCancelExamListener(new HandInPaperDialog.OnCancelExamListener() {
            @Override
            public void onCancelExam() {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Opens the hand-in dialog for a timeout with zero remaining time and a fixed title; it cannot
     * be dismissed by back or an outside touch.
     */
    private void handInPapersForce() {
        final HandInPaperDialog dialog = new HandInPaperDialog(this, R.style.dialog);
        dialog.setTitleStr("考试不合格");
        dialog.setListResult(listResult);
        dialog.setExamBean(examBean);
        dialog.setSubject(subject);
        dialog.setRestTime(0L);
        dialog.setStartTime(startTime);
        // The dialog cannot be dismissed by back or an outside touch, so it must be closed through
        // its own actions.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelExamListener(new HandInPaperDialog.OnCancelExamListener() {
            @Override
            public void onCancelExam() {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing isRun ends the timer loop at its next check without posting time-up, so no
        // hand-in dialog opens on a closing activity.
        isRun = false;
        if (EventBusUtils.isRegister(this)) {
            EventBusUtils.unregister(this);
        }
        // videoView is null when the VIP check finished the activity before findViews ran.
        if (videoView != null) {
            videoView.suspend();
            videoView.stopPlayback();
            videoView.setOnPreparedListener(null);
        }
        // Clearing the field drops this activity's reference to the view once playback has been
        // stopped.
        videoView = null;
    }
}
