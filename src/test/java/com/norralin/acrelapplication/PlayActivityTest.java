/*
 * Tests the live-play screen, opened the way PlayBackActivity.startPlayActivityGlobal opens it
 * from a bare host activity, and reads the player through R.id.player_ui. The tests check that
 * playback runs, stops when the screen stops and restarts when it returns. They also check that a
 * missing key, a bad URL and several play errors each turn into the expected toast.
 */
package com.norralin.acrelapplication;

import android.app.Activity;
import android.os.Looper;

import com.ezvizuikit.open.EZUIError;
import com.ezvizuikit.open.EZUIPlayer;
import com.norralin.acrelapplication.video.PlayActivity;
import com.norralin.acrelapplication.video.PlayBackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayActivityTest extends AppTestBase {

    /** PlayActivity as PlayBackActivity.startPlayActivityGlobal opens it. */
    private ActivityController<PlayActivity> play(String appKey, String url) {
        PlayBackActivity.startPlayActivityGlobal(host(), appKey, "at.stubtoken0001", url, "https://open.ys7.com");
        // The intent sent by the static starter is read back from the application shadow and used
        // to build PlayActivity.
        return Robolectric.buildActivity(PlayActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    /** The screen the app opens it from. */
    private static Activity host() {
        // A plain Activity serves only as the context that starts the screen.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static EZUIPlayer player(ActivityController<PlayActivity> c) {
        return c.get().findViewById(R.id.player_ui);
    }

    @Test
    public void playsTheLiveUrlAndResumesAfterLeaving() {
        ActivityController<PlayActivity> c = play("stubappkey0001", "ezopen://open.ys7.com/D10000001/1.hd.live");
        assertEquals(EZUIPlayer.STATUS_PLAY, player(c).getStatus());
        c.pause().stop();
        assertEquals(EZUIPlayer.STATUS_STOP, player(c).getStatus());
        // Restarting and resuming brings the screen back, and idling lets the player reach the
        // play state again.
        c.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EZUIPlayer.STATUS_PLAY, player(c).getStatus());
    }

    @Test
    public void missingKeyOrBadUrlShowsTips() {
        // A null app key makes the screen toast the English message and finish.
        ActivityController<PlayActivity> c = play(null, "ezopen://open.ys7.com/D10000001/1.live");
        assertEquals("appkey,accesstoken or playUrl is null", ShadowToast.getTextOfLatestToast());
        assertTrue(c.get().isFinishing());

        // This URL differs from the valid one only in its 0 path segment and is rejected with the
        // address-format tip.
        c = play("stubappkey0001", "ezopen://open.ys7.com/D10000001/0.live");
        assertEquals("播放地址格式错误", ShadowToast.getTextOfLatestToast());
        // only UE105 and unlisted codes use the internal code's text
        c.get().onPlayFail(new EZUIError("UE105", 120002));
        assertEquals("设备不存在", ShadowToast.getTextOfLatestToast());
        c.get().onPlayFail(new EZUIError("UE101", 120008));
        assertEquals("设备不在线", ShadowToast.getTextOfLatestToast());
        // An unlisted code whose inner code is 0 falls back to the generic retry tip.
        c.get().onPlayFail(new EZUIError("UE999", 0));
        assertEquals("播放异常，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
