/*
 * Hosts a web payment or download page in a WebView and reports the outcome to a statically
 * registered UnifiedPayCallback. A caller registers the callback, then starts the activity with a
 * token and business type. onCreate reads those extras, picks a base URL from marker files in the
 * app's files folder, appends the token and loads the page. Page script reports results through
 * the "ProxyBridge" object, which updates the shared result fields; the bridge or a Back press
 * then calls callback(), which notifies the listener and finishes. While a page loads, progress
 * events inject script that hides toolbar elements on matching URLs.
 */
package com.obtatec.gsp.unified.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtatec.gsp.unified.listener.UnifiedPayCallback;
import com.obtatec.gsp.util.GnCommonUtil;
import com.obtatec.gsp.util.GnLogUtil;
import com.obtatec.pay.third.GnCreateOrderUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 统一支付，充值方式的H5页面
 */
public class PayWebViewActivity extends Activity {

    private static final String TAG = GnCommonUtil.getClassName(PayWebViewActivity.class);
    /**
     * Passed to startActivityForResult, and also set as the result code when initParams throws in
     * onCreate.
     */
    private static final int REQUEST_CODE = 1;

    /** 测试环境H5地址 */
    private static final String WAP_PAY_TEST_URL = "http://test3.pay.example/pay/order/wap/easy/pay";
    /** 正式环境H5地址 */
    private static final String WAP_PAY_URL = "https://pay.example/order/wap/easy/pay";

    /** 布谷鸟下载页面-正式环境 */
    private static final String WAP_DOWNLOAD_APK_URL = " http://wallet.example:8088/wallet-web/jsp/wallet/index.html";
    /** 布谷鸟下载页面-测试环境 */
    private static final String WAP_DOWNLOAD_APK_TEST_URL = "http://203.0.113.10:8008/wallet-web/jsp/wallet/index.html";

    /** Environment flags, looked for in the app's own files folder (getFilesDir()) */
    public static final String FLAG_TEST_ENVIRONMENT = "t-pay";
    /**
     * A file with this name in getFilesDir() selects the development environment; checkURL tests
     * it before the test flag, so dev wins when both files exist.
     */
    public static final String FLAG_DEV_ENVIRONMENT = "d-pay";

    /**
     * "download_apk" selects the download page; any other value, including null, selects the
     * payment page.
     */
    private String mBusinessType;
    private String mTokenId;
    private String mTitle;
    /**
     * Set by checkURL and extended with the query in initParams, then overwritten by onPageStarted
     * on every navigation, so later reads see the most recently started page.
     */
    private String sUrl;
    /** Host of the page this activity opened; only its pages may use the bridge */
    private String mPayHost;
    /**
     * Defaults describe a cancelled payment ("支付取消"), and they are what gets reported if the page
     * never calls the bridge.
     */
    private boolean mActivityResult = false;
    private String mActivityResultDesc = "支付取消";

    /**
     * Static, so it is shared by all instances and must be set through setUnifiedPayCallback
     * before launch; when it is null, callback() only finishes the activity.
     */
    private static UnifiedPayCallback sUnifiedPayCallback;

    private WebView mWebView;
    /**
     * Created in initParams on the main thread and used only to post delayed script injections.
     */
    private Handler mHander;

    /**
     * Each entry's url is a substring matched against the current page URL; both entries pass an
     * empty id and the class "ui-toolbar", with delay 0 and parentNode false.
     */
    private static List<URLJsFilter> sURLJsFilterList = new ArrayList<URLJsFilter>();
    static {
        sURLJsFilterList.add(new URLJsFilter("order/wap/easy/pay", "", "ui-toolbar"));
        sURLJsFilterList.add(new URLJsFilter("callback/alipay","","ui-toolbar"));
    }

