/*
 * Tests for WatchingActivity, the substation home screen, and for the adapters it uses. watching()
 * logs in, sets Consts.fSubid and opens the screen with clickId 101. With an empty id the screen
 * starts SearchActivity for result with request code 1, and tests return results through
 * ShadowActivity.receiveResult. Loading is asynchronous: waitForAddress polls until the address
 * view shows the expected text, then idles the main looper so the value grid and function list
 * have child views. The tests cover both lists, navigation, pull-to-refresh, changing the
 * substation, map navigation, failed loads, coordinate conversion and value formatting.
 */
package com.norralin.acrelapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norralin.acrelapplication.activity.SearchActivity;
import com.norralin.acrelapplication.activity.ViewPagerActivity;
import com.norralin.acrelapplication.activity.WatchingActivity;
import com.norralin.acrelapplication.adapter.GridAdapter;
import com.norralin.acrelapplication.adapter.GridRecAdapter;
import com.norralin.acrelapplication.adapter.MyRecyclerViewAdapter;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.MenuItem;
import com.norralin.acrelapplication.entity.RootMenu;
import com.norralin.acrelapplication.entity.SubInfo;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static com.norralin.acrelapplication.LauncherTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WatchingTest extends AppTestBase {

    private WatchingActivity watching(String fSubid) {
        login("admin", "123456");
        Consts.fSubid = fSubid;
        return Robolectric.buildActivity(WatchingActivity.class,
                new Intent(app, WatchingActivity.class).putExtra("clickId", 101)).setup().get();
    }

    private static void waitForAddress(Activity a, String address) {
        waitFor(() -> address.equals(((TextView) a.findViewById(R.id.addr)).getText().toString()));
        // Idling after the address appears lets the RecyclerViews lay out their rows before
        // texts() reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the attached child views, not the adapter, so it sees only rows that have been laid
     * out.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void showsValuesAndFunctionsOfSubstation() {
        WatchingActivity a = watching("1001");
        waitForAddress(a, "示例市城东路1号");
        assertEquals("城东变电所", ((QMUITopBarLayout) a.findViewById(R.id.topbar_home)).getTitleView().getText().toString());
        // The loading dialog opened for the first load must be dismissed once the data arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("SubstationWEBV2/web", stored("versionURL"));
        RecyclerView grid = a.findViewById(R.id.grid);
        assertEquals(Arrays.asList("实时负荷", "测点(离线)", "网关(离线)"), texts(grid, R.id.tv_name));
        // Point and gateway counts show the total with the offline count in parentheses, matching
        // the "(离线)" labels.
        assertEquals(Arrays.asList("356.784 kW", "12(2)个", "2(0)个"), texts(grid, R.id.tv_val));
        RecyclerView functions = a.findViewById(R.id.rec);
        assertEquals(Arrays.asList("运行监测", "电能统计"), texts(functions, R.id.list_tv));
        // 标题打开第一个子功能，网格项打开所点的子功能，都带上全部子功能
        functions.getChildAt(0).findViewById(R.id.list_title).performClick();
        Intent title = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), title.getComponent().getClassName());
        // The title opens menu 211, the first child function, and passes both child functions as
        // baseMenus.
        assertEquals(211, (int) ((MenuItem) title.getSerializableExtra("baseMenu")).getfMenuid());
        assertEquals(2, ((List<?>) title.getSerializableExtra("baseMenus")).size());
        GridView nodes = functions.getChildAt(0).findViewById(R.id.list_grid);
        // Clicks grid position 1 directly on the GridView; the started screen gets the "videoPlay"
        // menu.
        nodes.performItemClick(nodes.getChildAt(1), 1, 1);
        assertEquals("videoPlay", ((MenuItem) shadowOf(a).getNextStartedActivity().getSerializableExtra("baseMenu")).getfCode());
    }

    @Test
    public void pullToRefreshReloads() {
        WatchingActivity a = watching("1001");
        waitForAddress(a, "示例市城东路1号");
        // Overwritten with "old", so the later check proves the refresh wrote versionURL again.
        SharedPreferencesUtils.setParam(app, "versionURL", "old");
        // Keeps the first load's dialog to check that the refresh leaves it hidden.
        Dialog loading = ShadowDialog.getLatestDialog();
        QMUIPullRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
        // Starts the refresh the same way a pull would, which calls the reload.
        refresh.setToRefreshDirectly();
        assertTrue(refresh.isRefreshing());
        waitFor(() -> !refresh.isRefreshing());
        assertEquals("SubstationWEBV2/web", stored("versionURL"));
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.grid)).getAdapter().getItemCount());
        assertFalse(loading.isShowing());
    }

    @Test
    public void choosesSubstationThroughSearchOrCancels() {
        // With no substation chosen, creating the screen starts the search for result.
        WatchingActivity a = watching("");
        ShadowActivity.IntentForResult search = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(1, search.requestCode);
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, search.intent).setup().get();
        ListView list = s.findViewById(R.id.search_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(1);
        // Hands SearchActivity's result code and intent back to the watching screen as its
        // activity result.
        shadowOf(a).receiveResult(search.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        waitForAddress(a, "示例市城西路8号");
        // Substation 1002 has two grid values, so the grid was reloaded for the new choice.
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.grid)).getAdapter().getItemCount());
        // 右上角按钮再次选择后取消：已选站点时留在本页，没有站点时关闭
        a.findViewById(R.id.topbar_right_button).performClick();
        search = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1, search.requestCode);
        // Cancelling while a substation is still chosen keeps the screen open.
        shadowOf(a).receiveResult(search.intent, Activity.RESULT_CANCELED, null);
        assertFalse(a.isFinishing());
        Consts.fSubid = "";
        shadowOf(a).receiveResult(search.intent, Activity.RESULT_CANCELED, null);
        // With Consts.fSubid cleared, the same cancel finishes the screen.
        assertTrue(a.isFinishing());
    }

    /** Opens the map sheet and picks Gaode. */
    private static void pickGaode(WatchingActivity a) {
        a.findViewById(R.id.toLocal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // LauncherTest.text returns the view showing that text; the loop climbs to the first
        // ancestor with a click listener, since the sheet's click target is a parent of the label.
        View gaode = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "高德地图");
        while (!gaode.hasOnClickListeners()) {
            gaode = (View) gaode.getParent();
        }
        gaode.performClick();
    }

    @Test
    public void navigatesWithInstalledMapAppOrTipsNoMap() {
        WatchingActivity a = watching("1001");
        waitForAddress(a, "示例市城东路1号");
        // No map app is installed yet, so a tip dialog shows; idling 1500 ms on the main looper
        // must close it.
        a.findViewById(R.id.toLocal).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof QMUITipDialog && tip.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(tip.isShowing());

        // Installs only two of the map packages, so the sheet lists those two and cancel, and no
        // Baidu entry.
        for (String pkg : new String[]{"com.autonavi.minimap", "com.tencent.map"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        pickGaode(a);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof QMUIBottomSheet);
        View root = sheet.getWindow().getDecorView();
        assertTrue(text(root, "腾讯地图") != null && text(root, "取消") != null && text(root, "百度地图") == null);
        Intent map = shadowOf(a).getNextStartedActivity();
        // The test computes the expected destination with baidu2AMap from 31.498, 120.312; the URI
        // must start with those dlat and dlon values.
        double[] o = WatchingActivity.baidu2AMap(31.498, 120.312);
        assertEquals("com.autonavi.minimap", map.getPackage());
        assertTrue(map.getDataString().startsWith("amapuri://route/plan/?dlat=" + o[0] + "&dlon=" + o[1] + "&dname="));

        // 站点数据未加载时选地图什么也不打开
        WatchingActivity unknown = watching("9999");
        // Clears the intents from the first pick so the null check applies only to this pick.
        shadowOf(app).clearNextStartedActivities();
        pickGaode(unknown);
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    @Test
    public void failedOrUnreadableLoadsCloseTheLoadingIndicator() throws Exception {
        WatchingActivity a = watching("1001");
        waitForAddress(a, "示例市城东路1号");
        Dialog loading = ShadowDialog.getLatestDialog();
        // a substation the server does not know: the reload with the dialog, then pull-to-refresh
        // on it, on a missing page, on an answer that is not JSON and on one without a code
        a.findViewById(R.id.topbar_right_button).performClick();
        // Result code 2 with fSubid 9999 matches what SearchActivity returns, but names a
        // substation the server does not know.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 2, new Intent().putExtra("fSubid", "9999"));
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing());
        QMUIPullRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
        // Four base URLs in turn: the stored one (9999 still unknown), a missing page, an HTML
        // answer and a JSON answer without a code. The latches have count 0, so they are already
        // open when answering gets them.
        String[] baseUrls = {stored("baseUrl"), server.address() + "/SubstationWEBV2/none",
                answering("<html></html>", new CountDownLatch(0)), answering("{}", new CountDownLatch(0))};
        for (String baseUrl : baseUrls) {
            SharedPreferencesUtils.setParam(app, "baseUrl", baseUrl);
            refresh.setToRefreshDirectly();
            assertTrue(refresh.isRefreshing());
            // Each failure must still end the refresh, otherwise this wait never finishes.
            waitFor(() -> !refresh.isRefreshing());
        }
        // Only the latest toast is checked, so at least the last case must report a parse error.
        assertEquals("数据解析异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void baidu2AMapInvertsGaodeToBaidu() {
        // A longitude of 0 must come back unchanged with zero tolerance, and so must the latitude.
        assertArrayEquals(new double[]{31.498, 0}, WatchingActivity.baidu2AMap(31.498, 0), 0);
        double[] o = WatchingActivity.baidu2AMap(31.498, 120.312);
        // 高德 -> 百度的正向公式应得回原坐标
        double x = o[1], y = o[0], pi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * pi);
        assertEquals(31.498, z * Math.sin(theta) + 0.006, 1e-6);
        assertEquals(120.312, z * Math.cos(theta) + 0.0065, 1e-6);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void gridShowsDashesForMissingValueAndSinglePartsAsTheyAre() {
        SubInfo missing = new SubInfo("34", "", "实时负荷", null, "kW", "load");
        RecyclerView.Adapter adapter = new GridRecAdapter(app, Arrays.asList(missing, new SubInfo("35", "", "测点", "12", "个", "measurement")));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(app), 0);
        adapter.bindViewHolder(holder, 0);
        // A null value is shown as "--" before the unit.
        assertEquals("-- kW", ((TextView) holder.itemView.findViewById(R.id.tv_val)).getText().toString());
        // The placeholder appears only in the view; the SubInfo value stays null.
        assertEquals(null, missing.getValue());
        adapter.bindViewHolder(holder, 1);
        assertEquals("12 个", ((TextView) holder.itemView.findViewById(R.id.tv_val)).getText().toString());
        View row = new GridAdapter(app, Arrays.asList(new SubInfo("36", "", "网关", null, "个", "gateway"))).getView(0, null, new FrameLayout(app));
        // GridAdapter formats a null value as "0.00", unlike the dashes in GridRecAdapter.
        assertEquals("0.00 个", ((TextView) row.findViewById(R.id.tv_val)).getText().toString());
    }

    @Test
    public void functionWithoutNodesOpensNothingAndAddedRowsAreAnnounced() {
        MyRecyclerViewAdapter adapter = new MyRecyclerViewAdapter(app, new ArrayList<>());
        int[] inserted = new int[2];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(adapter);
        adapter.add(Arrays.asList(new RootMenu(1, "运行监测", null, "a.png", null, "run", new ArrayList<>()),
                new RootMenu(2, "电能统计", null, "b.png", null, "energy", new ArrayList<>())));
        // The adapter starts empty, so adding two menus is reported as two rows inserted at
        // position 0.
        assertArrayEquals(new int[]{0, 2}, inserted);
        // The RecyclerView has no window, so it is measured and laid out by hand to create its
        // child rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).findViewById(R.id.list_title).performClick();
        // A function whose node list is empty starts no activity when its title is clicked.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
