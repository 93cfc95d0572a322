/*
 * Web function screen titled 仪表管理; everything else comes from WebFunctionActivity.
 */
package com.norralin.acrelapplication.activity;

/**
 * 仪表管理
 */
public class MeterManageActivity extends WebFunctionActivity {

    @Override
    protected String getTopTitle() {
        return "仪表管理";
    }
}
