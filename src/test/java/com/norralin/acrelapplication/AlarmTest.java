/*
 * Runs the alarm tab under Robolectric against the local HTTP server. The test logs in and runs
 * LauncherActivity until it starts MainActivity, then looks up the AlarmFragment that MainActivity
 * hosts. It checks the fragment's WebView: the loaded URL, the values its "android" JavaScript
 * bridge returns, the tab badge that a bridge call from another thread updates, which links stay
 * in the WebView, and that the WebView is destroyed with the tab. A second test calls
 * goToWebActivity with a relative and an absolute address and follows each AlarmWebViewActivity it
 * starts.
 */
package com.norralin.acrelapplication;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.norralin.acrelapplication.activity.AlarmWebViewActivity;
import com.norralin.acrelapplication.fragment.AlarmFragment;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import q.rorbin.badgeview.Badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlarmTest extends AppTestBase {

    /** Logs in, lets LauncherActivity fetch the menus and returns its AlarmFragment, hosted in MainActivity. */
    private AlarmFragment alarmTab() {
        // login leaves accessToken and the other session values in the stored settings, and the
        // launcher reads them.
        login("admin", "123456");
        // A stored "yes" is the value that agreeing to the terms leaves, so the launcher can go on
        // past its agreement step.
        SharedPreferencesUtils.setParam(app, "permission", "yes");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Advances the paused main looper's clock by two seconds so that delayed work the launcher
        // posts gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> {
            // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can
            // still take it when MainActivity is built.
            Intent next = shadowOf(launcher).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // The fragment may only be there after later looper work; alarm() returns null until it
        // has been added with a view.
        waitFor(() -> alarm(main) != null);
        return alarm(main);
    }

    private static AlarmFragment alarm(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Requiring a created view matters because callers call findViewById on getView()
            // right away.
            if (f instanceof AlarmFragment && f.getView() != null) {
                return (AlarmFragment) f;
            }
        }
        return null;
    }

    @Test
    public void alarmPageLoadsAndBridgeAnswersAndCountsAlarms() throws Exception {
        AlarmFragment fragment = alarmTab();
        WebView web = fragment.getView().findViewById(R.id.webContainer);
        assertEquals(server.address() + "/SubstationWEBV2/web2/alarm.html", shadowOf(web).getLastLoadedUrl());
        // The bridge object is the one registered under the name "android", cast to the fragment's
        // nested interface class.
        AlarmFragment.WebAppInterface bridge = (AlarmFragment.WebAppInterface) shadowOf(web).getJavascriptInterface("android");
        assertEquals(stored("accessToken"), bridge.getToken());
        assertEquals(server.address() + "/SubstationWEBV2/v2", bridge.getBaseUrl());
        assertEquals("1", bridge.getUserid());
        assertEquals("2", bridge.getMenuId());
        // the page reports its count from the JavaBridge thread; the alarm tab's badge (second tab) shows it
        Thread js = new Thread(() -> bridge.getAlarmNum(3));
        // join makes sure getAlarmNum has returned before the wait; the badge change itself shows
        // up only after waitFor idles the main looper.
        js.start();
        js.join();
        // The badge bar's second child is the alarm tab's cell, and child 1 of that cell is the
        // Badge view.
        ViewGroup cell = (ViewGroup) ((ViewGroup) fragment.getActivity().findViewById(R.id.badgeBar)).getChildAt(1);
        waitFor(() -> ((Badge) cell.getChildAt(1)).getBadgeNumber() == 3);
        // links stay on the server's pages: a page elsewhere is not opened with the bridge
        WebViewClient client = shadowOf(web).getWebViewClient();
        // false means the WebView loads the URL itself; true means the client handles it and the
        // page is not loaded with the bridge.
        assertFalse(client.shouldOverrideUrlLoading(web, server.address() + "/SubstationWEBV2/web2/alarmDetail.html"));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://example.com/alarm.html"));
        // closing the tab destroys its WebView
        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void goToWebActivityOpensTheDetailPage() {
        AlarmFragment fragment = alarmTab();
        WebView web = fragment.getView().findViewById(R.id.webContainer);
        AlarmFragment.WebAppInterface bridge = (AlarmFragment.WebAppInterface) shadowOf(web).getJavascriptInterface("android");
        // a path is served under ipAddress/versionURL2, a full address is loaded as it is
        String[][] cases = {{"alarmDetail.html?id=7", server.address() + "/SubstationWEBV2/web2/alarmDetail.html?id=7"},
                {server.address() + "/other/page.html", server.address() + "/other/page.html"}};
        for (String[] c : cases) {
            // The first argument becomes the detail screen's top bar title, which is checked on
            // the new activity.
            bridge.goToWebActivity("报警详情", c[0]);
            Intent next = shadowOf(fragment.getActivity()).getNextStartedActivity();
            assertEquals(AlarmWebViewActivity.class.getName(), next.getComponent().getClassName());
            AlarmWebViewActivity detail = Robolectric.buildActivity(AlarmWebViewActivity.class, next).setup().get();
            assertEquals("报警详情", ((QMUITopBarLayout) detail.findViewById(R.id.topbar_web)).getTitleView().getText().toString());
            WebView page = detail.findViewById(R.id.webContainer);
            assertEquals(c[1], shadowOf(page).getLastLoadedUrl());
            // The detail screen's client also refuses addresses outside the server.
            assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://example.com/"));
        }
    }
}
