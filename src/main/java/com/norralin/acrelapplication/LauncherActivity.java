/*
 * Runs the app's launch screen and decides where the user goes next. On first start it shows a
 * dialog that must be accepted; accepting stores a "permission" flag and starts the same launch
 * step that later starts use directly. The launch step waits two seconds and then checks the
 * stored session values. If any are missing it opens LoginActivity; if all are present it fetches
 * the root menu, stores it with the icon URL, and requests user info, whose data is also stored.
 * The routed field is shared by these network callbacks so they do not open a screen twice, or
 * open MainActivity after a redirect or a 401/600 response. A "pushType" read from the launch
 * intent's "extraMap" JSON is passed on to MainActivity.
 */
package com.norralin.acrelapplication;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.norralin.acrelapplication.util.CodeUtil;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LauncherActivity extends BaseActivity {
    /**
     * Empty string when "extraMap" is absent or has no readable "pushType". It stays null when
     * launch goes through the agreement dialog, because onCreate skips the parsing on that path.
     */
    private String pushType;
    /**
     * Set to true once this activity has been sent to another screen, or must not be. The finally
     * blocks of both response callbacks check it before opening MainActivity.
     */
    private boolean routed = false;

    /**
     * When the agreement is already accepted, parses the push payload and starts the delayed
     * launch. Otherwise it only shows the dialog, and the launch starts from the dialog's accept
     * action.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty "permission" value means the agreement was never accepted, so the dialog is
        // shown instead of continuing.
        if (TextUtils.isEmpty((String) SharedPreferencesUtils.getParam(this, "permission", ""))){
            showLongMessageDialog();
        }else {
            // This extra is null on an ordinary launch. TextUtils.isEmpty treats null as empty, so
            // parsing is skipped.
            String extraMap = getIntent().getStringExtra("extraMap");
            // Set before parsing so that a failure leaves an empty value instead of null. For
            // example, with extraMap {"a":1}, getString throws JSONException and pushType stays
            // "".
            pushType = "";
            if (!TextUtils.isEmpty(extraMap)) {
                JSONObject json = null;
                try {
                    json = new JSONObject(extraMap);
                    pushType = json.getString("pushType");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            showLauncher();
        }
    }

    /**
     * Posts the routing logic to run 2000 ms later on a Handler created with no arguments, which
     * uses the looper of the calling thread.
     */
    private void showLauncher() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // the user left during the splash
                if (isFinishing()) {
                    return;
                }
                // Six values are read, but only the first five decide the branch below. The stored
                // root menu serves only as a fallback if the menu request fails.
                String strToken = (String) SharedPreferencesUtils.getParam(LauncherActivity.this, "accessToken", "");
                String userId = (String) SharedPreferencesUtils.getParam(LauncherActivity.this, "userId", "");
                String baseUrl = (String) SharedPreferencesUtils.getParam(LauncherActivity.this, "baseUrl", "");
                String ipAddress = (String) SharedPreferencesUtils.getParam(LauncherActivity.this, "ipAddress", "");
                String userName = (String) SharedPreferencesUtils.getParam(LauncherActivity.this, "userName", "");
                String rootMenuStr = (String) SharedPreferencesUtils.getParam(LauncherActivity.this, "rootMenu", "");
                // All five values must be non-empty. If any one is empty, the else branch opens
                // LoginActivity without any network call.
                if (!TextUtils.isEmpty(strToken) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(baseUrl) && !TextUtils.isEmpty(ipAddress) && !TextUtils.isEmpty(userName)) {
                    // Declared final so both callbacks can start the same MainActivity intent,
                    // with its pushType extra, without rebuilding it.
                    final Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
                    intent.putExtra("pushType", pushType);

                    // The stored token is sent unchanged as the Authorization header. The menu
                    // endpoint is the stored base URL plus "/getRootMenu".
                    OkHttpUtils.get()
                            .url(baseUrl + "/getRootMenu")
                            .addHeader("Authorization", strToken)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // A failed request can still lead to the main screen when a
                                    // menu was cached by an earlier launch. Without a cached menu,
                                    // the user is sent to login instead.
                                    if (TextUtils.isEmpty(rootMenuStr)) {
                                        Toast.makeText(LauncherActivity.this, R.string.noMenuSetting, Toast.LENGTH_SHORT).show();
                                        Intent loginIntent = new Intent(LauncherActivity.this, LoginActivity.class);
                                        startActivity(loginIntent);
                                        finish();
                                    } else {
                                        Toast.makeText(LauncherActivity.this, R.string.call_fail, Toast.LENGTH_SHORT).show();
                                        startActivity(intent);
                                        finish();
                                    }
                                }

                                @Override
                                public void onResponse(String response, int id) {

                                    try {
                                        JSONObject jsonObjectUser = new JSONObject(response);
                                        // optString returns "" when "code" is absent, so the
                                        // equals calls below cannot throw. Any value other than
                                        // "200" falls into the error branches.
                                        String codeUser = jsonObjectUser.optString("code");

                                        if (codeUser.equals("200")) {
                                            // optJSONObject returns null when "data" is missing or
                                            // is not an object. The following optString then
                                            // throws NullPointerException, which is caught below,
                                            // and the finally block still opens MainActivity.
                                            JSONObject data = jsonObjectUser.optJSONObject("data");
                                            String rootMenu = data.optString("rootMenu");
                                            // optString turns a JSON null into the text "null", so
                                            // that text is treated the same as an empty menu.
                                            if (TextUtils.isEmpty(rootMenu) || rootMenu.equals("null")) {
                                                Toast.makeText(LauncherActivity.this, R.string.noMenuSetting, Toast.LENGTH_SHORT).show();
                                                Intent loginIntent = new Intent(LauncherActivity.this, LoginActivity.class);
                                                startActivity(loginIntent);
                                                finish();
                                                // Setting routed stops the finally block from also
                                                // starting MainActivity after the redirect to login.
                                                routed = true;
                                                return;
                                            } else {
                                                // The fresh menu overwrites any cached one. That
                                                // cached value is what the onError branch relies on
                                                // during later launches.
                                                SharedPreferencesUtils.setParam(LauncherActivity.this, "rootMenu", rootMenu);
                                            }

                                            // Stored even when absent, because optString then
                                            // yields "", which replaces any earlier icon URL.
                                            String iconUrl = data.optString("iconUrl");
                                            SharedPreferencesUtils.setParam(LauncherActivity.this, "iconUrl", iconUrl);

                                            // This request is asynchronous. The outer finally
                                            // block runs as soon as it is queued, so routed is
                                            // normally already true when this callback fires and
                                            // only the user data gets stored.
                                            OkHttpUtils.get()
                                                    .url(baseUrl + "/getUserInfo")
                                                    .addHeader("Authorization", strToken)
                                                    .addParams("fUserid", userId)
                                                    .build()
                                                    .execute(new StringCallback() {
                                                        @Override
                                                        public void onError(Call call, Exception e, int id) {
                                                            Toast.makeText(LauncherActivity.this, R.string.call_fail, Toast.LENGTH_SHORT).show();
                                                        }

                                                        @Override
                                                        public void onResponse(String response, int id) {
                                                            try {
                                                                JSONObject jsonObjectUser = new JSONObject(response);
                                                                String code = jsonObjectUser.optString("code");
                                                                // On success, the whole "data" value is stored as
                                                                // text. For a JSON object, that text is its
                                                                // serialized form.
                                                                if (code.equals("200")) {
                                                                    String data = jsonObjectUser.optString("data");
                                                                    SharedPreferencesUtils.setParam(LauncherActivity.this, "userData", data);

                                                                } else if (code.equals("5000")) {
                                                                    // If "data" is missing here, errorData is null and
                                                                    // the next line throws NullPointerException. It is
                                                                    // caught below without showing a tip.
                                                                    JSONObject errorData = jsonObjectUser.optJSONObject("data");
                                                                    String stackTrace = errorData.optString("stackTrace");

                                                                    CodeUtil.showCodeTip(LauncherActivity.this, code, stackTrace);
                                                                } else {
                                                                    CodeUtil.showCodeTip(LauncherActivity.this, code, "");
                                                                    // 401 and 600 set routed so MainActivity is not opened
                                                                    // after the tip is shown.
                                                                    if (code.equals("401")) {
                                                                        routed = true;
                                                                    } else if (code.equals("600")) {
                                                                        routed = true;
                                                                    }
                                                                }

                                                            } catch (JSONException e) {
                                                                // Shown when the user-info body is not valid JSON.
                                                                // The finally block still runs afterwards.
                                                                CodeUtil.showCodeTip(LauncherActivity.this, "JSONException", "");
                                                                e.printStackTrace();
                                                            } catch (NullPointerException e) {
                                                                e.printStackTrace();
                                                            } finally {
                                                                // routed ensures MainActivity is started and this
                                                                // activity finished at most once across both
                                                                // callbacks.
                                                                if (!routed) {
                                                                    startActivity(intent);
                                                                    finish();
                                                                    routed = true;
                                                                }
                                                            }
                                                        }
                                                    });

                                        } else if (codeUser.equals("5000")) {
                                            // A 5000 response shows the server's stack trace but
                                            // does not set routed. The finally block therefore
                                            // still opens MainActivity after the tip.
                                            JSONObject errorData = jsonObjectUser.optJSONObject("data");
                                            String stackTrace = errorData.optString("stackTrace");

                                            CodeUtil.showCodeTip(LauncherActivity.this, codeUser, stackTrace);
                                        } else {
                                            // Codes other than 200, 5000, 401 and 600 show a tip
                                            // and then continue to MainActivity through the
                                            // finally block.
                                            CodeUtil.showCodeTip(LauncherActivity.this, codeUser, "");
                                            if (codeUser.equals("401")) {
                                                routed = true;
                                            } else if (codeUser.equals("600")) {
                                                routed = true;
                                            }

                                        }

                                    } catch (JSONException e) {
                                        // A malformed menu response shows a generic tip. Because
                                        // routed is still false, the finally block then opens
                                        // MainActivity.
                                        CodeUtil.showCodeTip(LauncherActivity.this, "JSONException", "");
                                        e.printStackTrace();
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    } finally {
                                        // Runs for success, for codes other than 401/600, and
                                        // after caught exceptions, unless a login redirect already
                                        // set routed.
                                        if (!routed) {
                                            startActivity(intent);
                                            finish();
                                            routed = true;
                                        }
                                    }
                                }
                            });
                } else {
                    // Reached when any of the five session values is empty.
                    Intent intent = new Intent(LauncherActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 2000);
    }

    /**
     * Builds the user agreement and privacy policy dialog. It cannot be closed with back or by
     * touching outside it, so the user must choose one of its two actions.
     */
    private void showLongMessageDialog() {
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("用户协议和隐私政策")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMessage("本软件尊重并保护所有使用服务用户的个人隐私权。为了给您提供更准确、更有个性化的服务，" +
                        "本软件会按照本隐私权政策的规定使用和披露您的个人信息。但本软件将以高度的勤勉、审慎义务对待这些信息。" +
                        "除本隐私权政策另有规定外，在未征得您事先许可的情况下，本软件不会将这些信息对外披露或向第三方提供。" +
                        "本软件会不时更新本隐私权政策。您在同意本软件服务使用协议之时，即视为您已经同意本隐私权政策全部内容。本隐私权政策属于本软件服务使用协议不可分割的一部分。\n\n1.适用范围\n" +
                        "a)在您使用本软件网络服务，本软件自动接收并记录的您的手机上的信息，包括但不限于您的使用的语言、访问日期和时间、软硬件特征信息及您需求的网页记录等数据；\n" +
                        "\n" +
                        "2.信息披露\n" +
                        "a)本软件不会将您的信息披露给不受信任的第三方。\n" +
                        "b)根据法律的有关规定，或者行政或司法机构的要求，向第三方或者行政、司法机构披露；\n" +
                        "c)如您出现违反中国有关法律、法规或者相关规则的情况，需要向第三方披露；\n" +
                        "\n" +
                        "3.信息存储和交换\n" +
                        "a)本软件收集的有关您的信息和资料将保存在本软件及（或）其关联公司的服务器上，这些信息和资料可能传送至您所在国家、地区或本软件收集信息和资料所在地的境外并在境外被访问、存储和展示。\n" +
                        "\n" +
                        "4.信息安全\n" +
                        "a)请您妥善保护自己的个人信息，仅在必要的情形下向他人提供。如您发现自己的个人信息泄密，请您立即联络本软件客服，以便本软件采取相应措施。")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // The cancel listener stores nothing and does not call dismiss.
                        // "permission" stays empty, so onCreate shows this dialog again on the
                        // next start.
                        Toast.makeText(LauncherActivity.this, "请同意用户协议和隐私政策", Toast.LENGTH_SHORT).show();
                    }
                })
                .addAction("同意", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // Storing any non-empty value makes onCreate skip the dialog from now on.
                        SharedPreferencesUtils.setParam(LauncherActivity.this, "permission", "yes");
                        dialog.dismiss();
                        // Starts the same two-second routing used on later launches. The push
                        // payload is not parsed on this path.
                        showLauncher();
                    }
                })
                .create()
                .show();
    }
}
