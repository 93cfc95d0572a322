/*
 * Runs the update library's GET requests with OkHttpUtils and passes the body text, or the
 * exception message, back to its callback.
 */
package com.norralin.acrelapplication.util;

import com.vector.update_app.HttpManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

/**
 * 版本更新库的网络请求实现，基于OkHttpUtils
 */
public class UpdateAppHttpUtil implements HttpManager {

    @Override
    public void asyncGet(String url, Map<String, String> params, final HttpManager.Callback callBack) {
        OkHttpUtils.get().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only the message is forwarded, and it may be null; the request id is ignored in
                // both paths.
                callBack.onError(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                callBack.onResponse(response);
            }
        });
    }
}
