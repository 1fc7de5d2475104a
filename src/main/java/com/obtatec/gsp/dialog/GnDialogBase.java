/*
 * Dialog whose content is GnDownloadDialogLayout's view; neither the back key nor a touch outside
 * can dismiss it.
 */
package com.obtatec.gsp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.obtatec.gsp.ui.layout.GnDownloadDialogLayout;

/**
 * 下载/安装对话框的基类：内容为GnDownloadDialogLayout，不可取消（取消没有回调）
 */
public class GnDialogBase extends Dialog {

    public GnDialogBase(Context context) {
        super(context);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new GnDownloadDialogLayout(context).getView());
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
