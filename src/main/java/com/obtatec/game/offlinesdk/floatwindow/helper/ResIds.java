/*
 * Gathers the float window's resource ids under one name per kind of resource, so view code refers
 * to ResIds.DimenRes and similar instead of R directly. Each field is a compile-time copy of an R
 * id, except the IdRes values, which are hand-picked view ids.
 */
package com.obtatec.game.offlinesdk.floatwindow.helper;

import com.obtatec.game.offlinesdk.R;

/** Resource ids of the float window's views (res/values/fw.xml, res/drawable/fw_*); IdRes are plain view ids. */
public final class ResIds {

    /**
     * Holds only constants and is never instantiated.
     */
    private ResIds() {
    }

    /**
     * Dimension ids for the lottery window, the commit and tip dialogs, the title bar and the
     * progress bar; resolve them through the resources to get pixel sizes.
     */
    public static final class DimenRes {
        public static final int lotteryWindowWidth = R.dimen.fw_lottery_window_width;
        public static final int lotteryWindowHeight = R.dimen.fw_lottery_window_height;
        public static final int lotteryWindowOffsetY = R.dimen.fw_lottery_window_offset_y;
        public static final int giftImageSize = R.dimen.fw_gift_image_size;
        public static final int giftImageLeftMargin = R.dimen.fw_gift_image_left_margin;
        public static final int lotteryTextSize = R.dimen.fw_lottery_text_size;
        public static final int closeButtonSize = R.dimen.fw_close_button_size;
        public static final int closeButtonRightMargin = R.dimen.fw_close_button_right_margin;
        public static final int closeButtonTopMargin = R.dimen.fw_close_button_top_margin;
        public static final int commitLayoutHeight = R.dimen.fw_commit_layout_height;
        public static final int commitContentHeight = R.dimen.fw_commit_content_height;
        public static final int commitContentMarginTop = R.dimen.fw_commit_content_margin_top;
        public static final int commitContentMarginHorizontal = R.dimen.fw_commit_content_margin_horizontal;
        public static final int commitBottomHeight = R.dimen.fw_commit_bottom_height;
        public static final int commitBottomMarginBottom = R.dimen.fw_commit_bottom_margin_bottom;
        public static final int tipContentHeight = R.dimen.fw_tip_content_height;
        public static final int tipWebViewMarginHorizontal = R.dimen.fw_tip_web_view_margin_horizontal;
        public static final int tipWebViewMarginTop = R.dimen.fw_tip_web_view_margin_top;
        public static final int tipBottomMarginBottom = R.dimen.fw_tip_bottom_margin_bottom;
        public static final int titleBarHeight = R.dimen.fw_title_bar_height;
        public static final int titleBarMarginLeft = R.dimen.fw_title_bar_margin_left;
        public static final int titleTextSize = R.dimen.fw_title_text_size;
        public static final int progressBarHeight = R.dimen.fw_progress_bar_height;
    }

    /**
     * Drawable ids for the lottery window, the close buttons and the dialog background.
     */
    public static final class DrawableRes {
        public static final int lotteryBackground = R.drawable.fw_lottery_background;
        public static final int lotteryGift = R.drawable.fw_lottery_gift;
        public static final int closeNormal = R.drawable.fw_close_normal;
        public static final int closePressed = R.drawable.fw_close_pressed;
        public static final int dialogBackground = R.drawable.fw_dialog_background;
        /**
         * closeButtonNormal and closeButtonPressed point at the same drawables as closeNormal and
         * closePressed.
         */
        public static final int closeButtonNormal = R.drawable.fw_close_normal;
        public static final int closeButtonPressed = R.drawable.fw_close_pressed;
    }

    /**
     * Color ids for the lottery texts and the content background.
     */
    public static final class ColorRes {
        public static final int lotteryStateText = R.color.fw_lottery_state_text;
        public static final int lotteryButtonText = R.color.fw_lottery_button_text;
        public static final int contentBackground = R.color.fw_content_background;
    }

    /**
     * String ids for the lottery labels and the real-name dialog title.
     */
    public static final class StringRes {
        public static final int lotteryState = R.string.fw_lottery_state;
        public static final int lotteryButton = R.string.fw_lottery_button;
        public static final int realNameTitle = R.string.fw_real_name_title;
    }

    /**
     * Plain integers set with setId on views built in code, so they need no R entry. They only
     * have to differ from each other within one layout.
     */
    public static final class IdRes {
        public static final int giftImage = 1;
        public static final int lotteryState = 2;
        public static final int lotteryButton = 3;
    }
}
