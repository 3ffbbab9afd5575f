/*
 * Shows a bottom-anchored dialog that lists comments for one question and lets a logged-in user
 * post a new one. Opening the dialog loads page 1, pull-down reloads from the top, and pull-up
 * appends the next page while the last page info says more exist. Every load goes through
 * getCommentByQuestionId, which uses the shared pageNo and pagebean fields and appends into the
 * list the adapter displays. A successful post puts a local entry at the top of that list and
 * raises the bean's comment count.
 */
package com.evbelor.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.evbelor.student.R;
import com.evbelor.student.activity.login.WelcomeLoginActivity;
import com.evbelor.student.adapter.CommentBrushAdapter;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.BrushVodDataBean;
import com.evbelor.student.bean.CommentBean;
import com.evbelor.student.bean.Pagebean;
import com.evbelor.student.config.Config;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.okgo.DialogJsonCallBack;
import com.evbelor.student.okgo.JsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.um.pub.util.MD5Util;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.Helper;
import com.evbelor.student.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.RequestBody;

/**
 * A dialog that acts as the click listener for the send button and the pull-to-refresh listener
 * for the list, so both interactions come back into this class.
 */
public class BrushCommentDialog extends Dialog implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    Context mContext;
    TextView count;
    PullToRefreshListView listView;
    TextView empty;
    EditText input;
    TextView send;
    private int subject = 1;
    /**
     * Read by onCreate through getCommentByQuestionId, so setSubjectAndBean must be called before
     * the dialog is first shown.
     */
    BrushVodDataBean mBean;
    /**
     * The same list instance the adapter holds, so every change here must be followed by
     * adapter.notifyDataSetChanged().
     */
    List<CommentBean> list = new ArrayList<>();
    CommentBrushAdapter adapter;

    /**
     * Page requested by the next load: 1 for the first load, raised by pull-up, and 0 as the
     * marker for a pull-down reload.
     */
    int pageNo = 1;

    /**
     * Paging info from the last successful load; while it is still null, pull-up treats the list
     * as having no more pages.
     */
    Pagebean pagebean = null;

    public BrushCommentDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public BrushCommentDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    /**
     * Call before show(): the bean's qid picks which comments load and where a new comment is
     * posted.
     */
    public void setSubjectAndBean(int subject, BrushVodDataBean mBean) {
        this.subject = subject;
        this.mBean = mBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent, so the layout params are passed to setContentView explicitly.
        View rootView = getLayoutInflater().inflate(R.layout.dialog_brush_comment, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(rootView, layoutParams);
        Window window = getWindow();
        if (window != null) {

            window.setWindowAnimations(R.style.main_menu_animstyle);
            // Width MATCH_PARENT with bottom gravity and zero decor padding makes the dialog span
            // the full screen width at the bottom.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            //都靠底部
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        count = findViewById(R.id.count);
        listView = findViewById(R.id.listView);
        empty = findViewById(R.id.empty);
        input = findViewById(R.id.input);
        send = findViewById(R.id.send);
        // The keyboard's send action posts the same way the send button does; returning false
        // keeps the default editor handling.
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    send();
                }
                return false;
            }
        });
        send.setOnClickListener(this);
        listView.setOnRefreshListener(this);
        adapter = new CommentBrushAdapter(getContext(), list);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        // Makes the pull-down header text black.
        listView.getLoadingLayoutProxy().setHeaderTextColor(Color.BLACK);
        // The empty view shows whenever the list has no rows, for example after a failed first
        // load.
        listView.setEmptyView(empty);

        // Initial load, with pageNo still at 1.
        getCommentByQuestionId();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                send();
                break;
        }
    }


    private void send() {
        // A user id of -1 means nobody is logged in; the login screen is opened and nothing is
        // posted.
        if (MyApplication.getMyApp().getUser_2().getUserId() == -1) {
            ErrorHandler.showError("请先登录");
            Intent intent = new Intent(mContext, WelcomeLoginActivity.class);
            mContext.startActivity(intent);
            return;
        }
        // Trimming means input made only of whitespace is rejected as empty.
        String content = input.getText().toString().trim();
        if (content == null || content.equals("")) {
            ErrorHandler.showError("请先输入内容");
            return;
        }
        // No images are attached, so the image batch id is sent empty.
        uploadComment(content, "");
    }

    /**
     * Shows the number of loaded rows; above 10000 it is the count divided by 10000, formatted
     * with the "0.0" pattern plus a "w" suffix, e.g. 12345 gives 1.2345 before formatting.
     */
    private void setCount() {
        String countStr = "" + list.size();
        if (list.size() > 10000) {
            countStr = Helper.FormatString("0.0", list.size() * 1.0 / 10000) + "w";
        }
        count.setText(countStr + "评论");
    }


    //提交评论
    private void uploadComment(String content, String imageBatchId) {
        // With a positive qid the comment targets that question (relateType 0, relateId qid,
        // recommend 0); otherwise relateType stays 1, recommend becomes 1, and relateId is 1 for
        // subject 1, 4 for subject 4, and stays the non-positive qid for any other subject.
        int relateType = 1;
        int recommend = 0;
        int relateId = mBean.getQid();
        if (mBean.getQid() > 0) {
            relateType = 0;
            relateId = mBean.getQid();
        } else {
            switch (subject) {
                case 1:
                    //科目1
                    relateId = 1;
                    recommend = 1;
                    break;
                case 4:
                    //科目4
                    relateId = 4;
                    recommend = 1;
                    break;
                default:
                    //科目23
                    recommend = 1;
                    relateType = 1;
                    break;

            }
        }
        JSONObject params = new JSONObject();
        params.put("content", content);
        params.put("headImg", MyApplication.getMyApp().getUser_2().getHeadImgUrl());
        params.put("imageBatchId", imageBatchId);
        params.put("openid", MyApplication.getMyApp().getUser_2().getOpenid());
        params.put("phone", MyApplication.getMyApp().getUser_2().getPhoneNum());
        params.put("recommend", recommend);
        params.put("relateId", relateId);
        params.put("relateType", relateType);
        params.put("source", "app");
        params.put("userCode", MyApplication.getMyApp().getUser_2().getUserId());
        params.put("userId", MyApplication.getMyApp().getUser_2().getUserId());
        params.put("userName", MyApplication.getMyApp().getUser_2().getNickname());
        params.put("platform", "android");
        // carType and questionBank are both filled from Config.questionBank.
        params.put("carType", Config.questionBank);
        params.put("questionBank", Config.questionBank);

        // The fields go out as a JSON body with the user's token in a header.
        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, params.toJSONString());
        PostRequest postRequest = OkGo.<BaseResult<String>>post("https://student-api.example/scloud/k14service/comment").upRequestBody(body);
        postRequest.headers("token", MyApplication.getMyApp().getUser_2().getToken());
        postRequest.execute(new DialogJsonCallBack<BaseResult<String>>(getContext()) {
            @Override
            public void onSuccess(Response<BaseResult<String>> response) {
                if (response == null || response.body() == null) {
                    ErrorHandler.showError("网络错误，请重试");
                } else if (response.body().getCode() == 1) {
                    ErrorHandler.showError("评论提交成功,审核通过后可见");
                    // The bean's counter is raised locally and brush_comment_success is posted so
                    // other screens can refresh their totals.
                    mBean.setCmtnums(mBean.getCmtnums() + 1);
                    EventBusUtils.post(EventCode.brush_comment_success);
                    // The keyboard is hidden before the input is cleared, using the input's window
                    // token.
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    input.setText("");
                    // Local row with id -1 and check status 0 marks the comment as not yet
                    // reviewed; it lets the user see the post at once without reloading.
                    CommentBean commentBean = new CommentBean();
                    commentBean.setId(-1);
                    commentBean.setCheckStatus(0);
                    commentBean.setCreateTime(TimeUtil.stampToDateTime(System.currentTimeMillis()));
                    commentBean.setHeadImg(MyApplication.getMyApp().getUser_2().getHeadImgUrl());
                    commentBean.setContext(content);
                    commentBean.setRelateId(mBean.getQid());
                    commentBean.setZanNum(0);
                    commentBean.setUserName(MyApplication.getMyApp().getUser_2().getNickname());
                    commentBean.setRelateType(0);
                    // Inserted at position 0 so the new comment appears at the top, then the
                    // adapter and the count are refreshed.
                    list.add(0, commentBean);
                    adapter.notifyDataSetChanged();
                    setCount();
                } else {
                    ErrorHandler.showError("提交失败：" + response.body().getMessage());
                }

            }
        });
    }


    //获取评论数据
    private void getCommentByQuestionId() {
        // A new random value for each request; it goes out as _r and is the input to the sign
        // parameter.
        String reqValue = UUID.randomUUID().toString();
        GetRequest<BaseResult<List<CommentBean>>> getRequest = OkGo.<BaseResult<List<CommentBean>>>get("https://student-api.example/scloud/k14service/comment");
        // Tagging the request by qid lets OkGo find or cancel it by that tag.
        getRequest.tag("getCommentByQuestionId" + mBean.getQid());
        getRequest.params("_r", reqValue);
        getRequest.params("from", "app");
        // Pages hold 10 comments; pageNo 0 is sent as-is on pull-down.
        getRequest.params("pageNo", pageNo);
        getRequest.params("pageSize", 10);
        getRequest.params("relateId", mBean.getQid());
        // Loads always use relateType 0 with the qid, whatever subject was set.
        getRequest.params("relateType", 0);
        getRequest.params("platform", "android");
        getRequest.params("source", "app");
        getRequest.params("carType", Config.questionBank);
        // Sign is the upper-case MD5 of the random value joined to a fixed suffix.
        getRequest.params("sign", MD5Util.MD5Encode(reqValue + "_SIGN_SECRET_PLACEHOLDER").toUpperCase());
        // The token header is added only for a logged-in user, so anonymous users can still read
        // comments.
        if (MyApplication.getMyApp().getUser_2().getUserId() != -1)
            getRequest.headers("token", MyApplication.getMyApp().getUser_2().getToken());
        getRequest.execute(new JsonCallBack<BaseResult<List<CommentBean>>>() {

            @Override
            public void onError(Response<BaseResult<List<CommentBean>>> response) {
                super.onError(response);
                ErrorHandler.showError("获取评论数据失败，请稍后重试");
                // The refresh indicator must be stopped on failure too, or the list stays in its
                // loading state.
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(Response<BaseResult<List<CommentBean>>> response) {
                List<CommentBean> items = new ArrayList<>();
                // Rows and paging info are taken only from a code-1 response with a non-null
                // result; otherwise items stays empty.
                if (response.body() != null && response.body().getResult() != null && response.body().getCode() == 1) {
                    if (response.body().getResult() != null && response.body().getResult().size() > 0) {
                        items.addAll(response.body().getResult());
                    }
                    // Stored for onPullUpToRefresh to read hasNext.
                    pagebean = response.body().getPage();
                }
                listView.onRefreshComplete();
                // On a pull-down reload the old rows are cleared even when the response brought no
                // items.
                if (pageNo == 0) {
                    list.clear();
                    // Page 0 returns the first page, so the next pull-up continues from page 2.
                    pageNo = 1;
                }
                // Rows are appended, so pull-up pages add to the end of the list.
                list.addAll(items);
                setCount();
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Setting 0 makes the next success clear the list before adding the new rows.
        pageNo = 0;
        getCommentByQuestionId();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // hasNext other than 0 means more pages; pageNo goes 1 to 2 and so on before the request
        // is sent.
        if (pagebean != null && pagebean.getHasNext() != 0) {
            pageNo += 1;
            getCommentByQuestionId();
        } else {
            ErrorHandler.showError("没有更多数据了");
            // With nothing to load, the pull-up indicator is closed through the handler after 500
            // ms instead of at once.
            handler.sendEmptyMessageDelayed(10000, 500);
        }
    }

    /**
     * Handles only message 10000, which ends the pull-to-refresh animation.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 10000:
                    listView.onRefreshComplete();
                    break;
            }
            return true;
        }
    });

    @Override
    public void cancel() {
        super.cancel();
        // Pending delayed messages are dropped so onRefreshComplete does not run after the dialog
        // is cancelled.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
