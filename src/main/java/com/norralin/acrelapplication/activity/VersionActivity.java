package com.norralin.acrelapplication.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norralin.acrelapplication.BaseActivity;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.entity.MenuItem;
import com.norralin.acrelapplication.util.CodeUtil;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.norralin.acrelapplication.util.UpdateAppHttpUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class VersionActivity extends BaseActivity {

    /**
     * These fields stay null until ButterKnife.bind in onCreate runs VersionActivity_ViewBinding,
     * which looks each one up by its view id.
     */
    @BindView(R.id.versionText)
    TextView textView;

    @BindView(R.id.appMsg)
    TextView appMsg;

    @BindView(R.id.linkSpan)
    TextView linkSpan;

    @BindView(R.id.copyRight)
    TextView copyRight;

    @BindView(R.id.topbar_version)
    QMUITopBarLayout topBar;

    @BindView(R.id.updateBtn)
    Button updateBtn;

    /**
     * Installed versionName. initView sets it, and updateApp sends it as the version parameter.
     */
    private String versionStr;

    /**
     * Menu id from the launching Intent, 0 when the extra is absent. getAppMessage sends it as
     * pid.
     */
    private int menuId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, or the bound views cannot be found.
        setContentView(R.layout.activity_version);
        ButterKnife.bind(this);
        QMUIStatusBarHelper.translucent(this);
        Intent intent = getIntent();
        // Read before initView, because getAppMessage is started there and sends this value.
        menuId = intent.getIntExtra("menuId", 0);
        initView();
    }

    public void initView() {
        //设置Topbar及监听
        topBar.setTitle(R.string.VersionInfo).setTextColor(Color.WHITE);
        topBar.setBackgroundColor(ContextCompat.getColor(this,R.color.app_color_blue));
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            // Flag 0 asks for no extra package data, since only versionName is needed.
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionStr = info.versionName;
        // A versionName of "1.2.0" is shown as "v.1.2.0".
        textView.setText("v." + versionStr);

        // The button only starts a check. updateApp reads versionStr, which is set above.
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateApp();
            }
        });
        getAppMessage();

        //点击效果
        linkSpan.setText(getClickableSpan());
        linkSpan.setClickable(true);
        // LinkMovementMethod passes taps to the ClickableSpan. Without it the span gets no clicks.
        linkSpan.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 给TextView添加点击事件
     * @return SpannableString
     */
    public SpannableString getClickableSpan() {
        // The text comes from the policy_topbar string, which is also passed as the title of the
        // opened page.
        SpannableString spanString = new SpannableString(getResources().getText(R.string.policy_topbar));
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(VersionActivity.this, CommonWebviewActivity.class);
                Bundle bundle = new Bundle();
                // CommonWebviewActivity gets the page name and the title resource id through these
                // extras.
                bundle.putString("loadUrl", "policy.html");
                bundle.putInt("topbarInt", R.string.policy_topbar);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super applies the link colour and underline, and the next line removes the
                // underline again.
                super.updateDrawState(ds);
                ds.setUnderlineText(false); //设置超链接去掉下划线化
            }
        };
        //设置文本的点击事件
        spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * 调取app显示信息接口
     */
    public void getAppMessage() {
        // Both values default to empty strings when they are not stored. The token goes into the
        // Authorization header unchanged.
        String url = (String) SharedPreferencesUtils.getParam(this, "baseUrl", "");
        String accessToken = (String) SharedPreferencesUtils.getParam(this, "accessToken", "");

        OkHttpUtils
                .get()
                .url(url + "/getSubinfoVoByPid")
                .addHeader("Authorization", accessToken)
                .addParams("pid", String.valueOf(menuId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(VersionActivity.this, R.string.call_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = JSON.parseObject(response);
                            // "200" fills the texts, "5000" shows the server's stackTrace through
                            // CodeUtil, and any other code shows just the code.
                            String code = jsonObject.getString("code");
                            if (code.equals("200")) {
                                String data = jsonObject.getJSONObject("data").getString("menuList");
                                List<MenuItem> menuList = JSON.parseArray(data, MenuItem.class);
                                for (MenuItem menu : menuList) {
                                    // Items with other fCode values are ignored. If a code appears
                                    // twice, the later item's text overwrites the earlier one.
                                    if (menu.getfCode().equals("appDescribe")) {
                                        // The description is indented by a leading whitespace
                                        // prefix.
                                        appMsg.setText("　　" + menu.getfExplain());
                                    } else if (menu.getfCode().equals("Copyright")) {
                                        copyRight.setText(menu.getfExplain());
                                    }
                                }
                            } else if (code.equals("5000")) {
                                String stackTrace = jsonObject.getJSONObject("data").getString("stackTrace");
                                CodeUtil.showCodeTip(VersionActivity.this, code, stackTrace);
                            } else {
                                CodeUtil.showCodeTip(VersionActivity.this, code, "");
                            }
                        } catch (JSONException e) {
                            // A reply that fastjson cannot parse is reported under the code
                            // "JSONException".
                            CodeUtil.showCodeTip(VersionActivity.this, "JSONException", "");
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            // A missing code, data or menuList field, or a missing fCode, throws
                            // here. It is only logged, and no tip is shown.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 调取后台接口获取更新信息
     */

    public void updateApp() {
        Map<String, String> params = new HashMap<>();
        params.put("version", versionStr);

        String fId = "";
        try {
            // GET_META_DATA is needed for aInfo.metaData to be filled in.
            ApplicationInfo aInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = aInfo.metaData;
            fId = metaData.getString("UPDATE_APP_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // fId stays an empty string if the package lookup fails.
        params.put("fId", fId);

        new UpdateAppManager
                .Builder()
                //必须设置，当前Activity
                .setActivity(this)
                //必须设置，实现httpManager接口的对象
                .setHttpManager(new UpdateAppHttpUtil())
                //必须设置，更新地址
                .setUpdateUrl((String) SharedPreferencesUtils.getParam(this, "updateUrl", "http://update-server.example/SubstationWEBV2/sys/getAndroidVersion"))
                .setParams(params)
                .build()
                .checkNewApp(new UpdateCallback() {
                    /**
                     * 解析json,自定义协议
                     *
                     * @param json 服务器返回的json
                     * @return UpdateAppBean
                     */
                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        // The bean is created before parsing, so a parse failure still returns it
                        // with only the fields set before the error.
                        UpdateAppBean updateAppBean = new UpdateAppBean();
                        try {
                            JSONObject jsonObject = JSON.parseObject(json);
                            // The JSON keys update, fVersion, fAppurl, fUpdatelog, fTargetsize and
                            // fConstraints map to the bean's setters in this order.
                            updateAppBean
                                    //（必须）是否更新Yes,No
                                    .setUpdate(jsonObject.getString("update"))
                                    //（必须）新版本号，
                                    .setNewVersion(jsonObject.getString("fVersion"))
                                    //（必须）下载地址
                                    .setApkFileUrl(jsonObject.getString("fAppurl"))
                                    //（必须）更新内容
                                    .setUpdateLog(jsonObject.getString("fUpdatelog"))
                                    //大小，不设置不显示大小，可以不设置
                                    .setTargetSize(jsonObject.getString("fTargetsize"))
                                    //是否强制更新，可以不设置
                                    .setConstraint(Boolean.parseBoolean(jsonObject.getString("fConstraints")));
                        } catch (com.alibaba.fastjson.JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                        return updateAppBean;
                    }

                    @Override
                    protected void noNewApp(String error) {
                        // After the library's default handling, a toast tells the user that no
                        // newer version exists.
                        super.noNewApp(error);
                        Toast.makeText(VersionActivity.this, R.string.no_newVersion, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
