/*
 * Web screen that shows either a full URL or a file bundled in the app's assets.
 */
package com.norralin.acrelapplication.activity;

/**
 * 通用网页：extras "loadUrl"（完整地址，或 assets 下的文件）、"topbarInt"（标题字符串资源）
 */
public class CommonWebviewActivity extends WebFunctionActivity {

    @Override
    protected String getTopTitle() {
        return getString(getIntent().getIntExtra("topbarInt", 0));
    }

    @Override
    protected String getLoadUrl() {
        String loadUrl = getIntent().getStringExtra("loadUrl");
        return loadUrl.contains("://") ? loadUrl : "file:///android_asset/" + loadUrl;
    }
}
