/*
 * Resolves a resource name to its id within the app's own package for the layout, id or drawable
 * type, using Resources.getIdentifier, which returns 0 when no resource of that name and type
 * exists.
 */
package com.netease.npsdk.utils;

import android.content.Context;

/**
 * Looks up the app's resources by name.
 */
public class ResourceUtils {
    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getResourceId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
