/*
 * Converts strings to and from Base64 of their UTF-8 bytes with no line breaks, so
 * decode(encode(s)) gives s back; decoding bad input throws IllegalArgumentException.
 */
package com.norralin.acrelapplication.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 用户名和密码的Base64编码
 */
public class Base64Util {

    public static String encode(String str) {
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String str) {
        return new String(Base64.decode(str, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
