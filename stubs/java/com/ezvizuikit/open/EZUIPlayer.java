// Stand-in for the camera SDK's player view (not served by any registry). No camera service exists
// here: it checks the app key, the token and the ezopen url, walks the player states, and for
// playback (.rec) plays through the recordings handed to setRecordFiles, one second per second.
package com.ezvizuikit.open;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.videogo.openapi.bean.EZRecordFile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EZUIPlayer extends RelativeLayout {

    public static final int STATUS_INIT = 0;
    public static final int STATUS_START = 1;
    public static final int STATUS_STOP = 2;
    public static final int STATUS_PLAY = 3;
    public static final int STATUS_PAUSE = 4;

    // ezopen://[验证码@]host/序列号/通道[.hd].live 或 .rec?begin=yyyyMMddHHmmss&end=yyyyMMddHHmmss
    private static final Pattern URL_PATTERN =
            Pattern.compile("ezopen://(?:[^@/]+@)?[^/?]+/\\w+/[1-9]\\d*(?:\\.hd)?\\.(live|rec)(?:\\?.*)?");

    private static List<EZRecordFile> recordFiles = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int status = STATUS_INIT;
    private EZUIPlayerCallBack callBack;
    private View loadingView;
    private boolean prepared;
    // 回放时的录像列表和播放位置，直播时为 null
    private ArrayList<EZRecordFile> playList;
    private Calendar playTime;

    public EZUIPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // the camera's recordings, set by the stand-in's host (tests)
    public static void setRecordFiles(List<EZRecordFile> files) {
        recordFiles = files;
    }

    public void setCallBack(EZUIPlayerCallBack callBack) {
        this.callBack = callBack;
    }

    public void setLoadingView(View view) {
        if (loadingView != null) {
            removeView(loadingView);
        }
        loadingView = view;
        view.setVisibility(status == STATUS_START ? VISIBLE : GONE);
        addView(view);
    }

    public void setUrl(String url) {
        Matcher matcher = URL_PATTERN.matcher(url);
        handler.removeCallbacksAndMessages(null);
        setStatus(STATUS_INIT);
        prepared = false;
        playList = null;
        playTime = null;
        if (TextUtils.isEmpty(EZUIKit.appKey)) {
            fail("UE002");
            return;
        }
        if (TextUtils.isEmpty(EZUIKit.accessToken)) {
            fail("UE001");
            return;
        }
        if (!matcher.matches()) {
            fail("UE007");
            return;
        }
        if ("rec".equals(matcher.group(1))) {
            Uri uri = Uri.parse(url);
            Calendar begin = parseTime(uri.getQueryParameter("begin"));
            Calendar end = parseTime(uri.getQueryParameter("end"));
            if (begin == null || end == null || !begin.before(end)) {
                fail("UE006");
                return;
            }
            // 只取与 begin..end 有重叠的录像，按开始时间排序
            playList = new ArrayList<>();
            for (EZRecordFile file : recordFiles) {
                if (file.getStartTime().before(end) && file.getEndTime().after(begin)) {
                    playList.add(file);
                }
            }
            Collections.sort(playList, new Comparator<EZRecordFile>() {
                @Override
                public int compare(EZRecordFile a, EZRecordFile b) {
                    return a.getStartTime().compareTo(b.getStartTime());
                }
            });
        }
        prepared = true;
        if (callBack != null) {
            callBack.onPrepared();
        }
    }

    public List<EZRecordFile> getPlayList() {
        return playList;
    }

    public void startPlay() {
        if (!prepared || status == STATUS_START || status == STATUS_PLAY) {
            return;
        }
        if (playList != null && playList.isEmpty()) {
            setStatus(STATUS_STOP);
            fail("UE108");
            return;
        }
        // 先进入连接中状态，取流成功在主线程上报
        setStatus(STATUS_START);
        // This stub turns to playing on the next main-thread turn without fetching any stream,
        // while the SDK waits for the camera's stream first.
        handler.post(started);
    }

    public void stopPlay() {
        handler.removeCallbacksAndMessages(null);
        if (status != STATUS_INIT) {
            setStatus(STATUS_STOP);
        }
    }

    public void pausePlay() {
        if (status == STATUS_PLAY) {
            handler.removeCallbacks(ticker);
            setStatus(STATUS_PAUSE);
        }
    }

    public void resumePlay() {
        if (status == STATUS_PAUSE) {
            setStatus(STATUS_PLAY);
            if (playList != null) {
                handler.postDelayed(ticker, 1000);
            }
        }
    }

    public void seekPlayback(Calendar calendar) {
        if (playList != null) {
            playTime = (Calendar) calendar.clone();
        }
    }

    public int getStatus() {
        return status;
    }

    public void releasePlayer() {
        handler.removeCallbacksAndMessages(null);
        setStatus(STATUS_INIT);
        prepared = false;
        playList = null;
        playTime = null;
        callBack = null;
    }

    private final Runnable started = new Runnable() {
        @Override
        public void run() {
            setStatus(STATUS_PLAY);
            if (playList != null) {
                if (playTime == null) {
                    playTime = (Calendar) playList.get(0).getStartTime().clone();
                }
                handler.postDelayed(ticker, 1000);
            }
            if (callBack != null) {
                callBack.onPlaySuccess();
            }
        }
    };

    // 回放每秒前进一秒，跳过录像之间的空档，放完最后一段即结束
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            playTime.add(Calendar.SECOND, 1);
            EZRecordFile current = null;
            for (EZRecordFile file : playList) {
                if (file.getEndTime().after(playTime)) {
                    current = file;
                    break;
                }
            }
            if (current == null) {
                setStatus(STATUS_STOP);
                playTime = null;
                if (callBack != null) {
                    callBack.onPlayFinish();
                }
                return;
            }
            if (current.getStartTime().after(playTime)) {
                playTime = (Calendar) current.getStartTime().clone();
            }
            if (callBack != null) {
                callBack.onPlayTime((Calendar) playTime.clone());
            }
            handler.postDelayed(this, 1000);
        }
    };

    private void setStatus(int status) {
        this.status = status;
        if (loadingView != null) {
            loadingView.setVisibility(status == STATUS_START ? VISIBLE : GONE);
        }
    }

    private void fail(String code) {
        if (callBack != null) {
            // The internal error code is always 0 in this stub, where the SDK passes its own
            // internal code.
            callBack.onPlayFail(new EZUIError(code, 0));
        }
    }

    private static Calendar parseTime(String text) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        format.setLenient(false);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(text));
        } catch (ParseException e) {
            return null;
        }
        return calendar;
    }

    public interface EZUIPlayerCallBack {
        void onPlaySuccess();

        void onPlayFail(EZUIError error);

        /**
         * This stub never calls onVideoSizeChange; the SDK calls it once it learns the video's
         * size.
         */
        void onVideoSizeChange(int width, int height);

        void onPrepared();

        void onPlayTime(Calendar calendar);

        void onPlayFinish();
    }
}
