/*
 * Runs the check-code login and user lookup against the backend replacement through OkGo, with the
 * request bodies and headers the app uses. Two phones get codes so that a code can be tried on the
 * wrong phone. The test then shows that a code works once, the token finds its user, and a second
 * login keeps the user but issues a new token.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.evbelor.student.AppHost;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.UserBean;
import com.evbelor.student.okgo.JsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/** The account rules of the backend replacement, sent as PhoneLoginFragment and MainActivity send them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountApiTest {

    @Test
    public void aCheckCodeLogsInOnceForItsPhoneAndTheTokenFindsTheUser() throws Exception {
        AppHost.startApp();
        BackendServer backend = AppHost.backend();
        // Logging in before any code was requested gives the ask-for-a-code message.
        assertEquals("请先获取验证码", login("13900000001", "123456").getMessage());
        assertEquals(1, send("getCheckCode", "13900000001", null).getCode());
        assertEquals(1, send("getCheckCode", "13900000002", null).getCode());
        String code = backend.sentCode("13900000001");
        // Requests new codes for the second phone until its code differs from the first phone's,
        // so the wrong-phone login below cannot succeed by chance.
        while (code.equals(backend.sentCode("13900000002"))) {
            send("getCheckCode", "13900000002", null);
        }

        assertEquals("验证码错误", login("13900000002", code).getMessage());
        BaseResult<UserBean> first = login("13900000001", code);
        assertEquals(1, first.getCode());
        // A successful login uses up the code: the backend no longer holds it, and reusing the
        // code asks for a new one.
        assertNull(backend.sentCode("13900000001"));
        assertEquals("请先获取验证码", login("13900000001", code).getMessage());

        UserBean user = first.getResult();
        BaseResult<UserBean> info = userInfo(user.getToken());
        assertEquals(1, info.getCode());
        assertEquals(user.getUserId(), info.getResult().getUserId());
        assertEquals("13900000001", info.getResult().getPhoneNum());
        // A token the backend never issued gets a code other than 1.
        assertNotEquals(1, userInfo("not-a-token").getCode());

        send("getCheckCode", "13900000001", null);
        BaseResult<UserBean> again = login("13900000001", backend.sentCode("13900000001"));
        assertEquals(user.getUserId(), again.getResult().getUserId());
        // A second login finds the same user but returns a fresh token.
        assertNotEquals(user.getToken(), again.getResult().getToken());
    }

    private static BaseResult<UserBean> login(String phone, String code) {
        return send("user/login", phone, code);
    }

    /**
     * checkCode and loginType are sent only when a code is given, so without one the same body
     * serves getCheckCode; the other fields are fixed.
     */
    private static BaseResult<UserBean> send(String path, String phone, String code) {
        JSONObject params = new JSONObject();
        if (code != null) {
            params.put("checkCode", code);
            params.put("loginType", "code");
        }
        params.put("phoneNum", phone);
        params.put("source", "app");
        params.put("platform", "android");
        params.put("questionBank", 20);
        params.put("carType", 20);
        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, params.toJSONString());
        return call(OkGo.<BaseResult<UserBean>>post("https://app.example/scloud/userservice/app/stu/" + path).upRequestBody(body));
    }

    private static BaseResult<UserBean> userInfo(String token) {
        // The lookup is a GET that carries the token in a header and sends platform and source as
        // query parameters.
        return call(OkGo.<BaseResult<UserBean>>get("https://api.example/scloud/userservice/app/stu/user/info")
                .params("platform", "android").params("source", "app").headers("token", token));
    }

    /**
     * Runs the request with a JsonCallBack that keeps only successful bodies, waits up to 10 s for
     * one and returns the first.
     */
    private static BaseResult<UserBean> call(Request<BaseResult<UserBean>, ?> request) {
        List<BaseResult<UserBean>> replies = new ArrayList<>();
        request.execute(new JsonCallBack<BaseResult<UserBean>>() {
            @Override
            public void onSuccess(Response<BaseResult<UserBean>> response) {
                replies.add(response.body());
            }
        });
        AppHost.waitFor(() -> !replies.isEmpty(), 10000);
        return replies.get(0);
    }
}
