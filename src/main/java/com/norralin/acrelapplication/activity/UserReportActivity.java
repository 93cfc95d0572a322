/*
 * Gives the shared web page screen its user report title.
 */
package com.norralin.acrelapplication.activity;

/**
 * 用户报告
 */
public class UserReportActivity extends WebFunctionActivity {

    @Override
    protected String getTopTitle() {
        return "用户报告";
    }
}
