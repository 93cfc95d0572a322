/*
 * Plays back recorded video for one chosen day through an EZUIPlayer, with a date field, a
 * timeline bar and a play/pause button. onCreate reads the app key, access token and base playback
 * URL from the launching Intent and sets up the SDK. refreshPlay then appends that day's begin and
 * end times to the base URL and hands it to the player. The player calls back into this activity:
 * onPrepared loads the day's record files into the timeline and starts playing, onPlayTime moves
 * the timeline, and dragging the timeline seeks the player. Changing the date rebuilds the URL and
 * repeats this cycle, while onStop and onResume stop playback and restore it across the activity
 * being hidden.
 */
package com.norralin.acrelapplication.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norralin.acrelapplication.BaseActivity;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.util.EZUIErrorCodeUtil;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.ezvizuikit.open.EZUIError;
import com.ezvizuikit.open.EZUIKit;
import com.ezvizuikit.open.EZUIPlayer;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.videogo.openapi.bean.EZRecordFile;
import com.videogo.util.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for the play button and as the player's callback, which preparePlay
 * registers before each new URL.
 */
public class PlayBackActivity extends BaseActivity implements View.OnClickListener, EZUIPlayer.EZUIPlayerCallBack {

    private static final String TAG = "PlayBackActivity";
    /**
     * Stays null when onCreate finishes early because of missing extras, which onDestroy checks
     * before releasing.
     */
    private EZUIPlayer mEZUIPlayer;
    /**
     * Full URL last handed to the player: basePlayUrl plus the begin/end query built by
     * refreshPlay, overwritten on every date change.
     */
    private String playUrl;
    private ImageButton mBtnPlay;

    private String accesstoken;
    private String appkey;

    /**
     * Set in onStop when the player was neither paused nor stopped, and cleared in onResume after
     * playback restarts, so only a view left playing resumes on return.
     */
    private boolean isResumePlay = false;

    private EditText dateEdit;
    /**
     * Both the text in dateEdit and the picker's starting date use this pattern, and refreshPlay
     * keeps only its digits, so the pattern yields the year, month and day digits in that order.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    private TimePickerView datePickerView, startTime, endTime;
    private EditText startEdit;

    private EditText endEdit;
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            Log.d(TAG, "handleMessage");
            super.handleMessage(msg);
        }
    };


    private TimerShaftBar mTimerShaftBar;
    private ArrayList<TimerShaftRegionItem> mTimeShaftItems;
    private QMUITopBarLayout topBar;
    /**
     * The launch URL kept unchanged, so each refreshPlay appends exactly one query instead of
     * stacking queries onto the previous URL.
     */
    private String basePlayUrl;
    private String mGlobalAreaDomain;


    /**
     * The extra keys written here must match those read in onCreate, including the spelling
     * AccessToekn.
     */
    public static void startPlayBackActivity(Context context, String AppKey, String Token,
                                             String playUrl) {
        Intent intent = new Intent(context, PlayBackActivity.class);
        intent.putExtra("AppKey", AppKey);
        intent.putExtra("AccessToekn", Token);
        intent.putExtra("play_url", playUrl);
        context.startActivity(intent);
    }

