package com.evbelor.student.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.evbelor.student.activity.WebviewActivity;
import com.evbelor.student.activity.exam.K1SimExamPreActivity;
import com.evbelor.student.activity.login.WelcomeLoginActivity;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.fragment.brush.BrushQuestionController;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.jsbridge.BridgeWebViewClient;
import com.evbelor.student.util.jsbridge.DefaultHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BrushWebView extends X5WebView{

    /**
     * Context from the constructor, used to start activities and delete databases; close sets it
     * to null.
     */
    Context context;
    /**
     * Subject number sent as the subject extra to the simulated exam screen; stays 0 unless
     * setSubject is called.
     */
    int subject;
    /**
     * Subject string last received from the page through either AI practice path.
     */
    private String mSubject = "";

    public BrushWebView(Context context) {
        super(context);

        this.context = context;
    }

    public BrushWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.context = context;
    }

    /**
     * URL stored by load and loaded by init; close sets it to null.
     */
    String url;

    /**
     * Runs on each load call, so the settings are re-applied and a new client replaces the old one
     * every time.
     */
    private void init(final Context context) {
        getSettings().setAllowFileAccess(true);
        getSettings().setAppCacheEnabled(false);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Cache, history and form data are wiped before loading so the page never comes from an
        // earlier session.
        clearCache(true);
        clearHistory();
        clearFormData();
        // Each database is deleted in its own try block, so a failure on the first still lets the
        // second run.
        try {
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            context.deleteDatabase("webview.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        getSettings().setDomStorageEnabled(true);
        getSettings().setDatabaseEnabled(true);
        WebSettings settings = getSettings();
        // Mixed-content mode exists only from API 21; the platform constant blocks http resources
        // on https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        setDefaultHandler(new DefaultHandler());
        this.loadUrl(url);

        setWebViewClient(new BridgeWebViewClient(this) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("result", "url:" + url);
                if (url.startsWith("native://type=")) {
                    String type = url.replace("native://type=", "").split("[?]")[0];
                    Uri uri = Uri.parse(url);
                    switch (type) {
                        case "toAItest":
                            String subject = uri.getQueryParameter("params");

                            // A parameter such as 4_x is split on _ and its first part, 4, goes to
                            // the path without login or VIP checks; a bare 4 goes through
                            // toAITest.
                            if (subject.contains("_")) {
                                String[] s = subject.split("_");
                                toAITestNoCheck(s[0]);
                            } else {
                                toAITest(subject);
                            }

                            break;
                        case "toDrill":
                            String webViewContent = uri.getQueryParameter("params");
                            tiDrill(webViewContent);
                            break;
                        case "analogexam":
                            goSimExam();
                            break;
                    }

                    return true;
                } else {

                    return super.shouldOverrideUrlLoading(view, url);
                }

            }


        });


    }

    /**
     * A user id of -1 means nobody is logged in, which shows an error and opens the login screen.
     * Otherwise the subject must parse as an int, or Integer.parseInt throws. A VIP for that
     * subject gets the k1 click event for subject 1, or the k4 click event for any other value,
     * each followed by the go-brush event. A non-VIP gets a WebviewActivity whose url extra
     * carries the URL-encoded user token.
     */
    private void toAITest(String subject) {
        mSubject = subject;

        if (MyApplication.getMyApp().getUser_2().getUserId() != -1) {

            if (MyApplication.getMyApp().getUser_2().isSubjectVip(Integer.parseInt(subject))) {
                if (mSubject.equals("1")) {

                    EventBusUtils.post(EventCode.event_click_k1_brush);
                    EventBusUtils.post(EventCode.event_brush_go_brush);

                } else {
                    EventBusUtils.post(EventCode.event_click_k4_brush);
                    EventBusUtils.post(EventCode.event_brush_go_brush);
                }
            } else {
                Intent intent = new Intent(context, WebviewActivity.class);
                intent.putExtra("title", "科一科四VIP");
                try {
                    intent.putExtra("url","https://pay.example/scloudweb/#/pay?"+"token="+URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(),"utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                context.startActivity(intent);
            }
        } else {
            ErrorHandler.showError("请先登录");
            Intent intent = new Intent(context, WelcomeLoginActivity.class);
            context.startActivity(intent);

        }
    }

    /**
     * Posts the same event pair as the VIP branch of toAITest, with no login or VIP check: subject
     * 1 gives the k1 click event and anything else the k4 one.
     */
    private void toAITestNoCheck(String subject) {
        mSubject = subject;

        if (mSubject.equals("1")) {

            EventBusUtils.post(EventCode.event_click_k1_brush);
            EventBusUtils.post(EventCode.event_brush_go_brush);

        } else {
            EventBusUtils.post(EventCode.event_click_k4_brush);
            EventBusUtils.post(EventCode.event_brush_go_brush);
        }
    }

    private void tiDrill(String webViewContent) {

        BrushQuestionController.getInstance().stillHaveMore();

    }


    /**
     * Sends the int subject field, not mSubject, so the exam screen receives whatever setSubject
     * last stored.
     */
    private void goSimExam() {
        Intent intent = new Intent(context, K1SimExamPreActivity.class);
        intent.putExtra("subject", subject);
        context.startActivity(intent);
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    /**
     * Must be called for the page to appear, since the constructors neither load nor configure
     * anything.
     */
    public void load(String url) {
        this.url = url;
        init(context);

    }

    /**
     * Clears references and detaches the web client; after this the view no longer turns native
     * URLs into actions.
     */
    public void close() {
        context = null;
        url = null;
        mSubject = null;
        removeAllViews();
        setWebViewClient(null);
        freeMemory();
    }
}
