/*
 * Shared base of the real-name dialogs. The constructor removes the title bar and stores the
 * activity. onCreate asks the subclass for its content view, lets it set the background, and
 * applies the cancel rules. A forced dialog cannot be closed by back, and no dialog closes on an
 * outside tap.
 */
package com.obtatec.game.offlinesdk.floatwindow.realname;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/** Base of the real-name dialogs: builds the subclass's content in onCreate; a forced one cannot be cancelled. */
public abstract class RealNameBaseDialog extends Dialog {

    protected Activity activity;

    /**
     * Read only in onCreate, so a subclass or caller must set it before the first show.
     */
    protected boolean forced = false;

    public RealNameBaseDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
        // Must come before any content is set, which onCreate does later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is built and given its background before it is installed as the dialog's view.
        final View contentView = createContentLayout();
        applyBackground(contentView);
        setContentView(contentView);
        setCancelable(!forced);
        setCanceledOnTouchOutside(false);
    }

    protected abstract void applyBackground(View contentView);

    protected abstract View createContentLayout();
}
