// Stand-in for the camera SDK's EZUIKit (not served by any registry): keeps the app key and the
// access token that EZUIPlayer.setUrl checks.
package com.ezvizuikit.open;

import android.app.Application;

public class EZUIKit {

    static String appKey;
    static String accessToken;

    public static void initWithAppKey(Application application, String appKey) {
        EZUIKit.appKey = appKey;
    }

    public static void setAccessToken(String accessToken) {
        EZUIKit.accessToken = accessToken;
    }
}
