/*
 * Web function screen titled 待办事项; everything else comes from WebFunctionActivity.
 */
package com.norralin.acrelapplication.activity;

/**
 * 待办事项
 */
public class ToDoListActivity extends WebFunctionActivity {

    @Override
    protected String getTopTitle() {
        return "待办事项";
    }
}
