/*
 * Static entry point a game calls to start the SDK's floating window, log in, request overlay
 * permission and quit. The login, permission, show, result and quit calls first check their
 * Activity, then return early through rejectIfNotInitialized until initFloatWindow has set the
 * shared initialized flag. Work that touches views is posted to the UI thread. Init must come
 * first: the Activity overloads set up the float window, show it and ask for permission in one
 * UI-thread pass. A login result goes through a real-name login-status query before the game's
 * listener hears of success, and a refusal shows a blocking dialog.
 */
package com.obtatec.game.offlinesdk.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obtatec.game.offlinesdk.business.core.BusinessCoreManager;
import com.obtatec.game.offlinesdk.floatwindow.common.AccountInfo;
import com.obtatec.game.offlinesdk.floatwindow.common.FloatWindowManager;
import com.obtatec.game.offlinesdk.floatwindow.floatwindows.FloatWindowService;
import com.obtatec.game.offlinesdk.floatwindow.realname.RealNameManager;
import com.obtatec.gameservice.account.AccountStore;
import com.obtatec.gameservice.realname.RealNameChecker;
import com.obtatec.gameservice.ui.ForbiddenDialog;
import com.obtatec.gameservice.ui.QuitGameCallback;
import com.obtatec.gameservice.utils.AppForegroundManager;
import com.obtatec.gameservice.utils.AppUtils;
import com.obtatec.gameservice.utils.FloatPermissionUtils;
import com.obtatec.gsp.GnEFloatingBoxPositionModel;

public class GamePlatform {

    /**
     * Callbacks for loginAccount. There, onSuccess reaches the game only after CheckRealtime's
     * login-status query passes or fails on the network, while cancel and error are forwarded
     * unchanged.
     */
    public interface LoginListener {
        /**
         * call when login success.
         *
         * @param account the logged-in account, refer to {@link AccountInfo}
         */
        void onSuccess(AccountInfo account);

        /**
         * call when login canceled.
         */
        void onCancel(Object para);

        /**
         * call when login failed.
         *
         * @param error reason of the failure
         */
        void onError(Object error);


    }

    /**
     * Set true only by initFloatWindow and never reset, so the SDK initializes once per process.
     * rejectIfNotInitialized reads it to gate the other calls.
     */
    private static boolean initialized = false;
    /**
     * Created on the first refusal and then kept, so later refusals find it non-null and show no
     * second dialog.
     */
    private static ForbiddenDialog forbiddenDialog;

    private GamePlatform() {
    }

    /**
     * @param activity activity used as the context for the SDK
     * @param appInfo  contains the api key and private key required by the SDK
     */

    public synchronized static void init(final Activity activity, final AppInfo appInfo) {
        if (activity == null || activity.isDestroyed()) {
            throw new RuntimeException("param activity illegal");
        }

        if (appInfo == null ||
                TextUtils.isEmpty(appInfo.getApiKey()) ||
                TextUtils.isEmpty(appInfo.getPrivateKey())) {
            throw new RuntimeException("param appInfo illegal");
        }

        AccountStore.setContext(activity.getApplicationContext());

        // Delegates with the top-left position. The overload repeats the same checks, which pass
        // again because nothing has changed.
        init(activity, appInfo, GnEFloatingBoxPositionModel.LEFT_TOP);

    }

