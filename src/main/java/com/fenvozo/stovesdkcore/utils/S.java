/*
 * Looks up resources by name at runtime in the app's own package, so this code needs no
 * compile-time R ids. Each id getter returns 0 for an unknown name. getString, getColor and
 * getColorStateList pass that 0 on to the resource lookup, which then throws
 * Resources.NotFoundException.
 */
package com.fenvozo.stovesdkcore.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;

/**
 * Resource ids and values looked up by name in the app's package.
 */
public class S {

    private static int id(Context context, String name, String type) {
        // The package is the running app's own, so resources merged into the app from libraries
        // are found; type is the resource kind, such as "string" or "layout".
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return id(context, name, "string");
    }

    /** The string, formatted with args when any are given. */
    public static String getString(Context context, String name, Object... args) {
        int resId = getStringId(context, name);
        // With no args the plain getString is used, so a string containing % is returned as
        // stored. With args it is formatted: a resource "Level %d" with args 5 gives "Level 5".
        return args.length == 0 ? context.getString(resId) : context.getString(resId, args);
    }

    public static int getDrawableId(Context context, String name) {
        return id(context, name, "drawable");
    }

    public static int getIdsId(Context context, String name) {
        return id(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return id(context, name, "layout");
    }

    public static int getAnimId(Context context, String name) {
        return id(context, name, "anim");
    }

    public static int getColor(Context context, String name) {
        return ContextCompat.getColor(context, id(context, name, "color"));
    }

    public static ColorStateList getColorStateList(Context context, String name) {
        return ContextCompat.getColorStateList(context, id(context, name, "color"));
    }
}
