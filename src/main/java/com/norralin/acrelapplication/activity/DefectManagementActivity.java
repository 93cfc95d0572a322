/*
 * Web function screen titled 缺陷管理; everything else comes from WebFunctionActivity.
 */
package com.norralin.acrelapplication.activity;

/**
 * 缺陷管理
 */
public class DefectManagementActivity extends WebFunctionActivity {

    @Override
    protected String getTopTitle() {
        return "缺陷管理";
    }
}
