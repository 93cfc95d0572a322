/*
 * Feedback form. The back button closes the screen, and the submit button posts the typed text,
 * together with the saved user id and token, to the server's addFeedback endpoint. Empty input is
 * rejected before any request is sent. The response code decides the outcome: 200 closes the
 * screen, 5000 shows the server's stack trace through CodeUtil, and any other code is shown as is.
 */
package com.norralin.acrelapplication.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norralin.acrelapplication.BaseActivity;
import com.norralin.acrelapplication.R;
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
 * 意见反馈：把用户填写的内容提交到服务器
 */
public class FeedbackActivity extends BaseActivity {

    /**
     * The text is read only on submit and is sent as typed, without trimming.
     */
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        QMUIStatusBarHelper.translucent(this);
        QMUITopBarLayout topBar = findViewById(R.id.topbar_feedback);
        topBar.setTitle("意见反馈").setTextColor(Color.WHITE);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color_blue));
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentEdit = findViewById(R.id.feedback_edit);
        Button submitBtn = findViewById(R.id.feedback_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFeedback();
            }
        });
    }

    public void addFeedback() {
        String content = contentEdit.getText().toString();
        // TextUtils.isEmpty rejects only zero-length text, so input made only of spaces is still
        // submitted.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // baseUrl, userId and token are read from preferences on every submit, so a newer login
        // takes effect without recreating the screen.
        String baseUrl = (String) SharedPreferencesUtils.getParam(this, "baseUrl", "");
        String userId = (String) SharedPreferencesUtils.getParam(this, "userId", "");
        String token = (String) SharedPreferencesUtils.getParam(this, "accessToken", "");
        // The token goes into the Authorization header exactly as stored, and fUserid and fContent
        // are sent as form parameters.
        OkHttpUtils.post().url(baseUrl + "/addFeedback")
                .addHeader("Authorization", token)
                .addParams("fUserid", userId)
                .addParams("fContent", content)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(FeedbackActivity.this, R.string.call_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    if (code.equals("200")) {
                        Toast.makeText(FeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (code.equals("5000")) {
                        // When data is missing or is not an object, optJSONObject returns null.
                        // The NullPointerException that follows is caught below, and no tip
                        // appears.
                        String excepString = jsonObject.optJSONObject("data").optString("stackTrace");
                        CodeUtil.showCodeTip(FeedbackActivity.this, code, excepString);
                    } else {
                        // Codes such as 401 or 600 also reach this branch, in addition to the
                        // events the shared interceptor posts for them.
                        CodeUtil.showCodeTip(FeedbackActivity.this, code, "");
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON ends here with a generic tip.
                    CodeUtil.showCodeTip(FeedbackActivity.this, "JSONException", "");
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
