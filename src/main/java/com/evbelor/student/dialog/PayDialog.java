/*
 * Shows a bottom-sheet purchase dialog for one package bean. The user picks one of two payment
 * channels, and the buy button posts an order request to the pay endpoint. The constructor stores
 * the bean and a PayResultListener, and initViews fills the prices and background from the bean,
 * closing the dialog if the bean is null. onClick sends the buy button through the agreement check
 * to pay. pay briefly disables the button and calls getAlipayOrder or getWxPayOrder according to
 * payWay. On a successful response the server result goes to PayUtils for the chosen channel, and
 * the listener is registered with PayListenerUtils.
 */
package com.evbelor.student.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.evbelor.student.R;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.TaoCanBean;
import com.evbelor.student.bean.WeixinPayBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.okgo.OkgoMediaType;
import com.evbelor.student.okgo.PayDialogJsonCallBack;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.GlideImageLoader;
import com.evbelor.student.util.pay.PayListenerUtils;
import com.evbelor.student.util.pay.PayResultListener;
import com.evbelor.student.util.pay.PayUtils;

import okhttp3.RequestBody;

public class PayDialog extends BaseDialog implements View.OnClickListener {
    ImageView background;
    ImageView backgroundCover;
    /**
     * Selected channel: 1 takes the WeChat branch and is the default, matching the wechat_pay
     * click; 0 takes the Alipay branch; pay sends no request for any other value.
     */
    int payWay = 1;
    TextView skill_price;
    TextView origin_pirce;
    TextView wechat_pay;
    TextView alipay;
    CheckBox checkBox;
    TextView protocal;
    Button buy_btn;
    PayResultListener payResultListener;
    Context mContext;
    TaoCanBean bean = null;
    String subject = "50";
    /**
     * Background image URL, read only once in initViews during onCreate, so setImg has to be
     * called before the dialog is first shown for it to have any effect.
     */
    String img = "";
    /**
     * Sent as the payType field of both order requests; it defaults to "pkg" and can be replaced
     * with setPayType any time before the buy click.
     */
    String payType = "pkg";

    public PayDialog(Context context, int themeResid, TaoCanBean bean, PayResultListener payResultListener) {
        super(context, themeResid);
        this.mContext = context;
        this.bean = bean;
        this.payResultListener = payResultListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE; window features have to be requested before
        // setContentView is called.
        requestWindowFeature(1);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the content spans the full width and its
        // height fits the layout.
        setContentView(getLayoutInflater().inflate(R.layout.dialog_pay, null)
                , new ViewGroup.LayoutParams(-1, -2));
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.main_menu_animstyle);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Full width, content height, bottom gravity and zero decor padding make the window
            // sit flush against the bottom and both side edges of the screen.
            lp.width = -1;
            lp.height = -2;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        background = (ImageView) findViewById(R.id.background);
        backgroundCover = (ImageView) findViewById(R.id.backgroundCover);
        skill_price = (TextView) findViewById(R.id.skill_price);
        origin_pirce = (TextView) findViewById(R.id.origin_pirce);
        wechat_pay = (TextView) findViewById(R.id.wechat_pay);
        alipay = (TextView) findViewById(R.id.alipay);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        protocal = (TextView) findViewById(R.id.protocal);
        buy_btn = (Button) findViewById(R.id.buy_btn);

        wechat_pay.setOnClickListener(this);
        alipay.setOnClickListener(this);
        buy_btn.setOnClickListener(this);
        protocal.setOnClickListener(this);

        // A non-empty img URL replaces the default background and shows the cover overlay; null or
        // empty falls back to the bundled image and hides the cover.
        if (img != null && !img.equals("")) {
            GlideImageLoader.loadImage(getContext(), img, background);
            backgroundCover.setVisibility(View.VISIBLE);
        } else {
            background.setImageResource(R.mipmap.k1_buy_skill_bg);
            backgroundCover.setVisibility(View.GONE);
        }