    private void initBaseDev(String filePath) {
        try {
            File file = new File(filePath, "pay.txt");
            if (GnCommonUtil.isNull(file)) return;
            if (!file.exists()) return;
            if (file.isDirectory()) return;
            InputStream is = new FileInputStream(file);
            byte[] buf = new byte[256];
            int len = 0;
            StringBuffer result = new StringBuffer();
            // read returns -1 at end of stream, and the loop stops on that; each chunk is up to
            // 256 bytes and is decoded with the platform default charset.
            while ((len = is.read(buf)) > 0) {
                result.append(new String(buf, 0, len));
            }
            is.close();
            sDevelopUrl = "http://" + result.toString().trim() + "/pay";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stays "" unless initBaseDev succeeds, in which case the development branch of checkURL sets
     * the base URL to "" and only the query string follows.
     */
    private String sDevelopUrl = "";
    /**
     * Picks the base URL in the order dev flag, then test flag, then production, with separate URL
     * sets for the download page and the payment page.
     */
    private void checkURL() {
        String devFlag = new File(getFilesDir(), FLAG_DEV_ENVIRONMENT).getPath();
        String testFlag = new File(getFilesDir(), FLAG_TEST_ENVIRONMENT).getPath();
        // For the download page, the dev flag and the test flag both map to the test download URL.
        if ("download_apk".equals(mBusinessType)) {
            //下载页面
            if (GnCreateOrderUtils.isFileExit(devFlag)) {
                sUrl = WAP_DOWNLOAD_APK_TEST_URL;
            } else if (GnCreateOrderUtils.isFileExit(testFlag)) {
                sUrl = WAP_DOWNLOAD_APK_TEST_URL;
            } else {
                sUrl = WAP_DOWNLOAD_APK_URL;
            }
        } else {
            //H5充值页面
            if (GnCreateOrderUtils.isFileExit(devFlag)) {
                //开发环境
                initBaseDev(devFlag);
                // The dev flag's path is passed as the directory, so the host is read from
                // "d-pay/pay.txt" under the files folder.
                sUrl = sDevelopUrl;
            } else if (GnCreateOrderUtils.isFileExit(testFlag)) {
                //测试环境
                sUrl = WAP_PAY_TEST_URL;
            } else {
                //正式环境
                sUrl = WAP_PAY_URL;
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If reading the extras or choosing the URL throws, the result code is set and onCreate
        // returns before any WebView exists.
        try {
            initParams();
        } catch (Exception e) {
            e.printStackTrace();
            setResult(REQUEST_CODE);
            return;
        }

        // Must come before setContentView, which initView calls next.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        initData();
    }

    protected void initParams() throws Exception {
        mHander = new Handler();
        mTokenId = getIntent().getStringExtra("token_id");
        mBusinessType = getIntent().getStringExtra("business_type");
        checkURL();
        sUrl = sUrl + "?token_id=" + mTokenId + "&come_from=android";
        // Recorded once, from the first URL ("pay.example" in the example above), and never
        // updated; isPayPage compares later pages against it.
        mPayHost = Uri.parse(sUrl).getHost();
    }

    /**
     * Static launcher that starts the activity for a result; the packageName extra is not read by
     * this class.
     */
    public static void startPayWebViewActivity(Activity activity, String tokenId, String businessType) {
        Intent intent = new Intent();
        intent.setClass(activity, PayWebViewActivity.class);
        intent.putExtra("token_id", tokenId);
        intent.putExtra("packageName", activity.getPackageName());
        intent.putExtra("business_type", businessType);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @SuppressLint("JavascriptInterface")
    protected void initView() {
        initWebView();
        setContentView(mWebView);
    }

    @Override
    public void onBackPressed() {
        try {
            // Walks back through web history first; only when there is none does the activity
            // close and report the current result, which is a cancellation by default.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                super.onBackPressed();
                GnLogUtil.d(TAG, "onBackPressed");
                callback(mActivityResult, mActivityResultDesc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initWebView() {
        mWebView = new WebView(this);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Images start blocked; onPageFinished lifts the block, and onPageStarted reapplies it for
        // the next page.
        webSettings.setBlockNetworkImage(true);
        webSettings.setUseWideViewPort(true);//缩小的情况下自适应屏幕
        webSettings.setLoadWithOverviewMode(true);//全屏
        webSettings.setTextZoom(100);

        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // LOAD_CACHE_ELSE_NETWORK is applied only from KITKAT on, so cached copies are
            // preferred over fresh network loads.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }


        mWebView.setWebChromeClient(mWebChromeClient);//添加WebChromeClient
        mWebView.setWebViewClient(mWebViewClient);//添加WebViewClient

        //文件下载交给浏览器处理
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    GnLogUtil.i("tag", "url=" + url);
                    GnLogUtil.i("tag", "userAgent=" + userAgent);
                    GnLogUtil.i("tag", "contentDisposition=" + contentDisposition);
                    GnLogUtil.i("tag", "mimetype=" + mimetype);
                    GnLogUtil.i("tag", "contentLength=" + contentLength);
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    GnLogUtil.e("打开浏览器下载失败", e.toString());
                }
            }
        });
        // Page script reaches CallbackInterface as window.ProxyBridge; WebView calls these methods
        // on its own background thread, not the main thread.
        mWebView.addJavascriptInterface(new CallbackInterface(), "ProxyBridge");

    }

    /**
     * Bridge methods that record the payment outcome; each one returns early unless isPayPage
     * holds.
     */
    final class CallbackInterface {
        //H5支付成功时调用此接口
        @JavascriptInterface
        public final void onPaySuccessful() {
            if (!isPayPage()) return;
            mActivityResult = true;
            // Reports success right away and finishes; mActivityResultDesc keeps its previous
            // text, which onSuccess does not use.
            callback(mActivityResult, mActivityResultDesc);
        }

        //H5支付失败时调用此接口
        @JavascriptInterface
        public final void onPayFailed(String errorInfo) {
            if (!isPayPage()) return;
            mActivityResult = false;
            // The page's errorInfo becomes the message of the Exception passed to onError.
            mActivityResultDesc = errorInfo;
            callback(mActivityResult, mActivityResultDesc);
        }

        //在支付页面结束支付、或支付成功后返回商户时调用此接口
        @JavascriptInterface
        public final void onResultNotify(boolean result, String errorInfo) {
            // Only records the outcome; it is delivered later, when the user presses Back, through
            // onKeyDown if the result is true or through onBackPressed otherwise.
            if (!isPayPage()) return;
            mActivityResult = result;
            mActivityResultDesc = errorInfo;
        }

    }

    /**
     * True only while the page that last started loading has the same host as the first URL, so
     * bridge calls from a page on another host are ignored. A null mPayHost, for example from an
     * empty base URL, makes it false.
     */
    private boolean isPayPage() {
        return mPayHost != null && mPayHost.equals(Uri.parse(sUrl).getHost());
    }

    protected void initData() {


        mWebView.loadUrl(sUrl);
    }

    @Override
    public void onDestroy() {
        try {
            //Destroy the WebView.
            mWebView.stopLoading();
            mWebView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        GnLogUtil.d(TAG, "onKeyDown,keyCode=" + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A recorded success makes Back report and finish immediately, skipping web history;
            // otherwise normal key handling ends up in onBackPressed.
            if (mActivityResult) {
                GnLogUtil.d(TAG, "onKeyDown,mActivityResultCode RESULT_OK");
                callback(mActivityResult, mActivityResultDesc);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 结果回调
     */
    private void callback(boolean mActivityResult, String desc) {
        // With no listener registered, the result is dropped and the activity just finishes.
        if (sUnifiedPayCallback == null) {
            finish();
            return;
        }
        if (mActivityResult) {
            sUnifiedPayCallback.onSuccess();
        } else {
            // A false result always goes to onError, with desc as the Exception's message.
            sUnifiedPayCallback.onError(new Exception(desc));
        }
        finish();
    }

    /**
     * Runs the filter on every progress step, so a matching page may receive the same injection
     * several times during one load.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            loadCustomJs(sUrl);
        }
    };
    int count = 0;
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Keeps sUrl current for isPayPage and loadCustomJs.
            sUrl = url;
            GnLogUtil.d(TAG, "onPageStarted，url=" + url);
            try {
                mWebView.getSettings().setBlockNetworkImage(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            GnLogUtil.d(TAG, "onPageFinished");
            try {
                mWebView.getSettings().setBlockNetworkImage(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            GnLogUtil.d(TAG, "onReceivedError,errorCode=" + errorCode + ",description=" + description + ",failingUrl=" + failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            GnLogUtil.d(TAG, "shouldOverrideUrlLoading");
            // Loads every link inside this WebView instead of handing it to another app, and
            // returns true so WebView does not also navigate.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
            GnLogUtil.d(TAG, "doUpdateVisitedHistory");
            super.doUpdateVisitedHistory(webView, url, isReload);
        }

        @Override
        public void onFormResubmission(WebView webView, Message dontResend, Message resend) {
            GnLogUtil.d(TAG, "onFormResubmission");
            super.onFormResubmission(webView, dontResend, resend);
        }

        @Override
        public void onLoadResource(WebView webView, String url) {
            super.onLoadResource(webView, url);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
            GnLogUtil.d(TAG, "onReceivedHttpAuthRequest");
            super.onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
        }

        @Override
        public void onReceivedLoginRequest(WebView webView, String realm, String account, String args) {
            GnLogUtil.d(TAG, "onReceivedLoginRequest");
            super.onReceivedLoginRequest(webView, realm, account, args);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            GnLogUtil.d(TAG, "onReceivedSslError");
            // Cancelling stops the page load whenever its certificate has an error.
            sslErrorHandler.cancel();//证书错误时不加载页面

        }

        @Override
        public void onScaleChanged(WebView webView, float oldScale, float newScale) {
            GnLogUtil.d(TAG, "onScaleChanged");
            super.onScaleChanged(webView, oldScale, newScale);
        }

        @Override
        @Deprecated
        public void onTooManyRedirects(WebView webView, Message dontResend, Message resend) {
            GnLogUtil.d(TAG, "onTooManyRedirects");
            super.onTooManyRedirects(webView, dontResend, resend);
        }

        @Override
        public void onUnhandledKeyEvent(WebView webView, KeyEvent event) {
            GnLogUtil.d(TAG, "onUnhandledKeyEvent");
            super.onUnhandledKeyEvent(webView, event);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            GnLogUtil.d(TAG, "shouldInterceptRequest");
            return super.shouldInterceptRequest(webView, url);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent event) {
            GnLogUtil.d(TAG, "shouldOverrideKeyEvent");
            return super.shouldOverrideKeyEvent(webView, event);
        }
    };

    /**
     * Posts a delayed task that defines a script function myFunction through a javascript: URL and
     * then calls it. Handler.postDelayed takes milliseconds, so postDelayedSecond is read as
     * milliseconds, and 0 runs it on the next loop.
     */
    private void noneLayout(final URLJsFilter urlJsFilter) {
        try {
            if (GnCommonUtil.isNull(urlJsFilter)) return;
            if (GnCommonUtil.isNull(urlJsFilter.getUrl())) return;
            mHander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {

                        // With parentNode set, the matched element's parent is hidden rather than
                        // the element itself.
                        if (urlJsFilter.isParentNode()) {
                            if (GnCommonUtil.isNotNull(urlJsFilter.getId())) {
                                mWebView.loadUrl("javascript:function myFunction()" +
                                        "{x=document.getElementById(\"" + urlJsFilter.getId() + "\").parentNode; x.style.display=\"none\"; }");
                            }
                            // If both an id and a class are given, this second definition of
                            // myFunction replaces the first, so only the class-based hide runs.
                            if (GnCommonUtil.isNotNull(urlJsFilter.getClassName())) {
                                mWebView.loadUrl("javascript:function myFunction()" +
                                        "{document.getElementsByClassName(\"" + urlJsFilter.getClassName() + "\")[0].parentNode.style.display=\"none\"; }");
                            }
                        } else {
                            if (GnCommonUtil.isNotNull(urlJsFilter.getId())) {
                                mWebView.loadUrl("javascript:function myFunction()" +
                                        "{x=document.getElementById(\"" + urlJsFilter.getId() + "\"); x.style.display=\"none\"; }");
                            }
                            if (GnCommonUtil.isNotNull(urlJsFilter.getClassName())) {
                                mWebView.loadUrl("javascript:function myFunction()" +
                                        "{document.getElementsByClassName(\"" + urlJsFilter.getClassName() + "\")[0].style.display=\"none\"; }");
                            }
                        }

                        // Calls whichever myFunction was defined last, or one left over from an
                        // earlier injection on this page if no branch above ran.
                        mWebView.loadUrl("javascript:myFunction()");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, urlJsFilter.getPostDelayedSecond());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * One entry in the hide table: a URL substring, an element id or class name, whether to hide
     * its parent, and a delay.
     */
    private static class URLJsFilter {
        private String url;
        private String id;
        private String className;
        private boolean parentNode;
        private int postDelayedSecond;

        public URLJsFilter(String url, String id, String className) {
            this.url = url;
            this.id = id;
            this.className = className;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public int getPostDelayedSecond() {
            return postDelayedSecond;
        }

        /**
         * Returns this, so setters can be chained when building a table entry.
         */
        public URLJsFilter setPostDelayedSecond(int postDelayedSecond) {
            this.postDelayedSecond = postDelayedSecond;
            return this;
        }

        public boolean isParentNode() {
            return parentNode;
        }

        public URLJsFilter setParentNode(boolean parentNode) {
            this.parentNode = parentNode;
            return this;
        }
    }

    /**
     * Stores the listener in the static field that callback() reads; setting null means results
     * are no longer reported.
     */
    public static void setUnifiedPayCallback(UnifiedPayCallback unifiedPayCallback) {
        sUnifiedPayCallback = unifiedPayCallback;
    }


    private void loadCustomJs(String url) {
        for (URLJsFilter urlJsFilter : sURLJsFilterList) {
            if (url.contains(urlJsFilter.getUrl())) noneLayout(urlJsFilter);
        }
    }
}
