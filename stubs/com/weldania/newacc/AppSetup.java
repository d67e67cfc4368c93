package com.weldania.newacc;

import android.content.Context;

/** Stand-in for the ad network's set-up: it keeps the app id and name and does nothing else. */
public class AppSetup {
    static String appId;
    static String appName;

    public static void init(Context context, String appId, String appName) {
        AppSetup.appId = appId;
        AppSetup.appName = appName;
    }
}
