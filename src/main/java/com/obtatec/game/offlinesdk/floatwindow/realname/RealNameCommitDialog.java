/*
 * Builds the body of the real-name entry dialog as a fixed-height RelativeLayout that stacks a
 * CommitContentView against the top edge and a CommitBottomView against the bottom edge. Both
 * child views are kept in fields as they are created, so RealNameManager can later read the
 * entered name and ID through getContentView() and trigger the commit through getBottomView().
 */
package com.obtatec.game.offlinesdk.floatwindow.realname;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.obtatec.game.offlinesdk.floatwindow.helper.ResIds;
import com.obtatec.gameservice.utils.AppUtils;

public class RealNameCommitDialog extends RealNameBaseDialog {

	private CommitBottomView bottomView;
	
	private CommitContentView contentView;
	
	/**
	 * isForce is stored in the inherited forced field and is not used anywhere else in this class.
	 */
	public RealNameCommitDialog(Activity activity,boolean isForce) {
		super(activity);
		forced = isForce;
	}

	@Override
	protected void applyBackground(View contentView) {
		contentView.setBackgroundDrawable(AppUtils.getDrawable(ResIds.DrawableRes.dialogBackground));
	}

	@Override
	protected View createContentLayout() {
		final RelativeLayout relativeLayout = new RelativeLayout(activity);
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				AppUtils.getDimen(ResIds.DimenRes.commitLayoutHeight)));
		relativeLayout.setBackgroundColor(AppUtils.getColor(ResIds.ColorRes.contentBackground));
		relativeLayout.addView(createContentView());
		relativeLayout.addView(createBottomView());
		return relativeLayout;
	}
	
	/**
	 * Returns null until createContentLayout has run, because the field is assigned only in
	 * createContentView.
	 */
	public CommitContentView getContentView() {
		return contentView;
	}
	
	public CommitBottomView getBottomView(){
		return this.bottomView;
	}
	
	private View createContentView() {
		contentView = new CommitContentView(activity);
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				AppUtils.getDimen(ResIds.DimenRes.commitContentHeight));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = AppUtils.getDimen(ResIds.DimenRes.commitContentMarginTop);
		params.leftMargin = AppUtils.getDimen(ResIds.DimenRes.commitContentMarginHorizontal);
		params.rightMargin = AppUtils.getDimen(ResIds.DimenRes.commitContentMarginHorizontal);
		contentView.setLayoutParams(params);
		return contentView;
	}
	
	/**
	 * The bottom view spans the full width and sits commitBottomMarginBottom above the layout's
	 * bottom edge.
	 */
	private View createBottomView() {
		bottomView = new CommitBottomView(activity);
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				AppUtils.getDimen(ResIds.DimenRes.commitBottomHeight));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.bottomMargin = AppUtils.getDimen(ResIds.DimenRes.commitBottomMarginBottom);
		bottomView.setLayoutParams(params);
		return bottomView;
	}
}
