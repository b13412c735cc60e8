/*
 * Looks up resource ids at run time by name. Each typed getter passes its type, such as "layout"
 * or "color", to getIdentifier, which searches the package of the application FYAPP holds.
 */
package com.brivania.core.utils;

import android.app.Application;

import com.brivania.core.base.FYAPP;

/** Resource ids by name in the app's package; 0 when not found. */
public class FYResUtils {

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    public static int getColorId(String name) {
        return getIdentifier(name, "color");
    }

    public static int getStringId(String name) {
        return getIdentifier(name, "string");
    }

    private static int getIdentifier(String name, String type) {
        Application app = FYAPP.getInstance().getApplication();
        if (app == null || FYStringUtils.isEmpty(name)) {
            return 0;
        }
        // Resources from library modules are merged into the app's package at build time, so
        // searching the app's package name finds them too.
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }
}
