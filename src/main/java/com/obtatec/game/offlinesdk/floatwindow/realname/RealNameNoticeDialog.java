/*
 * Implements the notice dialog shown after a successful commit. It is a vertical layout with a
 * text and an OK button that dismisses the dialog, on the shared dialog background. It never sets
 * forced, so it keeps the base default, and back also closes it.
 */
package com.obtatec.game.offlinesdk.floatwindow.realname;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.R;
import com.obtatec.game.offlinesdk.floatwindow.helper.ResIds;
import com.obtatec.gameservice.utils.AppUtils;

/** Tells the player the real-name information was submitted; OK closes it. */
public class RealNameNoticeDialog extends RealNameBaseDialog {

    public RealNameNoticeDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void applyBackground(View contentView) {
        // Uses the dialog background drawable from ResIds.
        contentView.setBackgroundDrawable(AppUtils.getDrawable(ResIds.DrawableRes.dialogBackground));
    }

    @Override
    protected View createContentLayout() {
        // Built from the activity saved by the base constructor, because onCreate calls this
        // before the content exists.
        final LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final TextView notice = new TextView(activity);
        notice.setText(R.string.fw_real_name_notice);
        final Button ok = new Button(activity);
        ok.setText(R.string.fw_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing only closes the notice; it starts nothing else.
                dismiss();
            }
        });
        layout.addView(notice);
        layout.addView(ok);
        return layout;
    }
}
