/*
 * Hosts a server-provided alarm page in a WebView and connects it to the app. The page URL is
 * built from stored preferences plus the actionUrl argument that newInstance packs into the
 * fragment's arguments. The page reads stored values through the JavaScript bridge and can push an
 * alarm count or open a detail activity. An EventBus subscription registered in onCreateView
 * reloads the first URL on a "refreshAlarm" event. onResume reloads the page on every resume
 * except the first, and onDestroy tears down the WebView.
 */
package com.norralin.acrelapplication.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.activity.AlarmWebViewActivity;
import com.norralin.acrelapplication.entity.EventBusCarrier;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlarmFragment extends Fragment {
    @BindView(R.id.container)
    LinearLayout mLinearLayout;
    @BindView(R.id.webContainer)
    WebView webView;
    private Unbinder unbinder;
    @BindView(R.id.status_bar)
    View statusBar;
    private String menuId;
    private String menuName;
    private String actionUrl;
    /**
     * Set true in onCreateView and cleared at the end of onResume, so only the first resume after
     * the view is built skips the reload.
     */
    private boolean isFirstLoading;//是否第一次加载
    /**
     * Kept so that handleEvent can go back to the start page even after the user has navigated
     * inside the WebView.
     */
    private String firstUrl;//首次加载的地址

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarm, container, false);
        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        isFirstLoading=true;
        Bundle bundle = getArguments();

        if (bundle != null) {
            // getInt yields 0 when the key is absent, so menuId becomes "0" rather than null.
            menuId = String.valueOf(bundle.getInt("menuId"));
            menuName = bundle.getString("menuName");
            actionUrl = bundle.getString("actionUrl");
        }
        // The placeholder view is given the real status bar height, which pushes the page content
        // below the system bar.
        int statusBarHeight = QMUIStatusBarHelper.getStatusbarHeight(getContext());
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
        param.height = statusBarHeight;
        statusBar.setLayoutParams(param);
        return view;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWebview();
    }

    /**
     * Must run after ButterKnife has bound webView in onCreateView, which is why onViewCreated
     * calls it.
     */
    public void initWebview() {

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 只打开服务器的页面，别处的页面拿不到 Js 接口
                return !url.startsWith(SharedPreferencesUtils.getParam(view.getContext(), "ipAddress", "") + "/");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);


            }




            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On API 23 and later the request-based overload below handles errors, so this
                // deprecated one returns early to avoid loading the error page twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0版本以下才调用废弃的onReceivedError方法
                    return;
                }
                webView.loadUrl("file:///android_asset/devices/showErrorFromAlarm.html");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                //6.0以上才执行这里,判断是否是主页面的错误

                if (request.isForMainFrame()) {
                    webView.loadUrl("file:///android_asset/devices/showErrorFromAlarm.html");
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Bugly's JavaScript monitoring is re-enabled on every progress update of the
                // page.
                CrashReport.setJavascriptMonitor(webView, true);
                super.onProgressChanged(webView, newProgress);
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);//设定支持viewport
        settings.setLoadWithOverviewMode(true);//缩放至屏幕的大小,加载完网页进行设置
        settings.setTextZoom(100);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);


        // Shape is ipAddress/versionURL2/actionUrl, so with a stored base "<ip>", a version "v2"
        // and an actionUrl "alarm.html" the result is "<ip>/v2/alarm.html".
        firstUrl = SharedPreferencesUtils.getParam(getContext(), "ipAddress", "") + "/" + SharedPreferencesUtils.getParam(getContext(), "versionURL2", "") + "/" + actionUrl;
        webView.loadUrl(firstUrl);

        // Registered after loadUrl; page scripts reach these methods through the global object
        // named "android".
        webView.addJavascriptInterface(new WebAppInterface(getContext()), "android");
    }

    /**
     * 利用WebView 进行Js交互所需要的接口
     */
    public class WebAppInterface {
        /**
         * Captured at construction and used by most bridge methods to read preferences.
         */
        private Context mContext;

        public WebAppInterface(Context context) {
            mContext = context;
        }

        /**
         * Bridge methods are invoked on a WebView background thread, not the main thread.
         */
        @JavascriptInterface
        public String getBaseUrl() {
            return (String) SharedPreferencesUtils.getParam(getContext(), "baseUrl", "");
        }

        @JavascriptInterface
        public String getToken() {

            return (String) SharedPreferencesUtils.getParam(mContext, "accessToken", "");
        }

        @JavascriptInterface
        public String getIpAddress() {

            return (String) SharedPreferencesUtils.getParam(mContext, "ipAddress", "");
        }

        @JavascriptInterface
        public void getAlarmNum(int alarmNum) {
            EventBusCarrier eventBusCarrier = new EventBusCarrier();
            eventBusCarrier.setEventType("1");
            eventBusCarrier.setObject(alarmNum);
            EventBus.getDefault().post(eventBusCarrier);
        }

        @JavascriptInterface
        public String getMenuId() {
            return menuId;
        }

        @JavascriptInterface
        public String getUserid() {
            return (String) SharedPreferencesUtils.getParam(mContext, "userId", "");
        }

        @JavascriptInterface
        public void goToWebActivity(String titleName, String loadUrl) {
            Intent intent = new Intent(mContext, AlarmWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("titleName", titleName);
            bundle.putString("loadUrl", loadUrl);
            intent.putExtras(bundle);
            // Uses the fragment's startActivity, so the fragment must be attached when the page
            // calls this.
            startActivity(intent);
        }


    }

    //刷新界面方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(EventBusCarrier eventBusCarrier) {
        // Runs on the main thread because of ThreadMode.MAIN, which WebView calls require.
        if (eventBusCarrier.getEventType().equals("refreshAlarm")){
            webView.loadUrl(firstUrl);
        }

    }


    /**
     * menuId is unboxed by putInt, so a null Integer throws a NullPointerException here.
     */
    public static AlarmFragment newInstance(Integer menuId, String menuName, String actionUrl) {

        Bundle bundle = new Bundle();
        bundle.putInt("menuId", menuId);
        bundle.putString("menuName", menuName);
        bundle.putString("actionUrl", actionUrl);
        AlarmFragment alarmFragment = new AlarmFragment();
        alarmFragment.setArguments(bundle);
        return alarmFragment;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
        // 非首次显示时重新加载页面
        if (!isFirstLoading) {
            // reload repeats whatever page is currently shown, not firstUrl, so the user stays on
            // the current page.
            webView.reload();
        }
        isFirstLoading = false;
    }

    @Override
    public void onDestroy() {

        if (webView != null) {
            // Blanking the content and history before detaching stops the page's scripts and media
            // before the WebView is destroyed.
            webView.loadDataWithBaseURL(null,"","text/html","utf-8",null);
            webView.clearHistory();

            // The WebView is removed from its parent before destroy is called.
            mLinearLayout.removeView(webView);
            webView.destroy();
            webView = null;
            // the views are unbound only here, after the WebView is destroyed
            unbinder.unbind();
        }


        super.onDestroy();
    }
}
