package com.norralin.acrelapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start of the app in its host: agreement, routing, login against the stand-in server, main screen. */
public class LauncherTest extends AppTestBase {

    @Test
    public void firstLaunchAgreeLoginAndOpenMainScreen() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Dialog agreement = dialogWith("用户协议和隐私政策");
        click(agreement, "取消");
        assertEquals("请同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        assertTrue(agreement.isShowing());
        click(agreement, "同意");
        assertEquals("yes", stored("permission"));
        launch(launcher);
        // no session yet: the login form
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(launcher)).setup().get();
        fill(login, server.address(), "admin", "123456");
        login.findViewById(R.id.login_btn).performClick();
        // back to the launcher (agreement kept), which now has a session: root menu and user info, then the main screen
        LauncherActivity again = Robolectric.buildActivity(LauncherActivity.class, next(login)).setup().get();
        launch(again);
        Intent toMain = next(again);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        waitFor(() -> stored("userData").contains("管理员"));
        assertTrue(stored("rootMenu").contains("alarm"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        QMUITabSegment tabs = main.findViewById(R.id.tabSegment);
        assertEquals(3, tabs.getTabCount());
    }

    @Test
    public void sessionErrorsAndUnreachableServer() {
        login("admin", "123456");
        shadowOf(app).clearNextStartedActivities();
        SharedPreferencesUtils.setParam(app, "permission", "yes");
        // a token the server no longer knows: its tip, and no main screen
        SharedPreferencesUtils.setParam(app, "accessToken", "stale");
        LauncherActivity launcher = launch(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        waitFor(() -> app.getString(R.string.code_401).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // API not answering, no cached menu: back to login
        SharedPreferencesUtils.setParam(app, "baseUrl", server.address() + "/SubstationWEBV2/gone");
        launcher = launch(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        assertEquals(LoginActivity.class.getName(), next(launcher).getComponent().getClassName());
        assertEquals(app.getString(R.string.noMenuSetting), ShadowToast.getTextOfLatestToast());
        // with a cached menu the main screen opens anyway
        SharedPreferencesUtils.setParam(app, "rootMenu", "[{\"fCode\":\"home\"}]");
        launcher = launch(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next(launcher).getComponent().getClassName());
        assertEquals(app.getString(R.string.call_fail), ShadowToast.getTextOfLatestToast());
    }

    private static LauncherActivity launch(LauncherActivity launcher) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return launcher;
    }

    // helpers shared by this test classes

    static Intent next(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The latest shown dialog holding that text, or null. */
    static Dialog dialogWith(String s) {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (text(d.getWindow().getDecorView(), s) != null) {
                return d;
            }
        }
        return null;
    }

    static TextView text(View v, String s) {
        return (TextView) find(v, t -> t instanceof TextView && s.equals(((TextView) t).getText().toString().replace("\u200B", "")));
    }

    static View find(View v, Predicate<View> p) {
        if (p.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), p);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void fill(LoginActivity a, String... values) {
        int[] ids = {R.id.ip_edit, R.id.user_edit, R.id.pass_edit};
        for (int i = 0; i < values.length; i++) {
            ((EditText) a.findViewById(ids[i])).setText(values[i]);
        }
    }

    static void click(Dialog d, String s) {
        text(d.getWindow().getDecorView(), s).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** First back press only: a second one within 2 s calls System.exit. */
    static void firstBack(Activity activity) throws Exception {
        Field pressed = activity.getClass().getDeclaredField("mBackKeyPressed");
        pressed.setAccessible(true);
        pressed.set(null, false);
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.close_app), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
