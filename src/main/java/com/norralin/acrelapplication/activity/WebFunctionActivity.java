/*
 * Shows one server web page under a top bar whose title a subclass supplies. onCreate binds the
 * views, sets up the WebView through initWebView with the menuId extra, then loads the address
 * from getLoadUrl. By default that address is the actionUrl extra joined onto the saved server
 * address by pageUrl. initWebView and pageUrl are static so other screens can give their WebViews
 * the same settings and Js bridge. The WebView follows the activity's pause and resume, and is
 * detached and destroyed with it.
 */
package com.norralin.acrelapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.norralin.acrelapplication.BaseActivity;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * 网页功能界面：加载 ipAddress/versionURL2/actionUrl，子类给出标题
 */
public class WebFunctionActivity extends BaseActivity {

    protected QMUITopBarLayout topBar;
    protected LinearLayout mLinearLayout;
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        QMUIStatusBarHelper.translucent(this);
        topBar = findViewById(R.id.topbar_web);
        mLinearLayout = findViewById(R.id.container);
        webView = findViewById(R.id.webContainer);

        topBar.setTitle(getTopTitle()).setTextColor(Color.WHITE);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color_blue));
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The client, settings and Js bridge must be in place before loadUrl; otherwise the first
        // page would load without the bridge and without the off-server address check.
        initWebView(webView, getIntent().getStringExtra("menuId"));
        webView.loadUrl(getLoadUrl());
    }

    protected String getTopTitle() {
        return "";
    }

    protected String getLoadUrl() {
        // Subclasses may override this to load another address; with no actionUrl extra, the path
        // part becomes the text null.
        return pageUrl(this, getIntent().getStringExtra("actionUrl"));
    }

    /**
     * 服务器网页地址：ipAddress/versionURL2/path
     */
    public static String pageUrl(Context context, String path) {
        // Joins the parts with single slashes and checks nothing: ipAddress A, versionURL2 v and
        // path p/q.html give A/v/p/q.html, and an unset versionURL2 gives A//p/q.html.
        return SharedPreferencesUtils.getParam(context, "ipAddress", "") + "/"
                + SharedPreferencesUtils.getParam(context, "versionURL2", "") + "/" + path;
    }

    /**
     * 与 AlarmFragment 相同的设置和 Js 接口
     */
    public static void initWebView(final WebView webView, String menuId) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 只打开服务器的页面，别处的页面拿不到 Js 接口
                return !url.startsWith(SharedPreferencesUtils.getParam(view.getContext(), "ipAddress", "") + "/");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failed top-level page is replaced by the local error page; failing images
                // or scripts inside a page leave it as it is.
                if (request.isForMainFrame()) {
                    view.loadUrl("file:///android_asset/devices/showErrorFromAlarm.html");
                }
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Fixed at 100 percent, so the page's text ignores the system font size setting.
        settings.setTextZoom(100);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Exposes WebAppInterface to page scripts as the global object android, e.g.
        // android.getToken(); scripts can call only its methods marked JavascriptInterface.
        webView.addJavascriptInterface(new WebAppInterface(webView.getContext(), menuId), "android");
    }

    /**
     * Js 交互接口
     */
    public static class WebAppInterface {
        private Context mContext;
        private String menuId;

        public WebAppInterface(Context context, String menuId) {
            mContext = context;
            this.menuId = menuId;
        }

        /**
         * Each getter reads the saved settings afresh on every call, so pages see the latest
         * value, or an empty string when the key was never saved.
         */
        @JavascriptInterface
        public String getBaseUrl() {
            return (String) SharedPreferencesUtils.getParam(mContext, "baseUrl", "");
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
        public String getUserid() {
            return (String) SharedPreferencesUtils.getParam(mContext, "userId", "");
        }

        @JavascriptInterface
        public String getMenuId() {
            // The menuId given to initWebView; it is null for WebviewFragment pages.
            return menuId;
        }

        @JavascriptInterface
        public void goToWebActivity(String titleName, String loadUrl) {
            // Opens AlarmWebViewActivity with the title and address the page chose; mContext is
            // the WebView's own context.
            Intent intent = new Intent(mContext, AlarmWebViewActivity.class);
            intent.putExtra("titleName", titleName);
            intent.putExtra("loadUrl", loadUrl);
            mContext.startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells the WebView to pause its extra processing while the screen is hidden; onResume
        // undoes this before the activity resumes.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removed from its parent first, so the WebView is off the window before destroy() frees
        // it.
        mLinearLayout.removeView(webView);
        webView.destroy();
        super.onDestroy();
    }
}
