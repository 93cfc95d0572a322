/*
 * Tests for the video tab of ViewPagerActivity and for ListVideoAdapter. videos() sets the current
 * substation, clears Consts.ezuiPlayers and opens the activity with a single menu whose code is
 * "videoPlay". It then waits until either the empty view or the camera RecyclerView with an
 * adapter is present. loginOn copies stubs/server/data.json, lets a test edit it, starts another
 * StubServer on the copy and logs in against it, so tests can use missing URLs, empty camera lists
 * or missing platform keys. Those tests stop that server in finally.
 */
package com.norralin.acrelapplication;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ezvizuikit.open.EZUIPlayer;
import com.norralin.acrelapplication.activity.ViewPagerActivity;
import com.norralin.acrelapplication.adapter.ListVideoAdapter;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.ListVideoItem;
import com.norralin.acrelapplication.entity.MenuItem;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.norralin.acrelapplication.video.PlayBackActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import stubserver.StubServer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class VideoListTest extends AppTestBase {

    /** The substation's video tab in ViewPagerActivity, as the home grid opens it; waits for the list or the empty view. */
    private ActivityController<ViewPagerActivity> videos(String subid) {
        // setup() takes the activity through create, start and resume before the wait.
        ActivityController<ViewPagerActivity> c = Robolectric.buildActivity(ViewPagerActivity.class, videoIntent(subid)).setup();
        // Both outcomes end the wait, since the data decides whether the empty view or the list
        // appears.
        waitFor(() -> c.get().findViewById(R.id.emptyView) != null
                || c.get().findViewById(R.id.list_video) != null && list(c).getAdapter() != null);
        return c;
    }

    private Intent videoIntent(String subid) {
        Consts.fSubid = subid;
        Consts.fSubname = "站点";
        // Cleared so that players from earlier tests cannot show up in the player-list check in
        // playButtonFollowsThePlayerStatus.
        Consts.ezuiPlayers.clear();
        MenuItem video = new MenuItem(212, "视频监控", null, null, null, "videoPlay", null, null);
        // The same video menu is passed as the open tab and as the only entry of the menu list.
        return new Intent(app, ViewPagerActivity.class).putExtra("baseMenu", video)
                .putExtra("baseMenus", new ArrayList<>(Collections.singletonList(video)));
    }

    private static RecyclerView list(ActivityController<ViewPagerActivity> c) {
        return c.get().findViewById(R.id.list_video);
    }

    private static View row(ActivityController<ViewPagerActivity> c, int i) {
        // Idling runs pending layout; without it findViewHolderForAdapterPosition can return null
        // and itemView would throw.
        shadowOf(Looper.getMainLooper()).idle();
        return list(c).findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A second stand-in server on data.json as edited, logged in as admin. */
    private StubServer loginOn(Consumer<JSONObject> edit) throws Exception {
        // The path is relative to the test run's working directory.
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), UTF_8));
        edit.accept(data);
        Path file = Files.createTempFile("video", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, data.toJSONString().getBytes(UTF_8));
        // Port 0 lets the system choose a free port; address() gives the real one to the login
        // form.
        StubServer s = StubServer.start(0, file.toString());
        // Removing the old token makes the wait below pass only once this login has stored a new
        // one.
        SharedPreferencesUtils.remove(app, "accessToken");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ip_edit)).setText(s.address());
        ((EditText) login.findViewById(R.id.user_edit)).setText("admin");
        ((EditText) login.findViewById(R.id.pass_edit)).setText("123456");
        login.login();
        waitFor(() -> !TextUtils.isEmpty(stored("accessToken")));
        return s;
    }

    /**
     * sub indexes the substations array of data.json; the tests below pair index 0 with 1001 and
     * index 1 with 1002.
     */
    private static JSONArray cameras(JSONObject data, int sub) {
        return data.getJSONArray("substations").getJSONObject(sub).getJSONArray("cameras");
    }

    @Test
    public void listsTheCamerasOfTheChosenSubstation() {
        login("admin", "123456");
        ActivityController<ViewPagerActivity> c = videos("1002");
        // Substation 1002 has one camera and 1001 has two, so the second call must replace the
        // first list.
        assertEquals(1, list(c).getAdapter().getItemCount());
        assertEquals("配电房", text(row(c, 0), R.id.video_name));

        c = videos("1001");
        assertEquals(2, list(c).getAdapter().getItemCount());
        assertEquals("高压室", text(row(c, 0), R.id.video_name));
        // a row's playback button opens the playback screen with the platform keys
        row(c, 1).findViewById(R.id.playback_btn).performClick();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(PlayBackActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("stubappkey0001", next.getStringExtra("AppKey"));
        assertEquals("at.stubtoken0001", next.getStringExtra("AccessToekn"));
        assertEquals("ezopen://open.ys7.com/D10000002/1.rec", next.getStringExtra("play_url"));
        // The playback click also stores the clicked row's camera name (row 1 here) in
        // Consts.recordName.
        assertEquals("低压室", Consts.recordName);
    }

    @Test
    public void playButtonFollowsThePlayerStatus() {
        login("admin", "123456");
        ActivityController<ViewPagerActivity> c = videos("1001");
        Button play = row(c, 0).findViewById(R.id.play_btn);
        EZUIPlayer player = row(c, 0).findViewById(R.id.player_ui);

        play.performClick();                                    // 0 -> start
        assertEquals("停止播放", play.getText().toString());
        assertEquals(EZUIPlayer.STATUS_START, player.getStatus());
        play.performClick();                                    // 1 (connecting): ignored
        assertEquals(EZUIPlayer.STATUS_START, player.getStatus());
        // Idling the main looper lets the player move from STATUS_START to STATUS_PLAY.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EZUIPlayer.STATUS_PLAY, player.getStatus());

        play.performClick();                                    // 3 -> stop
        assertEquals("开始播放", play.getText().toString());
        assertEquals(EZUIPlayer.STATUS_STOP, player.getStatus());
        play.performClick();                                    // 2 -> start again
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("停止播放", play.getText().toString());
        assertEquals(EZUIPlayer.STATUS_PLAY, player.getStatus());
        // Two starts leave one entry, so the same player is not registered twice.
        assertEquals(Collections.singletonList(player), Consts.ezuiPlayers);

        // leaving the screen stops the players
        c.pause().stop();
        assertEquals(EZUIPlayer.STATUS_STOP, player.getStatus());
        // the row recycled for another camera drops the stopped stream
        list(c).getAdapter().bindViewHolder(list(c).findViewHolderForAdapterPosition(0), 1);
        assertEquals(EZUIPlayer.STATUS_INIT, player.getStatus());
        assertEquals("开始播放", play.getText().toString());
    }

    @Test
    public void answerAfterLeavingTheScreenIsDropped() throws Exception {
        login("admin", "123456");
        // A success body with an empty camera list and both platform keys present.
        String cameras = "{\"code\":\"200\",\"data\":{\"VideoinfoList\":[],\"platformSetList\":{\"ysToken\":\"t\",\"ysAppKey\":\"k\"}}}";
        // One round with a camera-list body and one with null passed as the answer.
        for (String answer : new String[]{cameras, null}) {
            CountDownLatch gate = new CountDownLatch(1);
            SharedPreferencesUtils.setParam(app, "baseUrl", answering(answer, gate));
            // The activity is destroyed before the latch is counted down, so its request is
            // answered only after the screen is gone.
            Robolectric.buildActivity(ViewPagerActivity.class, videoIntent("1001")).setup().pause().stop().destroy();
            gate.countDown();
            // Waits until OkHttp has no running call, then idles the main looper so any callback
            // posted for the destroyed screen runs here; the test passes if none of them throws.
            waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void addAnnouncesEveryNewRow() {
        // Starts with no items, which lets the first add be seen replacing the placeholder row.
        ListVideoAdapter adapter = new ListVideoAdapter(app, new ArrayList<>(), "", "");
        List<String> changes = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes.add("all");
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                changes.add(positionStart + "+" + itemCount);
            }
        });
        ListVideoItem camera = new ListVideoItem("1", "高压室", null, null, null);
        adapter.add(Arrays.asList(camera, camera));     // the placeholder row gives way
        adapter.add(Arrays.asList(camera, camera));
        // The first add is reported as a whole-list change and the second as two rows inserted at
        // position 2; a count of 4 shows the placeholder is gone.
        assertEquals(Arrays.asList("all", "2+2"), changes);
        assertEquals(4, adapter.getItemCount());
    }

    @Test
    public void badOrMissingUrlsShowTips() throws Exception {
        StubServer s = loginOn(data -> {
            JSONObject bad = cameras(data, 0).getJSONObject(0);
            bad.put("fHighurl", "ezopen://open.ys7.com/D10000001/0.hd.live");   // 通道 0 无效, 普通地址正常
            // The second camera of 1001 loses its high, normal and playback URLs, which drives the
            // no-address toasts.
            cameras(data, 0).getJSONObject(1).fluentRemove("fHighurl").fluentRemove("fNormalurl").remove("fPlaybackurl");
        });
        try {
            ActivityController<ViewPagerActivity> c = videos("1001");
            row(c, 0).findViewById(R.id.play_btn).performClick();     // the high-quality url wins and is refused
            assertEquals("播放地址格式错误", ShadowToast.getTextOfLatestToast());
            row(c, 1).findViewById(R.id.play_btn).performClick();
            // A row with no live URL shows its own toast instead of trying to play.
            assertEquals("无播放地址", ShadowToast.getTextOfLatestToast());
            row(c, 1).findViewById(R.id.playback_btn).performClick();
            assertEquals("无回放地址", ShadowToast.getTextOfLatestToast());
        } finally {
            s.stop();
        }
    }

    @Test
    public void noCamerasOrNoPlatformKeysShowEmptyViews() throws Exception {
        // Index 1 is 1002, so the video tab for 1002 gets an empty camera list.
        StubServer s = loginOn(data -> cameras(data, 1).clear());
        try {
            ActivityController<ViewPagerActivity> c = videos("1002");
            assertEquals("暂无视频", text(c.get().findViewById(R.id.emptyView), R.id.empty_view_title));
            // With the empty view shown, no camera list exists in the layout.
            assertNull(list(c));
        } finally {
            s.stop();
        }
        // A second server and a fresh login, this time with the platform token removed; substation
        // 1001 still has cameras, yet the empty view shows the incomplete-configuration title.
        s = loginOn(data -> data.getJSONObject("platform").remove("ysToken"));
        try {
            ActivityController<ViewPagerActivity> c = videos("1001");
            assertEquals("视频配置不完整", text(c.get().findViewById(R.id.emptyView), R.id.empty_view_title));
        } finally {
            s.stop();
        }
    }
}
