package com.norralin.acrelapplication.activity;

/**
 * 文件管理，网页经 getMenuId 取得 extra "menuId"
 */
public class FileManageActivity extends WebFunctionActivity {

    @Override
    protected String getTopTitle() {
        return "文件管理";
    }
}
