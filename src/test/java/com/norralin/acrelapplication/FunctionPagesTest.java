/*
 * Checks the screens that show the server's web pages inside the app. One test builds
 * ViewPagerActivity with one web tab and one video tab. It expects the web tab to load its page
 * under /SubstationWEBV2/web/ with the JavaScript bridge attached, and the video tab to list the
 * cameras of the chosen site. Another test opens each WebFunctionActivity subclass with an
 * actionUrl and checks its title, a page under /SubstationWEBV2/web2/, and the menu id and base
 * URL its bridge returns. The last test drives the WebViewClient's error callback with a
 * proxy-built WebResourceRequest and follows goToWebActivity into AlarmWebViewActivity.
 */
package com.norralin.acrelapplication;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norralin.acrelapplication.activity.*;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.MenuItem;
import com.norralin.acrelapplication.fragment.VideoFragment;
import com.norralin.acrelapplication.util.MyPagerAdpter;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FunctionPagesTest extends AppTestBase {

    /**
     * Reads the title text of the QMUITopBarLayout with the given id.
     */
    private static String title(android.app.Activity a, int id) {
        return ((QMUITopBarLayout) a.findViewById(id)).getTitleView().getText().toString();
    }

    @Test
    public void functionPagesShowWebTabsAndVideoTab() {
        login("admin", "123456");
        // Consts holds static fields that the activity reads. The top bar title is expected to
        // equal fSubname, and the camera list to belong to site fSubid.
        Consts.fSubid = "1001";
        Consts.fSubname = "城东变电所";
        // The web item carries "realtime.html". The video item has no page but carries
        // "videoPlay", and it becomes the VideoFragment tab.
        MenuItem web = new MenuItem(211, "实时数据", null, null, "realtime.html", "realtime", null, null);
        MenuItem video = new MenuItem(212, "视频监控", null, null, null, "videoPlay", null, null);
        // baseMenu is the video item, which is second in baseMenus, so the pager is expected to
        // open on index 1.
        ViewPagerActivity a = Robolectric.buildActivity(ViewPagerActivity.class, new Intent(app, ViewPagerActivity.class)
                .putExtra("baseMenu", video).putExtra("baseMenus", new ArrayList<>(Arrays.asList(web, video)))).setup().get();
        assertEquals("城东变电所", title(a, R.id.topbar_menu));
        QMUITabSegment tabs = a.findViewById(R.id.tabSegment);
        assertEquals(2, tabs.getTabCount());
        assertEquals("视频监控", tabs.getTab(1).getText().toString());
        ViewPager pager = a.findViewById(R.id.contentViewPager);
        assertEquals(1, pager.getCurrentItem());
        MyPagerAdpter pages = (MyPagerAdpter) pager.getAdapter();
        // The adapter's fragments already have views after setup, so the WebView can be looked up
        // directly.
        WebView page = pages.getItem(0).getView().findViewById(R.id.webContainer);
        assertEquals(server.address() + "/SubstationWEBV2/web/realtime.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getJavascriptInterface("android") instanceof WebFunctionActivity.WebAppInterface);
        // 视频标签列出该站点的摄像头
        RecyclerView cameras = ((VideoFragment) pages.getItem(1)).getView().findViewById(R.id.list_video);
        // The camera list fills in asynchronously from the server's answer. waitFor idles the
        // looper until the adapter exists and holds two entries.
        waitFor(() -> cameras.getAdapter() != null && cameras.getAdapter().getItemCount() == 2);
    }

    @Test
    public void webFunctionScreensLoadTheirPage() {
        login("admin", "123456");
        Object[][] screens = {{MeterManageActivity.class, "仪表管理", "meter.html"}, {ToDoListActivity.class, "待办事项", "todo.html"},
                {PatrolRecordActivity.class, "巡检记录", "patrol.html"}, {DefectManagementActivity.class, "缺陷管理", "defect.html"},
                {FileManageActivity.class, "文件管理", "file.html"}, {UserReportActivity.class, "用户报告", "report.html"}};
        for (Object[] screen : screens) {
            // The array holds mixed types, so the class, title and page name are cast back from
            // Object.
            Class<? extends WebFunctionActivity> type = (Class<? extends WebFunctionActivity>) screen[0];
            // menuId is passed as a String extra, and the bridge's getMenuId is expected to return
            // it unchanged.
            WebFunctionActivity a = Robolectric.buildActivity(type, new Intent(app, type)
                    .putExtra("actionUrl", (String) screen[2]).putExtra("menuId", "106")).setup().get();
            assertEquals(screen[1], title(a, R.id.topbar_web));
            ShadowWebView page = shadowOf((WebView) a.findViewById(R.id.webContainer));
            assertEquals(server.address() + "/SubstationWEBV2/web2/" + screen[2], page.getLastLoadedUrl());
            WebFunctionActivity.WebAppInterface js = (WebFunctionActivity.WebAppInterface) page.getJavascriptInterface("android");
            assertEquals("106", js.getMenuId());
            // The bridge's base URL comes from the "baseUrl" value stored at login, not from the
            // intent.
            assertEquals(stored("baseUrl"), js.getBaseUrl());
        }
    }

    @Test
    public void pageErrorsAndPageLinks() {
        login("admin", "123456");
        WebFunctionActivity a = Robolectric.buildActivity(UserReportActivity.class, new Intent(app, UserReportActivity.class)
                .putExtra("actionUrl", "report.html")).setup().get();
        WebView view = a.findViewById(R.id.webContainer);
        ShadowWebView page = shadowOf(view);
        // An anonymous error with a fixed code and an empty description. Only its use in
        // onReceivedError matters here.
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() {
                return -2;
            }

            public CharSequence getDescription() {
                return "";
            }
        };
        // 子资源出错不换页，主页面出错显示本地错误页
        page.getWebViewClient().onReceivedError(view, request(false), error);
        // A subresource error leaves the last loaded URL on the original report page.
        assertEquals(server.address() + "/SubstationWEBV2/web2/report.html", page.getLastLoadedUrl());
        page.getWebViewClient().onReceivedError(view, request(true), error);
        assertEquals("file:///android_asset/devices/showErrorFromAlarm.html", page.getLastLoadedUrl());
        // 网页通过 Js 接口打开另一个网页
        ((WebFunctionActivity.WebAppInterface) page.getJavascriptInterface("android")).goToWebActivity("报告详情", "report.html?id=1");
        Intent next = shadowOf(a).getNextStartedActivity();
        AlarmWebViewActivity detail = Robolectric.buildActivity(AlarmWebViewActivity.class, next).setup().get();
        assertEquals("报告详情", title(detail, R.id.topbar_web));
        assertEquals(server.address() + "/SubstationWEBV2/web2/report.html?id=1",
                shadowOf((WebView) detail.findViewById(R.id.webContainer)).getLastLoadedUrl());
    }

    private static WebResourceRequest request(boolean mainFrame) {
        // The dynamic proxy answers getUrl with a fixed loopback Uri and every other call with
        // mainFrame. For example, request(true).isForMainFrame() returns true and request(false)
        // returns false.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse("http://127.0.0.1/x") : mainFrame);
    }
}
