/*
 * Login screen for a server-backed app. It prefills the server address, user name and, when
 * remembered, password from shared preferences, then checks and normalizes the typed address and
 * posts the credentials to the server's login endpoint. On a 200 reply it updates a capped history
 * of recent logins, stores the token, base URL, user id, version URLs and push keys in
 * preferences, and opens LauncherActivity. Other replies and failures show tips instead. A popup
 * lists the saved history newest first, so one tap refills all three fields. Two back presses
 * within two seconds close every tracked activity and exit.
 */
package com.norralin.acrelapplication;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norralin.acrelapplication.entity.AddressAndUser;
import com.norralin.acrelapplication.util.ActivityCollectorUtil;
import com.norralin.acrelapplication.util.Base64Util;
import com.norralin.acrelapplication.util.CodeUtil;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import okhttp3.Call;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.remember_pwd)
    CheckBox rememberPass;

    @BindView(R.id.ip_edit)
    EditText ip_edit;
    @BindView(R.id.ip_clear)
    ImageView ip_clear;

    @BindView(R.id.user_edit)
    EditText user_edit;
    @BindView(R.id.user_clear)
    ImageView user_clear;
    
    @BindView(R.id.pass_edit)
    EditText pass_edit;
    @BindView(R.id.pass_clear)
    ImageView pass_clear;

    @BindView(R.id.showPop)
    ImageView popImage;

    /**
     * History of earlier successful logins, read once in initView from the addressList preference.
     * It stays null when that preference is empty and is not reloaded after a new login on this
     * screen.
     */
    private List<AddressAndUser> addressAndUsers;
    /**
     * Built on the first showPop call and reused afterwards, so its rows reflect addressAndUsers
     * as it stood at that moment.
     */
    private QMUIListPopup popup;
    /**
     * Shown for the whole login request. Each response branch and both error paths dismiss it.
     */
    private QMUITipDialog loadDialog;//加载框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must come before initView, because initView uses the bound fields right away.
        ButterKnife.bind(this);

        QMUIStatusBarHelper.translucent(this);  //设置为透明状态栏

        initView();

        if(loadDialog == null){
            loadDialog = new QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(getResources().getString(R.string.loading))
                    .create();
        }
    }

    /**
     * Restores the saved login fields and wires the three clear buttons. Each clear button is
     * visible only while its own field has focus.
     */
    public void initView() {
        //设置默认ip和用户名
        String ip = (String) SharedPreferencesUtils.getParam(this, "ipAddress", "");
        // login stores the user name and password Base64-encoded, so they are decoded here. The
        // password is filled in only when the remember box was ticked at the last successful
        // login.
        String name = Base64Util.decode((String) SharedPreferencesUtils.getParam(this, "userName", ""));
        boolean checked = (boolean) SharedPreferencesUtils.getParam(this, "remPassChecked", false);

        ip_edit.setText(ip);
        user_edit.setText(name);
        if (checked) {
            String pass = Base64Util.decode((String) SharedPreferencesUtils.getParam(this, "userPass", ""));
            rememberPass.setChecked(true);
            pass_edit.setText(pass);
        }

        //按钮点击清空
        ip_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ip_edit.setText("");
            }
        });

        user_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                user_edit.setText("");
            }
        });

        pass_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pass_edit.setText("");
            }
        });


        //输入框获取焦点时显示清空按钮
        ip_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ip_clear.setVisibility(View.VISIBLE);
                } else {
                    ip_clear.setVisibility(View.GONE);
                }
            }
        });

        user_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    user_clear.setVisibility(View.VISIBLE);
                } else {
                    user_clear.setVisibility(View.GONE);
                }
            }
        });

        pass_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    pass_clear.setVisibility(View.VISIBLE);
                } else {
                    pass_clear.setVisibility(View.GONE);
                }
            }
        });

        //从本地取出访问过的地址和用户名
        String addressList = (String) SharedPreferencesUtils.getParam(this, "addressList", "");
        // The stored history is a JSON array of AddressAndUser objects written by the success
        // branch of login.
        if(!TextUtils.isEmpty(addressList)) {
            addressAndUsers = JSON.parseArray(addressList, AddressAndUser.class);
        }

        // The dropdown arrow appears only when two or more entries are saved.
        if(addressAndUsers != null && addressAndUsers.size() >= 2) {
            popImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks the three fields, normalizes and saves the address, and posts the credentials. The
     * response callback then decides whether to persist the session and move on.
     */
    @OnClick(R.id.login_btn)
    public void login() {
        final String ipAddress = ip_edit.getText().toString();
        final String fLoginname = user_edit.getText().toString();
        final String fPassword = pass_edit.getText().toString();
        final boolean remPassChecked = rememberPass.isChecked();

        //判空
        if (TextUtils.isEmpty(ipAddress) || TextUtils.isEmpty(fLoginname) || TextUtils.isEmpty(fPassword)) {
            // An empty field shows a failure tip, which a Handler dismisses after 1500 ms, and no
            // request is sent.
            final QMUITipDialog tipDialog = new QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                    .setTipWord(getResources().getString(R.string.incomplete_tip))
                    .create();
            tipDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipDialog.dismiss();
                }
            }, 1500);
            return;
        }

        // Accepts an optional http or https scheme followed by URL characters. The last character
        // must not be punctuation such as '.', ':' or '?'. For example, 'host:8080/' passes and
        // 'host.' fails.
        String ipPattern = "((https?)://)?[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]";
        if(!Pattern.matches(ipPattern,ipAddress)){
            final QMUITipDialog tipDialog = new QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                    .setTipWord(getResources().getString(R.string.nomatch_tip))
                    .create();
            tipDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipDialog.dismiss();
                }
            }, 1500);
            return;
        }

        // Shown only after both checks pass, just before the request starts.
        loadDialog.show();

        //使用OKHttp3调接口
        //先检测是否有"/",去除后拼接字符串
        try {
            String ip = ipAddress;
            if (!ipAddress.contains("http://") && !ipAddress.contains("https://")) {
                ip = "http://" + ipAddress;
            }
            if (ip.substring(ip.length() - 1).equals("/")) {
                ip = ip.substring(0, ip.length() - 1);
            }
            String uri = ip + "/SubstationWEBV2/user/login";

            // A final copy is needed inside the anonymous callback. The next step saves it as
            // ipAddress before the request, so the normalized address is kept even when the login
            // then fails.
            final String finalIp = ip;

            //把地址保存在本地
            SharedPreferencesUtils.setParam(this,"ipAddress",finalIp);

            // Sends login name and password as form parameters, plus a fixed deviceType of
            // android. The callbacks below handle the outcome.
            OkHttpUtils
                    .post()
                    .url(uri)
                    .addParams("fLoginname", fLoginname)
                    .addParams("fPassword", fPassword)
                    .addParams("deviceType", "android")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Request failures end here: the loader closes and a failure tip shows
                            // for 1500 ms.
                            loadDialog.dismiss();

                            //弹出错误提示
                            final QMUITipDialog tipDialog = new QMUITipDialog.Builder(LoginActivity.this)
                                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                                    .setTipWord(getResources().getString(R.string.login_call_fail))
                                    .create();
                            tipDialog.show();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tipDialog.dismiss();
                                }
                            }, 1500);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                // The body is expected to be a JSON object with a code field. A
                                // missing code or a body that is not an object can raise
                                // NullPointerException or JSONException, and both are caught
                                // below.
                                JSONObject json = JSON.parseObject(response);
                                String code = json.getString("code");

                                // Success path: update the login history, persist the session
                                // values, then open LauncherActivity and close this screen.
                                if (code.equals("200")) {

                                    // Json转对象数组，把改地址放入对象中
                                    String addressList = (String) SharedPreferencesUtils.getParam(LoginActivity.this, "addressList", "");
                                    List<AddressAndUser> listAddress;
                                    if (TextUtils.isEmpty(addressList)) {
                                        listAddress = new ArrayList<AddressAndUser>();
                                    } else
                                        listAddress = JSON.parseArray(addressList, AddressAndUser.class);
                                    //判断列表中是否已存在当前地址，存在则删除
                                    for (int i = 0; i < listAddress.size(); i++) {
                                        // Removes at most one earlier entry with the same address,
                                        // so that address moves to the end of the list as the
                                        // newest.
                                        if (listAddress.get(i).getIpAdress().equals(finalIp)) {
                                            listAddress.remove(i);
                                            break;
                                        }
                                    }
                                    //判断是否要保存密码
                                    if (remPassChecked) {
                                        // The password goes into history Base64-encoded only when
                                        // it is remembered. Otherwise the entry stores an empty
                                        // password, which showPop treats as no password.
                                        String encode = Base64Util.encode(fPassword);
                                        AddressAndUser addressAndUser = new AddressAndUser(finalIp, fLoginname, encode);
                                        listAddress.add(addressAndUser);
                                    } else {
                                        AddressAndUser addressAndUser = new AddressAndUser(finalIp, fLoginname, "");
                                        listAddress.add(addressAndUser);
                                    }

                                    //只保存最近10个成功访问过的地址及用户
                                    if (listAddress.size() > 10) {
                                        // Drops the oldest entry at index 0. For example, a list
                                        // of ten plus a new address grows to eleven, and this
                                        // removal brings it back to ten.
                                        listAddress.remove(0);
                                    }

                                    addressList = JSON.toJSONString(listAddress);

                                    //保存一些信息在本地
                                    SharedPreferencesUtils.setParam(LoginActivity.this, "addressList", addressList);
                                    SharedPreferencesUtils.setParam(LoginActivity.this, "ipAddress", finalIp);
                                    // Stored Base64-encoded, matching the decoding in initView.
                                    SharedPreferencesUtils.setParam(LoginActivity.this, "userName", Base64Util.encode(fLoginname));
                                    SharedPreferencesUtils.setParam(LoginActivity.this, "remPassChecked", remPassChecked);
                                    // The remember flag is saved on every success, but userPass is
                                    // written only when the box is ticked. initView reads userPass
                                    // only when the flag is true.
                                    if(remPassChecked)
                                        SharedPreferencesUtils.setParam(LoginActivity.this,"userPass",Base64Util.encode(fPassword));

                                    // A missing data or webAPIInfo object makes the calls that
                                    // follow throw NullPointerException, which the catch below
                                    // reports.
                                    JSONObject data = json.getJSONObject("data");
                                    //从API中取出accessToken和URL
                                    String accessToken = data.getString("authorization");
                                    SharedPreferencesUtils.setParam(LoginActivity.this, "accessToken", accessToken);
                                    JSONObject webApiInfo = data.getJSONObject("webAPIInfo");
                                    JSONObject messagePushInfo = data.getJSONObject("messagePushInfo");

                                    String absUri = webApiInfo.getString("fVersion");


                                    String baseUrl = finalIp + "/SubstationWEBV2/" + absUri;
                                    SharedPreferencesUtils.setParam(LoginActivity.this, "baseUrl", baseUrl);

                                    String userId = data.getString("userId");
                                    String versionURL = data.getString("versionURL");
                                    String versionURL2 = data.getString("versionURL2");
                                    SharedPreferencesUtils.setParam(LoginActivity.this, "userId", userId);
                                    SharedPreferencesUtils.setParam(LoginActivity.this, "versionURL", versionURL);
                                    SharedPreferencesUtils.setParam(LoginActivity.this, "versionURL2", versionURL2);

                                    //如果有推送的key/secret,保存到本地并通知MyApplication
                                    if (messagePushInfo != null) {
                                        // Push credentials are optional. An absent key or secret
                                        // becomes an empty string before it is saved.
                                        String appKey = messagePushInfo.getString("messageAndroidKey");
                                        String appSecret = messagePushInfo.getString("messageAndroidSecret");
                                        appKey = appKey == null? "" : appKey;
                                        appSecret = appSecret == null? "" : appSecret;
                                        SharedPreferencesUtils.setParam(LoginActivity.this, "appKey", appKey);
                                        SharedPreferencesUtils.setParam(LoginActivity.this, "appSecret", appSecret);
                                        // MyApplication is sent a message with what set to 1, but
                                        // only when its Handler exists.
                                        if(MyApplication.getHandler()!=null){
                                            Message message = new Message();
                                            message.what = 1;
                                            MyApplication.getHandler().sendMessage(message);
                                        }
                                    }


                                    loadDialog.dismiss();
                                    Intent intent = new Intent(LoginActivity.this, LauncherActivity.class);
                                    startActivity(intent);

                                    // Finishing removes the login screen, so going back from
                                    // LauncherActivity does not return here.
                                    finish();
                                }
                                else if(code.equals("5000")){
                                    loadDialog.dismiss();
                                    // Code 5000 carries a stackTrace string inside data, which is
                                    // passed to CodeUtil with the code. Any other code gets an
                                    // empty detail.
                                    String stackTrace = json.getJSONObject("data").getString("stackTrace");
                                    CodeUtil.showCodeTip(LoginActivity.this,code,stackTrace);
                                }
                                else {
                                    loadDialog.dismiss();

                                    CodeUtil.showCodeTip(LoginActivity.this,code,"");
                                }
                            } catch (JSONException e) {
                                // Malformed JSON and missing fields both end here and show the
                                // same JSONException tip through CodeUtil.
                                loadDialog.dismiss();
                                CodeUtil.showCodeTip(LoginActivity.this,"JSONException","");

                                e.printStackTrace();
                            }
                            catch (NullPointerException e){
                                loadDialog.dismiss();
                                CodeUtil.showCodeTip(LoginActivity.this,"JSONException","");
                                e.printStackTrace();
                            }

                        }
                    });
        }catch (IllegalArgumentException e){
            //报IllegalArgumentException说明地址写错了
            loadDialog.dismiss();
            // Reached when the request cannot be built from an address that still passed the
            // pattern. The loader closes and the same mismatch tip as the pattern check is shown.
            final QMUITipDialog tipDialog = new QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                    .setTipWord(getResources().getString(R.string.nomatch_tip))
                    .create();
            tipDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipDialog.dismiss();
                }
            }, 1500);
            return;
        }



    }

    /**
     * Opens the history dropdown under the address field, newest first. Picking a row fills the
     * address, the user name and the decoded password.
     */
    @OnClick(R.id.showPop)
    public void showPop() {
        if(addressAndUsers != null && addressAndUsers.size() >= 2) {
            if(popup == null) {
                List<String> addresses = new ArrayList<>();
                for(AddressAndUser addressAndUser : addressAndUsers) {
                    if(addressAndUser != null) {
                        addresses.add(addressAndUser.getIpAdress());
                    }
                }
                // The entries and their labels are both reversed, so the newest appears first. For
                // example, saved [A, B, C] shows C, B, A, and row i is read from
                // addressAndUserReverses.
                final List<AddressAndUser> addressAndUserReverses = new ArrayList<>();
                addressAndUserReverses.addAll(addressAndUsers);
                Collections.reverse(addressAndUserReverses);
                Collections.reverse(addresses);

                ArrayAdapter<String> adapter = new ArrayAdapter<>(this,R.layout.simple_list_item, addresses);

                popup = new QMUIListPopup(this, 1, adapter);
                // The popup is 250 by 200 dp, converted to pixels for the current screen density.
                popup.create(QMUIDisplayHelper.dp2px(LoginActivity.this, 250), QMUIDisplayHelper.dp2px(LoginActivity.this, 200), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                        ip_edit.setText(addressAndUserReverses.get(i).getIpAdress());
                        user_edit.setText(addressAndUserReverses.get(i).getUserName());
                        String pass = addressAndUserReverses.get(i).getPassword();
                        // Entries saved without remembering have an empty password, so the field
                        // is cleared instead of decoded.
                        if(TextUtils.isEmpty(pass)) {
                            pass_edit.setText("");
                        }else {
                            pass_edit.setText(Base64Util.decode(pass));
                        }
                        popup.dismiss();
                    }
                });
            }
            popup.show(ip_edit);
        }
    }

    /**
     * 连续按下两次返回键退出APP
     */
    private static boolean mBackKeyPressed = false;	//记录是否有首次按键
    /**
     * The first press shows a toast and sets a static flag, which a Timer clears after 2000 ms on
     * its own thread. A second press while the flag is set finishes every activity tracked by
     * ActivityCollectorUtil and ends the process. Because the flag is static, it is shared by
     * every instance of this screen.
     */
    @Override
    public void onBackPressed() {
        if(!mBackKeyPressed) {
            Toast.makeText(this,R.string.close_app, Toast.LENGTH_SHORT).show();
            mBackKeyPressed = true;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    mBackKeyPressed = false;
                }
            },2000);
        }else {
            ActivityCollectorUtil.finishAllActivity();
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loader and the popup if they exist, so neither stays attached to the
        // destroyed activity.
        if(loadDialog != null) {
            loadDialog.dismiss();
        }
        if(popup != null) {
            popup.dismiss();
        }
    }
}
