/*
 * Shows the sequential-practice entry screen for one subject, taken from the launching intent, and
 * the learner's progress through it. onCreate sets the title and the shared title fragment, binds
 * the views and wires the start button. onResume recomputes the figures from the local question
 * database on every visit: it loads the question ids for the current subject and region, joins
 * them into a comma-separated string, and asks the database for right and wrong counts over those
 * ids. The start button opens the practice activity with the same subject.
 */
package com.evbelor.student.activity.exam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.SeqDetailBean;
import com.evbelor.student.bean.UserBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.util.GlideImageLoader;

import java.util.List;

public class K1SeqPreActivity extends BaseActivity {
    CommTitleFragment commTitleFragment = new CommTitleFragment();
    ImageView user_icon;
    TextView user_name;
    TextView undo_num;
    TextView error_num;
    TextView correct_percent;
    TextView start_practice;
    /**
     * Defaults to 1 when the intent has no subject extra; any other value gets the subject-four
     * title but is passed unchanged to the database queries and the next activity.
     */
    int subject = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent()!=null&&getIntent().hasExtra("subject")){
            subject = getIntent().getIntExtra("subject",1);
        }
        setContentView(R.layout.activity_k1_seq_pre);
        if(subject==1){
            commTitleFragment.setTitle("科目一顺序练习");
        }else {
            commTitleFragment.setTitle("科目四顺序练习");
        }

        commTitleFragment.setOnTitleClickListener(this);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.statusHeight,commTitleFragment);
        fragmentTransaction.commit();
        user_icon = findViewById(R.id.user_icon);
        user_name = findViewById(R.id.user_name);
        undo_num = findViewById(R.id.undo_num);
        error_num = findViewById(R.id.error_num);
        correct_percent = findViewById(R.id.correct_percent);
        start_practice = findViewById(R.id.start_practice);
        // Only start_practice is routed to this activity's onClick, whose switch handles that id
        // alone.
        start_practice.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //获取当前版本题库中对应的题Id集合
        List<Integer> questionIds = StudentDataBaseHelper.getInstance().getQuestionNumForK1Fragment(subject, Config.cityCode, Config.provinceCode);
        UserBean userBean = MyApplication.getMyApp().getUser_2();
        // With no user object the whole stats block is skipped and the views keep their layout
        // contents.
        if(userBean!=null){
            // Stats are still queried for a userId of -1, so a logged-out session's progress is
            // read under that id.
            if(userBean.getUserId()!=-1){//已登录
                GlideImageLoader.loadCircleImage(this,userBean.getHeadImgUrl(),user_icon);
            }else {//未登录，则使用默认头像
                user_icon.setImageResource(R.mipmap.long_ming_unlogin);
            }
            // Joins ids such as [3, 7, 12] into "3,7,12" with no trailing comma; an empty id list
            // gives an empty string.
            StringBuilder sb = new StringBuilder();
            for (int i=0;i<questionIds.size();i++){
                sb.append(questionIds.get(i));
                if(i!=(questionIds.size()-1)){
                    sb.append(",");
                }
            }

            SeqDetailBean seqDetailBean = StudentDataBaseHelper.getInstance().getSeqRightNumByQuestions(userBean.getUserId(),subject,sb.toString());
            user_name.setText(userBean.getNickname());
            // Unanswered is total minus wrong minus right, e.g. 100 ids with 10 wrong and 60 right
            // shows 40.
            undo_num.setText(""+(questionIds.size()-seqDetailBean.getErrorNum()-seqDetailBean.getRightNum()));
            error_num.setText(""+seqDetailBean.getErrorNum());
            if(questionIds.size()!=0){//题库不为空
                if(seqDetailBean.getRightNum()+seqDetailBean.getErrorNum()!=0){//答过题
                    // Integer division truncates: 59 right out of 70 answered gives 5900/70 = 84%;
                    // the check above keeps the divisor from being zero.
                    correct_percent.setText(seqDetailBean.getRightNum()*100/(seqDetailBean.getRightNum()+seqDetailBean.getErrorNum())+"%");
                }else {//没答过题
                    correct_percent.setText("0%");
                }
            }else {
                correct_percent.setText("0%");
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.start_practice:
                Intent intent = new Intent(K1SeqPreActivity.this,K1SeqDatiActivity.class);
                intent.putExtra("subject",subject);
                startActivity(intent);
                break;
        }
    }
}
