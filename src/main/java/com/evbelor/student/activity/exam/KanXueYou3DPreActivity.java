/*
 * Shows the user's own practice car above a list of other users' practice status, both filled from
 * one POST to the exam-friends endpoint. onCreate reads the subject, installs the title fragment
 * with a refresh action, binds the views and the adapter, then calls getData. Each response
 * replaces the shared bean and refills list; setMyCar then draws the header card from bean, and
 * the adapter draws the rows from list. Tapping the own card or a row opens KanXueYou3DActivity
 * only when that entry has code 1 and startExam 1. Requests are tagged with the activity so
 * onDestroy can cancel them.
 */
package com.evbelor.student.activity.exam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.um.skin.manager.loader.SkinManager;
import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.adapter.CommAdapter;
import com.evbelor.student.adapter.CommViewHolder;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.KanXueYouBean;
import com.evbelor.student.bean.MyKanXueYouBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.okgo.JsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.evbelor.student.util.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

public class KanXueYou3DPreActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    RelativeLayout myCar;
    ImageView carPicture, headerPic, kanxueyou_see;
    TextView userName, kanxueyou_noexam, kanxueyou_car, kanxueyou_fire, kanxueyou_exam,notBindDevice;
    ListView listview;
    LinearLayout emptyView;
    /**
     * Last result from the server; it stays null until a response carries a result, and setMyCar
     * and onClick both check it.
     */
    MyKanXueYouBean bean = null;
    /**
     * Backing list of the adapter, changed in place so that notifyDataSetChanged sees the new
     * rows.
     */
    List<KanXueYouBean> list = new ArrayList<>();
    CommAdapter<KanXueYouBean> adapter;
    CommTitleFragment titleFragment = new CommTitleFragment();
    /**
     * Subject sent in the request and passed on to the 3D screen; it is 30 unless the intent
     * supplies one.
     */
    int subject = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIntExtra is only reached when the extra exists, and its fallback of 30 matches the
        // field's default.
        if (getIntent() != null && getIntent().hasExtra("subject")) {
            subject = getIntent().getIntExtra("subject", 30);
        }
        setContentView(R.layout.activity_kan_xue_you_3d_pre);
        titleFragment.setTitle("3D学员练车");
        titleFragment.setOnTitleClickListener(this);
        // The title's settings slot shows a refresh icon; tapping it calls onClickTitleSetting,
        // which runs getData again.
        titleFragment.setTitleSetting(SkinManager.getInstance().getDrawable(R.drawable.refresh_icon));
        titleFragment.showTitleSetting();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.statusHeight, titleFragment);
        transaction.commit();
        findView();
        getData();
    }

    private void findView() {

        myCar = findViewById(R.id.myCar);

        carPicture = findViewById(R.id.carPicture);
        headerPic = findViewById(R.id.headerPic);

        userName = findViewById(R.id.userName);
        kanxueyou_see = findViewById(R.id.kanxueyou_see);
        kanxueyou_noexam = findViewById(R.id.kanxueyou_noexam);
        kanxueyou_car = findViewById(R.id.kanxueyou_car);
        kanxueyou_fire = findViewById(R.id.kanxueyou_fire);
        kanxueyou_exam = findViewById(R.id.kanxueyou_exam);
        notBindDevice = findViewById(R.id.notBindDevice);

        listview = findViewById(R.id.listview);
        emptyView = findViewById(R.id.emptyView);
        myCar.setOnClickListener(this);
        // Each row shows name and stuAmount as text, a status that reads as practising only when
        // startExam is 1, and a circular avatar.
        adapter = new CommAdapter<KanXueYouBean>(this, list, R.layout.item_kanxueyou) {
            @Override
            public void convert(CommViewHolder holder, KanXueYouBean bean, int position) {
                holder.setText(R.id.userName, bean.getUserName());
                holder.setText(R.id.kanxueyou_fire, bean.getStuAmount() + "");
                holder.setText(R.id.kanxueyou_exam, bean.getStartExam() == 1 ? "练车中" : "未练车");
                GlideImageLoader.loadCircleImage(KanXueYou3DPreActivity.this, bean.getHeaderPic(), (ImageView) holder.getView(R.id.headerPic));
            }
        };
        listview.setAdapter(adapter);
        listview.setEmptyView(emptyView);
        listview.setOnItemClickListener(this);
        // At this point bean is still null, so the card shows notBindDevice until the first
        // response arrives.
        setMyCar();
    }

    /**
     * Header card states: if bean or its myCar is null, notBindDevice is shown. With code 1 and
     * startExam 1, the full card is filled. With code 1 and any other startExam, a fixed
     * no-practice text is shown. With any other code, the car's desc text is shown. Only the code
     * 1 branch hides notBindDevice; the other branches leave it as it was or show it.
     */
    private void setMyCar() {

        if (bean != null) {
            KanXueYouBean car = bean.getMyCar();
            if (car != null) {
                if (car.getCode() == 1) {
                    notBindDevice.setVisibility(View.GONE);
                    if (car.getStartExam() == 1) {
                        kanxueyou_noexam.setVisibility(View.GONE);
                        kanxueyou_see.setVisibility(View.VISIBLE);
                        headerPic.setVisibility(View.VISIBLE);
                        userName.setVisibility(View.VISIBLE);

                        kanxueyou_exam.setVisibility(View.VISIBLE);
                        kanxueyou_fire.setVisibility(View.VISIBLE);
                        GlideImageLoader.loadCircleImage(KanXueYou3DPreActivity.this, car.getHeaderPic(), headerPic);
                        // The same mipmap serves as placeholder and fallback while the car picture
                        // loads or if it fails.
                        GlideImageLoader.loadImageWithHodler(KanXueYou3DPreActivity.this, car.getCarPicture(), carPicture,
                                R.mipmap.kanxueyou_carpic, R.mipmap.kanxueyou_carpic);
                        userName.setText(car.getUserName());

                        kanxueyou_fire.setText(car.getStuAmount() + "");
                        kanxueyou_exam.setText("练车中");
                    } else {
                        kanxueyou_noexam.setVisibility(View.VISIBLE);
                        kanxueyou_noexam.setText("暂无练车");
                        kanxueyou_see.setVisibility(View.GONE);
                        headerPic.setVisibility(View.GONE);
                        userName.setVisibility(View.GONE);

                        kanxueyou_exam.setVisibility(View.GONE);
                        kanxueyou_fire.setVisibility(View.GONE);
                    }
                } else {
                    kanxueyou_noexam.setVisibility(View.VISIBLE);
                    kanxueyou_noexam.setText(car.getDesc());
                    kanxueyou_see.setVisibility(View.GONE);
                    headerPic.setVisibility(View.GONE);
                    userName.setVisibility(View.GONE);

                    kanxueyou_exam.setVisibility(View.GONE);
                    kanxueyou_fire.setVisibility(View.GONE);
                }
            } else {
                notBindDevice.setVisibility(View.VISIBLE);
            }
        } else {
            notBindDevice.setVisibility(View.VISIBLE);
        }
    }


    private void getData() {

        JSONObject jsonObject = new JSONObject();

        // carType and questionBank both take the value of Config.questionBank.
        jsonObject.put("carType", Config.questionBank);
        jsonObject.put("source", "app");
        jsonObject.put("platform", "android");
        jsonObject.put("questionBank", Config.questionBank);
        jsonObject.put("subject", subject);

        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, jsonObject.toJSONString());
        PostRequest request = OkGo.<BaseResult<MyKanXueYouBean>>post("https://service.example/scloud/userservice/app/stu/devices/examfriends");
        request.upRequestBody(body);
        // The tag lets onDestroy cancel this request through OkGo.getInstance().cancelTag(this).
        request.tag(this);
        // The token header is added only when the stored user id is not -1.
        if (MyApplication.getMyApp().getUser_2().getUserId() != -1)
            request.headers("token", MyApplication.getMyApp().getUser_2().getToken());
        request.execute(new JsonCallBack<BaseResult<MyKanXueYouBean>>() {
            @Override
            public void onSuccess(Response<BaseResult<MyKanXueYouBean>> response) {
                // If a result arrives, bean is replaced, and list is refilled only when friends is
                // non-null, so a null friends list keeps the old rows. Without a result, the card
                // and list are redrawn from the previous bean and list.
                if (response != null && response.body() != null && response.body().getResult() != null) {
                    bean = response.body().getResult();
                    if (bean != null) {
                        if (bean.getFriends() != null) {
                            list.clear();
                            list.addAll(bean.getFriends());
                        }
                        adapter.notifyDataSetChanged();
                        setMyCar();
                    }
                } else {
                    setMyCar();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Response<BaseResult<MyKanXueYouBean>> response) {
                // Errors are left to JsonCallBack; the screen keeps whatever it showed before.
                super.onError(response);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.myCar: {
                // The same code 1 and startExam 1 checks used for list rows decide whether the own
                // car opens the 3D screen; otherwise the tap does nothing.
                if (bean != null)
                    if (bean.getMyCar() != null) {
                        if (bean.getMyCar().getCode() == 1) {
                            if (bean.getMyCar().getStartExam() == 1) {
                                Intent intent = new Intent(KanXueYou3DPreActivity.this, KanXueYou3DActivity.class);
                                intent.putExtra("bean", bean.getMyCar());
                                intent.putExtra("subject", subject);
                                startActivity(intent);
                            }
                        }
                    }
                break;
            }
        }
    }

    @Override
    public void onClickTitleSetting() {
        super.onClickTitleSetting();
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This local bean hides the field and holds the tapped row's entry from list.
        KanXueYouBean bean = (KanXueYouBean) parent.getItemAtPosition(position);

        if (bean!=null){
            if (bean.getCode()==1){
                if (bean.getStartExam()==1){
                    Intent intent = new Intent(KanXueYou3DPreActivity.this, KanXueYou3DActivity.class);
                    intent.putExtra("bean", bean);
                    intent.putExtra("subject", subject);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels the tagged requests before teardown so a late response does not redraw views of
        // a finished activity.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
