package com.fenteza.wash.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's own version, from the manifest.
 */
public class VersionUtil {

    /**
     * The manifest's versionName, or "" when the package can't be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
