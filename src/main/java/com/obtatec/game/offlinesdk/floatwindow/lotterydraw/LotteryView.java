/*
 * Builds the lottery banner in code as a RelativeLayout: a gift image at the left, a state label
 * to its right, a text button to the right of that, and a close image at the top right, all sized
 * and styled from ResIds resources through AppUtils. The button forwards to
 * LotteryDrawManager.show() and the close image to dismiss(), both through getInstance with this
 * view's context. The labels chain by id through RIGHT_OF rules, so each referenced child needs
 * its id set.
 */
package com.obtatec.game.offlinesdk.floatwindow.lotterydraw;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.floatwindow.helper.ResIds;
import com.obtatec.gameservice.utils.AppUtils;
import com.obtatec.gameservice.utils.Logger;

public class LotteryView extends RelativeLayout {

    /**
     * Kept so the child builders and click listeners can reach resources and the manager.
     */
    private Context context;

    /**
     * The only public constructor; the attribute constructors are private, so the layout inflater,
     * which needs a public (Context, AttributeSet) constructor, cannot create this view from XML.
     */
    public LotteryView(final Context context) {
        this(context, null);
    }

    private LotteryView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private LotteryView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setBackgroundDrawable(AppUtils.getDrawable(ResIds.DrawableRes.lotteryBackground));

        // Children are added in this order; the RIGHT_OF rules find siblings by the ids that the
        // earlier builders set.
        addView(getGiftImgView());
        addView(getLotteryStateView());
        addView(getLotteryButtonView());
        addView(getCloseView());
    }

    private ImageView getGiftImgView() {
        final ImageView imageView = new ImageView(context);
        imageView.setId(ResIds.IdRes.giftImage);
        final LayoutParams params = new LayoutParams(AppUtils.getDimen(
                ResIds.DimenRes.giftImageSize),
                AppUtils.getDimen(ResIds.DimenRes.giftImageSize));
        // Centered vertically with a left margin; its id anchors the state label.
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = AppUtils.getDimen(ResIds.DimenRes.giftImageLeftMargin);
        imageView.setLayoutParams(params);
        imageView.setImageDrawable(AppUtils.getDrawable(ResIds.DrawableRes.lotteryGift));
        return imageView;
    }

    private TextView getLotteryStateView() {
        final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.RIGHT_OF, ResIds.IdRes.giftImage);
        final TextView textView = new TextView(context);
        textView.setId(ResIds.IdRes.lotteryState);
        textView.setLayoutParams(params);
        textView.setText(ResIds.StringRes.lotteryState);
        textView.setTextColor(AppUtils.getColor(ResIds.ColorRes.lotteryStateText));
        // COMPLEX_UNIT_PX uses the dimension value directly as pixels, with no further scaling by
        // the user's font size setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimen(ResIds.DimenRes.lotteryTextSize));
        return textView;
    }

    private TextView getLotteryButtonView() {
        final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.RIGHT_OF, ResIds.IdRes.lotteryState);
        final TextView button = new TextView(context);
        button.setId(ResIds.IdRes.lotteryButton);
        button.setLayoutParams(params);
        button.setText(ResIds.StringRes.lotteryButton);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimen(ResIds.DimenRes.lotteryTextSize));
        button.setTextColor(AppUtils.getColor(ResIds.ColorRes.lotteryButtonText));

        // A TextView with a click listener serves as the button.
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View view) {
                Logger.info("LotteryView", "Click goto lottery button");
                // getInstance builds the manager with this context only if none exists yet;
                // otherwise the existing manager opens the page.
                LotteryDrawManager.getInstance(context).show();
            }
        });
        return button;
    }

    private ImageView getCloseView() {
        final LayoutParams params = new LayoutParams(AppUtils.getDimen(
                ResIds.DimenRes.closeButtonSize),
                AppUtils.getDimen(ResIds.DimenRes.closeButtonSize));
        final ImageView close = new ImageView(context);
        // The params object is attached before its rule and margins are set; this works because
        // the view keeps the same object and reads it at layout time.
        close.setLayoutParams(params);

        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = AppUtils.getDimen(ResIds.DimenRes.closeButtonRightMargin);
        params.topMargin = AppUtils.getDimen(ResIds.DimenRes.closeButtonTopMargin);

        close.setImageDrawable(createCloseButtonDrawable());
        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                Logger.info("LotteryView", "Click close button");
                // Besides removing the banner, dismiss stops the countdown and releases the wake
                // lock.
                LotteryDrawManager.getInstance(context).dismiss();
            }

        });

        return close;
    }

    private Drawable createCloseButtonDrawable() {
        final StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] { android.R.attr.state_pressed }, AppUtils
                .getDrawable(ResIds.DrawableRes.closePressed));
        // Order matters: the empty state set matches every state, so it must come after the
        // pressed entry or the pressed image would never show.
        drawable.addState(new int[] {}, AppUtils.getDrawable(ResIds.DrawableRes.closeNormal));
        return drawable;
    }

}
