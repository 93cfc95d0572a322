/*
 * Base for the app's activities. On creation each one locks to portrait, joins the shared activity
 * list, subscribes to EventBus, becomes the static network listener and, on Android N and later,
 * registers a receiver for connectivity changes; onDestroy undoes these steps. Network state lives
 * in netType: checkNet sets it at start, onChangeListener sets it on each change, and isNetConnect
 * reads it. Losing the network shows a reused dialog and a toast, while regaining it posts a
 * "refreshAlarm" event. Events of type "401" or "600" show a blocking dialog that ends every
 * activity, drops the stored token and opens the login screen.
 */
package com.norralin.acrelapplication;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norralin.acrelapplication.entity.EventBusCarrier;
import com.norralin.acrelapplication.util.ActivityCollectorUtil;
import com.norralin.acrelapplication.util.MultiLanguageUtil;
import com.norralin.acrelapplication.util.NetUtil;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity implements NetBroadcastReceiver.NetChangeListener {

    /**
     * Built lazily the first time the network is lost, then reused for later losses.
     */
    private QMUIDialog alertDialog = null;
    /**
     * Built once by goLogin and reused, so its message comes from the event type that first
     * created it.
     */
    private QMUIDialog alertDialog2 = null;
    private Context mContext;
    private NetBroadcastReceiver netBroadcastReceiver;
    // 网络类型
    private int netType;
    public static NetBroadcastReceiver.NetChangeListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Portrait is requested before super.onCreate, so every subclass starts fixed to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        ActivityCollectorUtil.addActivity(this);
        EventBus.getDefault().register(this);
        // This static field is overwritten by every activity created, so it refers to the most
        // recent one until that one is destroyed.
        listener = this;
        mContext = this;
        // Registration only happens on API 24 and later. onDestroy uses the same check, so it
        // never unregisters a receiver that was not registered, which would throw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//网络状态发生变化监听
            netBroadcastReceiver = new NetBroadcastReceiver();
            registerReceiver(netBroadcastReceiver, intentFilter);
        }
        checkNet();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goLogin(EventBusCarrier event) {
        int resId = -1;
        // Only "401" and "600" map to a message. For any other type, including the "refreshAlarm"
        // event this class posts, resId stays -1 and no dialog is built, so getText is never
        // called with -1.
        if (event.getEventType().equals("401")) {
            resId = R.string.login_outtime;
        } else if (event.getEventType().equals("600")) {
            resId = R.string.app_outtime;
        }
        if (event.getEventType().equals("401") || event.getEventType().equals("600")) {
            if (alertDialog2 == null) {
                alertDialog2 = new QMUIDialog.MessageDialogBuilder(BaseActivity.this)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setMessage(getResources().getText(resId))
                        .addAction("确定", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                                // Every tracked activity is finished before LoginActivity starts,
                                // so the login screen is left alone on the stack.
                                ActivityCollectorUtil.finishAllActivity();
                                SharedPreferencesUtils.remove(mContext, "accessToken");
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                startActivity(intent);
                            }
                        })
                        .create();
            }
            alertDialog2.show();
        }
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (alertDialog2 != null) {
            alertDialog2.dismiss();
        }
        ActivityCollectorUtil.removeActivity(this);
        // The field is cleared only if no newer activity has taken it over since this one was
        // created.
        if (listener == this) {
            listener = null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            unregisterReceiver(netBroadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(newBase));
    }

    // 检查网络
    public boolean checkNet() {
        // 获取当前网络类型
        netType = NetUtil.getNetWorkState(this);
        // When offline, the dialog and the toast are shown. The result is then read again from the
        // same netType.
        if (!isNetConnect()) {
            showNetDialog();
            showMsg("网络异常，请检查网络");
        }
        return isNetConnect();
    }

    @Override
    public void onChangeListener(int netType) {
        this.netType = netType;
        Log.i("netType", "netType:" + netType);
        if (!isNetConnect()) {
            showNetDialog();
            showMsg("网络异常，请检查网络");
        } else {
            // On reconnection, "refreshAlarm" goes to every subscriber, including this class's
            // goLogin, which ignores it.
            EventBusCarrier eventBusCarrier = new EventBusCarrier();
            eventBusCarrier.setEventType("refreshAlarm");
            EventBus.getDefault().post(eventBusCarrier);
        }
    }


    private void showNetDialog() {
        if (alertDialog == null) {
            alertDialog = new QMUIDialog.MessageDialogBuilder(this)
                    .setMessage("网络异常")
                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .addAction("设置", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            //跳转到系统设置界面
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                    })
                    .create();
        }
        alertDialog.show();
        showMsg("网络异常，请检查网络");
    }


    /**
     * 判断网络是否可用
     */
    public boolean isNetConnect() {
        // Only netType 1 or 0 counts as connected; any other value from NetUtil means no network.
        if (netType == 1) {
            return true;

        } else if (netType == 0) {
            return true;
        }
        return false;
    }


    /**
     * 封装一个显示Toast的方法
     */
    public void showMsg(String msg) {
        // Uses this activity as the toast's context, so each call shows one short toast.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


}
