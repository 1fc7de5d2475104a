/*
 * Updates a download dialog's progress bar, message text and re-download button from any thread by
 * posting the changes to the activity's UI thread. The two updateDialog overloads differ in the
 * message type, styled text or plain string. Only the string overload also relabels the button.
 * Red text goes with an enabled re-download button and black with a disabled one, so the colour
 * shows whether a retry is offered.
 */
package com.obtatec.gsp.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtatec.gsp.GnCallbackListener;
import com.obtatec.gsp.ui.values.GnPublic;

public class GnDownloadDialog extends GnDialogBase {
    public GnDownloadDialog(Context context) {
        super(context);
    }

    public GnCallbackListener<String> mdownloadCb;

    /**
     * 更新下载dialog的状态，form SpannableStringBuilder
     */
    public static void updateDialog(Activity activity, final GnDownloadDialog dialog, final String downloadStr,
            final int progress, final int secondProgress, final SpannableStringBuilder errTips,
            final boolean enableReDownload) {
        // Views may only be changed on the UI thread, so the work runs there; the dialog's content
        // must already hold these view ids.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressBar pro = (ProgressBar) dialog.findViewById(GnPublic.id.download_progress_bar);
                // progress sets the primary bar and secondProgress the secondary one, both within
                // the bar's own maximum.
                pro.setProgress(progress);
                pro.setSecondaryProgress(secondProgress);
                TextView textView = (TextView) dialog.findViewById(GnPublic.id.download_text_view);
                textView.setText(errTips);
                // true gives red text and an enabled button, false gives black text and a disabled
                // one.
                if (enableReDownload) {
                    textView.setTextColor(Color.RED);
                } else {
                    textView.setTextColor(Color.BLACK);
                }
                dialog.findViewById(GnPublic.id.re_download_button).setEnabled(enableReDownload);
            }
        });
    }

    /**
     * 更新下载dialog的状态，form String
     */
    public static void updateDialog(Activity activity, final GnDownloadDialog dialog, final String downloadStr,
            final int progress, final int secondProgress, final String errTips, final boolean enableReDownload) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressBar pro = (ProgressBar) dialog.findViewById(GnPublic.id.download_progress_bar);
                pro.setProgress(progress);
                pro.setSecondaryProgress(secondProgress);
                TextView textView = (TextView) dialog.findViewById(GnPublic.id.download_text_view);
                textView.setText(errTips);
                if (enableReDownload) {
                    textView.setTextColor(Color.RED);
                } else {
                    textView.setTextColor(Color.BLACK);
                }
                dialog.findViewById(GnPublic.id.re_download_button).setEnabled(enableReDownload);
                // The same button as the line above, relabelled on every call whatever
                // enableReDownload is.
                Button button = (Button) dialog.findViewById(GnPublic.id.re_download_button);
                button.setText("重新下载");
            }
        });
    }
}