    public synchronized static void init(final Activity activity, final AppInfo appInfo, final GnEFloatingBoxPositionModel model) {

        if (activity == null || activity.isDestroyed()) {
            throw new RuntimeException("param activity illegal");
        }

        if (appInfo == null ||
                TextUtils.isEmpty(appInfo.getApiKey()) ||
                TextUtils.isEmpty(appInfo.getPrivateKey())) {
            throw new RuntimeException("param appInfo illegal");
        }

        AccountStore.setContext(activity.getApplicationContext());


        // This check runs outside the UI-thread task. initFloatWindow checks again under the class
        // lock, so FloatWindowManager is set up once even if two calls post tasks before either
        // runs.
        if (initialized) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Counts the host activity as resumed in AppForegroundManager before the float
                // window appears.
                AppForegroundManager.getInstance().resumeActivityIncrease();

                // Must run before the two calls below. It sets initialized, and both
                // showFloatWindow and requestFloatWindowsPermission return early through
                // rejectIfNotInitialized while that flag is false.
                initFloatWindow(activity.getApplication(), appInfo, model);

                showFloatWindow(activity);

                requestFloatWindowsPermission(activity);

            }
        });
    }

    /**
     * Shared by all init paths. The context update runs even when already initialized, and the
     * flag is set last, after the manager's init and the position.
     */
    private synchronized static void initFloatWindow(final Application application, final AppInfo appInfo, final GnEFloatingBoxPositionModel model) {
        AccountStore.setContext(application.getApplicationContext());

        if (initialized) {
            return;
        }

        FloatWindowManager.getInstance().init(application, appInfo);

        setFloatBoxPosition(model);

        initialized = true;

    }

    /**
     * @param appInfo contains the api key and private key required by the SDK
     */

    public synchronized static void init(Application application, AppInfo appInfo) {
        // Initializes without an Activity, so no float window is shown and no permission is
        // requested. Because initialized is now true, a later Activity init stops at its
        // initialized check and does neither.
        if (application == null) {
            throw new RuntimeException("param application illegal");
        }

        if (appInfo == null ||
                TextUtils.isEmpty(appInfo.getApiKey()) ||
                TextUtils.isEmpty(appInfo.getPrivateKey())) {
            throw new RuntimeException("param appInfo illegal");
        }

        AccountStore.setContext(application.getApplicationContext());

        initFloatWindow(application, appInfo, GnEFloatingBoxPositionModel.LEFT_TOP);
    }

    /**
     * login to the account
     *
     * @param activity      activity used as the context
     * @param loginListener result callback for the login action
     */

    public static void loginAccount(final Activity activity, final LoginListener loginListener) {
        if(activity == null || activity.isDestroyed()) {
            throw new RuntimeException("para activity is not available");
        }
        
        if(rejectIfNotInitialized(activity)){
            return ;
        }

        // Wraps the game's listener so that a successful login is first sent through
        // CheckRealtime, while errors and cancels go straight through.
        final LoginListener middleLoginListener = new LoginListener() {
            @Override
            public void onError(Object data) {
                loginListener.onError(data);
            }

            @Override
            public void onSuccess(AccountInfo data) {
                CheckRealtime(data,activity, loginListener);

            }

            @Override
            public void onCancel(Object s) {
                loginListener.onCancel(s);
            }


        };

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The login UI is started on the UI thread, whatever thread loginAccount was
                // called from.
                FloatWindowManager.getInstance().login(activity, middleLoginListener);
            }
        });
    }

    /**
     * Marks the float window service logged in before any verdict, so the flag stays true even
     * when the login is then refused. The real-name status query is started and not awaited; the
     * login-status query alone decides what the listener gets.
     */
    public static void CheckRealtime(final AccountInfo accountInfo, final Activity activity, final LoginListener loginListener){

            FloatWindowService.setLoggedIn(true);
            
            checkRealName(activity.getApplicationContext());

            RealNameChecker.queryLoginStatus(activity.getApplicationContext(), new RealNameChecker.RealNameCallback() {
                @Override
                public void ok() {
                    if(loginListener != null){
                        loginListener.onSuccess(accountInfo);
                    }
                }

                @Override
                public void no(int code) {
                    // Codes 10002 and 10001 each report an error to the listener first, then show
                    // the blocking dialog.
                    if(code == 10002){
                        if(loginListener != null){
                            loginListener.onError("未成年人游戏时长受限！");
                        }
                        showForbiddenDlg(activity);
                        // 不允许登录

                    }else if(code == 10001){
                        // 不允许登录
                        if(loginListener != null){
                            loginListener.onError("未成年人登录受限！");
                        }
                        showForbiddenDlg(activity);

                    }
                }

                // A network failure does not hold the player back: the account is passed on as a
                // success.
                @Override
                public void netFail(String errorInfo) {
                    /**
                     * 不拦截登录
                     */

                    if(loginListener != null){
                        loginListener.onSuccess(accountInfo);
                    }
                }
            });



    }

    public static void showForbiddenDlg(final Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Checked and created on the UI thread, so at most one dialog is made. With no
                // activity, the fallback uses the activity BusinessCoreManager currently holds.
                if(forbiddenDialog == null){

                    if(activity != null){

                        forbiddenDialog = new ForbiddenDialog(activity);

                    }else {
                        Activity gameActivity = BusinessCoreManager.getInstance().getCurrentActivity();
                        forbiddenDialog = new ForbiddenDialog(gameActivity);
                    }

                    // Neither Back nor a tap outside closes it.
                    forbiddenDialog.setCancelable(false);
                    forbiddenDialog.setCanceledOnTouchOutside(false);
                    forbiddenDialog.show();

                }
            }
        });

    }

    /**
     * 检查实名信息
     */
    private static void checkRealName(final Context context) {
        // Started without waiting for the result. Only a negative answer acts, fetching real-name
        // info through RealNameManager; success and network failure are ignored.
        RealNameChecker.queryRealNameStatus(context, new RealNameChecker.RealNameCallback() {
            @Override
            public void ok() {
            }

            @Override
            public void no(int code) {
                RealNameManager.getInstance().fetchRealNameInfo();

            }

            @Override
            public void netFail(String errorInfo) {

            }
        });
    }

    /**
     * call when want to request the float window permission.
     *
     * @param activity activity used as the context
     */
    
    public static void requestFloatWindowsPermission(final Activity activity){
        if(activity == null || activity.isDestroyed()) {
            throw new RuntimeException("para activity is not available");
        }
        
        if(rejectIfNotInitialized(activity)){
            return ;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread, since the request may show UI from the host activity.
                FloatPermissionUtils.requestPermission(activity);
            }
        });
    }

    private static void showFloatWindow(final Activity activity){

        if(activity == null || activity.isDestroyed()) {
            throw new RuntimeException("para activity is not available");
        }

        if(rejectIfNotInitialized(activity)){
        	return ;
        }
        
        // The activity is attached on the calling thread before the show is posted. Called from
        // init this is already the UI thread, so runOnUiThread runs the show at once.
        BusinessCoreManager.getInstance().attachActivity(activity);
        
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatWindowManager.getInstance().showFloatWindow(activity);
            }
        });
        
    }

    /**
     * call when the {@link Activity#onActivityResult(int, int, Intent)}
     * method is called.
     *
     * @param activity    the activity receiving the result
     * @param requestCode params of the parent
     * @param resultCode  params of the parent
     * @param data        params of the parent
     */

    public static void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        if(activity == null || activity.isDestroyed()) {
            throw new RuntimeException("para activity is not available");
        }

        if(rejectIfNotInitialized(activity)){
            return ;
        }

        // Forwards the host's result unchanged, on the calling thread.
        FloatPermissionUtils.onActivityResult(activity, requestCode,resultCode,data);
    }


    private static void setFloatBoxPosition(GnEFloatingBoxPositionModel model) {
        FloatWindowManager.getInstance().setPositionModel(model);
    }

    /**
     * call when want to quit game.
     *
     * @param activity activity used as the context
     * @param callback result callback for the quit game action
     */
    public static void quitGame(final Activity activity, final QuitGameCallback callback) {
        if(activity == null || activity.isDestroyed()) {
            throw new RuntimeException("para activity is not available");
        }
        if(rejectIfNotInitialized(activity)){
            return ;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The quit flow is started on the UI thread.
                FloatWindowManager.getInstance().quitGame(activity, callback);
            }
        });
    }

    /**
     * indicate whether the SDK can be available for external use
     *
     * @return true if sdk is initialized
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * When init has not finished, this notifies through AppUtils.onNotInitialized with the given
     * activity and returns true. Callers then return quietly, unlike a bad activity, which throws.
     */
    private static boolean rejectIfNotInitialized(final Activity context){

        if(!isInitialized()){
            AppUtils.onNotInitialized(context);
            return true;
        }

        return false;
    }
}
