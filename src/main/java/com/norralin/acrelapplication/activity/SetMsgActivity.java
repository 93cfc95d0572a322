/*
 * Notification switch. It shows the saved msgNotify flag, which is true when unset, and on each
 * toggle saves the new value and asks the push SDK to turn its channel on or off. The SDK callback
 * only logs the result.
 */
package com.norralin.acrelapplication.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.core.content.ContextCompat;

import com.norralin.acrelapplication.BaseActivity;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * 消息通知：开关推送通道，状态保存在 "msgNotify"
 */
public class SetMsgActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_msg);
        QMUIStatusBarHelper.translucent(this);
        QMUITopBarLayout topBar = findViewById(R.id.topbar_set_msg);
        topBar.setTitle("消息通知").setTextColor(Color.WHITE);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color_blue));
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Switch msgSwitch = findViewById(R.id.msg_switch);
        // setChecked runs before the listener is attached, so loading the saved state does not
        // call the push SDK.
        msgSwitch.setChecked((boolean) SharedPreferencesUtils.getParam(this, "msgNotify", true));
        msgSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is written before the SDK reports back and is not changed on
                // failure, so it records the user's choice rather than a confirmed channel state.
                SharedPreferencesUtils.setParam(SetMsgActivity.this, "msgNotify", isChecked);
                CommonCallback callback = new CommonCallback() {
                    @Override
                    public void onSuccess(String s) {
                        // isChecked comes from the enclosing method, so the log names the state
                        // the switch was moved to.
                        Log.d("SetMsgActivity", "推送通道已" + (isChecked ? "打开" : "关闭"));
                    }

                    @Override
                    public void onFailed(String s, String s1) {
                        Log.d("SetMsgActivity", "推送通道设置失败：" + s1);
                    }
                };
                if (isChecked) {
                    PushServiceFactory.getCloudPushService().turnOnPushChannel(callback);
                } else {
                    PushServiceFactory.getCloudPushService().turnOffPushChannel(callback);
                }
            }
        });
    }
}
