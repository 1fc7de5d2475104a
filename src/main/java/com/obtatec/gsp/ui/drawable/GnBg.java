/*
 * Builds solid-colour GradientDrawables from a colour string, either with rounded corners or
 * square.
 */
package com.obtatec.gsp.ui.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.obtatec.gsp.util.GnCommonUtil;

/**
 * 纯色背景
 */
public class GnBg {

    public static Drawable getDrawable(Context ctx, String argbHex) {
        GradientDrawable drawable = new GradientDrawable();
        // Color.parseColor takes "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException for
        // anything it cannot parse.
        drawable.setColor(Color.parseColor(argbHex));
        // The corner radius is whatever GnCommonUtil.parsePxByDp returns for 8 in this context.
        drawable.setCornerRadius(GnCommonUtil.parsePxByDp(ctx, 8));
        return drawable;
    }

    public static Drawable getDrawableNoRound(Context ctx, String argbHex) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(argbHex));
        return drawable;
    }
}
