/*
 * Shows a list of VIP course entries for one subject and opens the matching study screen when an
 * entry is tapped. onCreate reads the subject, installs the title fragment, binds the adapter to
 * the shared list, then posts a request whose result is appended to that list. onItemClick chooses
 * a target in a fixed order: the entry's func first, then its childModule, then its code. Two of
 * the code cases build a question query string for K1DatiActivity, and the lesson case makes a
 * second request before opening a web page.
 */
package com.evbelor.student.activity.exam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.activity.WebviewActivity;
import com.evbelor.student.adapter.K1VipAdapter;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.ConfigBean;
import com.evbelor.student.bean.VodPublishBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.okgo.DialogJsonCallBack;
import com.evbelor.student.okgo.JsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.evbelor.student.util.ErrorHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import okhttp3.RequestBody;

public class K1VipActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    CommTitleFragment titleFragment = new CommTitleFragment();
    ListView listView;
    K1VipAdapter adapter;
    /**
     * Backing list shared by reference with the adapter, so rows change only when this list is
     * changed and notifyDataSetChanged is called.
     */
    List<ConfigBean> list = new ArrayList<>();
    /**
     * Subject passed on to every launched screen; it stays 1 unless the launching intent has a
     * "subject" extra.
     */
    int subject = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            if (getIntent().hasExtra("subject")) {
                subject = getIntent().getIntExtra("subject", 1);
            }
        }
        setContentView(R.layout.activity_k1_vip);
        titleFragment.setTitle("VIP课程");
        titleFragment.setOnTitleClickListener(this);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.statusHeight, titleFragment);
        fragmentTransaction.commit();
        // findViews must run before getVipItems so that the adapter exists when the response
        // callback notifies it.
        findViews();
        getVipItems();
    }
    protected void getVipItems(){
        JSONObject request = new JSONObject();
        request.put("module","200");//K1VIP课程
        request.put("questionBank",Config.questionBank);
        request.put("platform","android");
        request.put("source","app");
        request.put("carType", Config.questionBank);
        String jsonStr = request.toJSONString();
        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, jsonStr);
        PostRequest request1 = OkGo.post("https://service.example/scloud/userservice/app/stu/functionconfig")
                .upRequestBody(body);
        // The token header is always attached here, with no userId check, unlike
        // getExpertLessonList.
        request1.headers("token", MyApplication.getMyApp().getUser_2().getToken());
        request1.execute(new JsonCallBack<BaseResult<List<ConfigBean>>>() {
            @Override
            public void onSuccess(Response<BaseResult<List<ConfigBean>>> response) {
                if (response != null && response.body() != null && response.body().getResult() != null) {
                    // Results are appended without clearing; onCreate is the only caller shown, so
                    // the list starts empty.
                    list.addAll(response.body().getResult());
                    adapter.notifyDataSetChanged();
                } else {
                    ErrorHandler.showError("获取数据为空");
                }
            }

            @Override
            public void onError(Response<BaseResult<List<ConfigBean>>> response) {
                super.onError(response);
                ErrorHandler.showError("请求失败，请稍后重试");
            }
        });
    }

    private void findViews() {
        listView = findViewById(R.id.listView);
        adapter = new K1VipAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatch order: a non-empty func wins, then a positive childModule, then the code
        // string; an entry that matches no branch does nothing.
        ConfigBean entity = (ConfigBean) parent.getItemAtPosition(position);
        if (entity.getFunc() != null && !entity.getFunc().equals("")) {
            if (entity.getFunc().equals("lesson")) {
                //专家课程
                getExpertLessonList();
            } else if (entity.getFunc().equals("video_course")) {
                //视频课程
                Intent webIntent = new Intent(K1VipActivity.this, VideoActivity.class);
                webIntent.putExtra("subject", subject);
                startActivity(webIntent);
            } else if (entity.getFunc().equals("ai_course")) {
                //AI课教
                finish();
                if(subject==1){
                    EventBusUtils.post(EventCode.event_click_k1_brush);
                }else {
                    EventBusUtils.post(EventCode.event_click_k4_brush);
                }
            }
        } else {
            // childModule is used only when func is null or empty; positive values other than 210
            // and 220 open nothing.
            if (entity.getChildModule() > 0) {
                if (entity.getChildModule() == 210) {
                    //AI模拟
                    Intent i = new Intent(this, K1SimExamPreActivity.class);
                    i.putExtra("childModule", entity.getChildModule());
                    i.putExtra("subject", subject);
                    startActivity(i);
                } else if (entity.getChildModule() == 220) {
                    //AI攻克
                    Intent i = new Intent(this, ProblemConquerActivity.class);
                    i.putExtra("childModule", entity.getChildModule());
                    i.putExtra("subject", subject);
                    startActivity(i);
                }
            } else {
                // Reached when childModule is zero or negative; code "51" opens the mock exam, and
                // every other code is treated as a question group id.
                if (entity.getCode().equals("51")) {
                    //模拟考试
                    Intent i = new Intent(this, SimExamPreActivity.class);
                    i.putExtra("subject", subject);
                    startActivity(i);
                } else {
                    //其他自定义类型
                    if (entity.getCode().equals("49")) {
                        String code = entity.getCode();
                        // Joins questions to group rows so the order follows the group's seq
                        // column, with question id as the tie-break.
                        String sql = "select  distinct(um_k1_question.id), um_k1_group_question.seq, um_k1_question.question,um_k1_question.type,um_k1_question.op_item_1,um_k1_question.op_item_2,um_k1_question.op_item_3,um_k1_question.op_item_4,um_k1_question.answer,um_k1_question.img,um_k1_question._explain,um_k1_question.difficult,um_k1_question.subject,um_k1_question.local_question,um_k1_question.area_id,um_k1_question.skill_txt,um_k1_question.skill_img,um_k1_question.skill_audio,um_k1_question.contentType,um_k1_question.analysis,um_k1_question.analysisContent,um_k1_question.analysisCover,um_k1_question.points,um_k1_question.skillGroupNum,um_k1_question.questionBank,um_k1_question.vod,um_k1_question.vodCover,um_k1_question.vcover  from um_k1_question, um_k1_group_question where um_k1_question.id = um_k1_group_question.question_id and um_k1_group_question.questionBank = ? and um_k1_group_question.subject = ? and um_k1_group_question.group_id = ? order by um_k1_group_question.seq,um_k1_group_question.question_id";
                        // Each replaceFirst fills the leftmost remaining "?", so the values go in
                        // as questionBank, subject, then group_id; for code "49" the tail reads
                        // group_id = '49'. quoteReplacement stops a "$" or "\" in the literal from
                        // being read as a regex group reference.
                        sql = sql.replaceFirst("\\?", String.valueOf(Config.questionBank)).replaceFirst("\\?", String.valueOf(subject)).replaceFirst("\\?", Matcher.quoteReplacement(sqlLiteral(code)));

                        Intent i = new Intent(this, K1DatiActivity.class);
                        i.putExtra("subject", subject);
                        i.putExtra("sql", sql);
                        startActivity(i);
                    } else {
                        String code = entity.getCode();
                        // Unlike the "49" branch, this takes the distinct question ids of the
                        // group in a subquery and orders by question id only, without seq.
                        String querySql = "select  id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,skill_img,skill_audio,contentType,analysis,analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover from `um_k1_question`  where id in(select distinct(question_id) from `um_k1_group_question` where questionBank = ? and subject = ? and group_id = ? ) order by id";
                        // Same three-step fill as above: questionBank, subject, then the quoted
                        // group code.
                        querySql = querySql.replaceFirst("\\?", String.valueOf(Config.questionBank)).replaceFirst("\\?", String.valueOf(subject)).replaceFirst("\\?", Matcher.quoteReplacement(sqlLiteral(code)));
                        Intent i = new Intent(this, K1DatiActivity.class);
                        i.putExtra("subject", subject);
                        i.putExtra("sql", querySql);
                        startActivity(i);
                    }
                }
            }
        }


    }

    /**
     * Wraps the value in single quotes and doubles any quote inside, so "a'b" becomes 'a''b'; a
     * null value becomes 'null' because String.valueOf returns "null".
     */
    private static String sqlLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    private void getExpertLessonList() {
        // GET request whose filters go as query parameters; the token header is added only for a
        // user whose id is not -1.
        GetRequest request = OkGo.get("https://service.example/scloud/vodservice/video/lesson/list");
        request.params("source", "app", new boolean[0]);
        request.params("platform", "android", new boolean[0]);
        request.params("subject", subject, new boolean[0]);
        request.params("questionBank", Config.questionBank, new boolean[0]);
        request.params("carType", Config.questionBank, new boolean[0]);
        if (MyApplication.getMyApp().getUser_2().getUserId() != -1) {
            request.headers("token", MyApplication.getMyApp().getUser_2().getToken());
        }
        request.execute(new DialogJsonCallBack<BaseResult<List<VodPublishBean>>>(this) {
            @Override
            public void onSuccess(Response<BaseResult<List<VodPublishBean>>> response) {
                // Success requires code 1; a successful response with a null or empty result shows
                // its own message and stops.
                if (response != null && response.body() != null && response.body().getCode() == 1) {
                    if (response.body().getResult() == null || response.body().getResult().size() <= 0) {
                        ErrorHandler.showError("专家课程列表为空，请稍后重试");
                        return;
                    }
                    // Only the first lesson's uuid is used, both in the page URL and as the
                    // "videoid" extra.
                    String audio = response.body().getResult().get(0).getUuid();
                    Intent webIntent = new Intent(K1VipActivity.this, WebviewActivity.class);
                    webIntent.putExtra("title", "专家课程");
                    webIntent.putExtra("subject", subject);
                    String video_url = "https://service.example/scloudweb/#/videoless?uuid=" + audio + "&subject=" + subject;
                    if (MyApplication.getMyApp().getUser_2().getUserId() != -1) {
                        try {
                            // The token is URL-encoded so characters such as "&" or "+" cannot
                            // break the fragment's query string; if encoding throws, the page
                            // opens without a token.
                            video_url += "&token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    webIntent.putExtra("url", video_url);
                    webIntent.putExtra("videoid", audio);
                    startActivity(webIntent);
                } else {
                    ErrorHandler.showError("未获取到专家课程列表，请稍后重试");
                }
            }

            @Override
            public void onError(Response<BaseResult<List<VodPublishBean>>> response) {
                super.onError(response);
                ErrorHandler.showError("获取专家课程列表失败");
            }
        });

    }
}
