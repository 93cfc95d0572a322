/*
 * Maps a camera internal error code, passed as a string, to its message. Two codes share one
 * message, and a null code throws because a switch on a String needs a value.
 */
package com.norralin.acrelapplication.util;

/**
 * 摄像头内部错误码转提示文字，未知的错误码返回 ""。
 */
public class EZUIErrorCodeUtil {

    public static String getCodeStr(String internalCode) {
        switch (internalCode) {
            case "110001":
                return "参数错误";
            case "110002":
                return "accessToken异常或已过期";
            case "110005":
                return "appKey异常";
            case "120002":
                return "设备不存在";
            case "120006":
                return "网络异常";
            case "120007":
            case "400901":
                return "设备不在线";
            case "120008":
                return "设备响应超时";
            case "120018":
                return "该用户没有此设备的权限";
            case "380045":
                return "设备取流连接数过多";
            case "400035":
                return "设备已加密，需要输入验证码";
            case "400036":
                return "设备验证码错误";
            default:
                // Callers test for this empty string to fall back to their own message, as
                // PlayActivity.onPlayFail does.
                return "";
        }
    }
}
