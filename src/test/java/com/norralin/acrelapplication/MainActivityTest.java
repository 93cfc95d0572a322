/*
 * Drives the main screen end to end against the test server. Each test goes through openMain,
 * which logs in, runs LauncherActivity with a push payload and then builds MainActivity from the
 * intent the launcher starts. The controller field keeps that MainActivity's lifecycle, so tests
 * can pause and resume the same instance. The tests cover the three tabs and their fragments, the
 * tab badges fed by the alarm page's JavaScript interface and by the to-do grid, the
 * expired-session dialog, and the network-loss dialog raised by connectivity broadcasts. Helpers
 * for clicking, finding text and reading the next started activity come from LauncherTest.
 */
package com.norralin.acrelapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norralin.acrelapplication.activity.ToDoListActivity;
import com.norralin.acrelapplication.activity.UserInfoActivity;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.fragment.AlarmFragment;
import com.norralin.acrelapplication.fragment.MineFragment;
import com.norralin.acrelapplication.fragment.NewHomeFragment;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import q.rorbin.badgeview.Badge;

import static com.norralin.acrelapplication.LauncherTest.click;
import static com.norralin.acrelapplication.LauncherTest.dialogWith;
import static com.norralin.acrelapplication.LauncherTest.next;
import static com.norralin.acrelapplication.LauncherTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {
    /**
     * Set by openMain; later lifecycle steps such as pause().resume() must go through it so they
     * act on the MainActivity the test is checking.
     */
    private ActivityController<MainActivity> controller;

    @Test
    public void tabsFromRootMenuAndPushTypeSelectsTab() throws Exception {
        // The alarm push type makes the main screen open on tab index 1, which is asserted after
        // the tab loop.
        MainActivity main = openMain("alarm");
        QMUITabSegment tabs = main.findViewById(R.id.tabSegment);
        ViewPager pager = main.findViewById(R.id.contentViewPager);
        Class<?>[] pages = {NewHomeFragment.class, AlarmFragment.class, MineFragment.class};
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            // Titles must come in this order (home, alarm, mine), and the fragment at each index
            // must be the class at the same index in pages.
            assertEquals(new String[]{"首页", "报警", "我的"}[i], tabs.getTab(i).getText().toString());
            assertEquals(pages[i], ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass());
        }
        assertEquals(1, pager.getCurrentItem());
        LauncherTest.firstBack(main);
    }

    @Test
    public void alarmAndToDoBadges() {
        // showNum is static and outlives a single test, so it is reset first; opening with push
        // type 347 must raise it from 0 to exactly 1 and leave the pager on tab 0.
        Consts.showNum = 0;
        MainActivity main = openMain("347");
        assertEquals(1, Consts.showNum);
        assertEquals(0, ((ViewPager) main.findViewById(R.id.contentViewPager)).getCurrentItem());
        assertEquals(1, badge(main, 0));
        // the alarm page reports its count through the page's "android" interface
        WebView alarmPage = main.findViewById(R.id.webContainer);
        ((AlarmFragment.WebAppInterface) shadowOf(alarmPage).getJavascriptInterface("android")).getAlarmNum(3);
        // Idling the main looper lets the count sent from the page reach the badge on tab 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, badge(main, 1));
        // opening the to-do list clears the home badge
        RecyclerView grid = main.findViewById(R.id.newHome_rec);
        View item = text(grid, "待办事项");
        // Walks up from the matched label to the grid's direct child, so the click lands on the
        // grid item itself.
        while (item.getParent() != grid) {
            item = (View) item.getParent();
        }
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, badge(main, 0));
        assertEquals(ToDoListActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void expiredSessionDialogLeadsToLogin() {
        MainActivity main = openMain("");
        // the profile tab refetches the user info with a token the server has dropped
        SharedPreferencesUtils.setParam(app, "accessToken", "stale");
        Consts.isChanged = true;
        controller.pause().resume();
        // The dialog only appears after the server answers the refetch, so the test polls for it
        // instead of idling once.
        waitFor(() -> dialogWith(app.getString(R.string.login_outtime)) != null);
        click(dialogWith(app.getString(R.string.login_outtime)), "确定");
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        // Confirming must clear the stored token, start LoginActivity and finish the main screen.
        assertEquals("", stored("accessToken"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void networkLossDialogAndAlarmRefreshOnReconnect() {
        MainActivity main = openMain("");
        WebView alarmPage = main.findViewById(R.id.webContainer);
        // Remembered so that, after reconnecting, the page can be checked to have reloaded this
        // first URL.
        String alarmUrl = shadowOf(alarmPage).getLastLoadedUrl();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Kept so the same connection can be restored later; setting null next makes the device
        // look offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Changing the shadow alone sends no broadcast, so the connectivity action is sent by
        // hand, then the looper is idled to deliver it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = dialogWith("网络异常");
        assertTrue(dialog.isShowing());
        // Going offline must raise both the dialog and this toast.
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        click(dialog, "取消");
        // the user had moved on inside the alarm page; on reconnect it shows the alarms again
        alarmPage.loadUrl("about:blank");
        shadowOf(cm).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(alarmUrl, shadowOf(alarmPage).getLastLoadedUrl());
    }

    @Test
    public void networkLossAfterClosedScreenShowsDialogOnOpenScreen() {
        MainActivity main = openMain("");
        // A second screen is run through its whole lifecycle to destroy; BaseActivity.listener
        // must then not point at it, so the broadcast below has to be answered by the main screen
        // that is still open.
        UserInfoActivity closed = Robolectric.buildActivity(UserInfoActivity.class).setup().pause().stop().destroy().get();
        assertNotSame(closed, BaseActivity.listener);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Context owner = dialogWith("网络异常").getContext();
        // The dialog's context may sit inside ContextWrapper layers, so each is unwrapped until
        // the owning Activity is reached.
        while (!(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        assertSame(main, owner);
    }

    /** Logs in, then lets LauncherActivity (with a push payload) fetch the menu and open the main screen. */
    private MainActivity openMain(String pushType) {
        login("admin", "123456");
        // Drops the activity start left behind by the login, so it is not mistaken for the one the
        // launcher makes.
        shadowOf(app).clearNextStartedActivities();
        SharedPreferencesUtils.setParam(app, "permission", "yes");
        // The push payload is a JSON string under extraMap; for example, pushType alarm gives
        // {"pushType":"alarm"}, and an empty type gives {"pushType":""}.
        Intent push = new Intent().putExtra("extraMap", "{\"pushType\":\"" + pushType + "\"}");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, push).setup().get();
        // Advances the main looper two seconds so the launcher's posted work runs before its
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent toMain = next(launcher);
        // Waits until userData is non-empty before building MainActivity from the launcher's
        // intent.
        waitFor(() -> !stored("userData").isEmpty());
        controller = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static int badge(MainActivity main, int tab) {
        // badgeBar holds one cell per tab, and child 1 of a cell is the Badge whose number is
        // returned; so tab 0 reads the home badge and tab 1 reads the alarm badge.
        ViewGroup cell = (ViewGroup) ((ViewGroup) main.findViewById(R.id.badgeBar)).getChildAt(tab);
        return ((Badge) cell.getChildAt(1)).getBadgeNumber();
    }
}
