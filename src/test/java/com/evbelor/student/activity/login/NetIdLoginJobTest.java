/*
 * Taps the network-ID button on the login screen twice: first with no identity app installed, then
 * with a package under that app's name but a signature of its own. Each case must end in its own
 * toast, while the login screen stays open and the user stays the guest.
 */
package com.evbelor.student.activity.login;

import static com.evbelor.student.activity.login.AccountSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/** Network-ID login asks the identity app first; without it, or with one not signed by its maker, the SDK is never reached. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NetIdLoginJobTest {

    @Test
    public void networkIdLoginStaysBehindTheIdentityAppCheck() throws Exception {
        Activity welcome = AccountSteps.openMeHeader(AppHost.startToMain());
        tap(welcome, R.id.idCertificate);
        AppHost.waitFor(() -> ShadowToast.shownToastCount() > 0, 2000);
        System.out.println(AppHost.screen(welcome) + " / toast: " + ShadowToast.getTextOfLatestToast());
        assertEquals("请先安装国家网络身份认证APP", ShadowToast.getTextOfLatestToast());

        // an app under the identity app's name, signed by someone else, from the phone login page
        PackageInfo fake = new PackageInfo();
        fake.packageName = "cn.cyberIdentity.certification";
        // The signature bytes only need to differ from the maker's, so the package check must
        // reject the app.
        fake.signatures = new Signature[]{new Signature("3082010a0282010100c0ffee")};
        shadowOf(welcome.getPackageManager()).installPackage(fake);
        tap(welcome, R.id.phone_login);
        tap(welcome, R.id.idCertificate);
        // A fixed run of idle passes is used, not a wait on a condition, because the asserts that
        // follow also check that a toast never appeared.
        for (int i = 0; i < 20; i++) {
            AppHost.idle();
        }
        assertEquals("请安装正版国家网络身份认证APP", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("授权失败：code=E0000001, desc=网证服务不可用"));
        assertFalse(welcome.isFinishing());
        // -1 is the guest's user id, as at the start of every login test.
        assertEquals(-1, MyApplication.getMyApp().getUser_2().getUserId());
    }
}
