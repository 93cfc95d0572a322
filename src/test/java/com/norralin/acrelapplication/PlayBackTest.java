/*
 * Tests the playback screen, started through PlayBackActivity.startPlayBackActivity after the
 * recordings are handed to EZUIPlayer.setRecordFiles. Helpers build Calendars and EZRecordFile
 * entries from text times, advance the main looper in whole seconds and drive the
 * DatePickerDialog. The tests read the timer shaft bar's region list and play position to check
 * filtering by day, ordering by start time, seeking by drag, pause and resume, and stop and resume
 * across the lifecycle. They also check error tips and the extras the live-play starter puts on
 * its intent.
 */
package com.norralin.acrelapplication;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ezvizuikit.open.EZUIError;
import com.ezvizuikit.open.EZUIPlayer;
import com.norralin.acrelapplication.video.PlayActivity;
import com.norralin.acrelapplication.video.PlayBackActivity;
import com.norralin.acrelapplication.video.TimerShaftBar;
import com.norralin.acrelapplication.video.TimerShaftRegionItem;
import com.videogo.openapi.bean.EZRecordFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayBackTest extends AppTestBase {

    /**
     * Today's date as yyyy-MM-dd, worked out once when the class loads; recordings prefixed with
     * it fall on the day the screen opens with.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    private static Calendar at(String time) {
        Calendar c = Calendar.getInstance();
        try {
            // Parses in the default time zone; a malformed string fails the test with an
            // AssertionError instead of a checked ParseException.
            c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
        return c;
    }

    private static EZRecordFile rec(String start, String end, int type) {
        // type is read back as getRecType on the bar's regions.
        return new EZRecordFile(at(start), at(end), type);
    }

    /** The playback screen as the list's playback button opens it, with the camera's recordings; runs until playing. */
    private ActivityController<PlayBackActivity> playBack(EZRecordFile... recordings) {
        // Set before the activity starts so the screen's recording lookup sees this list.
        EZUIPlayer.setRecordFiles(Arrays.asList(recordings));
        PlayBackActivity.startPlayBackActivity(host(), "stubappkey0001", "at.stubtoken0001", "ezopen://open.ys7.com/D10000001/1.rec");
        ActivityController<PlayBackActivity> c = Robolectric.buildActivity(PlayBackActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // Idling for zero seconds runs only the tasks already due, leaving playback at its
        // starting point.
        idle(0);
        return c;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The screen the app opens it from. */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static EZUIPlayer player(ActivityController<PlayBackActivity> c) {
        return c.get().findViewById(R.id.player_ui);
    }

    private static TimerShaftBar bar(ActivityController<PlayBackActivity> c) {
        return c.get().findViewById(R.id.timershaft_bar);
    }

    private static void pickDate(int year, int month, int day) {
        // Uses whichever dialog was shown last, so dateEdit must have been clicked first.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based as in Calendar, so Calendar.MARCH is 2.
        dialog.getDatePicker().updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    @Test
    public void pickedDatePlaysThatDaysRecordings() {
        // Only two of these lie inside 2024-03-15 00:00:00 to 23:59:59: 00:00–00:10 and
        // 23:50–23:59:59. The one ending exactly at the 15th's midnight and the one starting on
        // the 16th are left out.
        ActivityController<PlayBackActivity> c = playBack(rec(TODAY + " 08:00:00", TODAY + " 09:00:00", 1),
                rec("2024-03-14 23:00:00", "2024-03-15 00:00:00", 1), rec("2024-03-15 00:00:00", "2024-03-15 00:10:00", 2),
                rec("2024-03-15 23:50:00", "2024-03-15 23:59:59", 1), rec("2024-03-16 00:00:00", "2024-03-16 01:00:00", 1));
        EditText date = c.get().findViewById(R.id.dateEdit);
        date.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Before any pick, the dialog opens on today's day of month.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), dialog.getDatePicker().getDayOfMonth());
        pickDate(2024, Calendar.MARCH, 15);
        // The field shows the picked date as yyyy年MM月dd日.
        assertEquals("2024年03月15日", date.getText().toString());
        // the day url covers 00:00:00 .. 23:59:59 of that day only
        List<TimerShaftRegionItem> regions = ReflectionHelpers.getField(bar(c), "mTimeShaftItems");
        assertEquals(2, regions.size());
        assertEquals(at("2024-03-15 00:00:00").getTime(), regions.get(0).getStartCalendar().getTime());
        assertEquals(at("2024-03-15 23:50:00").getTime(), regions.get(1).getStartCalendar().getTime());
        idle(1);
        // One second of looper time moves playback one second past the first region's start.
        assertEquals(at("2024-03-15 00:00:01").getTime(), bar(c).getPlayCalendar().getTime());
    }

    @Test
    public void timelineShowsRecordingsAndSeeksOnDrag() {
        // The recordings are given out of order; the regions must come back sorted by start, 08:00
        // first, each keeping its own type.
        ActivityController<PlayBackActivity> c = playBack(rec(TODAY + " 10:00:00", TODAY + " 10:30:00", 2),
                rec(TODAY + " 08:00:00", TODAY + " 09:00:00", 1));
        List<TimerShaftRegionItem> regions = ReflectionHelpers.getField(bar(c), "mTimeShaftItems");
        assertEquals(2, regions.size());
        assertEquals(at(TODAY + " 08:00:00").getTime(), regions.get(0).getStartCalendar().getTime());
        assertEquals(at(TODAY + " 09:00:00").getTime(), regions.get(0).getEndCalendar().getTime());
        assertEquals(1, regions.get(0).getRecType());
        assertEquals(2, regions.get(1).getRecType());
        idle(1);
        assertEquals(at(TODAY + " 08:00:01").getTime(), bar(c).getPlayCalendar().getTime());

        // the bar shows 6 hours: dragging left by 1/12 of its width moves 30 minutes on, and playback follows
        TimerShaftBar bar = bar(c);
        // The drag starts at the bar's centre.
        float x = bar.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x - bar.getWidth() / 12f, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x - bar.getWidth() / 12f, 10, 0));
        // After the seek, two more seconds run, so the expected spot is 08:00:01 + 30 minutes +
        // about 2 seconds = 08:30:03, with less than one second of slack.
        idle(2);
        long off = bar.getPlayCalendar().getTimeInMillis() - at(TODAY + " 08:30:03").getTimeInMillis();
        assertTrue("off by " + off, Math.abs(off) < 1000);
    }

    @Test
    public void playButtonPausesAndResumes() {
        ActivityController<PlayBackActivity> c = playBack(rec(TODAY + " 08:00:00", TODAY + " 09:00:00", 1));
        ImageButton btn = c.get().findViewById(R.id.btn_play);
        idle(1);
        // Pausing swaps the button image to back_play, and the position then holds at 08:00:01
        // through three idle seconds.
        btn.performClick();
        assertEquals(EZUIPlayer.STATUS_PAUSE, player(c).getStatus());
        assertEquals(c.get().getResources().getDrawable(R.mipmap.back_play).getConstantState(), btn.getDrawable().getConstantState());
        idle(3);
        assertEquals(at(TODAY + " 08:00:01").getTime(), bar(c).getPlayCalendar().getTime());
        // Resuming switches to back_stop, and the clock moves on one second per idle second, to
        // 08:00:02.
        btn.performClick();
        assertEquals(EZUIPlayer.STATUS_PLAY, player(c).getStatus());
        assertEquals(c.get().getResources().getDrawable(R.mipmap.back_stop).getConstantState(), btn.getDrawable().getConstantState());
        idle(1);
        assertEquals(at(TODAY + " 08:00:02").getTime(), bar(c).getPlayCalendar().getTime());
    }

    @Test
    public void leavingStopsAndComingBackResumesOnlyRunningPlayback() {
        ActivityController<PlayBackActivity> c = playBack(rec(TODAY + " 08:00:00", TODAY + " 09:00:00", 1));
        // Stopping the screen stops the player; because it was playing, returning starts it again.
        c.pause().stop();
        assertEquals(EZUIPlayer.STATUS_STOP, player(c).getStatus());
        c.restart().resume();
        idle(0);
        assertEquals(EZUIPlayer.STATUS_PLAY, player(c).getStatus());

        // paused by the user: stays stopped on return, the play button starts it again
        c.get().findViewById(R.id.btn_play).performClick();
        c.pause().stop().restart().resume();
        idle(0);
        assertEquals(EZUIPlayer.STATUS_STOP, player(c).getStatus());
        // Only the play button starts it again after a pause by the user.
        c.get().findViewById(R.id.btn_play).performClick();
        idle(0);
        assertEquals(EZUIPlayer.STATUS_PLAY, player(c).getStatus());
    }

    @Test
    public void playErrorsBecomeTips() {
        ActivityController<PlayBackActivity> c = playBack(rec(TODAY + " 08:00:00", TODAY + " 09:00:00", 1));
        c.get().findViewById(R.id.dateEdit).performClick();
        // No recording lies on 2024-03-20, so the screen shows the not-found tip.
        pickDate(2024, Calendar.MARCH, 20);
        assertEquals("未找到录像", ShadowToast.getTextOfLatestToast());
        // UE105 and unlisted codes show the internal code's text when there is one
        c.get().onPlayFail(new EZUIError("UE105", 120007));
        assertEquals("设备不在线", ShadowToast.getTextOfLatestToast());
        // UE105 with inner code 0 has no text of its own, so the general play-failed tip shows.
        c.get().onPlayFail(new EZUIError("UE105", 0));
        assertEquals("播放失败", ShadowToast.getTextOfLatestToast());
        // An unlisted outer code with a known inner code uses the inner code's text.
        c.get().onPlayFail(new EZUIError("UE999", 400036));
        assertEquals("设备验证码错误", ShadowToast.getTextOfLatestToast());
        c.get().onPlayFail(new EZUIError("UE999", 0));
        assertEquals("播放异常，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startPlayActivityGlobalOpensLivePlay() {
        // Each argument must arrive under its own extra key: AppKey, AccessToekn, play_url and
        // global_arean_domain.
        PlayBackActivity.startPlayActivityGlobal(host(), "stubappkey0001", "at.stubtoken0001",
                "ezopen://open.ys7.com/D10000001/1.live", "https://open.ys7.com");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("stubappkey0001", next.getStringExtra("AppKey"));
        assertEquals("at.stubtoken0001", next.getStringExtra("AccessToekn"));
        assertEquals("ezopen://open.ys7.com/D10000001/1.live", next.getStringExtra("play_url"));
        assertEquals("https://open.ys7.com", next.getStringExtra("global_arean_domain"));
    }
}
