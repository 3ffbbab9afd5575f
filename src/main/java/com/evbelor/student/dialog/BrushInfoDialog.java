/*
 * Bottom sheet that shows a user's answer history for one question and predicts the chance of
 * answering it correctly next time. A caller sets the question id and a percentage estimate with
 * setQuestionIdAndConn, and optionally the subject, then shows the dialog. onCreate styles the
 * window, and initViews reads the history from StudentDataBaseHelper and passes it to
 * QuestionBayesian.
 */
package com.evbelor.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evbelor.student.R;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.DatiInfoBean;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.fragment.brush.QuestionBayesian;

public class BrushInfoDialog extends Dialog {

    TextView totalDatiTimes;
    TextView right_times;
    TextView conn;
    TextView textPab;
    int con;
    int questionId;
    int subject = 1;

    public BrushInfoDialog(Context context) {
        super(context);
    }

    public BrushInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Must be called before the dialog is first shown, because initViews reads both values during
     * onCreate; con is a whole percentage, so 75 becomes an accuracy of 0.75.
     */
    public void setQuestionIdAndConn(int qid, int con) {
        this.questionId = qid;
        this.con = con;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android throws if a window feature is requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_brush_info);

        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.main_menu_animstyle);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);
            // Zero decor padding together with MATCH_PARENT width lets the sheet reach both screen
            // edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        totalDatiTimes = findViewById(R.id.totalDatiTimes);
        right_times = findViewById(R.id.right_times);
        conn = findViewById(R.id.conn);
        textPab = findViewById(R.id.pab);

        DatiInfoBean datiInfo = StudentDataBaseHelper.getInstance().getDatiInfo(questionId, MyApplication.getMyApp().getUser_2().getUserId(), subject);
        totalDatiTimes.setText("共答题" + datiInfo.getTotal() + "次");
        // No attempts shows a zero streak in grey, a last answer marked correct shows the streak
        // in green, and anything else reports the last answer as wrong in red.
        if (datiInfo.getTotal() == 0) {
            right_times.setText("连续答对0次");
            right_times.setTextColor(Color.parseColor("#333333"));
        } else {
            if (datiInfo.getIsCorrect() == 1) {
                right_times.setText("己连续答对" + datiInfo.getConn() + "次");
                right_times.setTextColor(Color.GREEN);
            } else {
                right_times.setText("最后一次答题错误");
                right_times.setTextColor(Color.RED);
            }
        }

        double accuracy = 0;//推算的正确率
        accuracy = (double) (con / 100.0);
        int questionType = StudentDataBaseHelper.getInstance().getQuestionType(questionId);
        float pab = QuestionBayesian.getQuestionResultByCount(questionType, (float) accuracy, datiInfo.getConn());

        // Once the streak reaches MaxDatiTime, the prediction is raised to at least
        // getMaxTimeExpect_P().
        if (datiInfo.getConn() >= QuestionBayesian.MaxDatiTime) {
            pab = Math.max(pab, QuestionBayesian.getMaxTimeExpect_P());
        }

        // Converted to a percentage and capped at 100, so 0.8734 becomes 87.34 and is shown as
        // 87.34%.
        pab = pab * 100;

        if (pab > 100) {
            pab = 100;
        }
        textPab.setText("该题您下次答对的概率:" + String.format("%.2f", pab) + "%");

        int expectTime = QuestionBayesian.getQuestionExpectCount(questionType, (float) accuracy, QuestionBayesian.getExpect_P());
        conn.setText("该题需要连续答对" + expectTime + "次");
    }
}
