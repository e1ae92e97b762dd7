// A plain stand-in for the Umeng common SDK (analytics, not served by any registry): only the members this
// project calls. It keeps the settings in memory and sends nothing anywhere.
package com.umeng.commonsdk;

import android.content.Context;

/** Holds the analytics settings given at start-up; nothing leaves the app. */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String appKey;
    private static String channel;
    private static boolean inited;
    private static boolean logEnabled;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appkey;
        UMConfigure.channel = channel;
        inited = true;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
