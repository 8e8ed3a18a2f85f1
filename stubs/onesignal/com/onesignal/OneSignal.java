package com.onesignal;

import android.content.Context;

/*
 * Stand-in for the OneSignal push SDK, which cannot be resolved here: only the members the app
 * calls, with no push service behind them.
 */
public class OneSignal {

    public enum LOG_LEVEL { NONE, VERBOSE }

    public static void setLogLevel(LOG_LEVEL logLevel, LOG_LEVEL visualLogLevel) {
    }

    public static void initWithContext(Context context) {
    }

    public static void setAppId(String newAppId) {
    }
}
