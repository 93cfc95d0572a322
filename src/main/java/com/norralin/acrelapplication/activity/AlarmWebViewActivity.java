/*
 * Web screen whose title and address both come from intent extras.
 */
package com.norralin.acrelapplication.activity;

/**
 * 报警页打开的网页：extras "titleName"、"loadUrl"（完整地址，或服务器网页下的路径）
 */
public class AlarmWebViewActivity extends WebFunctionActivity {

    @Override
    protected String getTopTitle() {
        return getIntent().getStringExtra("titleName");
    }

    @Override
    protected String getLoadUrl() {
        String loadUrl = getIntent().getStringExtra("loadUrl");
        // A value containing "://" is used as given; anything else, such as "alarm/list.html",
        // goes through pageUrl.
        return loadUrl.contains("://") ? loadUrl : pageUrl(this, loadUrl);
    }
}
