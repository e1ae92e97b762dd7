// A plain stand-in for Umeng analytics' MobclickAgent (not served by any registry): only the members this
// project calls. It counts the resumed pages in memory and sends nothing anywhere.
package com.umeng.analytics;

import android.content.Context;

/** Page-session hooks; nothing leaves the app. */
public class MobclickAgent {
    private static int resumed;

    public static void onResume(Context context) {
        resumed++;
    }

    public static void onPause(Context context) {
        if (resumed > 0) resumed--;
    }
}
