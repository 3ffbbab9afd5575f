/*
 * Screen that lists membership packages and starts payment for one of them. onCreate installs the
 * title fragment and binds views, then sends two POST requests: one stores the VIP package used by
 * the open button, the other fills the grid, the header image and the price bar. Grid taps change
 * currTaocan, and the two buttons pass a package to one reused PayDialog. isBuyVIPTaocan records
 * which button opened the dialog, so onPaySuccess either marks the user as VIP and saves it or
 * just reports a package purchase.
 */
package com.evbelor.student.activity.me;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.adapter.TaocanAdapter;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.ConfigBean;
import com.evbelor.student.bean.OpenVipBean;
import com.evbelor.student.bean.TaoCanBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.dialog.PayDialog;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.okgo.DialogJsonCallBack;
import com.evbelor.student.okgo.JsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.evbelor.student.statusutil.StatusBarUtil;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.GlideImageLoader;
import com.evbelor.student.util.pay.PayResultListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/**
 * 已废弃
 */
@Deprecated
public class OpenVipActivity extends BaseActivity implements AdapterView.OnItemClickListener, PayResultListener {

    LinearLayout openVipPanel;
    TextView btn_open;
    ImageView vip_head;
    GridView gridView;
    LinearLayout buy_meal;
    TextView btn_txt_price;
    TextView btn_txt_content;


    /**
     * Created at field initialisation; onCreate places it into R.id.statusHeight, and onResume
     * restyles it on each resume.
     */
    CommTitleFragment titleFragment = new CommTitleFragment();

    /**
     * The same list instance is handed to taocanAdapter, so getTaocanList appends into it in place
     * and only needs notifyDataSetChanged afterwards.
     */
    List<TaoCanBean> taoCanList = new ArrayList<>();
    TaocanAdapter taocanAdapter;
    /**
     * Package shown in the price bar and passed to the dialog by buy_meal; first taken from the
     * adapter's selection after loading, then from onItemClick.
     */
    TaoCanBean currTaocan;

    /**
     * Built lazily on the first showBuyVipDialog call and reused afterwards with setBean.
     */
    PayDialog dialog = null;

    /**
     * Filled asynchronously by getVipTaocan and stays null until that request returns a result.
     */
    TaoCanBean vipTaocanBean = null;

    /**
     * Set by onClick before the dialog opens and read in onPaySuccess to choose the VIP branch or
     * the plain package branch.
     */
    private boolean isBuyVIPTaocan = false;

    /**
     * Subject id passed to isSubjectVip in both onResume and onClick.
     */
    int subject = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarDarkTheme(this,false);
        StatusBarUtil.setStatusBarColor(this,0x66111134);
        setContentView(R.layout.activity_open_vip);

        titleFragment.setTitle("VIP");
        titleFragment.setOnTitleClickListener(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.statusHeight, titleFragment, "title");
        transaction.commit();

        // Views and the adapter must exist before the requests start, because both success
        // callbacks write into them.
        initView();
        getVipTaocan();
        getTaocanList();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onResume() {
        super.onResume();
        titleFragment.setVIPTitleStlye();
        // Checked again on every resume, so the open panel follows the user's VIP state at that
        // moment.
        if (MyApplication.getMyApp().getUser_2().isSubjectVip(subject)) {
            openVipPanel.setVisibility(View.GONE);
        }else {
            openVipPanel.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        openVipPanel = findViewById(R.id.openVipPanel);
        btn_open = findViewById(R.id.btn_open);
        vip_head = findViewById(R.id.vip_head);
        gridView = findViewById(R.id.gridView);
        buy_meal = findViewById(R.id.buy_meal);
        btn_txt_price = findViewById(R.id.btn_txt_price);
        btn_txt_content = findViewById(R.id.btn_txt_content);

        // The activity is the listener for both buttons; onClick dispatches on the view id.
        btn_open.setOnClickListener(this);
        buy_meal.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        taocanAdapter = new TaocanAdapter(this, taoCanList);
        gridView.setAdapter(taocanAdapter);
    }

    /**
     * 获取VIP专属套餐
     */
    private void getVipTaocan() {
        JSONObject object = new JSONObject();
        // Same five fields as the list request; carType and questionBank both take
        // Config.questionBank.
        object.put("userId", MyApplication.getMyApp().getUser_2().getUserId());
        object.put("platform", "android");
        object.put("source", "app");
        object.put("carType", Config.questionBank);
        object.put("questionBank", Config.questionBank);
        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, object.toJSONString());
        OkGo.<BaseResult<TaoCanBean>>post("https://api.example/scloud/userservice/app/stu/package/k14")
                .upRequestBody(body)
                .headers("token", MyApplication.getMyApp().getUser_2().getToken())
                .execute(new JsonCallBack<BaseResult<TaoCanBean>>() {
                    @Override
                    public void onError(Response<BaseResult<TaoCanBean>> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<BaseResult<TaoCanBean>> response) {
                        System.out.println();
                        // Only a non-null result replaces vipTaocanBean; otherwise it keeps its
                        // earlier value.
                        if (response != null && response.body() != null && response.body().getResult() != null) {
                            vipTaocanBean = response.body().getResult();
                        }
                    }
                });
    }

