/*
 * Shows the intro card for the simulated exam and decides where the start button leads. onCreate
 * sets full-screen and keep-screen-on flags, reads subject, and fills in the picture and the
 * current user's phone number and nickname. On start, a user id of -1 leads to login, a user
 * without VIP for the subject is sent to the payment web page, and anyone else opens
 * SimExamActivity with the subject.
 */
package com.evbelor.student.activity.exam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evbelor.student.R;
import com.evbelor.student.activity.WebviewActivity;
import com.evbelor.student.activity.login.WelcomeLoginActivity;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.util.ErrorHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SimExamPreActivity extends AppCompatActivity implements View.OnClickListener {

    int subject=1;//默认是科目一

    ImageView exam_pre_pic;
    TextView phone_num,name;
    Button go_exam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, which is why these calls
        // come ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra("subject"))
            subject=getIntent().getIntExtra("subject",1);

        setContentView(R.layout.activity_sim_exam_pre);
        exam_pre_pic=(ImageView)findViewById(R.id.exam_pre_pic);
        phone_num=(TextView)findViewById(R.id.phone_num);
        name=(TextView)findViewById(R.id.name);
        go_exam=(Button)findViewById(R.id.go_exam);
        // Subject 1 shows one picture; every other value shows the subject-four picture.
        if(subject==1){
            exam_pre_pic.setImageResource(R.mipmap.exam_pre_pic_1);
        }else{
            exam_pre_pic.setImageResource(R.mipmap.exam_pre_pic_4);
        }

        phone_num.setText("考生电话:"+MyApplication.getMyApp().getUser_2().getPhoneNum());
        name.setText("考生姓名:"+MyApplication.getMyApp().getUser_2().getNickname());

        go_exam.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.go_exam:
                // A user id of -1 is treated as not logged in.
                if (MyApplication.getMyApp().getUser_2().getUserId() != -1) {
                    if(!MyApplication.getMyApp().getUser_2().isSubjectVip(subject)){
                        Intent buyIntent = new Intent(this, WebviewActivity.class);
                        buyIntent.putExtra("title", "科一科四VIP");
                        try {
                            // The token is URL-encoded so characters such as + or & keep their
                            // literal meaning inside the query string. The encoding name utf-8 is
                            // always supported on Java.
                            buyIntent.putExtra("url",
                                    "https://service.example/scloudweb/#/pay?token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        startActivity(buyIntent);
                        // Returning here keeps the exam from opening until the VIP check passes.
                        return;
                    }

                    Intent intent = new Intent(this, SimExamActivity.class);
                    intent.putExtra("subject", subject);
                    startActivity(intent);
                } else {
                    ErrorHandler.showError("请先登录");
                    // Login is opened for a result with request code 1000.
                    startActivityForResult(new Intent(this, WelcomeLoginActivity.class), 1000);
                }
                break;
        }
    }
}
