package com.obtatec.game.offlinesdk.business.core.web;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obtatec.game.offlinesdk.floatwindow.common.ContextHolder;

/** Opens a web page of the float window in the browser, tagged with its id and source. */
public class WebPageLauncher {

    public static void open(String url, String id, String source) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url).buildUpon().appendQueryParameter("id", id)
                .appendQueryParameter("source", source).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextHolder.getContext().startActivity(intent);
    }
}
