/*
 * Wraps the private "gameInfo" SharedPreferences file as a lazily created singleton that reads and
 * writes boolean flags by key.
 */
package com.obtatec.game.offlinesdk.floatwindow.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtatec.game.offlinesdk.floatwindow.common.ContextHolder;

public final class GameInfoPreferences {

    private static GameInfoPreferences instance;

    private SharedPreferences preferences;

    private GameInfoPreferences(final Context context) {
        preferences = context.getSharedPreferences("gameInfo", Context.MODE_PRIVATE);
    }

    /**
     * Returns null while ContextHolder has no context, so callers must check the result; the first
     * non-null context builds the instance and later calls reuse it.
     */
    public static synchronized GameInfoPreferences getInstance() {
        final Context context = ContextHolder.getContext();

        if (context == null) {
            return null;
        }

        if (instance == null) {
            instance = new GameInfoPreferences(context);
        }

        return instance;
    }

    public boolean getFlag(final String flagKey, final boolean defaultValue) {
        return preferences.getBoolean(flagKey, defaultValue);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a
     * getFlag right after sees the new value.
     */
    public void putFlag(final String flagKey, final boolean value) {
        preferences.edit().putBoolean(flagKey, value).apply();
    }

}
