/*
 * Singleton that reads device and installed-app facts through the context held by AppParamsHelper.
 * Each call reads afresh and caches nothing.
 */
package com.zenvovel.asdk.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.zenvovel.asdk.core.config.AppParamsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Facts about the device and the apps on it, read from the context kept in AppParamsHelper.
 */
public class AppMsgHelper {

    private AppMsgHelper() {
    }

    private static final class Holder {
        private static final AppMsgHelper INSTANCE = new AppMsgHelper();
    }

    public static AppMsgHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Package names of the installed apps that are not system apps.
     */
    public List<String> getPlist() {
        // The context must already be set in AppParamsHelper; a null context throws
        // NullPointerException on the next line.
        Context context = AppParamsHelper.getInstance().getContext();
        List<String> plist = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            // A package is kept when its FLAG_SYSTEM bit is clear, and also when it has no
            // applicationInfo at all.
            if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                plist.add(info.packageName);
            }
        }
        return plist;
    }

    public Map<String, Object> getDeviceInfo() {
        Context context = AppParamsHelper.getInstance().getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Map<String, Object> info = new HashMap<>();
        info.put("brand", Build.BRAND);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("os_version", Build.VERSION.RELEASE);
        // An int that is autoboxed into the map as an Integer.
        info.put("sdk_int", Build.VERSION.SDK_INT);
        // Width comes first, in pixels for the current orientation, so a portrait phone might give
        // "1080x2340".
        info.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        info.put("density", metrics.densityDpi);
        // Locale.toString form, for example "en_US".
        info.put("language", Locale.getDefault().toString());
        info.put("timezone", TimeZone.getDefault().getID());
        return info;
    }
}
