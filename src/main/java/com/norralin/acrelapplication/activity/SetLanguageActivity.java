/*
 * Language picker. It reads the saved languageType, checks the matching radio button, and on a new
 * choice saves the type and restarts the app from LauncherActivity in a fresh task. The selection
 * is made before the listener is attached, so opening the screen does not trigger a restart.
 */
package com.norralin.acrelapplication.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import com.norralin.acrelapplication.BaseActivity;
import com.norralin.acrelapplication.LauncherActivity;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.entity.LanguageType;
import com.norralin.acrelapplication.util.ActivityCollectorUtil;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * 语言设置：保存 "languageType" 后以新语言重新打开应用
 */
public class SetLanguageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_language);
        QMUIStatusBarHelper.translucent(this);
        QMUITopBarLayout topBar = findViewById(R.id.topbar_set_language);
        topBar.setTitle("语言设置").setTextColor(Color.WHITE);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color_blue));
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RadioGroup languageGroup = findViewById(R.id.language_group);
        // FOLLOW_SYSTEM is the default when nothing is saved. Any value other than the two
        // explicit languages shows the system option.
        int type = (int) SharedPreferencesUtils.getParam(this, "languageType", LanguageType.LANGUAGE_FOLLOW_SYSTEM);
        if (type == LanguageType.LANGUAGE_CHINESE_SIMPLIFIED) {
            languageGroup.check(R.id.language_chinese);
        } else if (type == LanguageType.LANGUAGE_EN) {
            languageGroup.check(R.id.language_english);
        } else {
            languageGroup.check(R.id.language_system);
        }
        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than Chinese or English, including the system option, maps to
                // FOLLOW_SYSTEM.
                int newType = LanguageType.LANGUAGE_FOLLOW_SYSTEM;
                if (checkedId == R.id.language_chinese) {
                    newType = LanguageType.LANGUAGE_CHINESE_SIMPLIFIED;
                } else if (checkedId == R.id.language_english) {
                    newType = LanguageType.LANGUAGE_EN;
                }
                // The type is saved before the restart so the relaunched screens read the new
                // value.
                SharedPreferencesUtils.setParam(SetLanguageActivity.this, "languageType", newType);
                // 关闭所有页面，从启动页以新语言重新打开
                ActivityCollectorUtil.finishAllActivity();
                Intent intent = new Intent(SetLanguageActivity.this, LauncherActivity.class);
                // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with NEW_TASK; the pair
                // starts LauncherActivity as the root of a cleared task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }
}
