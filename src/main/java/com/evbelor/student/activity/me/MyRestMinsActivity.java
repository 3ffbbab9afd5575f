/*
 * Shows remaining minutes read from the k2CourseCount and k3CourseCount fields of a server
 * response, each in its own panel that is hidden when there is nothing to show. onCreate adds the
 * title fragment, binds the views, starts the request in getMyRestMins and, when an external skin
 * is active, adjusts the status bar. onThemeUpdate repeats that status bar step when the skin
 * changes later. The request is asynchronous, so the panels keep their layout defaults until the
 * callback arrives.
 */
package com.evbelor.student.activity.me;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.um.skin.manager.loader.SkinManager;
import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.okgo.JsonCallBack;
import com.evbelor.student.statusutil.StatusBarUtil;
import com.evbelor.student.util.ErrorHandler;

@Deprecated
public class MyRestMinsActivity extends BaseActivity{
    CommTitleFragment titleFragment = new CommTitleFragment();

    TextView k2RestMins;
    TextView k3RestMins;

    LinearLayout k2Panel;
    LinearLayout k3Panel;

    TextView restMinsUseWay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_rest_mins);
        titleFragment.setTitle("我的学时");
        titleFragment.setOnTitleClickListener(this);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.statusHeight, titleFragment);
        fragmentTransaction.commit();

        k2RestMins = findViewById(R.id.k2RestMins);
        k3RestMins = findViewById(R.id.k3RestMins);

        k2Panel = findViewById(R.id.k2Panel);
        k3Panel = findViewById(R.id.k3Panel);

        restMinsUseWay = findViewById(R.id.restMinsUseWay);

        getMyRestMins();

        // With an external skin loaded, the status bar is forced to black with its dark-theme flag
        // turned off.
        if(SkinManager.getInstance().isExternalSkin()) {
            StatusBarUtil.setStatusBarDarkTheme(MyRestMinsActivity.this,false);
            StatusBarUtil.setStatusBarColor(MyRestMinsActivity.this, Color.BLACK);
        }
    }

    @Override
    public void onThemeUpdate() {
        super.onThemeUpdate();
        String packageName = MyRestMinsActivity.this.getClass().getName();
        // Only the external-skin case is handled; with the default skin the status bar is left as
        // it is.
        if(SkinManager.getInstance().isExternalSkin()) {
            StatusBarUtil.setStatusBarDarkTheme(MyRestMinsActivity.this,false);
            StatusBarUtil.setStatusBarColor(MyRestMinsActivity.this, Color.BLACK);
        }
    }

    private void getMyRestMins() {
        // The current user's token is sent as a header; getUser_2() must return a user here, since
        // the call chains straight onto it while the request is built.
        PostRequest<BaseResult<String>> request = OkGo.<BaseResult<String>>post("https://api.driving-school.example/scloud/userservice/app/stu/prepaid/course/count")
                .headers("token", MyApplication.getMyApp().getUser_2().getToken());
        // execute returns at once; onSuccess runs later and writes to the panels and text views
        // directly.
        request.execute(new JsonCallBack<BaseResult<String>>() {
            @Override
            public void onSuccess(Response<BaseResult<String>> response) {
                // Only a present body whose code is 1 counts as success; a null response, a null
                // body or any other code shows the error message instead.
                if(response!=null && response.body()!=null && response.body().getCode()==1){
                    try {
                        // The result field carries a JSON string that is parsed here; if it cannot
                        // be parsed, the exception lands in the catch below, which only prints the
                        // trace and leaves both panels as they were.
                        JSONObject jsonObject = JSONObject.parseObject(response.body().getResult());
                        // A missing key or a value of zero or less hides the panel, and a positive
                        // value shows it, e.g. k2CourseCount 45 gives the text 45分钟, while 0 or an
                        // absent key gives View.GONE.
                        if(jsonObject.containsKey("k2CourseCount")){
                            int mins = jsonObject.getIntValue("k2CourseCount");
                            if(mins>0){
                                k2Panel.setVisibility(View.VISIBLE);
                                k2RestMins.setText(mins+"分钟");
                            }else{
                                k2Panel.setVisibility(View.GONE);
                            }
                        }else{
                            k2Panel.setVisibility(View.GONE);
                        }
                        // Checked independently of the k2 panel, so either panel can be shown
                        // while the other is hidden.
                        if(jsonObject.containsKey("k3CourseCount")){
                            int mins = jsonObject.getIntValue("k3CourseCount");
                            if(mins>0){
                                k3Panel.setVisibility(View.VISIBLE);
                                k3RestMins.setText(mins+"分钟");
                            }else{
                                k3Panel.setVisibility(View.GONE);
                            }
                        }else{
                            k3Panel.setVisibility(View.GONE);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    ErrorHandler.showError("查询失败，请稍后重试");
                }
            }
        });
    }
}
