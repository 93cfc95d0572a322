/*
 * Builds a context whose locale follows the saved languageType setting, and records in
 * Consts.language whether that locale is Chinese.
 */
package com.norralin.acrelapplication.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.core.os.ConfigurationCompat;

import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.LanguageType;

import java.util.Locale;

/**
 * 按保存的 "languageType" 切换语言
 */
public class MultiLanguageUtil {

    public static Context attachBaseContext(Context context) {
        int type = (int) SharedPreferencesUtils.getParam(context, "languageType", LanguageType.LANGUAGE_FOLLOW_SYSTEM);
        Locale locale;
        if (type == LanguageType.LANGUAGE_CHINESE_SIMPLIFIED) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (type == LanguageType.LANGUAGE_EN) {
            locale = Locale.ENGLISH;
        } else {
            // Reads the system-wide configuration rather than the context's, so an app-level
            // locale set earlier does not leak into follow-system mode.
            locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        }
        // Any Chinese locale, simplified or not, gives zh; every other language, e.g. French,
        // gives en.
        Consts.language = "zh".equals(locale.getLanguage()) ? "zh" : "en";
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // The passed context is not changed; only the returned one carries the locale.
        return context.createConfigurationContext(configuration);
    }
}
