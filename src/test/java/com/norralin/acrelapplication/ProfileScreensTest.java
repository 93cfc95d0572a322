/*
 * Robolectric tests for the profile screens: editing user info, sending feedback, the message
 * switch, the language choice, the version screen and the update check. Each test builds an
 * activity with Robolectric.buildActivity(...).setup() and works its views. It then checks the
 * stub server (server.userInfo, server.feedbacks), stored preferences through setting, Consts
 * statics, toasts, dialogs or the next started intent. Consts.isChanged and Consts.language are
 * static fields that outlive a single test, so the user-info test clears isChanged when it ends.
 * Most tests first log in through the inherited login helper.
 */
package com.norralin.acrelapplication;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.norralin.acrelapplication.activity.CommonWebviewActivity;
import com.norralin.acrelapplication.activity.FeedbackActivity;
import com.norralin.acrelapplication.activity.SetLanguageActivity;
import com.norralin.acrelapplication.activity.SetMsgActivity;
import com.norralin.acrelapplication.activity.UserInfoActivity;
import com.norralin.acrelapplication.activity.VersionActivity;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.LanguageType;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileScreensTest extends AppTestBase {

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is not in the layout.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search of a view tree: returns true as soon as v or any descendant TextView
     * contains text. This lets a dialog message be found without knowing the dialog's layout ids.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        // The instanceof check sits in the loop condition, so a leaf view ends the loop at once
        // without a cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns def when the key was never written, so the tests pass the opposite of the expected
     * value as def; a match then proves the screen stored it.
     */
    private Object setting(String key, Object def) {
        return SharedPreferencesUtils.getParam(app, key, def);
    }

    /**
     * Opens the version screen with the menuId extra 304; each call builds a fresh activity, so it
     * reads the package version as it stands at that moment.
     */
    private VersionActivity version() {
        Intent intent = new Intent(app, VersionActivity.class).putExtra("menuId", 304);
        return Robolectric.buildActivity(VersionActivity.class, intent).setup().get();
    }

    @Test
    public void userInfoShowsStoredUserAndSavesChanges() {
        login("admin", "123456");
        JSONObject me = server.userInfo("1");
        // UserInfoActivity prefills its fields from this stored userData JSON, whose userInfo
        // object is the server's record for user 1.
        SharedPreferencesUtils.setParam(app, "userData", new JSONObject().fluentPut("userInfo", me).toJSONString());
        // change the user, then put the old values back
        String[][] saves = {{"张三", "13911112222"}, {me.getString("fUsername"), me.getString("fUserphone")}};
        // Two rounds: the first saves new values and the second saves the server's originals back,
        // so user 1 ends as it began. Both rounds expect the name field prefilled from me.
        for (String[] save : saves) {
            // Cleared before each save, so the check at the end of the round shows that this save
            // set it.
            Consts.isChanged = false;
            UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
            assertEquals(me.getString("fUsername"), text(a, R.id.info_name_edit));
            ((EditText) a.findViewById(R.id.info_name_edit)).setText(save[0]);
            ((EditText) a.findViewById(R.id.info_phone_edit)).setText(save[1]);
            a.findViewById(R.id.info_save_btn).performClick();
            // The save is asynchronous and the screen finishes after it succeeds; the server is
            // read only after that.
            waitFor(a::isFinishing);
            assertEquals(save[0], server.userInfo("1").getString("fUsername"));
            assertEquals(save[1], server.userInfo("1").getString("fUserphone"));
            assertTrue(Consts.isChanged);
        }
        // The flag is static, so it is cleared here for the tests that run next.
        Consts.isChanged = false;
    }

    @Test
    public void feedbackNeedsTextAndIsSent() {
        login("admin", "123456");
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The count is taken first, so the later check is relative to what earlier tests already
        // sent.
        int sent = server.feedbacks().size();
        // With the text empty, the click must only show the prompt toast and keep the screen open.
        a.findViewById(R.id.feedback_btn).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.feedback_edit)).setText("报警页加载慢");
        a.findViewById(R.id.feedback_btn).performClick();
        waitFor(a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(sent + 1, server.feedbacks().size());
        // The server records each entry as the user id, a colon and the text.
        assertTrue(server.feedbacks().contains("1:报警页加载慢"));
    }

    @Test
    public void messageSwitchStoresSettingAndTurnsPushChannel() {
        // Round one expects the switch on and turns it off; round two expects it off and turns it
        // on again. The second round depends on the state the first one stored.
        for (boolean on : new boolean[]{false, true}) {
            SetMsgActivity a = Robolectric.buildActivity(SetMsgActivity.class).setup().get();
            Switch s = a.findViewById(R.id.msg_switch);
            assertEquals(!on, s.isChecked());
            s.performClick();
            // Passing !on as the default means a stale or missing preference fails the check.
            assertEquals(on, setting("msgNotify", !on));
            // The push channel must follow the switch in the same click.
            assertEquals(on, PushServiceFactory.getCloudPushService().isPushChannelOn());
        }
    }

    /**
     * The en qualifier makes the system locale English, so following the system must give English
     * strings.
     */
    @Test
    @Config(qualifiers = "en")
    public void languageChoiceAppliesToNewScreens() {
        // the system speaks English here: Chinese overrides it, following the system gives English again
        Object[][] choices = {{R.id.language_english, LanguageType.LANGUAGE_EN, "OK", "en"},
                {R.id.language_chinese, LanguageType.LANGUAGE_CHINESE_SIMPLIFIED, "确定", "zh"},
                {R.id.language_system, LanguageType.LANGUAGE_FOLLOW_SYSTEM, "OK", "en"}};
        // For each choice: click the radio button, check the stored languageType, check that the
        // app restarts at LauncherActivity, then open a fresh screen to see the language and the
        // checked button.
        for (Object[] c : choices) {
            SetLanguageActivity a = Robolectric.buildActivity(SetLanguageActivity.class).setup().get();
            ((RadioButton) a.findViewById((int) c[0])).performClick();
            assertEquals(c[1], setting("languageType", -1));
            assertTrue(a.isFinishing());
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
            // FLAG_ACTIVITY_CLEAR_TASK means the restart removes the old task instead of stacking
            // on it.
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            // the app opens again in the chosen language, with the choice checked
            SetLanguageActivity again = Robolectric.buildActivity(SetLanguageActivity.class).setup().get();
            assertEquals(c[2], again.getString(R.string.confirm));
            // Consts.language holds the short code: "en" for English and for the English system,
            // "zh" for simplified Chinese.
            assertEquals(c[3], Consts.language);
            assertTrue(((RadioButton) again.findViewById((int) c[0])).isChecked());
        }
    }

    @Test
    public void versionScreenShowsAppMessageAndOpensPolicy() {
        login("admin", "123456");
        VersionActivity a = version();
        // The expected text is the installed version name, 1.2.5, with a "v." prefix.
        assertEquals("v.1.2.5", text(a, R.id.versionText));
        waitFor(() -> !text(a, R.id.copyRight).isEmpty());
        // The expected text starts with two full-width spaces.
        assertEquals("　　配电运维移动端，查看站点数据、报警和视频。", text(a, R.id.appMsg));
        assertEquals("Copyright © 2024 示例公司", text(a, R.id.copyRight));
        TextView link = a.findViewById(R.id.linkSpan);
        Spanned spanned = (Spanned) link.getText();
        // Calls the first ClickableSpan in the link text directly, passing the TextView as the
        // clicked view.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(link);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("policy.html", next.getStringExtra("loadUrl"));
        CommonWebviewActivity policy = Robolectric.buildActivity(CommonWebviewActivity.class, next).setup().get();
        assertEquals("隐私政策", ((QMUITopBarLayout) policy.findViewById(R.id.topbar_web)).getTitleView().getText().toString());
        assertEquals("file:///android_asset/policy.html", shadowOf((WebView) policy.findViewById(R.id.webContainer)).getLastLoadedUrl());
    }

    @Test
    public void updateCheckOffersNewVersionOrSaysUpToDate() {
        login("admin", "123456");
        // Points the update check at the stub server's version endpoint, which offers 2.0.0.
        SharedPreferencesUtils.setParam(app, "updateUrl", server.address() + "/SubstationWEBV2/sys/getAndroidVersion");
        ShadowDialog.reset();   // login's loading dialog
        // installed 1.2.5, the server has 2.0.0: "Yes" and the update dialog
        version().findViewById(R.id.updateBtn).performClick();
        // Works because the dialog record was reset above: getLatestDialog stays null until the
        // update check opens its dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否升级到2.0.0版本"));
        // installed 2.0.0 (the manifest's version): "No" and the toast
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0.0";
        ShadowDialog.reset();
        version().findViewById(R.id.updateBtn).performClick();
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // Null shows that no dialog opened after the reset on the line above the click.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
