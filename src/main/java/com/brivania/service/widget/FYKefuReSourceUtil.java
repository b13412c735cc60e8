/*
 * Looks up resource ids by name in the calling context's own package, and maps the device locale
 * to a one-character language code. Each lookup helper passes its resource type to
 * Resources.getIdentifier and returns 0 when the context is null. That is the same value
 * getIdentifier gives for an unknown name, so callers test for 0 in both cases. getLocalLanguage
 * reads the first locale of the application held by FYAPP, branches on its country and logs each
 * value it reads through FYLog.
 */
package com.brivania.service.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYLog;

import java.util.Locale;

public class FYKefuReSourceUtil {


    public static String Logs = "FYSDK";

    public static int getLayoutId(Context context, String name) {
        if (context != null) {
            return context.getResources().getIdentifier(name, "layout", context.getPackageName());
        }
        return 0;
    }

    public static int getStringId(Context context, String name) {
        if (context != null) {
            return context.getResources().getIdentifier(name, "string", context.getPackageName());
        }
        return 0;
    }

    public static int getDrawableId(Context context, String name) {
        if (context != null) {
            return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
        return 0;
    }

    public static int getStyleId(Context context, String name) {
        if (context != null) {
            return context.getResources().getIdentifier(name, "style", context.getPackageName());
        }
        return 0;
    }

    /**
     * Returns the same int as the other helpers, boxed as an Object, so callers must cast or unbox
     * it before using it as an id.
     */
    public static Object getStyleableId(Context context, String name) {
        if (context != null) {
            return context.getResources().getIdentifier(name, "styleable", context.getPackageName());
        }
        return 0;
    }

    public static int getAnimId(Context context, String name) {
        if (context != null) {
            return context.getResources().getIdentifier(name, "anim", context.getPackageName());
        }
        return 0;
    }

    public static int getId(Context context, String name) {
        if (context != null) {
            return context.getResources().getIdentifier(name, "id", context.getPackageName());
        }
        return 0;
    }

    public static int getColorId(Context context, String name) {
        if (context != null) {
            return context.getResources().getIdentifier(name, "color", context.getPackageName());
        }
        return 0;
    }

    /**
     * 获取当前系统语言
     */

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static String getLocalLanguage() {
        Locale locale;
        // From API 24 the configuration holds a locale list, and entry 0 is the user's first
        // preference; older releases expose only the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = FYAPP.getInstance().getApplication().getResources().getConfiguration().getLocales().get(0);
            FYLog.d(locale.getDisplayName());
        } else {
            locale = FYAPP.getInstance().getApplication().getResources().getConfiguration().locale;
        }
        String country = locale.getCountry();
        //获取当前国家信息
        FYLog.d(country);
        // Fallback code, kept when the country is HK, TW or MO but the default language is neither
        // zh nor en.
        String local = "4";

        // The language is read from Locale.getDefault(), not from the configuration locale above.
        // Example: country CN with default language en gives 3; with zh and any display name other
        // than the traditional-Chinese string gives 1.
        if ("CN".equals(country)) {
            String language = Locale.getDefault().getLanguage();
            FYLog.d(language);
            if (!"zh".equals(language)) {
                local = "3";
            } else {
                // getDisplayName() renders the name in the default locale's language, so this
                // exact string match only succeeds when that rendering matches character for
                // character; any other rendering falls through to 1.
                if ("中文 (繁體中文,中國)".equals(locale.getDisplayName())) {
                    //该语言是在国内,且系统语言为繁体中文下进入的游戏
                    local = "2";
                } else {
                    //该语言是在国内,且系统语言为其他中文(含简体中文)下进入的游戏
                    local = "1";
                }
            }
        } else if ("HK".equals(country) || "TW".equals(country) || "MO".equals(country)) {
            String language = Locale.getDefault().getLanguage();
            String displayName = locale.getDisplayName();
            if ("zh".equals(language)) {
                // An unmatched display name in these regions falls to 2, so only the exact
                // simplified-Chinese display name yields 1 here.
                if ("中文 (繁體中文,中國)".equals(displayName)) {
                    //该语言为繁体中文系统
                    local = "2";
                } else if ("中文 (简体中文,中国)".equals(displayName)) {
                    //该语言为简体中文系统
                    local = "1";
                } else {
                    local = "2";
                }
            } else if ("en".equals(language)) {
                //该语言为英文系统
                local = "3";
            }
        } else {
            // Any other country: English gives 3 and every other language gives 4.
            String language = Locale.getDefault().getLanguage();
            if ("en".equals(language)) {
                local = "3";
            } else {
                local = "4";
            }
        }
        FYLog.d(local);
        return local;
    }
}
