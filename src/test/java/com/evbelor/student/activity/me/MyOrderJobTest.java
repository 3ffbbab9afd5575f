/*
 * Checks the My Orders screen against a stub backend fed with a copied data set that holds twelve
 * extra subject-2 orders for the test phone. dataWithMoreOrders must run and be handed to
 * AppHost.backend before the app opens, so the first queries already see those orders. rows reads
 * each tab's orders through its list adapter. The test then pages the subject-2 tab up and back
 * down and opens a subject-3 row.
 */
package com.evbelor.student.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.MainActivity;
import com.evbelor.student.activity.exam.K3KaochangVideoListActivity;
import com.evbelor.student.bean.KaochangBean;
import com.evbelor.student.bean.MyOrderBean;
import com.evbelor.student.fragment.me.MeSteps;
import com.evbelor.student.fragment.me.MyOrderFragment;
import com.google.android.material.tabs.TabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/** The user's orders by subject, ten to a page, from the backend's own order records. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MyOrderJobTest {

    /** The backend's data with twelve older subject-2 orders more for the user's phone. */
    private static File dataWithMoreOrders() throws Exception {
        // The source folder is only read, and every write below goes to the temporary copy.
        Path from = Paths.get("stubs/server/data");
        Path to = Files.createTempDirectory("orders-data");
        // Files.walk yields each directory before its contents, so target directories exist before
        // files are copied into them. Try-with-resources closes the stream.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                // The relative path is resolved as a string so the copy mirrors the source layout
                // under the temp root. The root itself maps to the temp root, which
                // createDirectories accepts as already present.
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target);
            }
        }
        Path orders = to.resolve("orders.json");
        JSONArray list = JSON.parseArray(new String(Files.readAllBytes(orders), StandardCharsets.UTF_8));
        for (int i = 1; i <= 12; i++) {
            JSONObject o = new JSONObject();
            o.put("phone", "13800138000");
            // The number is padded to two digits: i = 3 gives ST2023080030100 and i = 12 gives
            // ST2023080120100, both fifteen characters.
            o.put("exchangeEvidence", "ST2023080" + (i < 10 ? "0" : "") + i + "0100");
            // Title and amount grow with i: i = 1 is 10 minutes at 10.0 and i = 12 is 120 minutes
            // at 120.0. createTime rises one second per i, so i = 12 is the newest of the twelve.
            o.put("orderTitle", "科二设备练习" + (i * 10) + "分钟");
            o.put("exchangeNum", i * 10.0);
            o.put("exchangeType", 3);
            o.put("exchangeStatus", 1);
            o.put("subject", 20);
            o.put("item", "p-k2-" + i);
            o.put("createTime", 1690000000000L + i * 1000);
            list.add(o);
        }
        // The enlarged array overwrites orders.json in the copy, and the copy's root is returned
        // for the backend to serve.
        Files.write(orders, list.toJSONString().getBytes(StandardCharsets.UTF_8));
        return to.toFile();
    }

    private static ListView list(MyOrderFragment page) {
        // The pull-to-refresh wrapper holds the actual ListView that carries the headers, footers
        // and adapter.
        return ((PullToRefreshListView) page.getView().findViewById(R.id.listview)).getRefreshableView();
    }

    private static List<String> rows(MyOrderFragment page) {
        ListView list = list(page);
        List<String> out = new ArrayList<>();
        // Only adapter rows are read: header views are skipped at the start and footer views at
        // the end, so the size equals the number of loaded orders. Each row prints the title, " ￥"
        // and the amount; the amount is a double, so 160 shows as 160.0.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            MyOrderBean order = (MyOrderBean) list.getItemAtPosition(i);
            out.add(order.getOrderTitle() + " ￥" + order.getExchangeNum());
        }
        return out;
    }

    @Test
    public void ordersBySubjectLoadPageByPage() throws Exception {
        // The backend switches to the enlarged data before the Me tab opens, so the first page
        // already includes the extra orders.
        AppHost.backend(dataWithMoreOrders());
        MainActivity main = MeSteps.openMe();
        MeSteps.login(main, "13800138000");
        MyOrderActivity orders = AppHost.start(MeSteps.tapItem(main, R.id.gridview1, "我的订单"));
        // Each tab loads on its own. The wait ends once subject 2 holds a full first page of ten
        // and subject 3 holds its two orders.
        AppHost.waitFor(() -> rows(orders.k2OrderFragment).size() == 10 && rows(orders.k3OrderFragment).size() == 2, 10000);
        System.out.println(AppHost.screen(orders));
        TabLayout tabs = orders.findViewById(R.id.tabLayout);
        assertEquals("科二订单", tabs.getTabAt(1).getText().toString());
        // Subject 1 has no orders, so its list stays empty and its empty view is visible.
        assertTrue(rows(orders.k1OrderFragment).isEmpty());
        assertEquals(View.VISIBLE, orders.k1OrderFragment.getView().findViewById(R.id.empty).getVisibility());
        assertEquals("科二设备练习120分钟 ￥160.0", rows(orders.k2OrderFragment).get(0));
        assertEquals("[科三设备练习60分钟 ￥90.0, 郑州第一考场考场视频 ￥39.0]", rows(orders.k3OrderFragment).toString());

        // A pull-up with no view asks for the next page. With 13 subject-2 orders in all, three
        // more rows arrive, and the last is the i = 1 order (10 minutes at 10.0).
        orders.k2OrderFragment.onPullUpToRefresh(null);
        AppHost.waitFor(() -> rows(orders.k2OrderFragment).size() == 13, 10000);
        assertEquals("科二设备练习10分钟 ￥10.0", rows(orders.k2OrderFragment).get(12));
        // A further pull-up finds nothing left and only shows the toast. A pull-down reloads from
        // the first page and ends back at ten rows.
        orders.k2OrderFragment.onPullUpToRefresh(null);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        orders.k2OrderFragment.onPullDownToRefresh(null);
        AppHost.waitFor(() -> rows(orders.k2OrderFragment).size() == 10, 10000);

        ListView k3 = list(orders.k3OrderFragment);
        // Position header count + 1 is the second subject-3 row, the test-site video order.
        // Clicking it starts the video list with that site's KaochangBean as the "kaochangBean"
        // extra.
        k3.performItemClick(null, k3.getHeaderViewsCount() + 1, 0);
        Intent videos = shadowOf(orders).getNextStartedActivity();
        assertEquals(K3KaochangVideoListActivity.class.getName(), videos.getComponent().getClassName());
        KaochangBean site = videos.getParcelableExtra("kaochangBean");
        assertEquals(101, site.getId());
        assertEquals("郑州第一考场考场视频", site.getName());
    }
}
