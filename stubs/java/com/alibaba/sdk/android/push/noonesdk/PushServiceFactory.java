// Stand-in for the Alibaba Cloud push SDK (PushServiceFactory), not served by any registry.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static final CloudPushService service = new CloudPushService();

    // 没有推送服务器，无需初始化
    public static void init(Context context) {
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
