/*
 * Covers LoginActivity beyond plain login. It checks the tip dialogs for an empty or malformed
 * address and the per-field clear buttons. It checks the server's answers for a wrong password and
 * an expired account. It checks how the stored addressList keeps the last ten addresses and an
 * optional Base64 password, and the popup that refills the form from that list. It checks that the
 * push service gets the user id as an alias, both after login and when a new MyApplication starts
 * with an appKey stored. Form setup and reading go through open, fill and form, which work on the
 * three EditTexts.
 */
package com.norralin.acrelapplication;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.norralin.acrelapplication.entity.AddressAndUser;
import com.norralin.acrelapplication.util.Base64Util;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.norralin.acrelapplication.LauncherTest.click;
import static com.norralin.acrelapplication.LauncherTest.dialogWith;
import static com.norralin.acrelapplication.LauncherTest.fill;
import static com.norralin.acrelapplication.LauncherTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login jobs beyond LoginTest. */
public class LoginFlowTest extends AppTestBase {

    @Test
    public void tipsClearButtonsAndFirstBackPress() throws Exception {
        // The address is empty, so the incomplete tip is expected. showPop stays GONE because no
        // addresses are saved yet.
        LoginActivity a = open("", "admin", "123456");
        assertEquals(View.GONE, a.findViewById(R.id.showPop).getVisibility());
        tipShownBriefly(a, R.string.incomplete_tip);
        // rejected by the address pattern, and by the URL parser (port out of range)
        for (String ip : new String[]{"127.0.0.1 :80", "127.0.0.1:99999"}) {
            fill(a, ip, "admin", "123456");
            tipShownBriefly(a, R.string.nomatch_tip);
        }
        // None of these attempts reached the server, so no token is stored.
        assertEquals("", stored("accessToken"));
        // each field's clear button shows while it has focus
        int[][] pairs = {{R.id.ip_edit, R.id.ip_clear}, {R.id.user_edit, R.id.user_clear}, {R.id.pass_edit, R.id.pass_clear}};
        for (int[] pair : pairs) {
            // Focusing each field in turn should show only that field's clear button. Clicking the
            // button then empties the field.
            a.findViewById(pair[0]).requestFocus();
            for (int[] other : pairs) {
                assertEquals(other == pair ? View.VISIBLE : View.GONE, a.findViewById(other[1]).getVisibility());
            }
            a.findViewById(pair[1]).performClick();
        }
        // Three empty fields joined by single spaces give a two-space string.
        assertEquals("  ", form(a));
        LauncherTest.firstBack(a);
    }

