/*
 * Shows the details of one exam result passed in through the Intent extra examBean. Summary
 * numbers and times go into text views, and that exam's per-question records, read from the local
 * database, fill a grid. If no result arrives, an error is shown and the activity finishes.
 */
package com.evbelor.student.activity.me;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.adapter.ExamDetailAdapter;
import com.evbelor.student.bean.ExamBean;
import com.evbelor.student.bean.ExamDetailBean;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.TimeUtil;

import java.util.List;

public class MyScoreDetailActivity extends BaseActivity {

    CommTitleFragment titleFragment = new CommTitleFragment();

    ExamBean examBean;

    TextView tv_subject;
    TextView total;
    TextView score;
    TextView start_time;
    TextView cost_time;
    TextView un_do;
    GridView gridview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView so that findViews can choose between filling the screen and
        // closing it; getParcelableExtra can still give null, which findViews handles.
        if(getIntent()!=null && getIntent().hasExtra("examBean")){
            examBean = getIntent().getParcelableExtra("examBean");
        }
        setContentView(R.layout.activity_my_score_detail);
        titleFragment.setTitle("成绩详情");
        titleFragment.setOnTitleClickListener(this);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.statusHeight, titleFragment);
        fragmentTransaction.commit();

        findViews();
    }

    private void findViews() {
        tv_subject = findViewById(R.id.tv_subject);
        total = findViewById(R.id.total);
        score = findViewById(R.id.score);
        start_time = findViewById(R.id.start_time);
        cost_time = findViewById(R.id.cost_time);
        un_do = findViewById(R.id.un_do);
        gridview = findViewById(R.id.gridview);

        if(examBean!=null){
            // A subject of 1 shows 科目一 and every other value shows 科目四, e.g. subject 4 gives 科目四.
            tv_subject.setText("科目"+(examBean.getSubject()==1 ? "一" : "四"));
            // The empty-string concatenation turns the number into text; a bare int passed to
            // setText would be read as a string resource id instead.
            total.setText(""+examBean.getTotal());
            score.setText(""+examBean.getScore());
            start_time.setText(TimeUtil.stampToDateTime(examBean.getCtime()));
            cost_time.setText(TimeUtil.timeFormatToMinuteSecond(examBean.getCostTime()));
            un_do.setText(""+examBean.getUndo());

            // The detail rows are looked up by the exam's id; the call returns the list directly,
            // so the read happens on the main thread before the grid adapter is built.
            List<ExamDetailBean> examDetailBeans = StudentDataBaseHelper.getInstance().getExamDetailByExamId(examBean.getId());
            ExamDetailAdapter adapter = new ExamDetailAdapter(MyScoreDetailActivity.this,examDetailBeans);
            gridview.setAdapter(adapter);
        }else{
            // Without a result there is nothing to show, so the activity finishes right after the
            // message.
            ErrorHandler.showError("未获取到成绩信息");
            finish();
        }
    }
}
