// Stand-in for the update-app library (UpdateAppManager), not served by any registry: asks the update URL
// through the given HttpManager and offers the new version in a dialog; upgrading opens the apk URL.
package com.vector.update_app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.HashMap;
import java.util.Map;

public class UpdateAppManager {
    private final Activity mActivity;
    private final HttpManager mHttpManager;
    private final String mUpdateUrl;
    private final Map<String, String> mParams;
    private UpdateAppBean mUpdateApp;

    private UpdateAppManager(Builder builder) {
        mActivity = builder.activity;
        mHttpManager = builder.httpManager;
        mUpdateUrl = builder.updateUrl;
        mParams = builder.params;
    }

    /**
     * The library calls the callback's onBefore before the request and onAfter when it ends; this
     * stub calls neither.
     */
    public void checkNewApp(final UpdateCallback callback) {
        mHttpManager.asyncGet(mUpdateUrl, mParams, new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                mUpdateApp = callback.parseJson(result);
                if (mUpdateApp.isUpdate()) {
                    callback.hasNewApp(mUpdateApp, UpdateAppManager.this);
                } else {
                    callback.noNewApp("没有新版本");
                }
            }

            @Override
            public void onError(String error) {
                callback.noNewApp(error);
            }
        });
    }

    void showDialog() {
        String msg = "新版本：" + mUpdateApp.getNewVersion();
        if (!TextUtils.isEmpty(mUpdateApp.getTargetSize())) {
            msg += "\n新版本大小：" + mUpdateApp.getTargetSize();
        }
        if (!TextUtils.isEmpty(mUpdateApp.getUpdateLog())) {
            msg += "\n\n" + mUpdateApp.getUpdateLog();
        }
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(mActivity);
        builder.setTitle("是否升级到" + mUpdateApp.getNewVersion() + "版本？")
                .setMessage(msg)
                .setCancelable(!mUpdateApp.isConstraint())
                .setCanceledOnTouchOutside(!mUpdateApp.isConstraint());
        // 强制更新时不能取消
        if (!mUpdateApp.isConstraint()) {
            builder.addAction("取消", new QMUIDialogAction.ActionListener() {
                @Override
                public void onClick(QMUIDialog dialog, int index) {
                    dialog.dismiss();
                }
            });
        }
        builder.addAction("升级", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                if (!mUpdateApp.isConstraint()) {
                    dialog.dismiss();
                }
                // The library downloads and installs the apk itself through the HttpManager; this
                // stub only hands the apk URL to an activity that can view it.
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUpdateApp.getApkFileUrl())));
            }
        });
        builder.create().show();
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private Map<String, String> params = new HashMap<>();

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
