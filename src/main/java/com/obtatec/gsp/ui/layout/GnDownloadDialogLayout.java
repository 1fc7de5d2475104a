/*
 * Builds a download prompt dialog entirely in code, without XML. From top to bottom it has a logo,
 * an accent line, a description, a hidden horizontal progress bar, a spacer, a scrolling status
 * line, and a row with cancel and download buttons. Images are decoded from assets by get, and
 * setPressedBg gives each button a state-list background. Views that need later updates carry ids
 * from GnPublic.id, so callers can look them up in the tree getView returns. Sizes are given in dp
 * and converted to pixels with parsePxByDp.
 */
package com.obtatec.gsp.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obtatec.gsp.ui.drawable.GnBg;
import com.obtatec.gsp.ui.values.GnPublic;
import com.obtatec.gsp.util.GnBeanUtils;
import com.obtatec.gsp.util.GnCommonUtil;

import java.io.InputStream;

public class GnDownloadDialogLayout extends GnPublic {

    private Context mContext;

    public GnDownloadDialogLayout(Context context) {
        this.mContext = context;
    }

    /**
     * The order of addView calls fixes the vertical order. The progress bar is added as GONE, so
     * it takes no space until a caller shows it. If the background drawable fails, the error is
     * caught and the rest of the layout is still built.
     */
    public View getView() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        try {
            layout.setBackgroundDrawable(GnBg.getDrawable(mContext, "#FFF0F0E9"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        layout.addView(getTitle());
        layout.addView(getLine());
        layout.addView(getDesc("为了获得更安全和便捷的支付体验，请升级支付服务"));
        View downloadSchedule = getDownloadSchedule();
        downloadSchedule.setVisibility(View.GONE);
        layout.addView(downloadSchedule);
        layout.addView(getBlanking());
        layout.addView(getDownloadTextInfo());
        layout.addView(getBottom());
        return layout;
    }

    /**
     * The logo is the background of an empty text view inside a fixed 100x30 dp box. The box has
     * 10 dp margins above and below and 20 dp at the sides, and is held to the left.
     */
    private View getTitle() {
        LinearLayout layout = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                GnCommonUtil.parsePxByDp(mContext, 100), GnCommonUtil.parsePxByDp(mContext, 30));
        params.topMargin = GnCommonUtil.parsePxByDp(mContext, 10);
        params.bottomMargin = GnCommonUtil.parsePxByDp(mContext, 10);
        params.leftMargin = params.rightMargin = GnCommonUtil.parsePxByDp(mContext, 20);
        params.gravity = Gravity.LEFT;
        layout.setLayoutParams(params);

        View ret = getTextView("");
        ret.setBackgroundDrawable(get(mContext, getClass(), "gionee/drawable/pay_amigo_logo.png"));
        layout.addView(ret);
        return layout;
    }

    private View getDesc(String desc) {
        LinearLayout layout = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int leftRight = GnCommonUtil.parsePxByDp(mContext, 20);
        params.leftMargin = leftRight;
        params.rightMargin = leftRight;
        // The top margin is one and a half times the side margin, with integer division. For
        // example, 20 dp at density 2 gives 40 px, so the top is 40 + 20 = 60 px; a 41 px side
        // would give 41 + 20 = 61.
        params.topMargin = leftRight + leftRight / 2;
        layout.setLayoutParams(params);

        TextView ret = getTextView(desc);
        // The desc_info id lets callers replace this text later.
        ret.setId(GnPublic.id.desc_info);
        ret.setTextColor(Color.parseColor("#FF444444"));
        layout.addView(ret);
        return layout;
    }

    /**
     * Like the other overload, but with 10 dp side margins, no top margin, the default black text,
     * and an id chosen by the caller.
     */
    private View getDesc(String desc, int id) {
        LinearLayout layout = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = GnCommonUtil.parsePxByDp(mContext, 10);
        params.rightMargin = GnCommonUtil.parsePxByDp(mContext, 10);
        layout.setLayoutParams(params);
        layout.addView(getTextView(desc, id));
        return layout;
    }

    private View getLine() {
        LinearLayout layout = new LinearLayout(mContext);
        // The height is 2 raw pixels, not dp, so the line stays 2 px thick on every screen
        // density. Its color comes from GnBg with no rounded corners.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        params.topMargin = GnCommonUtil.parsePxByDp(mContext, 5);
        params.bottomMargin = GnCommonUtil.parsePxByDp(mContext, 10);
        layout.setLayoutParams(params);
        layout.setBackgroundDrawable(GnBg.getDrawableNoRound(mContext, "#FFFF940A"));
        return layout;
    }

    /**
     * An empty 10 dp spacer between the description area and the status text, tagged with
     * default_id.
     */
    private View getBlanking() {
        LinearLayout layout = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, GnCommonUtil.parsePxByDp(mContext, 10));
        layout.setId(GnPublic.id.default_id);
        layout.setLayoutParams(params);
        return layout;
    }

