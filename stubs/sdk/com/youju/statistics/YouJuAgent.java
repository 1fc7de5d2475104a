/*
 * Stand-in for the YouJu analytics SDK (com.youju.statistics), linked by CommonApplication: only the
 * members the SDK calls. It keeps the values it is given and sends nothing.
 */
package com.youju.statistics;

import android.content.Context;

public final class YouJuAgent {

    private static Context context;
    private static String appKey;
    private static String channel;
    private static long continueSessionMillis = 30000;

    private YouJuAgent() {
    }

    public static void init(Context ctx, String key, String channelName) {
        context = ctx.getApplicationContext();
        appKey = key;
        channel = channelName;
    }

    public static void setContinueSessionMillis(long millis) {
        continueSessionMillis = millis;
    }
}
