/*
 * Feeds bridge-scheme URLs to BridgeWebViewClient on a Robolectric WebView and reads the
 * JavaScript it loads in reply, covering a registered handler, the default one, a message with no
 * callbackId and an ordinary link.
 */
package com.evbelor.student.util.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import com.evbelor.student.AppHost;
import com.evbelor.student.view.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A page's bridge message: run by the handler registered under its name, else by the default handler, answered by callbackId. */
@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewClientTest {

    @Test
    public void messagesReachTheirHandlerAndTheAnswerGoesToThePageCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        X5WebView web = new X5WebView(activity);
        activity.setContentView(web);
        List<String> got = new ArrayList<>();
        web.setDefaultHandler(new DefaultHandler());
        web.registerHandler("openVip", (data, function) -> {
            got.add(data);
            function.onCallBack("opened " + data);
        });
        BridgeWebViewClient client = new BridgeWebViewClient(web);

        // message() URI-encodes the JSON, so the quotes, the space and the Chinese text survive in
        // the URL; true means the client took the message.
        assertTrue(client.shouldOverrideUrlLoading(web, message("{\"handlerName\":\"openVip\",\"data\":\"科目 1\",\"callbackId\":\"cb_1\"}")));
        // The assertions come after AppHost.idle, which the test relies on to have run the handler
        // and loaded its reply.
        AppHost.idle();
        assertEquals("[科目 1]", got.toString());
        String answer = lastLoaded(web);
        assertTrue(answer, answer.startsWith("javascript:WebViewJavascriptBridge._handleMessageFromNative("));
        // The reply carries the page's callbackId back as responseId, next to the handler's
        // responseData.
        assertTrue(answer, answer.contains("\"responseId\":\"cb_1\"") && answer.contains("\"responseData\":\"opened 科目 1\""));

        // No handler is registered as share, so DefaultHandler's fixed response answers cb_2.
        assertTrue(client.shouldOverrideUrlLoading(web, message("{\"handlerName\":\"share\",\"data\":\"x\",\"callbackId\":\"cb_2\"}")));
        AppHost.idle();
        answer = lastLoaded(web);
        assertTrue(answer, answer.contains("\"responseId\":\"cb_2\"") && answer.contains("DefaultHandler response data"));

        // Without callbackId the handler still runs, since got gains 4, but no reply is loaded:
        // the last URL stays the cb_2 answer.
        assertTrue(client.shouldOverrideUrlLoading(web, message("{\"handlerName\":\"openVip\",\"data\":\"4\"}")));
        AppHost.idle();
        assertEquals("[科目 1, 4]", got.toString());
        assertEquals(answer, lastLoaded(web));
        // An ordinary https link returns false and is left to the WebView.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://app.example/scloudweb/#/pay"));
    }

    private static String lastLoaded(X5WebView web) {
        return shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
    }

    private static String message(String json) {
        return BridgeWebViewClient.MESSAGE_SCHEME + Uri.encode(json);
    }
}