    /**
     * The ScrollView has a fixed height of 30 dp, so status text longer than that scrolls
     * vertically instead of growing the dialog.
     */
    private View getDownloadTextInfo() {
        ScrollView scrollView = new ScrollView(mContext);
        android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, GnCommonUtil.parsePxByDp(
                mContext, 30));
        scrollView.setLayoutParams(params);

        LinearLayout layout = new LinearLayout(mContext);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.leftMargin = GnCommonUtil.parsePxByDp(mContext, 20);
        params1.rightMargin = GnCommonUtil.parsePxByDp(mContext, 20);
        layout.setLayoutParams(params1);
        // The same params1 object is given to both the inner layout and the text view. Both
        // therefore get the 20 dp side margins, and a change to one of them affects the other.
        layout.addView(getTextView("", GnPublic.id.download_text_view), params1);

        scrollView.addView(layout);

        scrollView.setHorizontalScrollBarEnabled(false);
        return scrollView;
    }

    /**
     * The cancel button is added first, so it sits on the left. Both buttons have weight 1, so
     * they share the row's leftover width equally, and the cancel button's 20 dp right margin
     * makes the gap between them.
     */
    private View getBottom() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int leftandrigth = GnCommonUtil.parsePxByDp(mContext, 20);
        params.bottomMargin = leftandrigth;
        params.leftMargin = leftandrigth;
        params.rightMargin = leftandrigth;
        layout.setLayoutParams(params);
        Button button_down = (Button) getDownloadButton("下载 ", GnPublic.id.re_download_button, Color.WHITE);
        Button button_concel = (Button) getCancelButton("取消", GnPublic.id.cancel_button, Color.parseColor("#FF444444"));
        layout.addView(button_concel);
        layout.addView(button_down);
        return layout;
    }

    /**
     * The normal image and the pressed image come from assets. The pressed image is passed for the
     * focused state as well, so focus and press look the same.
     */
    public View getDownloadButton(String text, int id, int color) {
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Button button = new Button(mContext);
        button.setId(id);
        setPressedBg(mContext, getClass(), button,
                get(mContext, getClass(), "gionee/drawable/download_button_normal.png"),
                get(mContext, getClass(), "gionee/drawable/download_button_state_pressed.png"),
                get(mContext, getClass(), "gionee/drawable/download_button_state_pressed.png"));
        params1.weight = 1;
        button.setLayoutParams(params1);
        button.setText(text);
        button.setTextColor(color);
        return button;
    }

    /**
     * Built the same way as the download button but with the cancel images, plus a 20 dp right
     * margin that separates it from its neighbour.
     */
    public View getCancelButton(String text, int id, int color) {
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Button button = new Button(mContext);
        button.setId(id);
        setPressedBg(mContext, getClass(), button,
                get(mContext, getClass(), "gionee/drawable/cancel_button_normal.png"),
                get(mContext, getClass(), "gionee/drawable/cancel_button_state_pressed.png"),
                get(mContext, getClass(), "gionee/drawable/cancel_button_state_pressed.png"));
        params1.weight = 1;
        params1.rightMargin = GnCommonUtil.parsePxByDp(mContext, 20);
        button.setLayoutParams(params1);
        button.setText(text);
        button.setTextColor(color);
        return button;
    }

    /**
     * Opens the asset at the given path and decodes it into a drawable. Any failure, such as a
     * missing file, is logged and null is returned. The stream is closed in finally whether
     * decoding worked or not.
     */
    public static Drawable get(Context ctx, Class clazz, String name) {
        InputStream is = null;
        Drawable drawable = null;
        try {
            is = ctx.getAssets().open(name);
            drawable = BitmapDrawable.createFromResourceStream(ctx.getResources(), null, is, "", null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return drawable;
    }

    /**
     * A StateListDrawable uses the first state set that matches the view's current state, so the
     * order of addState matters. A pressed, enabled button gets pressedBg. A focused button in a
     * focused window gets focusBg. Any other enabled button matches the set stored in
     * STATE_DISABLED, which requires state_enabled, and gets normalBg. A disabled button matches
     * only the empty set and gets the disable image.
     */
    public static void setPressedBg(Context context, Class clazz, View view, Drawable normalBg,
            Drawable focusBg, Drawable pressedBg) {
        StateListDrawable drawable = new StateListDrawable();
        int[] STATE_PRESSED = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
        int[] STATE_FOCUSED = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused };
        int[] STATE_DISABLED = new int[] { android.R.attr.state_enabled };
        int[] STATE_WINDOW_FOCUSED = new int[] { android.R.attr.state_focused, android.R.attr.state_window_focused };
        int[] STATE_DEFAULT = new int[] { android.R.attr.state_window_focused };
        // An empty state set matches every state, so it must be added last or it would hide the
        // entries after it.
        int[] STATE_NOT_WINDOW_FOCUSED = new int[] {};

        drawable.addState(STATE_PRESSED, pressedBg);
        drawable.addState(STATE_WINDOW_FOCUSED, focusBg);
        drawable.addState(STATE_DISABLED, normalBg);
        // The disable image is the same for every button and is decoded again on each call; if it
        // is missing, get returns null for that state.
        Drawable disabledDrawable = get(context, clazz, "gionee/drawable/download_button_state_disable.jpg");
        drawable.addState(STATE_NOT_WINDOW_FOCUSED, disabledDrawable);
        view.setBackgroundDrawable(drawable);
    }

    /**
     * Returns a View rather than a TextView, so callers must cast it before setting its text.
     */
    public View getTextView(String text, int id) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView view = new TextView(mContext);
        view.setLayoutParams(params);
        view.setText(text);
        view.setId(id);
        view.setTextColor(Color.BLACK);
        return view;
    }

    /**
     * Returns a TextView so callers can set color or id without a cast. No id is assigned here.
     */
    public TextView getTextView(String text) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView view = new TextView(mContext);
        view.setLayoutParams(params);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        return view;
    }

    /**
     * ProgressBar is asked, through GnBeanUtils, to have its internal mOnlyIndeterminate field set
     * to false. ProgressBar honours setIndeterminate(false) only when that field is false, which
     * lets the default-style bar show determinate progress. The platform horizontal drawables turn
     * it into a bar, and it starts at 0. A 20 dp high RelativeLayout wraps it with 2 dp side
     * insets.
     */
    private View getDownloadSchedule() {
        ProgressBar downloadingBar = new ProgressBar(mContext);
        GnBeanUtils.setFieldValue(downloadingBar, "mOnlyIndeterminate", Boolean.FALSE);
        downloadingBar.setIndeterminate(false);
        downloadingBar.setId(GnPublic.id.download_progress_bar);
        downloadingBar.setProgressDrawable(mContext.getResources().getDrawable(
                android.R.drawable.progress_horizontal));
        downloadingBar.setIndeterminateDrawable(mContext.getResources().getDrawable(
                android.R.drawable.progress_indeterminate_horizontal));
        downloadingBar.setProgress(0);
        downloadingBar.setSecondaryProgress(0);

        int offset = GnCommonUtil.parsePxByDp(mContext, 2);

        RelativeLayout parent = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, GnCommonUtil.parsePxByDp(mContext, 20));
        params.rightMargin = offset;
        params.leftMargin = offset;
        downloadingBar.setLayoutParams(params);
        parent.addView(downloadingBar);
        return parent;
    }

}
