/*
 * Full-screen dialog that loads a signed real-name verification page into a JavaScript-enabled web
 * view. The layout stacks a title bar with a close button, a horizontal progress bar and the web
 * view. The URL is built in show() from a fixed endpoint, signed by UrlSigner, extended with the
 * account's uid and pk, and finished by AppUtils.buildUrl. The page reports back through the
 * "gamehall" JavaScript interface: a successful submit event records the action and opens the
 * notice dialog through RealNameManager. Dismissing the dialog destroys the web view agent.
 */
package com.obtatec.game.offlinesdk.floatwindow.realname;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.floatwindow.helper.ResIds;
import com.obtatec.gameservice.account.AccountStore;
import com.obtatec.gameservice.net.UrlSigner;
import com.obtatec.gameservice.statistics.ActionRecorder;
import com.obtatec.gameservice.utils.AppUtils;
import com.obtatec.gameservice.utils.Logger;
import com.obtatec.webviewagent.core.GioneeWebChromeClient;
import com.obtatec.webviewagent.core.GioneeWebSettingsAgent;
import com.obtatec.webviewagent.core.GioneeWebView;
import com.obtatec.webviewagent.core.GioneeWebViewClient;
import com.obtatec.webviewagent.core.WebViewAgent;

import org.json.JSONException;
import org.json.JSONObject;

class RealNameWebDialog extends Dialog{

	private WebViewAgent webViewAgent;
	
	protected Activity activity;

	protected ImageView closeButton;
	
	private ProgressBar progressBar;
	
	private GioneeWebView webView;
	
	/**
	 * Read when the close button is created, so it has to be set before onCreate; the constructor
	 * does this.
	 */
	public boolean forced = false;
	
	/**
	 * android.R.style.Theme makes the dialog fill the screen. requestWindowFeature must come
	 * before any content view is set.
	 */
	public RealNameWebDialog(Activity activity, boolean isForce) {
		super(activity, android.R.style.Theme);
		setOwnerActivity(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.activity = activity;
		this.forced = isForce;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(createLayout());
		setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Child order sets the vertical stacking: title bar, then progress bar, then the web
	 * container, which takes the remaining height.
	 */
	private View createLayout() {
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		final LinearLayout linearLayout = new LinearLayout(activity);
		linearLayout.setLayoutParams(params);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(createTopBar());
		linearLayout.addView(createProgressBar());
		linearLayout.addView(createWebContainer());
		linearLayout.setBackgroundColor(AppUtils.getColor(ResIds.ColorRes.contentBackground));
		return linearLayout;
	}
	
	private View createTopBar() {
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				AppUtils.getDimen(ResIds.DimenRes.titleBarHeight));
		final RelativeLayout layout = new RelativeLayout(activity);
		layout.setLayoutParams(params);
		layout.addView(createTitleView());
		layout.addView(createCloseButton());
		return layout;
	}
	
	private View createTitleView(){
		final TextView title = new TextView(activity);
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.leftMargin = AppUtils.getDimen(ResIds.DimenRes.titleBarMarginLeft);
		title.setLayoutParams(params);
		title.setText(AppUtils.getString(ResIds.StringRes.realNameTitle));
		title.setTextColor(Color.rgb(0x44,0x44,0x44));
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimen(ResIds.DimenRes.titleTextSize));
		return title;
	}
	
	private View createCloseButton(){
		closeButton = new ImageView(activity);
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.leftMargin = AppUtils.getDimen(ResIds.DimenRes.titleBarMarginLeft);
		closeButton.setLayoutParams(params);
		AppUtils.setSelectorBackground(closeButton, 
				AppUtils.getDrawable(ResIds.DrawableRes.closeButtonNormal), 
				AppUtils.getDrawable(ResIds.DrawableRes.closeButtonPressed));
		// With forced set, the close button is GONE, and setCanceledOnTouchOutside(false) in
		// onCreate means touching outside does not close the dialog either.
		if (forced) {
			closeButton.setVisibility(View.GONE);
		}
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return closeButton;
	}
	
