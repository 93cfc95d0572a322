/*
 * Integer codes for a language choice: 0 follows the system, 1 is English and 2 is Simplified
 * Chinese.
 */
package com.norralin.acrelapplication.entity;

public class LanguageType {
    /**
     * 中文简体
     */
    public static final int LANGUAGE_CHINESE_SIMPLIFIED = 2;
    /**
     * 英语
     */
    public static final int LANGUAGE_EN = 1;
    /**
     * 系统语言
     */
    public static final int LANGUAGE_FOLLOW_SYSTEM = 0;
}