    /**
     * 获取套餐列表
     */
    private void getTaocanList() {
        JSONObject object = new JSONObject();
        object.put("source", "app");
        object.put("userId", MyApplication.getMyApp().getUser_2().getUserId());
        object.put("platform", "android");
        object.put("carType", Config.questionBank);
        object.put("questionBank", Config.questionBank);
        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, object.toJSONString());
        OkGo.<BaseResult<OpenVipBean>>post("https://api.example/scloud/userservice/app/stu/package/list")
                .upRequestBody(body)
                .headers("token", MyApplication.getMyApp().getUser_2().getToken())
                .execute(new DialogJsonCallBack<BaseResult<OpenVipBean>>(this) {
                    @Override
                    public void onError(Response<BaseResult<OpenVipBean>> response) {
                        super.onError(response);
                        ErrorHandler.showError("获取套餐失败，请稍后重试");
                    }

                    @Override
                    public void onSuccess(Response<BaseResult<OpenVipBean>> response) {
                        // A missing body or result shows the "当前未有套餐" message instead of changing
                        // the screen.
                        if (response.body() != null && response.body().getResult() != null) {
                            ConfigBean headBean = response.body().getResult().getHeadPicture();
                            // Glide rejects loads for a destroyed activity, so the image is
                            // skipped if the response arrives after destruction.
                            if (headBean != null && !isDestroyed()) {
                                GlideImageLoader.loadImageWithHodler(OpenVipActivity.this, headBean.getIcon(), vip_head, R.mipmap.head, R.mipmap.head);
                            }
                            List<TaoCanBean> taoCanBeans = response.body().getResult().getPackageList();
                            // A null or empty package list leaves the grid and price bar
                            // unchanged.
                            if (taoCanBeans != null && taoCanBeans.size() > 0) {
                                taoCanList.addAll(taoCanBeans);
                                taocanAdapter.notifyDataSetChanged();

                                // The price bar starts from whatever item the adapter reports as
                                // selected.
                                currTaocan = taocanAdapter.getSelectedTaocan();

                                // For example, a payAmount of 99 is shown as "￥99".
                                btn_txt_price.setText("￥" + currTaocan.getPayAmount());
                                btn_txt_content.setText(currTaocan.getDescription());
                            }
                        } else {
                            ErrorHandler.showError("当前未有套餐");
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_open: // 开通VIP
                // The dialog only opens for users who are not already VIP for subject; otherwise a
                // message is shown.
                if (!MyApplication.getMyApp().getUser_2().isSubjectVip(subject)) {
                    showBuyVipDialog(vipTaocanBean);
                    // Marks the coming payment as a VIP purchase for onPaySuccess.
                    isBuyVIPTaocan = true;
                }else {
                    ErrorHandler.showError("已购买过VIP套餐");
                }
                break;
            case R.id.buy_meal: // 购买套餐
                // Cleared before the dialog opens so a later success is reported as a package
                // purchase.
                isBuyVIPTaocan = false;
                showBuyVipDialog(currTaocan);
                break;
        }
    }

    /**
     * 显示支付对话框
     */
    private void showBuyVipDialog(TaoCanBean taoCanBean) {
        // The first call builds the dialog with the package and this activity as
        // PayResultListener; later calls only swap the package.
        if (dialog == null) {
            dialog = new PayDialog(this, R.style.transparentFrameWindowStyle,taoCanBean,this);
            dialog.setSubject("50");
        } else {
            dialog.setBean(taoCanBean);
            dialog.setSubject("50");
        }
        // Avoids calling show on a dialog that is already visible.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes taoCanList directly, the same list the adapter displays.
        currTaocan = taoCanList.get(position);
        taocanAdapter.setSelectedPosition(position);
        btn_txt_price.setText("￥" + currTaocan.getPayAmount());
        btn_txt_content.setText(currTaocan.getDescription());
    }

    @Override
    public void onPaySuccess() {
        // The dialog is dismissed on every success, whichever purchase it was.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (isBuyVIPTaocan) {
            // A userId of -1 skips the local VIP update and its message.
            if (MyApplication.getMyApp().getUser_2().getUserId() != -1) {
                MyApplication.getMyApp().getUser_2().setK14Vip(1);
                // Saves the user after setting the flag, so the change is kept beyond this
                // in-memory object.
                MyApplication.getMyApp().persistenceUser();
                ErrorHandler.showError("开通VIP成功");
            }
        }else {
            ErrorHandler.showError("套餐购买成功");
        }
    }

    @Override
    public void onPayError() {
        // Failure and cancel both leave the dialog as it is and only show a message.
        ErrorHandler.showError("支付错误");
    }

    @Override
    public void onPayCancel() {
        ErrorHandler.showError("支付取消");
    }
}
