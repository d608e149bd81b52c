/*
 * Resolves SDK resources by name through the app's own Resources, so they are found in whatever
 * package hosts the SDK. init must run first, since every lookup reads the stored context.
 */
package com.sysaro.sdk.ui;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the app's package, so no R class is needed.
 */
public class ResourceLookup {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static int getId(String name) {
        return lookup(name, "id");
    }

    public static int getLayoutId(String name) {
        return lookup(name, "layout");
    }

    public static int getDrawableId(String name) {
        return lookup(name, "drawable");
    }

    /**
     * getIdentifier returns 0 when no resource has that name and type, so callers get 0 rather
     * than an exception.
     */
    private static int lookup(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
