/*
 * Runs the app's JSON callbacks over real OkGo requests against a MockWebServer. JUnit builds a
 * new instance for each test method, so each test gets its own server and result list, and
 * tearDown shuts the server down. Each test queues the reply, sends the request, polls until a
 * callback has added to results, and then checks both the callback's outcome and the request that
 * the server recorded.
 */
package com.evbelor.student.okgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.evbelor.student.AppHost;
import com.evbelor.student.bean.BaseResult;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The OkGo replacement as the screens use it: the app's own JSON callbacks, over a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class OkGoJsonCallBackTest {

    /**
     * The server starts on the first url() call and serves the queued replies in order.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * The callbacks add to this list from the request's callback side; the tests poll it to know
     * that a callback has run.
     */
    private final List<Object> results = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void getWithParamsAndTokenIsParsedIntoTheBean() throws Exception {
        // The reply must be queued before the request is sent; code 1 and the string result are
        // read back from the parsed bean.
        server.enqueue(new MockResponse().setBody("{\"code\":1,\"message\":\"ok\",\"result\":\"20230901\"}"));
        // The params call goes into the query string and the headers call into the request
        // headers; both are checked on the recorded request.
        OkGo.<BaseResult<String>>get(server.url("/scloud/k14service/config").toString())
                .params("areaId", 410100)
                .headers("token", "t-1")
                .execute(new JsonCallBack<BaseResult<String>>() {
                    @Override
                    public void onSuccess(Response<BaseResult<String>> response) {
                        results.add(response.body());
                    }
                });
        AppHost.waitFor(() -> !results.isEmpty(), 5000);
        // The list holds Object, so this cast is unchecked.
        BaseResult<String> body = (BaseResult<String>) results.get(0);
        assertEquals(1, body.getCode());
        assertEquals("20230901", body.getResult());
        RecordedRequest request = server.takeRequest();
        // The single parameter is appended to the path as a query string.
        assertEquals("/scloud/k14service/config?areaId=410100", request.getPath());
        assertEquals("t-1", request.getHeader("token"));
    }

    @Test
    public void jsonPostSendsItsBodyAndAServerErrorReachesOnError() throws Exception {
        // A bare 500 reply with no body has to reach onError, not onSuccess.
        server.enqueue(new MockResponse().setResponseCode(500));
        // DialogJsonCallBack takes an activity, so a plain AppCompatActivity is built and set up
        // for it.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        JSONObject json = new JSONObject();
        json.put("phoneNum", "13800138000");
        OkGo.<BaseResult<String>>post(server.url("/scloud/userservice/app/stu/getCheckCode").toString())
                .upRequestBody(RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, json.toJSONString()))
                .execute(new DialogJsonCallBack<BaseResult<String>>(activity) {
                    @Override
                    public void onSuccess(Response<BaseResult<String>> response) {
                        results.add("success");
                    }

                    @Override
                    public void onError(Response<BaseResult<String>> response) {
                        // The base onError runs first, then the outcome is recorded.
                        super.onError(response);
                        results.add("error");
                    }
                });
        AppHost.waitFor(() -> !results.isEmpty(), 5000);
        // The first recorded outcome must be the error, meaning onSuccess did not run before it.
        assertEquals("error", results.get(0));
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        // The posted body is the fastjson text, checked by a substring since the whole object is
        // that single field.
        assertTrue(request.getBody().readUtf8().contains("\"phoneNum\":\"13800138000\""));
    }
}
