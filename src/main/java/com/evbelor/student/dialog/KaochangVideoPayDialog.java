/*
 * Shows a bottom-sheet dialog for buying video access: either the single package in a TaoCanBean
 * or, when the bean's pubKaochang JSON carries an id and a price, an all-videos option with one or
 * two price tiers. initViews parses that JSON and picks the starting mode. onClick keeps isBuyAll,
 * buyAllPoisition and payWay in step with the tapped panel or payment label. The buy button runs
 * pay, which disables the button for 500 ms through the handler and posts an order to the pay
 * endpoint. On success the WeChat Pay or Alipay client is launched and the caller's
 * PayResultListener is registered to receive the result.
 */
package com.evbelor.student.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.evbelor.student.R;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.TaoCanBean;
import com.evbelor.student.bean.WeixinPayBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.okgo.OkgoMediaType;
import com.evbelor.student.okgo.PayDialogJsonCallBack;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.pay.PayListenerUtils;
import com.evbelor.student.util.pay.PayResultListener;
import com.evbelor.student.util.pay.PayUtils;

import okhttp3.RequestBody;

/**
 * Must be built with an Activity context, because both order callbacks cast mContext to Activity
 * before launching the payment client.
 */
public class KaochangVideoPayDialog extends Dialog implements View.OnClickListener {
    Context mContext;

    TextView wechat_pay;
    TextView alipay;
    int payWay = 1; // 0支付宝支付  1微信支付
    CheckBox checkBox;
    Button buy_btn;

    /**
     * The constructor stores whatever the caller passes, but initViews calls getPubKaochang on it
     * without a null check, so it has to be non-null by the time the dialog is created.
     */
    TaoCanBean bean = null;
    PayResultListener payResultListener;
    /**
     * subject and payType are sent unchanged in every order; setSubject and setPayType only take
     * effect if called before the buy button is pressed.
     */
    String subject = "30";
    String payType = "pkg";
    TextView protocal;

    RelativeLayout current_panel;
    TextView current_price;

    LinearLayout buyAllPanel;
    RelativeLayout allPanel1;
    TextView all_price1;
    TextView period1;
    RelativeLayout allPanel2;
    TextView all_price2;
    TextView period2;
    boolean isBuyAll = false;  // 是否是买全部视频  true  买全部视频      false  点击套餐
    int buyAllPoisition = 0;   // 选中的全部视频价格档位：1 或 2
    /**
     * These fields are filled from the pubKaochang JSON in initViews. When parsing fails or keys
     * are missing they stay null or 0, and a null price or id keeps the dialog in single-package
     * mode.
     */
    String kaochangPrice;
    String kaochangId;
    String kaochangPrice2;
    int pricePeriod;
    int price2Period;
    /**
     * Set only when the JSON has both price2 and price2Period; it decides whether the second tier
     * panel is shown.
     */
    boolean hasPrice2 = false;

