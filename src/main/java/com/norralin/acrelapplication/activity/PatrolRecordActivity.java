/*
 * Web function screen titled 巡检记录; everything else comes from WebFunctionActivity.
 */
package com.norralin.acrelapplication.activity;

/**
 * 巡检记录
 */
public class PatrolRecordActivity extends WebFunctionActivity {

    @Override
    protected String getTopTitle() {
        return "巡检记录";
    }
}
