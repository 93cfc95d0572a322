/*
 * Profile editor. It fills the name and phone boxes from the userInfo object inside the saved
 * userData JSON, then posts the edited values to the server's updateUserInfo endpoint. A 200 reply
 * sets the shared Consts.isChanged flag and closes the screen; 5000 shows the server's stack
 * trace, and other codes are shown through CodeUtil. The saved userData preference is left
 * unchanged.
 */
package com.norralin.acrelapplication.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norralin.acrelapplication.BaseActivity;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.util.CodeUtil;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息：显示本地保存的用户数据，修改后提交到服务器
 */
public class UserInfoActivity extends BaseActivity {

    private EditText nameEdit;
    private EditText phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        QMUIStatusBarHelper.translucent(this);
        QMUITopBarLayout topBar = findViewById(R.id.topbar_user_info);
        topBar.setTitle("个人信息").setTextColor(Color.WHITE);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color_blue));
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nameEdit = findViewById(R.id.info_name_edit);
        phoneEdit = findViewById(R.id.info_phone_edit);
        Button saveBtn = findViewById(R.id.info_save_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUserInfo();
            }
        });
        // This call comes after the edit boxes are found, because setUserData writes into them.
        setUserData();
    }

    public void setUserData() {
        // An empty or malformed string makes the JSONObject constructor throw JSONException, which
        // is caught and leaves both boxes empty.
        String userData = (String) SharedPreferencesUtils.getParam(this, "userData", "");
        try {
            // optJSONObject gives null when userInfo is missing. The next line then throws
            // NullPointerException, which is also caught, again with the boxes left empty.
            JSONObject userInfo = new JSONObject(userData).optJSONObject("userInfo");
            // optString falls back to "" when a field is missing.
            nameEdit.setText(userInfo.optString("fUsername", ""));
            phoneEdit.setText(userInfo.optString("fUserphone", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void updateUserInfo() {
        String baseUrl = (String) SharedPreferencesUtils.getParam(this, "baseUrl", "");
        String userId = (String) SharedPreferencesUtils.getParam(this, "userId", "");
        String token = (String) SharedPreferencesUtils.getParam(this, "accessToken", "");
        // Both fields are sent exactly as typed, even when empty; no check runs before the
        // request.
        OkHttpUtils.post().url(baseUrl + "/updateUserInfo")
                .addHeader("Authorization", token)
                .addParams("fUserid", userId)
                .addParams("fUsername", nameEdit.getText().toString())
                .addParams("fUserphone", phoneEdit.getText().toString())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(UserInfoActivity.this, R.string.call_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    if (code.equals("200")) {
                        // 通知个人中心刷新
                        Consts.isChanged = true;
                        // Consts.isChanged is static, and nothing in this class sets it back to
                        // false.
                        Toast.makeText(UserInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (code.equals("5000")) {
                        // When data is missing or is not an object, optJSONObject returns null.
                        // The NullPointerException that follows is caught below, and no tip
                        // appears.
                        String excepString = jsonObject.optJSONObject("data").optString("stackTrace");
                        CodeUtil.showCodeTip(UserInfoActivity.this, code, excepString);
                    } else {
                        CodeUtil.showCodeTip(UserInfoActivity.this, code, "");
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON ends here with a generic tip.
                    CodeUtil.showCodeTip(UserInfoActivity.this, "JSONException", "");
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