    public static void startPlayActivityGlobal(Context context, String AppKey, String Token,
                                               String playUrl, String globalAreaDomain) {
        Intent intent = new Intent(context, PlayActivity.class);
        intent.putExtra("AppKey", AppKey);
        intent.putExtra("AccessToekn", Token);
        intent.putExtra("play_url", playUrl);
        intent.putExtra("global_arean_domain", globalAreaDomain);
        context.startActivity(intent);
    }
    private void initTopbar(){
        topBar.setTitle(Consts.recordName + getString(R.string.record_playback))
                .setTextColor(0xffffffff);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color_blue));
        topBar.addLeftBackImageButton().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    Consts.recordName ="";
                     finish();
                            }
                    }
                );
    }
    /**
     * Parses timestr with the given format into a Calendar, used to open the date picker on the
     * date currently shown.
     */
    public Calendar strToCal(String timestr, SimpleDateFormat dateFormate) {
        Date date = null;
        Calendar calendar = Calendar.getInstance();
        try {
            date = dateFormate.parse(timestr);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(date);

        return calendar;
    }

    /**
     * The picker is limited to the years 2010 through 2030, where month indices 0 and 11 select
     * the first and last month. It opens on the date parsed from dateEdit, so dateEdit must
     * already hold formatted text. Picking a date writes it back to dateEdit, and the text watcher
     * then triggers refreshPlay.
     */
    public void initPickView() {
        Calendar startDate = Calendar.getInstance();
        startDate.set(2010, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2030, 11, 31);

        datePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                dateEdit.setText(dateFormat.format(date));
            }
        }).setDate(strToCal(dateEdit.getText().toString(),dateFormat)).setRangDate(startDate, endDate).build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on for as long as this activity's window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_back);
        QMUIStatusBarHelper.translucent(this);//沉浸式状态栏
        topBar = findViewById(R.id.topbar_playback);
        dateEdit = findViewById(R.id.dateEdit);
        // Must run before initPickView, which parses this text to get the picker's starting date.
        dateEdit.setText(dateFormat.format(new Date()));
        dateEdit.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        datePickerView.show(v, false);
                    }
                }
        );
        initTopbar();
        initPickView();
        LogUtil.d(TAG, "onCreate");
        Intent intent = getIntent();
        appkey = intent.getStringExtra("AppKey");
        accesstoken = intent.getStringExtra("AccessToekn");
        playUrl = intent.getStringExtra("play_url");
        basePlayUrl = playUrl;
        mGlobalAreaDomain = intent.getStringExtra("global_arean_domain");
        // All three extras are required. Without them the activity closes before the player view
        // is looked up, leaving mEZUIPlayer null.
        if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(accesstoken) || TextUtils.isEmpty(playUrl)) {
            Toast.makeText(this, "appkey,accesstoken or playUrl is null", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        mBtnPlay = findViewById(R.id.btn_play);
        mBtnPlay.setOnClickListener(this);
        mBtnPlay.setImageDrawable(getResources().getDrawable(R.mipmap.back_stop));
        mTimerShaftBar = findViewById(R.id.timershaft_bar);
        // Moving the timeline to a time seeks playback there; onPlayTime drives the opposite
        // direction, from player to timeline.
        mTimerShaftBar.setTimerShaftLayoutListener(new TimerShaftBar.TimerShaftBarListener() {//时间轴监听器
            @Override
            public void onTimerShaftBarPosChanged(Calendar calendar) {
                Log.d(TAG, "onTimerShaftBarPosChanged " + calendar.getTime().toString());
                mEZUIPlayer.seekPlayback(calendar);//调整时间轴到指定时间
            }

            @Override
            public void onTimerShaftBarDown() {

            }
        });


        // The SDK receives the app key and token before the player view is configured and given a
        // URL.
        EZUIKit.initWithAppKey(getApplication(), appkey);
        EZUIKit.setAccessToken(accesstoken);
        mEZUIPlayer = findViewById(R.id.player_ui);
        mEZUIPlayer.setLoadingView(initProgressBar());
        // Starts the first load for today's date. The text watcher is attached afterwards, so the
        // setText above never causes a second load.
        refreshPlay();
        dateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit of the date, including picker selections, rebuilds the URL and
                // reloads the player.
                refreshPlay();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Builds a one-day URL. Removing non-digits from the shown date leaves the eight digits
     * yyyyMMdd. Appending 000000 and 235959 gives begin as yyyyMMdd000000 and end as
     * yyyyMMdd235959, so the query spans the first through the last second of that day.
     */
    private void refreshPlay(){

        String beginStr="";
        String endStr="";

        Pattern p=Pattern.compile("[^0-9]");
        beginStr = p.matcher(dateEdit.getText().toString()).replaceAll("");
        endStr=beginStr;
        beginStr+="000000";
        endStr+="235959";
        playUrl= basePlayUrl + "?begin="+beginStr +"&end="+ endStr;
        preparePlay();
    }

    /**
     * Registers this activity as the callback before setting the URL, so onPrepared, onPlayFail
     * and the other callbacks reach it for the new stream.
     */
    private void preparePlay() {
        // 设置录像回放取流地址
        mEZUIPlayer.setCallBack(this);

        try {
            mEZUIPlayer.setUrl(playUrl);
        } catch (NullPointerException e) {
            Toast.makeText(this, R.string.string_url_error, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds the loading indicator that the player shows while loading, centred in its parent.
     */
    private ProgressBar initProgressBar() {
        ProgressBar progressBar = new ProgressBar(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));
        progressBar.setLayoutParams(params);
        return progressBar;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Restarts only when onStop recorded active playback. The flag is cleared first, so a
        // later resume does not restart playback again.
        if (isResumePlay) {
            isResumePlay = false;
            mBtnPlay.setImageDrawable(getResources().getDrawable(R.mipmap.video_stop));
            mEZUIPlayer.startPlay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop + " + mEZUIPlayer.getStatus());
        // A paused or stopped player leaves isResumePlay as it was, and any other status marks
        // playback to restart in onResume. The player is stopped in every case.
        if (mEZUIPlayer.getStatus() == EZUIPlayer.STATUS_PAUSE || mEZUIPlayer.getStatus() == EZUIPlayer.STATUS_STOP) {
        } else {
            isResumePlay = true;
        }
        mEZUIPlayer.stopPlay();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // the player is never set up when onCreate finished early
        if (mEZUIPlayer == null) {
            return;
        }
        mEZUIPlayer.releasePlayer();
    }

    @Override
    public void onPlaySuccess() {
        Log.d(TAG, "onPlaySuccess");
        // From this point on, the timeline follows the player's playing time.
        mTimerShaftBar.setRefereshPlayTimeWithPlayer();
        mBtnPlay.setImageDrawable(getResources().getDrawable(R.mipmap.back_stop));
    }

    @Override
    public void onPlayFail(EZUIError ezuiError) {

        // Listed UE codes map one-to-one to string resources, and codes not listed fall to
        // default. UE105 and default first look up a text for the internal error code through
        // EZUIErrorCodeUtil. When that text is empty, they fall back to a generic resource.
        String errorCode = ezuiError.getErrorString();
        switch (errorCode) {
            case "UE001":
                Toast.makeText(this, R.string.UE001, Toast.LENGTH_SHORT).show();
                break;
            case "UE002":
                Toast.makeText(this, R.string.UE002, Toast.LENGTH_SHORT).show();
                break;
            case "UE004":
                Toast.makeText(this, R.string.UE004, Toast.LENGTH_SHORT).show();
                break;
            case "UE005":
                Toast.makeText(this, R.string.UE005, Toast.LENGTH_SHORT).show();
                break;
            case "UE006":
                Toast.makeText(this, R.string.UE006, Toast.LENGTH_SHORT).show();
                break;
            case "UE007":
                Toast.makeText(this, R.string.UE007, Toast.LENGTH_SHORT).show();
                break;
            case "UE101":
                Toast.makeText(this, R.string.UE101, Toast.LENGTH_SHORT).show();
                break;
            case "UE102":
                Toast.makeText(this, R.string.UE102, Toast.LENGTH_SHORT).show();
                break;
            case "UE103":
                Toast.makeText(this, R.string.UE103, Toast.LENGTH_SHORT).show();
                break;
            case "UE104":
                Toast.makeText(this, R.string.UE104, Toast.LENGTH_SHORT).show();
                break;
            case "UE105":
                String ecode = EZUIErrorCodeUtil.getCodeStr(String.valueOf(ezuiError.getInternalErrorCode()));
                if (TextUtils.isEmpty(ecode)) {
                    Toast.makeText(this, R.string.UE105, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, ecode, Toast.LENGTH_SHORT).show();
                }
                break;
            case "UE106":
                Toast.makeText(this, R.string.UE106, Toast.LENGTH_SHORT).show();
                break;
            case "UE107":
                Toast.makeText(this, R.string.UE107, Toast.LENGTH_SHORT).show();
                break;
            case "UE108":
                Toast.makeText(this, R.string.UE108, Toast.LENGTH_SHORT).show();
                break;
            case "UE109":
                Toast.makeText(this, R.string.UE109, Toast.LENGTH_SHORT).show();
                break;
            case "UE110":
                Toast.makeText(this, R.string.UE110, Toast.LENGTH_SHORT).show();
                break;
            default:
                String otherEcode = EZUIErrorCodeUtil.getCodeStr(String.valueOf(ezuiError.getInternalErrorCode()));
                if (TextUtils.isEmpty(otherEcode)) {
                    Toast.makeText(this, R.string.OUE, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, otherEcode, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onVideoSizeChange(int width, int height) {
        Log.d(TAG, "onVideoSizeChange");
    }

    @Override
    public void onPrepared() {
        Log.d(TAG, "onPrepared");
        // The player's record list for the requested day. Each file's start time, end time and
        // record type becomes one timeline region. A null or empty list leaves the previous
        // regions on the timeline, and playback starts either way.
        ArrayList<EZRecordFile> list = (ArrayList<EZRecordFile>) mEZUIPlayer.getPlayList();

        if (list != null && list.size() > 0) {
            mTimeShaftItems = new ArrayList<TimerShaftRegionItem>();

            for (int i = 0; i < list.size(); i++) {
                TimerShaftRegionItem timeshaft = new TimerShaftRegionItem(list.get(i).getStartTime(), list.get(i).getEndTime(), list.get(i).getRecType());
                mTimeShaftItems.add(timeshaft);
            }
            mTimerShaftBar.setTimeShaftItems(mTimeShaftItems);

        }
        mEZUIPlayer.startPlay();
    }

    @Override
    public void onPlayTime(Calendar calendar) {
        Log.d(TAG, "onPlayTime calendar");
        // A null calendar is skipped, leaving the timeline where it was.
        if (calendar != null) {
            Log.d(TAG, "onPlayTime calendar = " + calendar.getTime().toString());
            mTimerShaftBar.setPlayCalendar(calendar);
        }
    }

    @Override
    public void onPlayFinish() {
        Log.d(TAG, "onPlayFinish");
    }

    @Override
    public void onClick(View v) {
        // Acts by current status: playing pauses, paused resumes, and stopped starts again. Any
        // other status leaves both the button icon and the player as they are. The icon is swapped
        // before the player call.
        if (v == mBtnPlay) {
            if (mEZUIPlayer.getStatus() == EZUIPlayer.STATUS_PLAY) {
                mBtnPlay.setImageDrawable(getResources().getDrawable(R.mipmap.back_play));
                mEZUIPlayer.pausePlay();
            } else if (mEZUIPlayer.getStatus() == EZUIPlayer.STATUS_PAUSE) {
                mBtnPlay.setImageDrawable(getResources().getDrawable(R.mipmap.back_stop));
                mEZUIPlayer.resumePlay();
            } else if (mEZUIPlayer.getStatus() == EZUIPlayer.STATUS_STOP) {
                mBtnPlay.setImageDrawable(getResources().getDrawable(R.mipmap.back_stop));
                mEZUIPlayer.startPlay();
            }
        }
    }
}
