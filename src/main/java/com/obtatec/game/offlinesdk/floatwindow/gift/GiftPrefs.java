/*
 * Keeps a persisted first-time flag for gifts in the private gameGift preferences file, through a
 * lazily created singleton bound to FloatWindowManager's context.
 */
package com.obtatec.game.offlinesdk.floatwindow.gift;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtatec.game.offlinesdk.floatwindow.common.FloatWindowManager;

public class GiftPrefs {

	private static GiftPrefs instance;

	private SharedPreferences prefs;
	
	private GiftPrefs(Context context) {
		prefs = context
				.getSharedPreferences("gameGift", Context.MODE_PRIVATE);
	}

	public synchronized static GiftPrefs getInstance() {
		Context context = FloatWindowManager.getContext();

		// Returns null until FloatWindowManager has a context, so callers must check the result;
		// nothing is cached in that case.
		if (context == null) {
			return null;
		}

		if (instance == null) {
			instance = new GiftPrefs(context);
		}

		return instance;
	}

	public boolean isFirstTime(){
		// True until markFirstTimeDone has written false, including on a fresh install.
		return prefs.getBoolean("firstTime", true);
	}
	
	public void markFirstTimeDone(){
		// apply changes the in-memory value at once and writes the file asynchronously.
		prefs.edit().putBoolean("firstTime", false).apply();
	}
}
