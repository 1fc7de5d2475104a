/*
 * Builds the two-button bar of the real-name tip dialog. Later dismisses the given dialog, and
 * verify-now hands control to RealNameManager.showByInfo. When forced, later is hidden, so
 * verifying is the only way forward.
 */
package com.obtatec.game.offlinesdk.floatwindow.realname;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obtatec.game.offlinesdk.R;

/** The tip dialog's buttons: verify now opens the verification, later (not when forced) closes the tip. */
public class TipsBottomView extends LinearLayout {

    public TipsBottomView(Activity activity, boolean forced, final Dialog dialog, final RealNameManager manager) {
        super(activity);
        setOrientation(HORIZONTAL);
        final Button later = new Button(activity);
        later.setText(R.string.fw_real_name_later);
        later.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // GONE takes no space, so the confirm button fills the whole bar.
        if (forced) {
            later.setVisibility(View.GONE);
        }
        final Button confirm = new Button(activity);
        confirm.setText(R.string.fw_real_name_now);
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip dialog is not dismissed here; only later closes it.
                manager.showByInfo(manager);
            }
        });
        // Equal weights on zero widths split the bar into two halves.
        addView(later, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(confirm, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
