// Stand-in for the camera SDK's LogUtil (not served by any registry): hands on to android.util.Log.
package com.videogo.util;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
