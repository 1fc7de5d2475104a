/*
 * Reuses the download dialog's layout to ask for a plug-in install, relabelling its text and
 * button, and keeps one shared instance.
 */
package com.obtatec.gsp.dialog;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.obtatec.gsp.ui.values.GnPublic;

/**
 * 提示安装Amigo Play的对话框
 */
public class GnInstallAimgoDialog extends GnDialogBase {
    public static GnInstallAimgoDialog sGnInstallAimgoDialog;

    private GnInstallAimgoDialog(Activity activity) {
        super(activity);
        ((TextView) findViewById(GnPublic.id.desc_info)).setText("请安装Amigo Play安全插件");
        ((Button) findViewById(GnPublic.id.re_download_button)).setText("安装");
    }

    public static GnInstallAimgoDialog getInstance(Activity activity) {
        // The first caller's activity builds the dialog; later calls return that same dialog and
        // ignore their argument.
        if (sGnInstallAimgoDialog == null) {
            sGnInstallAimgoDialog = new GnInstallAimgoDialog(activity);
        }
        return sGnInstallAimgoDialog;
    }
}