        if (bean != null) {
            // A non-zero amount is treated as an original price: the pay amount is shown as the
            // discounted price and the amount appears struck through. With an amount of 0 only the
            // pay amount is shown and the original-price view is hidden.
            if (bean.getAmount() != 0) {
                skill_price.setText("优惠价:￥" + bean.getPayAmount());
                origin_pirce.setText("原价:￥" + bean.getAmount());
            } else {
                skill_price.setText("价格:￥" + bean.getPayAmount());
                origin_pirce.setVisibility(View.GONE);
            }
            origin_pirce.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
            origin_pirce.getPaint().setAntiAlias(true);
            // A non-empty package image overrides whichever background was chosen above, loaded
            // with a corner value of 16.
            if (bean.getPkgImageLink() != null && !bean.getPkgImageLink().equals("")) {
                GlideImageLoader.loadCornerImage(getContext(), bean.getPkgImageLink(), background, 16);
            }

        } else {
            // Without a bean there is nothing to price or order, so an error is shown and the
            // dialog closes right after it is created.
            ErrorHandler.showError("未找到订单信息");
            dismiss();
        }
    }

    public TaoCanBean getBean() {
        return bean;
    }

    /**
     * Replaces the bean used by the next buy click. The views are only refreshed when onCreate has
     * already bound them, and the price is then shown as a single plain amount without the
     * discount and original-price split of initViews.
     */
    public void setBean(TaoCanBean bean) {
        this.bean = bean;
        if (bean != null && skill_price != null && background != null) {
            skill_price.setText("￥" + bean.getPayAmount());
            if (bean.getPkgImageLink() != null && !bean.getPkgImageLink().equals("")) {
                GlideImageLoader.loadCornerImage(getContext(), bean.getPkgImageLink(), background, 16);
            }
        }
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Main-thread handler whose only handled message, 123, re-enables the buy button; pay posts it
     * 500 ms after disabling the button.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 123) {
                buy_btn.setEnabled(true);
            }
            return true;
        }
    });

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.protocal:
                if (getContext() != null) {
                    // Opens the purchase agreement page in a ProtocalDialog; the getContext check
                    // guards the dialog constructor.
                    new ProtocalDialog(getContext(), R.style.dialog, "示例驾培学员APP购买协议", "http://driving-school.example/fee/stuAppPurchaseAgreement.html").show();
                }
                break;
            case R.id.wechat_pay:
                // Choosing a channel updates payWay and swaps the right-hand drawables so only the
                // chosen row shows the checked radio image.
                payWay = 1;
                wechat_pay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.radio_checked, 0);
                alipay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.radio_normal, 0);
                break;
            case R.id.alipay:
                payWay = 0;
                wechat_pay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.radio_normal, 0);
                alipay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.radio_checked, 0);
                break;
            case R.id.buy_btn:
                // The agreement checkbox must be ticked before any order is created; the early
                // return leaves payWay and the button state untouched.
                if (!checkBox.isChecked()) {
                    ErrorHandler.showError("请先勾选会员协议");
                    return;
                }

                if (bean != null) {
                    pay(bean, payWay);
                } else {
                    ErrorHandler.showError("未获取到套餐信息，自动重试");
                }
                break;
        }
    }


    private void pay(TaoCanBean bean, int payWay) {
        // A pay amount of 0 means there is nothing to charge, so no request is sent and the button
        // is never disabled.
        if (bean.getPayAmount() == 0) {
            ErrorHandler.showError("无需购买");
            return;
        }
        //防止快速点击时，生成多个订单
        buy_btn.setEnabled(false);
        // The button comes back after 500 ms whether or not the request has finished, so this only
        // throttles rapid repeated taps rather than waiting for the server.
        handler.sendEmptyMessageDelayed(123, 500);

        if (payWay == 0) {
            getAlipayOrder(bean, payType);
        } else if (payWay == 1) {
            getWxPayOrder(bean, payType);
        }
    }


    /**
     * Builds the JSON order body from the bean, the logged-in user held by MyApplication and the
     * Config city and question-bank values, with payWay fixed at 1. It posts the body with the
     * user's token as a header, and the outcome arrives in the callback on the main thread.
     */
    private void getWxPayOrder(TaoCanBean bean, String payType) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("item", bean.getId());
        jsonObject.put("payAmount", bean.getPayAmount());
        jsonObject.put("payMethod", "native");
        jsonObject.put("payType", payType);
        jsonObject.put("payWay", 1);

        jsonObject.put("userId", MyApplication.getMyApp().getUser_2().getUserId());
        jsonObject.put("subject", bean.getSubject());
        jsonObject.put("additionParams", bean.getAdditionParams());
        jsonObject.put("platform", "android");
        // The packageDeviceId key is only added when the bean has a value, so otherwise it is left
        // out of the body.
        if (bean.getPackageDeviceId() != null) {
            jsonObject.put("packageDeviceId", bean.getPackageDeviceId());
        }
        jsonObject.put("cityId", Config.cityCode);
        jsonObject.put("source", "app");
        jsonObject.put("carType", Config.questionBank);
        jsonObject.put("questionBank", Config.questionBank);

        RequestBody requestBody = RequestBody.create(
                OkgoMediaType.JSON_MEDIA_TYPE, jsonObject.toJSONString());
        OkGo.<BaseResult<String>>post("https://driving-school.example/scloud/userservice/app/stu/pay").upRequestBody(requestBody)
                .headers("token", MyApplication.getMyApp().getUser_2().getToken())
                .execute(new PayDialogJsonCallBack<BaseResult<String>>(mContext) {
                    @Override
                    public void onError(Response<BaseResult<String>> response) {
                        super.onError(response);
                        ErrorHandler.showError("生成订单失败，请稍后重试");
                    }

                    @Override
                    public void onSuccess(Response<BaseResult<String>> response) {
                        // Proceeding needs a non-null body, code 1 and a non-null result string.
                        // The result is parsed into a WeixinPayBean for PayUtils, and because
                        // mContext is cast to Activity, the dialog must be built with an Activity
                        // context.
                        if (response.body() != null) {
                            if (response.body().getCode() == 1) {
                                if (response.body().getResult() != null) {
                                    WeixinPayBean weixinPayBean = JSONObject.parseObject(response.body().getResult(), WeixinPayBean.class);
                                    PayUtils.getInstance((Activity) mContext).toWXPay(weixinPayBean);
                                    //添加支付回调监听
                                    PayListenerUtils.getInstance(mContext).addListener(payResultListener);
                                } else {
                                    ErrorHandler.showError("未获取到订单信息，请稍后");
                                }
                            } else {
                                ErrorHandler.showError("生成订单失败:" + response.body().getMessage());
                            }
                        } else {
                            ErrorHandler.showError("生成订单失败:结果为空");
                        }
                    }
                });
    }

    /**
     * Sends the same order body as getWxPayOrder except that payWay is 0, and on success passes
     * the raw result string straight to PayUtils.toAliPay.
     */
    private void getAlipayOrder(TaoCanBean bean, String payType) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("item", bean.getId());
        jsonObject.put("payAmount", bean.getPayAmount());
        jsonObject.put("payMethod", "native");
        jsonObject.put("payType", payType);
        jsonObject.put("payWay", 0);

        jsonObject.put("userId", MyApplication.getMyApp().getUser_2().getUserId());
        jsonObject.put("subject", bean.getSubject());
        jsonObject.put("additionParams", bean.getAdditionParams());
        jsonObject.put("platform", "android");
        if (bean.getPackageDeviceId() != null) {
            jsonObject.put("packageDeviceId", bean.getPackageDeviceId());
        }
        jsonObject.put("cityId", Config.cityCode);
        jsonObject.put("source", "app");
        jsonObject.put("carType", Config.questionBank);
        jsonObject.put("questionBank", Config.questionBank);

        RequestBody requestBody = RequestBody.create(
                OkgoMediaType.JSON_MEDIA_TYPE, jsonObject.toJSONString());
        OkGo.<BaseResult<String>>post("https://driving-school.example/scloud/userservice/app/stu/pay").upRequestBody(requestBody)
                .headers("token", MyApplication.getMyApp().getUser_2().getToken())
                .execute(new PayDialogJsonCallBack<BaseResult<String>>(mContext) {
                    @Override
                    public void onError(Response<BaseResult<String>> response) {
                        super.onError(response);
                        ErrorHandler.showError("生成订单失败，请稍后重试");
                    }

                    @Override
                    public void onSuccess(Response<BaseResult<String>> response) {
                        // Only a response with a non-null body, a non-null result and code 1
                        // continues; every other response ends this callback with no message
                        // shown.
                        if (response.body() == null || response.body().getResult() == null) {
                            return;
                        }
                        if (response.body().getCode() == 1) {
                            PayUtils.getInstance((Activity) mContext).toAliPay(response.body().getResult());
                            //添加支付回调监听
                            PayListenerUtils.getInstance(mContext).addListener(payResultListener);
                        }
                    }
                });
    }
}