    @Test
    public void wrongPasswordAndExpiredAccount() {
        LoginActivity a = open(server.address(), "admin", "wrong");
        a.findViewById(R.id.login_btn).performClick();
        // A wrong password is expected to bring the code_101 toast and store no token.
        waitFor(() -> app.getString(R.string.code_101).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", stored("accessToken"));
        // an expired account: the tip and the app-expired dialog, which leads back to login
        fill(a, server.address(), "olduser", "123456");
        a.findViewById(R.id.login_btn).performClick();
        waitFor(() -> dialogWith(app.getString(R.string.app_outtime)) != null);
        assertEquals(app.getString(R.string.code_600), ShadowToast.getTextOfLatestToast());
        click(dialogWith(app.getString(R.string.app_outtime)), "确定");
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void rememberPasswordAndLastTenAddresses() {
        List<AddressAndUser> older = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            older.add(new AddressAndUser("http://127.0.1." + i, "u" + i, ""));
        }
        SharedPreferencesUtils.setParam(app, "addressList", JSON.toJSONString(older));
        // no scheme and a trailing slash: stored as http://host:port
        LoginActivity a = open(server.address().substring(7) + "/", "admin", "123456");
        ((CheckBox) a.findViewById(R.id.remember_pwd)).setChecked(true);
        a.findViewById(R.id.login_btn).performClick();
        waitFor(() -> !stored("accessToken").isEmpty());
        assertEquals(server.address(), stored("ipAddress"));
        List<AddressAndUser> list = JSON.parseArray(stored("addressList"), AddressAndUser.class);
        assertEquals(10, list.size());
        assertEquals("http://127.0.1.1", list.get(0).getIpAdress());
        assertEquals(server.address(), list.get(9).getIpAdress());
        // With remember checked, the password is stored Base64-encoded.
        assertEquals("123456", Base64Util.decode(list.get(9).getPassword()));
        // the next visit fills the form; a login without remembering keeps one entry, without password
        LoginActivity b = open();
        assertEquals(server.address() + " admin 123456", form(b));
        CheckBox remember = b.findViewById(R.id.remember_pwd);
        assertTrue(remember.isChecked());
        remember.setChecked(false);
        String firstToken = stored("accessToken");
        b.findViewById(R.id.login_btn).performClick();
        // The first login's token is still stored, so the test waits for a different token to know
        // the second login is done.
        waitFor(() -> !stored("accessToken").equals(firstToken));
        list = JSON.parseArray(stored("addressList"), AddressAndUser.class);
        assertEquals(10, list.size());
        assertEquals("http://127.0.1.9", list.get(8).getIpAdress());
        assertEquals("", list.get(9).getPassword());
        assertEquals(server.address() + " admin ", form(open()));
    }

    @Test
    public void savedAddressPopupFillsForm() {
        List<AddressAndUser> saved = new ArrayList<>();
        // Saved passwords are Base64-encoded, so "pa" is encoded here and expected back in plain
        // text in the form.
        saved.add(new AddressAndUser("http://127.0.1.1", "alice", Base64Util.encode("pa")));
        saved.add(new AddressAndUser("http://127.0.1.2", "bob", ""));
        SharedPreferencesUtils.setParam(app, "addressList", JSON.toJSONString(saved));
        LoginActivity a = open();
        View showPop = a.findViewById(R.id.showPop);
        assertEquals(View.VISIBLE, showPop.getVisibility());
        showPop.performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView list = (ListView) LauncherTest.find(popup.getContentView(), v -> v instanceof ListView);
        // The popup lists the newest entry first, so position 0 is the last one saved, bob's
        // address.
        assertEquals("http://127.0.1.2", list.getAdapter().getItem(0));     // newest first
        // Position 1 is alice's older entry, which fills the address, the user and the decoded
        // password.
        list.performItemClick(null, 1, 1);
        assertEquals("http://127.0.1.1 alice pa", form(a));
        assertFalse(popup.isShowing());
    }

    @Test
    public void loginRegistersPushWithUserAlias() {
        CloudPushService push = pushWithoutAliases();
        login("admin", "123456");
        shadowOf(Looper.getMainLooper()).idle();
        // Login is expected to store the appKey that the server returns and use it to register
        // push.
        assertEquals("333000001", stored("appKey"));
        assertNotNull(push.getDeviceId());
        // The alias "1" is the logged-in user's id, the same value the alarm bridge returns as
        // getUserid.
        assertTrue(push.getAliases().contains("1"));
    }

    @Test
    public void appStartRegistersPushOnlyWithStoredKey() {
        CloudPushService push = pushWithoutAliases();
        SharedPreferencesUtils.setParam(app, "appSecret", "secret");
        SharedPreferencesUtils.setParam(app, "userId", "7");
        // With appSecret and userId stored but no appKey, starting the app adds no alias.
        startApp();
        assertTrue(push.getAliases().isEmpty());
        SharedPreferencesUtils.setParam(app, "appKey", "333000001");
        startApp();
        // Once appKey is stored, a new start registers the stored userId "7" as the alias.
        assertTrue(push.getAliases().contains("7"));
    }

    /** The push stand-in without the aliases that earlier logins left. */
    private static CloudPushService pushWithoutAliases() {
        CloudPushService push = PushServiceFactory.getCloudPushService();
        // removeAlias with a null alias is called to clear aliases left by earlier tests; the
        // callback ignores the result.
        push.removeAlias(null, new CommonCallback() {
            public void onSuccess(String response) { }
            public void onFailed(String errorCode, String errorMessage) { }
        });
        return push;
    }

    /** A new process of the app on the same stored settings. */
    private void startApp() {
        MyApplication started = new MyApplication();
        // Attaching the running app's base context lets the new instance read the same stored
        // settings. It has to happen before onCreate.
        started.attachBaseContext(app.getBaseContext());
        started.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tipShownBriefly(LoginActivity a, int tip) {
        a.findViewById(R.id.login_btn).performClick();
        Dialog dialog = dialogWith(app.getString(tip));
        assertTrue(dialog.isShowing());
        // The tip dialog is expected to dismiss itself within 1.5 seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(dialog.isShowing());
    }

    private static LoginActivity open(String... values) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(a, values);
        return a;
    }

    /** The form as shown: "address user password". */
    private static String form(LoginActivity a) {
        // Joins the three EditText texts with single spaces, so empty fields show up as adjacent
        // spaces.
        return ((EditText) a.findViewById(R.id.ip_edit)).getText() + " " + ((EditText) a.findViewById(R.id.user_edit)).getText()
                + " " + ((EditText) a.findViewById(R.id.pass_edit)).getText();
    }
}
