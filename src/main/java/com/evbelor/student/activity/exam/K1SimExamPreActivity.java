/*
 * Presents the mock-exam setup screen for subject one or four. The intent's subject picks the
 * title, exam standard and scoring text, while the global Config.questionBank picks the
 * vehicle-type label. A two-entry spinner writes the chosen index into choiceMode and swaps the
 * banner image and tagline, and the start button passes subject and choiceMode to the exam
 * activity. goMijuan opens a separate paper screen, and goBuchang fetches function config from the
 * server, picks the entry whose reference contains "examact", appends app, VIP and subject
 * parameters to it, and opens the result in the web view activity.
 */
package com.evbelor.student.activity.exam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.um.skin.manager.loader.SkinManager;
import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.activity.WebviewActivity;
import com.evbelor.student.adapter.CommAdapter;
import com.evbelor.student.adapter.CommViewHolder;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.ConfigBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.okgo.JsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.evbelor.student.util.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

public class K1SimExamPreActivity extends BaseActivity {
    CommTitleFragment titleFragment = new CommTitleFragment();
    /**
     * Defaults to 1 without a subject extra; any other value selects the subject-four texts below.
     */
    int subject = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent()!=null&&getIntent().hasExtra("subject")){
            subject = getIntent().getIntExtra("subject",1);
        }
        setContentView(R.layout.activity_k1_sim_exam_pre);
        if(subject==1){
            titleFragment.setTitle("科目一模拟考试");
        }else {
            titleFragment.setTitle("科目四模拟考试");
        }
        titleFragment.setOnTitleClickListener(this);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.statusHeight,titleFragment);
        fragmentTransaction.commit();
        image1 = findViewById(R.id.image1);
        title1 = findViewById(R.id.title1);
        questionBank = findViewById(R.id.questionBank);
        ti_standard = findViewById(R.id.ti_standard);
        koufen_rule = findViewById(R.id.koufen_rule);
        mode = findViewById(R.id.mode);
        mode.setPopupBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.round_cornor_white_bg));
        // A questionBank value outside the listed codes leaves the label with its layout text.
        if(Config.questionBank==10){
            questionBank.setText("考试车型：摩托车-D/E/F");
        }else if (Config.questionBank==20){
            questionBank.setText("考试车型：小车-C1/C2/C3");
        }else if (Config.questionBank==30){
            questionBank.setText("考试车型：货车-B1/B2");
        }else if (Config.questionBank==40){
            questionBank.setText("考试车型：客车-A1/A2/A3");
        }else if (Config.questionBank==50){
            questionBank.setText("考试车型：小车-C6");
        }else if (Config.questionBank==101){
            questionBank.setText("考试车型：资格证-客运");
        }else if (Config.questionBank==102){
            questionBank.setText("考试车型：资格证-货运");
        }else if (Config.questionBank==103){
            questionBank.setText("考试车型：资格证-教练员");
        }else if (Config.questionBank==104){
            questionBank.setText("考试车型：资格证-危险品装卸");
        }else if (Config.questionBank==105){
            questionBank.setText("考试车型：资格证-危险品押运");
        }else if (Config.questionBank==106){
            questionBank.setText("考试车型：资格证-出租车");
        }else if (Config.questionBank==107){
            questionBank.setText("考试车型：资格证-网约车");
        }else if (Config.questionBank==108){
            questionBank.setText("考试车型：资格证-叉车");
        }
        // Any subject other than 1 gets the 50-question standard with two points per error.
        if(subject==1){
            ti_standard.setText("考试标准：45分钟，100题");
            koufen_rule.setText("计分规则：模拟考试不能修改答案，每错一题扣一分，错题累计超过10道，考试不通过，系统自动提醒交卷。");
        }else {
            ti_standard.setText("考试标准：45分钟，50题");
            koufen_rule.setText("计分规则：模拟考试不能修改答案，每错一题扣两分，错题累计超过5道，考试不通过，系统自动提醒交卷。");
        }
        findViewById(R.id.start_exam).setOnClickListener(this);
        List<String> modes = new ArrayList<>();
        modes.add("边刷题边考试模式");
        modes.add("模拟考场出题模式");
        // Each mode string is bound into text1 of item_spinner_1; its position in this list is the
        // index stored in choiceMode.
        CommAdapter<String> adapter = new CommAdapter<String>(this,modes,R.layout.item_spinner_1) {
            @Override
            public void convert(CommViewHolder holder, String item, int position) {
                holder.setText(R.id.text1,item);
            }
        };
        mode.setAdapter(adapter);
        // choiceMode is still 0 here, so the first mode starts selected; the listener is attached
        // only after this call.
        mode.setSelection(choiceMode,true);
        mode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the index first because onClick reads it when starting the exam; position
                // 0 is the combined practice mode and any other position the exam-room mode.
                choiceMode = position;
                if(position==0){
                    image1.setImageResource(R.mipmap.exam_bg_2);
                    title1.setText("题排雷、高频考点集中攻克");
                }else {
                    image1.setImageResource(R.mipmap.exam_bg_3);
                    title1.setText("深挖考点、真实考场出题方式");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    TextView title1;
    TextView ti_standard;
    TextView koufen_rule;
    TextView questionBank;
    ImageView image1;
    Spinner mode;
    int choiceMode = 0;//0，边刷题边考试模式 1，模拟考场出题模式
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.start_exam:
                Intent intent = new Intent(K1SimExamPreActivity.this,K1SimExamActivity.class);
                // The exam activity receives both the subject and the mode index as int extras.
                intent.putExtra("subject",subject);
                intent.putExtra("choiceMode",choiceMode);
                startActivity(intent);
                break;
        }
    }

    public void goMijuan(View view) {
        Intent intent = new Intent(K1SimExamPreActivity.this,MiJuanActivity.class);
        // A fixed childModule value is sent together with the subject.
        intent.putExtra("childModule",210);
        intent.putExtra("subject",subject);
        startActivity(intent);
    }

    public void goBuchang(View view) {
        // questionBank is sent twice, as questionBank and as carType, alongside fixed module,
        // platform and source strings.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("module", "3010");
        jsonObject.put("questionBank", Config.questionBank);
        jsonObject.put("platform", "android");
        jsonObject.put("source", "app");
        jsonObject.put("carType", Config.questionBank);

        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, jsonObject.toJSONString());
        // The token header comes from the current user, and JsonCallBack parses the reply into a
        // BaseResult holding a list of ConfigBean.
        OkGo.<BaseResult<List<ConfigBean>>>post("https://server.example/scloud/userservice/app/stu/functionconfig")
                .upRequestBody(body)
                .headers("token", MyApplication.getMyApp().getUser_2().getToken())
                .execute(new JsonCallBack<BaseResult<List<ConfigBean>>>(){
                    @Override
                    public void onError(Response<BaseResult<List<ConfigBean>>> response) {
                        super.onError(response);
                        // On failure only a generic retry message is shown and nothing is opened.
                        ErrorHandler.showError("请求失败，请稍后重试");
                    }

                    @Override
                    public void onSuccess(Response<BaseResult<List<ConfigBean>>> response) {
                        // A missing response, body or result list ends the callback without any
                        // feedback.
                        if(response==null||response.body()==null||response.body().getResult()==null){
                            return;
                        }
                        List<ConfigBean> configBeanList = response.body().getResult();
                        ConfigBean configBean = null;
                        // Takes the first entry whose reference contains "examact"; later matches
                        // are ignored, and if none matches no screen opens.
                        for (int i=0;i<configBeanList.size();i++){
                            if(configBeanList.get(i).getReference().contains("examact")){
                                configBean = configBeanList.get(i);
                                break;
                            }
                        }
                        if(configBean!=null){
                            String url = configBean.getReference();
                            // Picks the separator so the parameters join any existing query: a
                            // reference ending in ?a=1 for VIP subject 4 becomes
                            // ...?a=1&type=app&isvip=1&params=4_noCheck, and one without ? for
                            // non-VIP subject 1 gets ?type=app&isvip=0&params=1_noCheck.
                            if (url.contains("?")) {
                                url = url+ "&type=app&isvip=" + (MyApplication.getMyApp().getUser_2().isSubjectVip(subject)?1:0)+ "&params=" + subject+"_noCheck";
                            } else {
                                url = url+ "?type=app&isvip=" + (MyApplication.getMyApp().getUser_2().isSubjectVip(subject)?1:0) + "&params=" + subject+"_noCheck";
                            }

                            Intent intent = new Intent(K1SimExamPreActivity.this, WebviewActivity.class);
                            // The matched entry's button text becomes the web page title.
                            intent.putExtra("title", configBean.getButtonText());
                            intent.putExtra("url", url);
                            intent.putExtra("subject",subject);
                            startActivity(intent);
                        }

                    }
                });
    }
}
