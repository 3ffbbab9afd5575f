package com.evbelor.student.util.jsbridge;

import android.net.Uri;

import com.evbelor.student.view.X5WebView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * WebViewClient of the JS bridge: puts window.WebViewJavascriptBridge into each loaded page and
 * hands the page's "yy://message/<url-encoded JSON>" navigations to the X5WebView, which runs the
 * named handler.
 */
public class BridgeWebViewClient extends WebViewClient {
    public static final String MESSAGE_SCHEME = "yy://message/";

    /** Page side: callHandler(name, data, callback) / send(data, callback) post a message; answers come back by responseId. */
    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge){return;}var cbs={},seq=0;"
            + "window.WebViewJavascriptBridge={callHandler:function(name,data,cb){var m={handlerName:name,data:data};"
            + "if(cb){var id='cb_'+(++seq)+'_'+new Date().getTime();cbs[id]=cb;m.callbackId=id;}"
            + "var f=document.createElement('iframe');f.style.display='none';f.src='" + MESSAGE_SCHEME + "'+encodeURIComponent(JSON.stringify(m));"
            + "document.documentElement.appendChild(f);setTimeout(function(){f.parentNode.removeChild(f);},0);},"
            + "send:function(data,cb){this.callHandler(null,data,cb);},"
            + "_handleMessageFromNative:function(m){var cb=cbs[m.responseId];if(cb){delete cbs[m.responseId];cb(m.responseData);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);})();";

    private final X5WebView webView;

    public BridgeWebViewClient(X5WebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(MESSAGE_SCHEME)) {
            webView.handleBridgeMessage(Uri.decode(url.substring(MESSAGE_SCHEME.length())));
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.loadUrl("javascript:" + BRIDGE_JS);
    }
}
