package com.norralin.acrelapplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norralin.acrelapplication.util.NetUtil;

/**
 * 网络状态变化时通知当前的Activity
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BaseActivity.listener != null) {
            BaseActivity.listener.onChangeListener(NetUtil.getNetWorkState(context));
        }
    }

    public interface NetChangeListener {
        void onChangeListener(int netType);
    }
}
