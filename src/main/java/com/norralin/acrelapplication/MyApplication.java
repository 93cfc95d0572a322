/*
 * Application object that applies the saved language to the base context, starts the push SDK,
 * installs a shared OkHttp client and registers for push. The client's interceptor reads every
 * JSON response and posts its code as an EventBus event when the code is 401 or 600. Push
 * registration runs at startup when an appKey is already saved, or later when message 1 reaches
 * the main-thread handler. Static getters expose the application, its context and that handler
 * once onCreate has run.
 */
package com.norralin.acrelapplication;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.norralin.acrelapplication.entity.EventBusCarrier;
import com.norralin.acrelapplication.util.MultiLanguageUtil;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class MyApplication extends Application {
    private static Context context;
    private static MyApplication myApplication;
    private static Handler handler;

    @Override
    protected void attachBaseContext(Context base) {
        // The context returned by MultiLanguageUtil is passed to super, so it becomes the
        // application's base context.
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        myApplication = this;
        // The push factory is initialized before any initCloudChannel call, since registration
        // fetches its service from here.
        PushServiceFactory.init(this);
        initOkHttp();

        // 消息1：登录后保存了推送的key/secret，注册推送
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Only what == 1 is handled; any other message is ignored. The handler is bound to
                // the main looper, so registration triggered through it runs on the main thread.
                if (msg.what == 1) {
                    initCloudChannel();
                }
            }
        };
        // 已保存推送的key（之前登录过）时，每次启动都注册推送
        if (!((String) SharedPreferencesUtils.getParam(this, "appKey", "")).isEmpty()) {
            // This runs synchronously in onCreate. The handler is already assigned above, so a
            // later message 1 can register again with newly saved credentials.
            initCloudChannel();
        }
    }

    /**
     * 所有接口返回401(登录过期)或600(应用过期)时发出事件，由BaseActivity弹框回到登录
     */
    private void initOkHttp() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @NonNull
                    @Override
                    public Response intercept(@NonNull Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        // peekBody copies at most 1024 * 1024 bytes without consuming the body, so
                        // the caller can still read the full response. A body cut at that limit,
                        // or one that is not JSON, fails to parse and passes through unchanged.
                        String body = response.peekBody(1024 * 1024).string();
                        try {
                            // optString gives "" when there is no code field, and "" matches
                            // neither value.
                            String code = new JSONObject(body).optString("code");
                            if (code.equals("401") || code.equals("600")) {
                                EventBusCarrier eventBusCarrier = new EventBusCarrier();
                                // The code itself becomes the event type, so subscribers switch on
                                // "401" or "600".
                                eventBusCarrier.setEventType(code);
                                EventBus.getDefault().post(eventBusCarrier);
                            }
                        } catch (JSONException e) {
                            // 不是JSON的返回不处理
                        }
                        // The same response is returned whether or not an event was posted.
                        return response;
                    }
                })
                .build();
        // The client is installed globally, so every OkHttpUtils request passes through this
        // interceptor, including those in FeedbackActivity, SearchActivity and UserInfoActivity.
        OkHttpUtils.initClient(client);
    }

    private void initCloudChannel() {
        // Credentials are read again on each call, so registering after a new login uses the
        // latest saved values.
        String appKey = (String) SharedPreferencesUtils.getParam(this, "appKey", "");
        String appSecret = (String) SharedPreferencesUtils.getParam(this, "appSecret", "");
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(this, appKey, appSecret, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d("MyApplication", "推送注册成功");
                // 用用户id作为别名，退出登录时删除
                String userId = (String) SharedPreferencesUtils.getParam(MyApplication.this, "userId", "");
                // The alias is added only after registration succeeds. When no userId is saved,
                // the getParam default is passed.
                pushService.addAlias(userId, new CommonCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Log.d("MyApplication", "添加别名成功");
                    }

                    @Override
                    public void onFailed(String s, String s1) {
                        Log.d("MyApplication", "添加别名失败：" + s1);
                    }
                });
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d("MyApplication", "推送注册失败：" + errorCode + " " + errorMessage);
            }
        });
    }

    /**
     * These getters return null if called before onCreate assigns the fields.
     */
    public static Context getContext() {
        return context;
    }

    public static MyApplication getMyApplication() {
        return myApplication;
    }

    public static Handler getHandler() {
        return handler;
    }
}
