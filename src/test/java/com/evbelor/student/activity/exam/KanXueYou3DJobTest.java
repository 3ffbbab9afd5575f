/*
 * Runs the subject-two flow in which a logged-in user watches a classmate's car, with a trace
 * server on the configured ports. It logs in from the kanxueyou panel, picks the one friend listed
 * and first lets the connection fail by advancing the looper in half-second steps. It then starts
 * a MyUnityMessageServer as the car, begins an exam on it and reconnects. Next it sends a
 * car-status record and an action, checking both the watch screen's texts and the messages
 * gathered in UnityPlayer.sentMessages. subjectTwo finds the subject-two page among ExamFragment's
 * child fragments, and the car, the trace server and the screen are closed at the end.
 */
package com.evbelor.student.activity.exam;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.login.AccountSteps;
import com.evbelor.student.fragment.exam.ExamFragment;
import com.google.android.material.tabs.TabLayout;
import com.um.pub.config.TcpConfig;
import com.um.pub.data.HexTraceData;
import com.um.pub.port.CarStatus;
import com.um.pub.port.KSXTGps;
import com.um.pub.unity.MyUnityMessageServer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.comunication.UnityInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.TraceServer;

/**
 * From subject 2, a logged-in user watches a classmate's car in 3D. The trace client links through the trace server
 * on this machine to the exam car (the app's own device side); the car's records are parsed and sent on to Unity.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class KanXueYou3DJobTest {

    @Test
    public void watchFailsWhileTheCarIsOffThenShowsItsParsedTraceRecords() throws Exception {
        FragmentActivity main = AppHost.startToMain();
        TraceServer trace = TraceServer.start(TcpConfig.TracePubPort, TcpConfig.TraceUserPort);
        // sentMessages is a static list, so it is cleared first to keep messages from earlier runs
        // out of the assertions.
        UnityPlayer.sentMessages.clear();
        main.findViewById(R.id.nav_exam).performClick();
        AppHost.idle();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Tab 1 is subject two; its page is a child fragment whose view appears later, so the test
        // waits for it.
        AppHost.waitFor(() -> subjectTwo(main) != null, 5000);
        subjectTwo(main).findViewById(R.id.kanxueyouPanel).performClick();
        // The first click, made as a guest, leads to login; once back on the main screen, the
        // second click opens the pre-watch screen.
        AccountSteps.phoneLogin(AppHost.next(main), "13700137000");
        AppHost.returnTo(main);
        subjectTwo(main).findViewById(R.id.kanxueyouPanel).performClick();
        KanXueYou3DPreActivity pre = AppHost.next(main);
        ListView friends = pre.findViewById(R.id.listview);
        // The friend list is filled from the backend and should hold exactly one classmate.
        AppHost.waitFor(() -> friends.getCount() == 1, 10000);
        System.out.println(AppHost.screen(pre));
        assertTrue(AppHost.texts(pre).containsAll(List.of("您当前没有在练车设备上", "学员8000", "练车中")));

        friends.performItemClick(null, 0, 0);
        KanXueYou3DActivity watch = AppHost.next(pre);
        ((UnityInterface) main).OnUnityLoaded();
        // the car is off line: the server leaves the login unanswered and the client gives up after 15 s of its clock
        for (int i = 0; i < 200 && !AppHost.texts(watch).contains("连接设备端1023失败"); i++) {
            // Each step moves the looper clock 500 ms and sleeps 20 ms of real time so that
            // background threads can run; 200 steps cover 100 s of looper time, well past the 15 s
            // give-up, and the loop stops as soon as the failure text shows.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        System.out.println(AppHost.screen(watch));
        assertTrue(AppHost.texts(watch).contains("重新连接"));

        MyUnityMessageServer car = new MyUnityMessageServer("23");
        car.startServer(410100, 20, null);
        // The car side must have linked to the trace server before an exam can be started on it,
        // so the test waits for isConnected.
        AppHost.waitFor(car::isConnected, 10000);
        car.onExamStart(20, 410100, 8000, System.currentTimeMillis() - 65000, "C1", "ZZK2", 90, "郑州科目二考场", "",
                0, 100, 0, 100, "学员8000", "3");
        // Reconnecting once the car is up and in an exam makes the watch screen show the site's
        // name.
        watch.findViewById(R.id.btn_connect).performClick();
        AppHost.waitFor(() -> AppHost.texts(watch).contains("郑州科目二考场"), 10000);

        // The status carries speed 25, engine speed 1800, gear 2 and the handbrake on, which the
        // screen shows as "25", "1800", "2挡" and "拉起".
        CarStatus status = new CarStatus();
        status.setKsxt(new KSXTGps());
        status.setCarSpeed(25);
        status.setEngineSpeed(1800);
        status.setDangwei(2);
        status.setHandLock(true);
        HexTraceData record = new HexTraceData();
        record.setCarStatus(status, 0x007E7D01, -678);
        car.sendMessage(record.getBufferData());
        // The action is both reported to the car side and sent as its own trace record.
        car.onActionChanged(3, "直线行驶");
        HexTraceData action = new HexTraceData();
        action.addAction(3, "直线行驶");
        car.sendMessage(action.getBufferData());
        AppHost.waitFor(() -> AppHost.texts(watch).contains("直线行驶") && AppHost.texts(watch).contains("拉起"), 10000);
        // The list is copied before streaming so that appends from the message threads don't
        // disturb the iteration.
        AppHost.waitFor(() -> new ArrayList<>(UnityPlayer.sentMessages).stream().anyMatch(m -> m.startsWith("Android|LoadVenue|")), 10000);
        List<String> sent = new ArrayList<>(UnityPlayer.sentMessages);
        System.out.println(AppHost.screen(watch));
        System.out.println(sent);
        assertTrue(AppHost.texts(watch).containsAll(List.of("90", "25", "1800", "2挡")));
        // the record's x holds the frame's end and escape bytes (7E 7D): unescaped, parsed and sent on as hex
        assertTrue(sent.contains("Android|UpdateCarStatus|007E7D01FFFFFD5A00000000001019020708"));
        assertTrue(sent.contains("Android|OnStartUpdate|"));
        assertTrue(sent.stream().anyMatch(m -> m.startsWith("Android|LoadCar|") && m.endsWith("/Car/C1/C1.cm")));
        assertFalse(sent.stream().anyMatch(m -> m.contains("@4")));
        car.stop();
        trace.stop();
        watch.finish();
    }

    /**
     * Walks the activity's fragments to the ExamFragment and returns the view of the child page
     * holding gridview2; it returns null until that view exists, which callers use as a wait
     * condition.
     */
    private static View subjectTwo(FragmentActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExamFragment) {
                for (Fragment page : f.getChildFragmentManager().getFragments()) {
                    if (page.getView() != null && page.getView().findViewById(R.id.gridview2) != null) return page.getView();
                }
            }
        }
        return null;
    }
}
