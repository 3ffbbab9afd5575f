/*
 * Shows the result of a simulated exam once the paper is handed in: counts right and wrong
 * answers, computes the score and pass state, and offers to leave, keep answering, or view the
 * results. setListResult, setSubject, setRestTime, setStartTime and setExamBean must be called
 * before the dialog is first shown, since initViews and the confirm path read them. Confirming
 * opens the result screen, stores the exam and its answers in the local database, and then may
 * upload a performance record. Events from the remaining-time countdown update the time text or
 * close the dialog.
 */
package com.evbelor.student.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.evbelor.student.R;
import com.evbelor.student.activity.exam.K1SimExamResultActivity;
import com.evbelor.student.activity.login.WelcomeLoginActivity;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.ExamBean;
import com.evbelor.student.bean.K1DatiResult;
import com.evbelor.student.bean.sync.request.QuestionPerformance;
import com.evbelor.student.config.Config;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.event.EventMessage;
import com.evbelor.student.okgo.JsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/**
 * A centred dialog that handles its three buttons itself and reacts to countdown events through
 * BaseDialog's onReceiveEvent.
 */
public class HandInPaperDialog extends BaseDialog implements View.OnClickListener {
    TextView title;
    ImageView icon;
    TextView rest_time;
    TextView un_do;
    TextView error_num;
    TextView correct_percent;
    Button cancelExam;
    Button cancel;
    Button confirm;
    /**
     * Called after the dialog is dismissed when the user chooses to quit the exam; may be null.
     */
    OnCancelExamListener onCancelExamListener;

    /**
     * 标题
     */
    String titleStr;
    /**
     * 剩余时间
     */
    long restTime;

    /**
     * 答题开始时间
     */
    long startTime;

    public void setOnCancelExamListener(OnCancelExamListener onCancelExamListener) {
        this.onCancelExamListener = onCancelExamListener;
    }

    //未做、错误、正确题数及得分
    int unDoNum = 0;
    int errorNum = 0;
    int rightNum = 0;
    int score = 0;
    /**
     * Set only when confirm is pressed, as now minus startTime in milliseconds; uploadLocalData
     * reads it.
     */
    long costTime = 0;
    ArrayList<K1DatiResult> listResult;

    ExamBean examBean;

    int subject;

    public void setListResult(ArrayList<K1DatiResult> listResult) {
        this.listResult = listResult;
    }

    public void setExamBean(ExamBean examBean) {
        this.examBean = examBean;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public void setRestTime(long restTime) {
        this.restTime = restTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    /**
     * Only a themed constructor exists; callers choose the style.
     */
    public HandInPaperDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_hand_in_papers);
        Window window = getWindow();
        if (window != null) {

            WindowManager.LayoutParams lp = window.getAttributes();
            // Both sizes wrap content and gravity is centre, so the dialog sizes to its layout in
            // the middle of the screen.
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
        initViews();
    }

    private void initViews() {
        title = findViewById(R.id.title);
        icon = findViewById(R.id.icon);
        rest_time = findViewById(R.id.rest_time);
        un_do = findViewById(R.id.un_do);
        error_num = findViewById(R.id.error_num);
        correct_percent = findViewById(R.id.correct_percent);
        cancelExam = findViewById(R.id.cancelExam);
        cancel = findViewById(R.id.cancel);
        confirm = findViewById(R.id.confirm);

        // listResult must be non-null here. isCorrect 0 counts as wrong and 1 as right; any other
        // value is in neither count and so ends up among the unanswered.
        for (K1DatiResult k1DatiResult : listResult) {
            if (k1DatiResult.isCorrect == 0) {
                errorNum++;
            } else if (k1DatiResult.isCorrect == 1) {
                rightNum++;
            }
        }
        // Subject 1 scores 1 point per right answer over 100 questions, other subjects 2 points
        // over 50; for example 46 right in subject 4 gives 92, which passes the 90 cut-off.
        score = subject == 1 ? rightNum : rightNum * 2;
        if (score < 90) {
            title.setText("考试不合格");
            icon.setImageResource(R.mipmap.exam_fail);
            // On a fail the remaining time and the keep-answering button are shown so the user can
            // go back.
            rest_time.setVisibility(View.VISIBLE);
            rest_time.setText("您还有 " + TimeUtil.timeFormat(restTime) + "的时长哦");
            cancel.setVisibility(View.VISIBLE);
        } else {
            title.setText("考试合格");
            icon.setImageResource(R.mipmap.exam_pass);
            rest_time.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
        }
        // Unanswered is the fixed question count minus wrong and right, e.g. 50 - 3 - 46 = 1 for
        // subject 4.
        unDoNum = subject == 1 ? 100 - errorNum - rightNum : 50 - errorNum - rightNum;
        un_do.setText("" + unDoNum);
        error_num.setText("" + errorNum);
        // The percentage shown equals the score, since both scales top out at 100.
        correct_percent.setText("" + (subject == 1 ? rightNum : rightNum * 2) + "%");
        // With no time left, keep-answering is hidden even on a fail.
        if (restTime <= 0)
            cancel.setVisibility(View.GONE);

        cancelExam.setOnClickListener(this);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelExam:
                // Dismissed first, then the listener is told the user quit.
                dismiss();
                if (onCancelExamListener != null)
                    onCancelExamListener.onCancelExam();
                break;
            case R.id.cancel:
                dismiss();
                break;
            case R.id.confirm:
                // A user id of -1 means nobody is logged in; the dialog stays open and the login
                // screen starts.
                if (MyApplication.getMyApp().getUser_2().getUserId() == -1) {
                    ErrorHandler.showError("请先登录");
                    Intent intent = new Intent(getContext(), WelcomeLoginActivity.class);
                    getContext().startActivity(intent);
                    return;
                }
                dismiss();
                // Measured at confirm time, so it includes the time this dialog was open.
                costTime = System.currentTimeMillis() - startTime;
                Intent intent = new Intent(getContext(), K1SimExamResultActivity.class);
                intent.putParcelableArrayListExtra("listResult", listResult);
                intent.putExtra("costTime", costTime);
                intent.putExtra("restTime", restTime);
                intent.putExtra("undoNum", unDoNum);
                intent.putExtra("subject", subject);
                getContext().startActivity(intent);
                // event_handin_papers is posted right after the result screen starts.
                EventBusUtils.post(EventCode.event_handin_papers);
                //存储下考试成绩
                examBean.setUndo(unDoNum);
                examBean.setScore(score);
                examBean.setUserId(MyApplication.getMyApp().getUser_2().getUserId());
                examBean.setCostTime(costTime);
                StudentDataBaseHelper.getInstance().addExam(examBean);
                if (examBean.getId() >= 0)
                    StudentDataBaseHelper.getInstance().addExamDetail(examBean.getId(), MyApplication.getMyApp().getUser_2().getUserId(), listResult);
                //尝试上传数据
                uploadLocalData(examBean, listResult);
                break;
        }

    }

