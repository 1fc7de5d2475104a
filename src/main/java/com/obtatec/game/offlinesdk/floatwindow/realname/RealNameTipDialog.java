/*
 * Shows the real-name tip as a web page: contentTip is loaded as a URL into a web view, with a
 * TipsBottomView beneath it that receives the forced flag, this dialog and the manager. Any link
 * tapped in the page is opened by an external ACTION_VIEW activity instead of inside the dialog.
 * The static tipShown flag is set in onCreate and cleared in dismiss, and dismiss also destroys
 * the web view agent created with the web view.
 */
package com.obtatec.game.offlinesdk.floatwindow.realname;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obtatec.game.offlinesdk.floatwindow.helper.ResIds;
import com.obtatec.gameservice.utils.AppUtils;
import com.obtatec.webviewagent.core.GioneeWebView;
import com.obtatec.webviewagent.core.GioneeWebViewClient;
import com.obtatec.webviewagent.core.WebViewAgent;
import com.obnerel.comm.MLog;

public class RealNameTipDialog extends RealNameBaseDialog {

	private RealNameManager manager;
	
	private String contentTip;
	
	private static final String TAG = "h";
	
	/**
	 * Static, so it is shared by every instance and reflects only the most recent onCreate or
	 * dismiss.
	 */
	public static boolean tipShown = false;

	private GioneeWebView webView;

    private WebViewAgent webViewAgent;
	
	public RealNameTipDialog(Activity activity, String contentTip, boolean isForce, RealNameManager manager) {
		super(activity);
		this.forced = isForce;
		this.manager = manager;
		this.contentTip = contentTip;
	}
	
	/**
	 * loadPage uses webView, which is assigned only in createWebView, so the content layout must
	 * already be built when this runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadPage(contentTip);
		tipShown = true;
	}

	@Override
	protected void applyBackground(View contentView) {
		contentView.setBackgroundDrawable(AppUtils.getDrawable(ResIds.DrawableRes.dialogBackground));
	}
	
	@Override
	protected View createContentLayout() {
		final RelativeLayout relativeLayout = new RelativeLayout(activity);
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				AppUtils.getDimen(ResIds.DimenRes.tipContentHeight)));
		relativeLayout.setBackgroundColor(AppUtils.getColor(ResIds.ColorRes.contentBackground));
		relativeLayout.addView(createWebView());
		relativeLayout.addView(createBottomTips());
		return relativeLayout;
	}
	
	private View createWebView() {
		webView = new GioneeWebView(activity);
		RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				AppUtils.getDimen(ResIds.DimenRes.tipContentHeight));
		webParams.leftMargin = AppUtils.getDimen(ResIds.DimenRes.tipWebViewMarginHorizontal);
		webParams.rightMargin = AppUtils.getDimen(ResIds.DimenRes.tipWebViewMarginHorizontal);
		webParams.topMargin = AppUtils.getDimen(ResIds.DimenRes.tipWebViewMarginTop);
		webView.setLayoutParams(webParams);
        webViewAgent = WebViewAgent.initWith(activity,webView).setWebViewClient(urlClient).builder().ready();
		return webView;
	}
	
	/**
	 * Every navigation is sent to an external ACTION_VIEW activity. FLAG_ACTIVITY_NEW_TASK is
	 * added, and returning true stops the web view from loading the URL itself.
	 */
	private GioneeWebViewClient urlClient = new GioneeWebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			final Intent intent= new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			return true;
		}
	};
	
	/**
	 * The bottom bar is wrapped to its content height and pinned to the bottom edge,
	 * tipBottomMarginBottom above it, over the lower part of the web view.
	 */
	private View createBottomTips() {
		final TipsBottomView tipsBottomView = new TipsBottomView(activity, forced, this, manager);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.bottomMargin = AppUtils.getDimen(ResIds.DimenRes.tipBottomMarginBottom);
		tipsBottomView.setLayoutParams(params);
		return tipsBottomView;
	}
	
	/**
	 * contentTip is used as a URL. Zoom support and NORMAL text size are applied after the load
	 * call, on the same settings object.
	 */
	private void loadPage(String contentTip) {
		AppUtils.loadUrl(webView, contentTip);
		final WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setTextSize(WebSettings.TextSize.NORMAL);
	}
	
	/**
	 * webViewAgent exists only after createWebView has run, and onDestroy is called after
	 * super.dismiss().
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		MLog.d(TAG, "dismiss");
		tipShown = false;
        webViewAgent.onDestroy();
	}

}