    public KaochangVideoPayDialog(Context context, int themeResId, TaoCanBean bean, PayResultListener payResultListener) {
        super(context, themeResId);
        mContext = context;
        this.bean = bean;
        this.payResultListener = payResultListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflating with a null parent drops the layout root's own params, so explicit full-width,
        // wrap-height LayoutParams are passed here instead.
        setContentView(getLayoutInflater().inflate(R.layout.dialog_kaochang_video_pay, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.main_menu_animstyle);  //添加动画
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT; //设置宽度
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Full width, bottom gravity and zero decor padding make the dialog sit flush against
            // the bottom edge like a sheet.
            wl.gravity = Gravity.BOTTOM;
            window.setAttributes(wl);
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
        setCanceledOnTouchOutside(true);
        // Views exist only after setContentView, so initViews must stay after it.
        initViews();
    }

    private void initViews() {
        current_panel = findViewById(R.id.current_panel);
        current_price = findViewById(R.id.current_price);

        buyAllPanel = findViewById(R.id.buyAllPanel);
        allPanel1 = findViewById(R.id.allPanel1);
        all_price1 = findViewById(R.id.all_price1);
        period1 = findViewById(R.id.period1);
        allPanel2 = findViewById(R.id.allPanel2);
        all_price2 = findViewById(R.id.all_price2);
        period2 = findViewById(R.id.period2);

        wechat_pay = findViewById(R.id.wechat_pay);
        alipay = findViewById(R.id.alipay);
        checkBox = findViewById(R.id.checkBox);
        protocal = findViewById(R.id.protocal);
        buy_btn = findViewById(R.id.buy_btn);

        wechat_pay.setOnClickListener(this);
        alipay.setOnClickListener(this);
        buy_btn.setOnClickListener(this);
        protocal.setOnClickListener(this);

        current_panel.setOnClickListener(this);
        allPanel1.setOnClickListener(this);
        allPanel2.setOnClickListener(this);

        // getIntValue yields 0 for a missing period. A parse failure is only logged and leaves
        // whichever fields were read before the error.
        if (bean.getPubKaochang() != null) {
            try {
                JSONObject kaochangid = JSONObject.parseObject(bean.getPubKaochang());
                kaochangId = kaochangid.getString("kaochangId");
                kaochangPrice = kaochangid.getString("price");
                pricePeriod = kaochangid.getIntValue("pricePeriod");
                if (kaochangid.containsKey("price2") && kaochangid.containsKey("price2Period")) {
                    hasPrice2 = true;
                    kaochangPrice2 = kaochangid.getString("price2");
                    price2Period = kaochangid.getIntValue("price2Period");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // All-videos mode needs both an id and a price; otherwise the dialog falls back to the
        // single package priced at bean.getPayAmount().
        if (kaochangPrice != null && kaochangId != null) {
            isBuyAll = true;
            buyAllPanel.setVisibility(View.VISIBLE);
            current_panel.setVisibility(View.GONE);
            current_panel.setBackgroundResource(R.mipmap.video_pay_normal);

            // With two tiers the second one starts selected, so buyAllPoisition is 2 and an
            // immediate buy orders price2 for price2Period.
            if (hasPrice2) {
                allPanel1.setVisibility(View.VISIBLE);
                allPanel2.setVisibility(View.VISIBLE);
                allPanel1.setBackgroundResource(R.mipmap.video_pay_normal);
                allPanel2.setBackgroundResource(R.mipmap.video_pay_selected);
                buyAllPoisition = 2;
                all_price1.setText("￥" + kaochangPrice);
                // The label shows one day less than the period sent in the order; for example, a
                // pricePeriod of 31 reads as 30 days of unlimited viewing.
                period1.setText((pricePeriod - 1) + "天内不限次数观看");
                all_price2.setText("￥" + kaochangPrice2);
                period2.setText((price2Period - 1) + "天内不限次数观看");

            } else {
                allPanel1.setVisibility(View.VISIBLE);
                allPanel2.setVisibility(View.GONE);
                allPanel1.setBackgroundResource(R.mipmap.video_pay_selected);
                allPanel2.setBackgroundResource(R.mipmap.video_pay_normal);
                // With only one tier, that tier starts selected; the hidden second panel still
                // gets placeholder text.
                buyAllPoisition = 1;
                all_price1.setText("￥" + kaochangPrice);
                period1.setText((pricePeriod - 1) + "天内不限次数观看");
                all_price2.setText("￥0");
                period2.setText((price2Period - 1) + "天内不限次数观看");
            }
        } else {
            // The current panel is the only choice here; buyAllPoisition stays 0 and is not read
            // while isBuyAll is false.
            isBuyAll = false;
            buyAllPanel.setVisibility(View.GONE);
            current_panel.setVisibility(View.VISIBLE);
            current_panel.setBackgroundResource(R.mipmap.video_pay_selected);
            allPanel1.setBackgroundResource(R.mipmap.video_pay_normal);
            allPanel2.setBackgroundResource(R.mipmap.video_pay_normal);
            if (bean != null) {
                current_price.setText("￥" + bean.getPayAmount());
            }
        }
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    @Override
    public void onClick(View view) {
        // Selection is kept only in fields, and backgrounds and radio drawables are redrawn by
        // hand, so every branch must reset the look of the options it deselects.
        switch (view.getId()) {
            case R.id.wechat_pay:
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
                // The agreement box must be ticked before any order is made; otherwise the message
                // is shown and the switch exits.
                if (!checkBox.isChecked()) {
                    ErrorHandler.showError("请先勾选会员协议");
                    break;
                }
                if (bean != null) {
                    pay(bean, payWay);
                } else {
                    ErrorHandler.showError("未获取到套餐信息，请重试");
                }
                break;
            case R.id.protocal:
                if (getContext() != null) {
                    ProtocalDialog dialog = new ProtocalDialog(getContext(), R.style.dialog, "示例驾考学员APP购买协议", "http://app.example/fee/stuAppPurchaseAgreement.html");
                    dialog.show();
                }
                break;
            case R.id.current_panel:
                // buyAllPoisition keeps its old value; it is read again only after a tier panel
                // sets isBuyAll back to true.
                isBuyAll = false;
                allPanel1.setBackgroundResource(R.mipmap.video_pay_normal);
                allPanel2.setBackgroundResource(R.mipmap.video_pay_normal);
                current_panel.setBackgroundResource(R.mipmap.video_pay_selected);
                break;
            case R.id.allPanel1:
                isBuyAll = true;
                buyAllPoisition = 1;
                allPanel1.setBackgroundResource(R.mipmap.video_pay_selected);
                allPanel2.setBackgroundResource(R.mipmap.video_pay_normal);
                current_panel.setBackgroundResource(R.mipmap.video_pay_normal);
                break;
            case R.id.allPanel2:
                isBuyAll = true;
                buyAllPoisition = 2;
                allPanel1.setBackgroundResource(R.mipmap.video_pay_normal);
                allPanel2.setBackgroundResource(R.mipmap.video_pay_selected);
                current_panel.setBackgroundResource(R.mipmap.video_pay_normal);
                break;
        }
    }

    private void pay(TaoCanBean bean, int payWay) {
        // The zero check reads the package amount from the bean in either mode; an amount of 0
        // stops here, before the button is disabled or any request is sent.
        if (bean.getPayAmount() == 0) {
            ErrorHandler.showError("无需购买");
            return;
        }
        // Disabling the button blocks repeat taps. Message 123 re-enables it after 500 ms, whether
        // or not the order request has finished.
        this.buy_btn.setEnabled(false);
        handler.sendEmptyMessageDelayed(123, 500);
        // onClick only ever sets payWay to 0 or 1, and it starts at 1, so one of the two order
        // requests is always sent.
        if (payWay == 0) {
            // 支付宝
            getAlipayOrder(bean, payType);
        } else if (payWay == 1) {
            // 微信
            getWxPayOrder(bean, payType);
        }
    }

    /**
     * Builds the order JSON for WeChat Pay (payWay 1) and posts it with the user's token header.
     * It differs from getAlipayOrder only in the payWay value and in how the result string is
     * used.
     */
    private void getWxPayOrder(TaoCanBean bean, String payType) {
        JSONObject object = new JSONObject();
        // In all-videos mode the item is kaochangId and kaochangVodPkg is 1. Tier 2 sends price2
        // with price2Period; any other position sends the first tier. For example, position 1 with
        // price "99" and pricePeriod 31 sends payAmount "99" and vodPeriod 31.
        if (isBuyAll) {

            if (buyAllPoisition == 2) {
                object.put("payAmount", kaochangPrice2);
                object.put("kaochangVodPkg", 1);
                object.put("item", kaochangId);
                object.put("vodPeriod", price2Period);
            } else {
                object.put("payAmount", kaochangPrice);
                object.put("kaochangVodPkg", 1);
                object.put("item", kaochangId);
                object.put("vodPeriod", pricePeriod);
            }


        } else {
            // Single-package mode sends the bean's id and amount and no vodPeriod or
            // kaochangVodPkg.
            object.put("item", bean.getId());
            object.put("payAmount", bean.getPayAmount());
        }
        object.put("payMethod", "native");
        object.put("payType", payType);
        object.put("payWay", 1);
        object.put("userId", MyApplication.getMyApp().getUser_2().getUserId());
        object.put("subject", subject);
        object.put("additionParams", bean.getAdditionParams());
        object.put("platform", "android");
        // packageDeviceId is added only when present, so the key is left out instead of being sent
        // as null.
        if (bean.getPackageDeviceId() != null) {
            object.put("packageDeviceId", bean.getPackageDeviceId());
        }
        object.put("cityId", Config.cityCode);
        object.put("source", "app");
        object.put("carType", Config.questionBank);
        // carType and questionBank are both filled from Config.questionBank.
        object.put("questionBank", Config.questionBank);
        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, object.toJSONString());
        ((PostRequest) OkGo.<BaseResult<String>>post("https://app.example/scloud/userservice/app/stu/pay").upRequestBody(body)
                .headers("token", MyApplication.getMyApp().getUser_2().getToken()))
                .execute(new PayDialogJsonCallBack<BaseResult<String>>(mContext) {
                    @Override
                    public void onError(Response<BaseResult<String>> response) {
                        super.onError(response);
                        ErrorHandler.showError("生成订单失败，请稍后重试");
                    }

                    @Override
                    public void onSuccess(Response<BaseResult<String>> response) {
                        if (response.body() != null) {
                            if (response.body().getCode() == 1) {
                                if (response.body().getResult() != null) {
                                    // The result string is itself JSON; it is parsed into the
                                    // WeChat pay parameters handed to PayUtils.
                                    WeixinPayBean weixinPayBean = JSONObject.parseObject(response.body().getResult(), WeixinPayBean.class);
                                    PayUtils.getInstance((Activity) mContext).toWXPay(weixinPayBean);
                                    // The caller's listener is handed to PayListenerUtils after
                                    // the payment client is launched. The payment outcome reaches
                                    // the caller through that listener, not through this dialog.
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
     * Alipay counterpart of getWxPayOrder: same body with payWay 0, and the result is used as an
     * order string rather than parsed.
     */
    private void getAlipayOrder(TaoCanBean bean, String payType) {
        JSONObject object = new JSONObject();
        if (isBuyAll) {

            if (buyAllPoisition == 2) {
                object.put("payAmount", kaochangPrice2);
                object.put("kaochangVodPkg", 1);
                object.put("item", kaochangId);
                object.put("vodPeriod", price2Period);
            } else {
                object.put("payAmount", kaochangPrice);
                object.put("kaochangVodPkg", 1);
                object.put("item", kaochangId);
                object.put("vodPeriod", pricePeriod);
            }


        } else {
            object.put("item", bean.getId());
            object.put("payAmount", bean.getPayAmount());
        }
        object.put("payMethod", "native");
        object.put("payType", payType);
        object.put("payWay", 0);
        object.put("userId", MyApplication.getMyApp().getUser_2().getUserId());
        object.put("subject", subject);
        object.put("additionParams", bean.getAdditionParams());
        object.put("platform", "android");
        if (bean.getPackageDeviceId() != null) {
            object.put("packageDeviceId", bean.getPackageDeviceId());
        }
        object.put("cityId", Config.cityCode);
        object.put("source", "app");
        object.put("carType", Config.questionBank);
        object.put("questionBank", Config.questionBank);
        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, object.toJSONString());
        ((PostRequest) OkGo.<BaseResult<String>>post("https://app.example/scloud/userservice/app/stu/pay").upRequestBody(body)
                .headers("token", MyApplication.getMyApp().getUser_2().getToken()))
                .execute(new PayDialogJsonCallBack<BaseResult<String>>(mContext) {
                    @Override
                    public void onError(Response<BaseResult<String>> response) {
                        super.onError(response);
                        ErrorHandler.showError("生成订单失败，请稍后重试");
                    }

                    @Override
                    public void onSuccess(Response<BaseResult<String>> response) {
                        if (response.body() != null) {
                            if (response.body().getCode() == 1) {
                                if (response.body().getResult() != null) {
                                    // The result string is passed straight to PayUtils.toAliPay
                                    // without any parsing.
                                    String url = response.body().getResult();
                                    PayUtils.getInstance((Activity) mContext).toAliPay(url);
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
     * Bound to the looper of the thread that constructs the dialog. It reacts only to message 123,
     * which pay sends, and re-enables the buy button.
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
}