    private void uploadLocalData(ExamBean bean, List<K1DatiResult> listResults) {
        // Integer division, so 299999 ms gives 299 seconds and is skipped, while 300000 ms is
        // uploaded.
        if (costTime / 1000 < 5 * 60) {
            //做题时长不足5分钟，不上传
            return;
        }

        QuestionPerformance questionPerformance = new QuestionPerformance();
        questionPerformance.setDuration((int) (costTime / 1000));
        // Exam time, score and subject come from the bean; score was set in onClick just before
        // this call.
        questionPerformance.setExamTime(TimeUtil.timeStampToYMDHMS(bean.getCtime()));
        questionPerformance.setPerformance(bean.getScore());
        questionPerformance.setSubject(bean.getSubject());
        StringBuilder questionIds = new StringBuilder();
        StringBuilder wrongIds = new StringBuilder();
        // Every question id goes into questionIds; wrongIds gets each id whose isCorrect is not 1,
        // so unanswered ones are listed as wrong too.
        if (listResults != null && listResults.size() > 0) {
            for (int i = 0; i < listResults.size(); i++) {
                questionIds.append(listResults.get(i).questionId);
                questionIds.append(",");
                if (listResults.get(i).isCorrect != 1) {
                    wrongIds.append(listResults.get(i).questionId);
                    wrongIds.append(",");
                }
            }
        }
        String questionIdsStr = questionIds.toString();
        // Drops the trailing comma; ids 7 and 9 with 9 wrong give "7,9" and "9". An empty list
        // leaves both strings empty.
        if (!questionIdsStr.equals("") && questionIdsStr.endsWith(",")) {
            questionIdsStr = questionIdsStr.substring(0, questionIdsStr.length() - 1);
        }

        String wrongIdsStr = wrongIds.toString();
        if (!wrongIdsStr.equals("") && wrongIdsStr.endsWith(",")) {
            wrongIdsStr = wrongIdsStr.substring(0, wrongIdsStr.length() - 1);
        }
        questionPerformance.setQuestionIds(questionIdsStr);
        questionPerformance.setWrongIds(wrongIdsStr);
        questionPerformance.setQuestionBank(Config.questionBank);
        questionPerformance.setCarType(Config.questionBank);
        questionPerformance.setPlatform("android");

        // The whole object is serialised to JSON and sent with the user's token.
        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, JSONObject.toJSONString(questionPerformance));
        PostRequest postRequest = OkGo.<BaseResult<?>>post("https://student-api.example/scloud/k14service/dataSync/performance").upRequestBody(body);
        postRequest.headers("token", MyApplication.getMyApp().getUser_2().getToken());
        postRequest.execute(new JsonCallBack<BaseResult<?>>() {
            @Override
            public void onError(Response<BaseResult<?>> response) {
                super.onError(response);
                // Only failures are shown to the user; a success response is not inspected.
                ErrorHandler.showError("成绩上传失败:"+response.message());
            }

            @Override
            public void onSuccess(Response<BaseResult<?>> response) {
                if (response == null || response.body() == null) {
                    return;
                }

            }
        });

    }

    /**
     * Implemented by the exam screen to leave the exam when the user quits from this dialog.
     */
    public interface OnCancelExamListener {
        //退出考试
        void onCancelExam();
    }

    @Override
    public void onReceiveEvent(EventMessage<?> eventMessage) {
        // The remaining time arrives as a Long and is shown only while above 0; the restTime field
        // is not updated by it.
        if (eventMessage.getCode() == EventCode.event_count_rest_time) {
            Long reMinute = (Long) eventMessage.getData();
            if (reMinute != null && reMinute > 0) {
                //本次考试剩余时间大于0
                rest_time.setVisibility(View.VISIBLE);
                rest_time.setText("您还有 " + TimeUtil.timeFormat(reMinute) + "的时长哦");
            }
        } else if (eventMessage.getCode() == EventCode.event_count_rest_done) {
            rest_time.setVisibility(View.VISIBLE);
            rest_time.setText("答题时间到");
            cancel.setVisibility(View.GONE);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            dismiss();
        }
    }
}
