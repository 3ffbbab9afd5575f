/*
 * Shows a centered dialog holding an X5WebView that loads the given URL, along with the given
 * title and a progress bar handed to the web view. The confirm button closes it. The back key
 * first walks back through the web view's history and closes the dialog once no history is left.
 * dismiss also stops, clears and destroys the web view.
 */
package com.evbelor.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.evbelor.student.R;
import com.evbelor.student.util.jsbridge.BridgeWebViewClient;
import com.evbelor.student.util.jsbridge.DefaultHandler;
import com.evbelor.student.view.X5WebView;

public class ProtocalDialog extends Dialog implements View.OnClickListener {
    public static String privacyProtocalURL = "http://www.driving-school.example/fee/stuAppPrivacyPolicy.html";
    public static String userProtocalURl = "http://www.driving-school.example/fee/stuAppUserAgreement.html";
    TextView title;
    X5WebView webView;
    ProgressBar myProgressBar;
    String titleStr = "";
    String url = "";
    Button confirm;
    Context mContext;


    public ProtocalDialog(Context context, int theme, String title, String url) {
        super(context, theme);
        this.mContext = context;
        this.titleStr = title;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_protocal);
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            // 64 px of decor padding on every side keeps the full-width window inset from the
            // screen edges.
            window.getDecorView().setPadding(64, 64, 64, 64);
        }
        findViews();
    }

    private void findViews() {
        title = (TextView) findViewById(R.id.title);
        webView = (X5WebView) findViewById(R.id.x5_webview);
        myProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        confirm = (Button) findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
        webView.setDefaultHandler(new DefaultHandler());
        // The title view, title text and progress bar are passed to the web view here, before the
        // first page load starts.
        webView.mWebChromeClient(title, titleStr, myProgressBar);
        webView.loadUrl(url);
        // This client is installed after loadUrl; its overrides only log each URL being loaded and
        // otherwise defer to BridgeWebViewClient.
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                Log.d("result", "url:" + s);
                return super.shouldOverrideUrlLoading(webView, s);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigates inside the page history first, so the dialog only closes from the first
        // page loaded.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The null check covers dismiss running before onCreate has bound the web view.
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
