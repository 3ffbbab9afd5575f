/*
 * Reuses the WebviewActivity page flow with its own layout, blocks screenshots and runs
 * full-screen without a title bar. setContentView swaps in activity_simlight_3d whatever id it is
 * given, initView binds the inherited view fields from that layout, and the back icon steps back
 * through web history before closing the screen.
 */
package com.evbelor.student.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.evbelor.student.R;

public class WebviewActivitySimLight3D extends WebviewActivity {

    ImageView title_back_icon;

    @Override
    public void setContentView(int layoutResID) {
        // The id passed in is discarded, so every call inflates this 3D layout, including calls
        // made by the parent class.
        layoutResID = R.layout.activity_simlight_3d;
        super.setContentView(layoutResID);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is added to the window, so these window
        // calls come ahead of super.onCreate.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        webView = findViewById(R.id.x5_webview);
        webView.setOnSelectItemListener(this);
        myProgressBar = findViewById(R.id.myProgressBar);
        mFrameLayout = (FrameLayout) findViewById(R.id.mFrameLayout);
        title_back_icon = findViewById(R.id.title_back_icon);
        title_back_icon.setOnClickListener(this);
    }

    @Override
    public void initWebView() {
        super.initWebView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back_icon:
                // With page history, one tap goes back one page; without it, the activity closes.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

}
