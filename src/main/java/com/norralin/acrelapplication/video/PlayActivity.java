/*
 * Plays a live camera stream with the EZUIKit player. onCreate takes the app key, access token and
 * stream address from the intent and closes at once if any of them is empty. It then initialises
 * EZUIKit with the key and token and gives the address to the player; playback starts in the
 * onPrepared callback. Stopping the activity stops the stream and remembers whether it was
 * playing, so onResume can restart it. onDestroy releases the player, and onPlayFail turns errors
 * into toasts.
 */
package com.norralin.acrelapplication.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norralin.acrelapplication.BaseActivity;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.util.EZUIErrorCodeUtil;
import com.ezvizuikit.open.EZUIError;
import com.ezvizuikit.open.EZUIKit;
import com.ezvizuikit.open.EZUIPlayer;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Calendar;

/**
 * 实时预览
 */
public class PlayActivity extends BaseActivity implements EZUIPlayer.EZUIPlayerCallBack {

    private static final String TAG = "PlayActivity";
    private EZUIPlayer mEZUIPlayer;
    private String playUrl;
    private String appkey;
    private String accesstoken;
    private boolean isResumePlay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the layout so the screen stays on while the stream is watched.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        QMUIStatusBarHelper.translucent(this);//沉浸式状态栏
        QMUITopBarLayout topBar = findViewById(R.id.topbar_play);
        topBar.setTitle("实时预览").setTextColor(0xffffffff);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color_blue));
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        appkey = intent.getStringExtra("AppKey");
        // The intent keys must match the callers' spelling exactly, including AccessToekn.
        accesstoken = intent.getStringExtra("AccessToekn");
        playUrl = intent.getStringExtra("play_url");
        if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(accesstoken) || TextUtils.isEmpty(playUrl)) {
            Toast.makeText(this, "appkey,accesstoken or playUrl is null", Toast.LENGTH_SHORT).show();
            // Returning here leaves mEZUIPlayer null, which is why onStop and onDestroy check it.
            finish();
            return;
        }
        // EZUIKit gets the key and token before the player gets its address.
        EZUIKit.initWithAppKey(getApplication(), appkey);
        EZUIKit.setAccessToken(accesstoken);
        mEZUIPlayer = findViewById(R.id.player_ui);
        // The loading view and the callback are set before setUrl, so both are in place when the
        // player starts on this address.
        mEZUIPlayer.setLoadingView(initProgressBar());
        mEZUIPlayer.setCallBack(this);
        try {
            mEZUIPlayer.setUrl(playUrl);
        } catch (NullPointerException e) {
            Toast.makeText(this, R.string.string_url_error, Toast.LENGTH_SHORT).show();
        }
    }

    private ProgressBar initProgressBar() {
        ProgressBar progressBar = new ProgressBar(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // RelativeLayout params with CENTER_IN_PARENT centre the spinner over the player.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));
        progressBar.setLayoutParams(params);
        return progressBar;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is true only after onStop saw the player in a state other than paused or stopped,
        // so a paused or stopped stream stays as it was.
        if (isResumePlay) {
            isResumePlay = false;
            mEZUIPlayer.startPlay();
        }
    }

    // 离开时停止播放，正在播放的回到前台时重新播放
    @Override
    protected void onStop() {
        super.onStop();
        if (mEZUIPlayer == null) {
            return;
        }
        if (mEZUIPlayer.getStatus() != EZUIPlayer.STATUS_PAUSE && mEZUIPlayer.getStatus() != EZUIPlayer.STATUS_STOP) {
            isResumePlay = true;
        }
        mEZUIPlayer.stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEZUIPlayer != null) {
            mEZUIPlayer.releasePlayer();
        }
    }

    @Override
    public void onPrepared() {
        // Called once the player has prepared the address set in onCreate; playback starts right
        // away.
        mEZUIPlayer.startPlay();
    }

    @Override
    public void onPlaySuccess() {
        Log.d(TAG, "onPlaySuccess");
    }

    // 与回放页相同的错误提示：UE105 和未列出的错误码先查内部错误码的文字
    @Override
    public void onPlayFail(EZUIError ezuiError) {
        String ecode = EZUIErrorCodeUtil.getCodeStr(String.valueOf(ezuiError.getInternalErrorCode()));
        int resId;
        switch (ezuiError.getErrorString()) {
            case "UE001": resId = R.string.UE001; break;
            case "UE002": resId = R.string.UE002; break;
            case "UE004": resId = R.string.UE004; break;
            case "UE005": resId = R.string.UE005; break;
            case "UE006": resId = R.string.UE006; break;
            case "UE007": resId = R.string.UE007; break;
            case "UE101": resId = R.string.UE101; break;
            case "UE102": resId = R.string.UE102; break;
            case "UE103": resId = R.string.UE103; break;
            case "UE104": resId = R.string.UE104; break;
            case "UE105": resId = R.string.UE105; break;
            case "UE106": resId = R.string.UE106; break;
            case "UE107": resId = R.string.UE107; break;
            case "UE108": resId = R.string.UE108; break;
            case "UE109": resId = R.string.UE109; break;
            case "UE110": resId = R.string.UE110; break;
            default: resId = R.string.OUE; break;
        }
        // E.g. UE105 with internal code 120002 shows that code's text from EZUIErrorCodeUtil,
        // while UE105 with an unlisted internal code gets the empty string and shows
        // R.string.UE105 instead. UE001 always shows R.string.UE001.
        if ((resId == R.string.UE105 || resId == R.string.OUE) && !TextUtils.isEmpty(ecode)) {
            Toast.makeText(this, ecode, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPlayTime(Calendar calendar) {
    }

    @Override
    public void onPlayFinish() {
        Log.d(TAG, "onPlayFinish");
    }

    @Override
    public void onVideoSizeChange(int width, int height) {
    }
}
