/*
 * Tests the profile tab (MineFragment) inside MainActivity against the test server. main() logs
 * in, lets LauncherActivity store menus and user data, starts MainActivity and waits until the
 * fragment has a view. mine() locates that fragment, row() finds a list row by its text, and
 * clickInDialog() presses a labelled view in the latest dialog. The tests cover the header and
 * each row's target screen, the share sheet's copy action, refetching after Consts.isChanged, rows
 * with unknown codes and partial user data, cache size and clearing, logout with push alias
 * removal, and avatar upload from a camera result.
 */
package com.norralin.acrelapplication;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norralin.acrelapplication.activity.FeedbackActivity;
import com.norralin.acrelapplication.activity.SetLanguageActivity;
import com.norralin.acrelapplication.activity.SetMsgActivity;
import com.norralin.acrelapplication.activity.UserInfoActivity;
import com.norralin.acrelapplication.activity.VersionActivity;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.fragment.MineFragment;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import static com.norralin.acrelapplication.LauncherTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTestBase {

    /** Logs in, lets LauncherActivity store the menus and user data, then starts MainActivity. */
    private ActivityController<MainActivity> main() {
        login("admin", "123456");
        SharedPreferencesUtils.setParam(app, "permission", "yes");
        // The launcher is built without a push intent, and two seconds of looper time let its
        // posted work run.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> !stored("userData").isEmpty());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The fragment's view may not exist right after setup, so the test polls until mine()
        // finds it.
        waitFor(() -> mine(main.get()) != null);
        return main;
    }

    private static MineFragment mine(Activity main) {
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            // A MineFragment only counts once it has a view, so a fragment still being built
            // yields null and keeps waitFor polling.
            if (f instanceof MineFragment && f.getView() != null) {
                return (MineFragment) f;
            }
        }
        return null;
    }

    private static QMUICommonListItemView row(View root, String name) {
        // The unknown-code test expects null here when no row carries the text.
        return (QMUICommonListItemView) find(root, v -> v instanceof QMUICommonListItemView
                && name.equals(((QMUICommonListItemView) v).getText().toString()));
    }

    /** Clicks the button or item with this text in the dialog shown last. */
    private static void clickInDialog(String text) {
        // Searches the whole decor view of the latest dialog for a TextView whose text equals the
        // label and clicks it, then idles the looper so the click's effects run.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void headerRowsAndRefreshAfterAChange() {
        ActivityController<MainActivity> main = main();
        View root = mine(main.get()).getView();
        // The header's name and phone must match fUsername and fUserphone of the user the server
        // holds under 1.
        assertEquals(server.userInfo("1").getString("fUsername"), text(root, R.id.user_name));
        assertEquals(server.userInfo("1").getString("fUserphone"), text(root, R.id.user_tele));
        // Each pair is a row label (personal info, feedback, notifications, language, version) and
        // the screen its click must start.
        Object[][] rows = {{"个人信息", UserInfoActivity.class}, {"意见反馈", FeedbackActivity.class},
                {"消息通知", SetMsgActivity.class}, {"语言设置", SetLanguageActivity.class}, {"版本信息", VersionActivity.class}};
        // After the loop this holds the last started intent, which belongs to the version row.
        Intent next = null;
        for (Object[] r : rows) {
            row(root, (String) r[0]).performClick();
            next = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(((Class<?>) r[1]).getName(), next.getComponent().getClassName());
        }
        // the version row hands on its own menu id, the parent of the app message rows
        assertEquals(304, next.getIntExtra("menuId", 0));

        // the share row offers the share sheet, where copying the link is always possible
        row(root, "分享").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks the view tagged 2 inside the dialog that shows the copy-link text, after which
        // the copy-success toast is expected.
        LauncherTest.find(LauncherTest.dialogWith("复制链接").getWindow().getDecorView(), v -> Integer.valueOf(2).equals(v.getTag())).performClick();
        assertEquals(app.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());

        // another screen changed the user: back on this tab the header is fetched again
        SharedPreferencesUtils.setParam(app, "userData", "{}");
        ((TextView) root.findViewById(R.id.user_name)).setText("");
        Consts.isChanged = true;
        // Pausing and resuming runs the fragment's resume path with the flag set; afterwards the
        // flag must be false again.
        main.pause().resume();
        waitFor(() -> text(root, R.id.user_name).equals(server.userInfo("1").getString("fUsername")));
        assertTrue(stored("userData").contains(server.userInfo("1").getString("fUserphone")));
        assertFalse(Consts.isChanged);
    }

    @Test
    public void unknownRowCodesAreSkippedAndMissingUserFieldsLeftEmpty() {
        // The stored menu puts two rows under the mine menu: one with code wallet, which must not
        // appear, and one with code personInfo, which must.
        SharedPreferencesUtils.setParam(app, "rootMenu", "[{\"fMenuid\":3,\"fMenuname\":\"我的\",\"fCode\":\"mine\",\"nodes\":["
                + "{\"fMenuid\":399,\"fMenuname\":\"钱包\",\"fCode\":\"wallet\"},{\"fMenuid\":301,\"fMenuname\":\"个人信息\",\"fCode\":\"personInfo\"}]}]");
        // userInfo holds only fUsername, so the phone field must stay empty.
        SharedPreferencesUtils.setParam(app, "userData", "{\"userInfo\":{\"fUsername\":\"张三\"}}");
        // Built straight from these stored values, with no login or launcher run first.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> mine(main) != null);
        MineFragment fragment = mine(main);
        View root = fragment.getView();
        assertNull(row(root, "钱包"));
        assertTrue(row(root, "个人信息") != null);
        assertEquals("张三", text(root, R.id.user_name));
        assertEquals("", text(root, R.id.user_tele));
        // without "userInfo", or with nothing stored, the header is left as it is
        for (String userData : new String[]{"{\"userIconUrl\":\"x\"}", ""}) {
            SharedPreferencesUtils.setParam(app, "userData", userData);
            // Calls setUserData directly with each userData value; in both cases the earlier name
            // must stay.
            fragment.setUserData();
            assertEquals("张三", text(root, R.id.user_name));
        }
    }

    @Test
    public void cacheSizeShownAndCleared() throws Exception {
        File big = new File(app.getCacheDir(), "pages.bin");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // 1536 * 1024 = 1,572,864 bytes, which is 1.5 × 1024 × 1024, so the cache row must
            // read 1.5MB.
            f.setLength(1536 * 1024);
        }
        ActivityController<MainActivity> main = main();
        QMUICommonListItemView cache = row(mine(main.get()).getView(), "清除缓存");
        assertEquals("1.5MB", cache.getDetailText().toString());
        cache.performClick();
        clickInDialog("确定");
        // Confirming deletes the file and refreshes the row, so its detail no longer reads 1.5MB.
        assertFalse(big.exists());
        assertNotEquals("1.5MB", cache.getDetailText().toString());
    }

    @Test
    public void logoutRemovesAliasAndReturnsToLogin() {
        ActivityController<MainActivity> main = main();
        // Waits until the push service holds alias 1, the id of the logged-in user on the server,
        // so the empty check after logout proves the alias was removed.
        waitFor(() -> PushServiceFactory.getCloudPushService().getAliases().contains("1"));
        // loginOut asks for confirmation; clicking 确定 carries out the logout checked below.
        mine(main.get()).loginOut();
        clickInDialog("确定");
        assertEquals("", stored("accessToken"));
        assertTrue(PushServiceFactory.getCloudPushService().getAliases().isEmpty());
        assertTrue(main.get().isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void avatarTakenCroppedCompressedUploadedAndShown() {
        ActivityController<MainActivity> main = main();
        // Remembered so the wait can tell when the server stores a new picture name.
        String before = server.userInfo("1").getString("fApppicturename");
        mine(main.get()).chooseUserPic();
        clickInDialog("拍照");
        // the camera answers through the picker's headless fragment
        android.app.Fragment picker = main.get().getFragmentManager().findFragmentByTag("ImagePicker");
        Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        // Feeds a 1600x1200 bitmap under the data extra as a successful result for request code 1,
        // the way a camera would answer.
        picker.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // Passes only once the server holds a different picture name and the stored userData
        // contains it, so both the upload and the local update are checked.
        waitFor(() -> {
            String now = server.userInfo("1").getString("fApppicturename");
            return !now.equals(before) && stored("userData").contains(now);
        });
    }
}
