/*
 * Broadcast receiver that turns each broadcast it receives into a NetUtil network-state value and
 * passes it to the listener captured when the receiver was built.
 */
package com.norralin.acrelapplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norralin.acrelapplication.util.NetUtil;

/**
 * 网络状态变化时通知创建它的Activity
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    // BaseActivity.onCreate sets listener to itself just before it creates its receiver
    private final NetChangeListener listener = BaseActivity.listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A receiver built while BaseActivity.listener was null stays silent for its whole life.
        if (listener != null) {
            listener.onChangeListener(NetUtil.getNetWorkState(context));
        }
    }

    public interface NetChangeListener {
        void onChangeListener(int netType);
    }
}
