/*
 * Builds short descriptive strings: the device maker, model and Android release, and the app's
 * package name with its version name.
 */
package com.dorvizo.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class DeviceUtils {

    // 设备厂商、型号及系统版本
    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    // 应用包名及版本
    public static String getClientInfo(Context context) {
        // If the package lookup fails, the version stays empty and the result is the package name
        // followed by a trailing space.
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return context.getPackageName() + " " + version;
    }
}
