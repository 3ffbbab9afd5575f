/*
 * Web view with JavaScript turned on that serves as the native side of a JS bridge and adds two
 * helpers. handleBridgeMessage parses a message from the page and picks either the handler
 * registered under its name or the default one. When that handler answers, it posts a script that
 * passes the answer back to WebViewJavascriptBridge on the page. mWebChromeClient ties page
 * progress and title to given views. A long press on an image gets its data, base64 encoded, and
 * hands it to OnSelectItemListener on the UI thread.
 */
package com.evbelor.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.evbelor.student.util.jsbridge.BridgeHandler;
import com.evbelor.student.util.jsbridge.CallBackFunction;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * X5 web view with JavaScript on and the native end of the JS bridge: page messages go to the
 * handler registered under their name, or to the default handler. A long press on a picture hands
 * the picture, base64 encoded, to the OnSelectItemListener.
 */
public class X5WebView extends WebView {
    /**
     * Handlers by name. registerHandler ignores null handlers, and a second registration under the
     * same name replaces the first.
     */
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    /**
     * Used for messages with no handlerName or an unregistered name; when it is null as well,
     * those messages are dropped.
     */
    private BridgeHandler defaultHandler;
    private OnSelectItemListener onSelectItemListener;

    /**
     * As called from onLongPress, idx is the hit-test type, itemIdx and keyCode are always 0, and
     * data is the base64 image body.
     */
    public interface OnSelectItemListener {
        void onSelected(int idx, int itemIdx, int keyCode, String data);
    }

    public X5WebView(Context context) {
        super(context);
        init();
    }

    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onLongPress();
            }
        });
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * Runs one page message {"handlerName", "data", "callbackId"}; an answer goes back to the
     * page's callback when it gave a callbackId.
     */
    public void handleBridgeMessage(String json) {
        JSONObject message;
        try {
            // A malformed string is logged and the message dropped; a null result is dropped by
            // the check below.
            message = JSONObject.parseObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (message == null) {
            return;
        }
        String handlerName = message.getString("handlerName");
        // A name with no registered handler falls back to the default handler rather than being
        // dropped.
        BridgeHandler handler = handlerName != null && messageHandlers.containsKey(handlerName)
                ? messageHandlers.get(handlerName) : defaultHandler;
        if (handler == null) {
            return;
        }
        final String callbackId = message.getString("callbackId");
        handler.handler(message.getString("data"), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                // Without a callbackId the page expects no answer, so whatever the handler returns
                // is discarded.
                if (callbackId == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                response.put("responseId", callbackId);
                response.put("responseData", data);
                // The response is serialised as JSON, so it forms a valid JavaScript object
                // literal inside the call.
                final String js = "javascript:WebViewJavascriptBridge._handleMessageFromNative(" + response.toJSONString() + ");";
                // Posting makes loadUrl run on the view's UI thread, whichever thread the handler
                // answers from.
                post(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl(js);
                    }
                });
            }
        });
    }

    /**
     * Shows loading progress in progressBar, and the page's own title in titleView when no title
     * is given.
     */
    public void mWebChromeClient(final TextView titleView, final String title, final ProgressBar progressBar) {
        // A non-empty given title is shown at once and then wins over the page's own title.
        if (titleView != null && title != null && title.length() > 0) {
            titleView.setText(title);
        }
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                if (progressBar != null) {
                    // The bar hides when loading reaches 100 and shows again while a new load is
                    // below that.
                    progressBar.setVisibility(progress == 100 ? View.GONE : View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String pageTitle) {
                super.onReceivedTitle(webView, pageTitle);
                if (titleView != null && (title == null || title.length() == 0)) {
                    titleView.setText(pageTitle);
                }
            }
        });
    }

    public void setOnSelectItemListener(OnSelectItemListener listener) {
        this.onSelectItemListener = listener;
    }

    private boolean onLongPress() {
        HitTestResult result = getHitTestResult();
        if (onSelectItemListener == null || result == null) {
            return false;
        }
        final int type = result.getType();
        final String src = result.getExtra();
        // Only plain images and linked images are handled. Other long presses return false, so the
        // default long-click handling goes on.
        if ((type != HitTestResult.IMAGE_TYPE && type != HitTestResult.SRC_IMAGE_ANCHOR_TYPE) || src == null) {
            return false;
        }
        if (src.startsWith("data:")) {
            // A data URI already holds its content, so the text after the first comma goes to the
            // listener directly; for a base64 data URI, that text is the base64 body.
            onSelectItemListener.onSelected(type, 0, 0, src.substring(src.indexOf(',') + 1));
            return true;
        }
        // Other sources are downloaded on a background thread, since Android forbids network reads
        // on the UI thread. On failure the error is only logged and the listener is not called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String data = Base64.encodeToString(readAll(new URL(src).openStream()), Base64.NO_WRAP);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The listener is read again at delivery, because it can be cleared
                            // while the download runs.
                            if (onSelectItemListener != null) {
                                onSelectItemListener.onSelected(type, 0, 0, data);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // Returns true at once, before the download ends, so the press counts as handled.
        return true;
    }

    /**
     * Reads the stream to its end in 8 KB chunks and closes it even when reading fails.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
