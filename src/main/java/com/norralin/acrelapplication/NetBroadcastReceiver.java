package com.norralin.acrelapplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.norralin.acrelapplication.util.NetUtil;

/**
 * 网络状态变化时通知当前的Activity
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            if (BaseActivity.listener != null) {
                BaseActivity.listener.onChangeListener(NetUtil.getNetWorkState(context));
            }
        }
    }

    public interface NetChangeListener {
        void onChangeListener(int netType);
    }
}