	private View createProgressBar(){
		progressBar = new ProgressBar(activity, null ,android.R.attr.progressBarStyleHorizontal);
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				AppUtils.getDimen(ResIds.DimenRes.progressBarHeight));
		progressBar.setLayoutParams(params);
		return progressBar;
	}

    protected View createWebContainer() {
		final RelativeLayout relativeLayout = new RelativeLayout(activity);
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		relativeLayout.addView(createWebView());
		return relativeLayout;
	}
	
	private View createWebView() {
		webView = new GioneeWebView(activity);
		RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(webParams);
		// The only setting applied through this agent is enabling JavaScript, which the page needs
		// to call onEvent.
		GioneeWebSettingsAgent agent = new GioneeWebSettingsAgent() {
			
			@Override
			protected void settings(Context context, WebView view) {
				view.getSettings().setJavaScriptEnabled(true);
			}
		};
		// Redirects and link clicks load inside the same web view, unlike the tip dialog, which
		// opens them externally.
		GioneeWebViewClient client = new GioneeWebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.d("InfoPutDialog", "redirect url:"+url);
				view.loadUrl(url);
				return true;
			}
		};
		// The bar is hidden once progress reaches 100. Any lower value shows it again with that
		// value, so a new page load makes it reappear.
		GioneeWebChromeClient webClient = new GioneeWebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (100 == newProgress) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
			}
		};
        // Registers this dialog under the name "gamehall", so page scripts can call the
        // @JavascriptInterface method onEvent.
        webViewAgent = WebViewAgent.initWith(activity, webView).setWebViewClient(client).setWebChromeClient(webClient).
                       addJavascriptInterface("gamehall", this).setWebSettingsAgent(agent).builder().ready();
		return webView;
	}
	
	/**
	 * The first Dialog.show() runs onCreate, which builds webView, so loadUrl only runs after the
	 * view exists.
	 */
	@Override
	public void show() {
		super.show();
		webView.loadUrl(buildRealNameUrl());
	}
	
	/**
	 * Steps in order: slashes are stripped from the query part, the URL is signed, uname and puuid
	 * are appended, and AppUtils.buildUrl finishes it. The user parameters are added after
	 * signing.
	 */
	private String buildRealNameUrl() {
		final String url = appendUserInfo(UrlSigner.sign(removeSlashAfterQuery("https://game-api.example/game/Sdk_Ident/index")));
		final String fullUrl = AppUtils.buildUrl(url, false);
		Logger.d("InfoPutDialog", "url:"+fullUrl);
		return fullUrl;
	}
	
	private static String appendUserInfo(String url) {
		final StringBuffer sb = new StringBuffer(url);
		sb.append(url.contains("?") ? "&uname=" : "?uname=");
		sb.append(AccountStore.getInstance().getUid());
		sb.append("&puuid=");
		sb.append(AccountStore.getInstance().getPk());
		return sb.toString();
	}
	
	/**
	 * Only the text after the first "?" is changed. For example, "a/b?x=1/2" becomes "a/b?x=12",
	 * and a URL without "?" is returned unchanged, as the fixed endpoint here is.
	 */
	private static String removeSlashAfterQuery(String url) {
		if (url.contains("?")) {
			final int queryStart = url.indexOf("?");
			final StringBuffer sb = new StringBuffer(url.substring(0, queryStart + 1));
			sb.append(url.substring(queryStart + 1).replaceAll("/", ""));
			return sb.toString();
		}
		return url;
	}
	
	private static final String TAG = "InfoPutDialog";
	
    /**
     * Only ACTION_SUBMIT_CHECK is handled. Its data is parsed as JSON, and the "action" field is
     * compared with "success" ignoring case, so "SUCCESS" counts too. The result is recorded
     * either way, but only success opens the notice dialog. A JSONException is swallowed without
     * recording anything, and the method returns true in every case.
     */
    @JavascriptInterface
    public boolean onEvent(String action, String data){
        try{
            Logger.i(TAG, "action:" + action + " data:" + data);
            if(ACTION_SUBMIT_CHECK.equals(action)){
                final JSONObject dataObj = new JSONObject(data);
                final String state = dataObj.optString("action");
                final boolean isSuccess = "success".equalsIgnoreCase(state);
                ActionRecorder.getInstance().record("realNameDialog", "点击提交实名认证信息", "状态", isSuccess ? "成功" : "失败");
				
                if(isSuccess){
                    RealNameManager.getInstance().showNoticeDialog();
                }
            } else{
                Logger.i(TAG, "wrong action:" + action);
            }
        }catch(JSONException e){}
        return true;
    }
	
	/** 点击提交认证信息回调 */
	private static final String ACTION_SUBMIT_CHECK = "gamehall.realNameCheck";

	/**
	 * The web view agent is destroyed after the dialog window is dismissed.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		webViewAgent.onDestroy();
	}
	
}
