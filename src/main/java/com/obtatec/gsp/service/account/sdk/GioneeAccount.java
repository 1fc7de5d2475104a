package com.obtatec.gsp.service.account.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.obtatec.gsp.service.account.sdk.listener.BaiduPCSListener;
import com.obtatec.gsp.service.account.sdk.listener.SinaWeiboListener;
import com.obtatec.gsp.service.account.sdk.task.GetBaiduPCSAccessTokenTask;
import com.obtatec.gsp.service.account.sdk.task.GetSinaWeiboAccessTokenTask;
import com.obtatec.gsp.util.GnLogUtil;

/**
 * 标准多账号系统sdk入口
 */
public class GioneeAccount {
    
    /**
     * Single shared instance; only the static context stored next to it changes between
     * getInstance calls.
     */
    private static final GioneeAccount mInstance = new GioneeAccount();
    /**
     * Static and replaced on every getInstance call, so all methods and the tasks they start use
     * the context from the most recent call. Before the first call it is null, and the queries
     * below then fail inside their try blocks.
     */
    private static Context mContext;
    private static final String GIONEE_ACCOUTN_STATUES_URI = "content://com.obtatec.account/accountStatus";
    private static final String GIONEE_ACCOUTN_PACKAGE_NAME = "com.obtatec.gsp";
    private static final String LOGIN_ACTIVITY_NAME = ".activity.LoginActivity";
    private static final String AUTHENTICATE_ACTIVITY_NAME = ".activity.AuthenticationActivity";
    private static final String TAG = "GioneeAccountSDK";
    
    /**
     * 验证成功
     */
    public static final int Authentication_SUCCESS = 2;
    /**
     * 验证取消
     */
    public static final int Authentication_CANCEL = 4;
    /**
     * 验证失败
     */
    public static final int Authentication_FAIL = 3;
    
    
    private GioneeAccount(){
        
    }
    
    
    /**
     * Must be called before any other method. It always returns the same object but overwrites the
     * shared context with the argument.
     */
    public static GioneeAccount getInstance(Context context){
        GnLogUtil.i(TAG, "getInstance");
        mContext = context;
        return mInstance;
    }
    
    /**
     * 判断用户是否登录了多账号系统。
     * @return true，用户已在系统登录了账号；false，表示用户未登录。
     */
    public boolean isAccountLogin(){
        Cursor cursor = null;
        boolean isLogin = false;
        // Only the first row is read, and the match against "login" is exact and case-sensitive. A
        // null cursor, an empty cursor or a missing "status" column throws here, is caught, and is
        // reported as not logged in.
        try {
            Uri uri = Uri.parse(GIONEE_ACCOUTN_STATUES_URI);
            cursor = mContext.getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();
            String status = cursor.getString(cursor.getColumnIndex("status"));
            if("login".equals(status)){
                isLogin =true;
            }else{
                isLogin =false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            GnLogUtil.i(TAG, e.toString());
        }finally{
            // Runs on every path, including when reading the row threw.
            if(cursor != null){
                cursor.close();
            }
        }
        return isLogin;
    }
    
    /**
     * 获取 到登录的用户账号，如手机号码、邮箱。
     * @return 已登录的用户名，如果未登录，则返回null。
     */
    public String getUsername(){
        Cursor cursor = null;
        String username = null;
        // Same first-row read as isAccountLogin. An empty value and any query failure both come
        // back as null, so callers cannot tell the two apart.
        try {
            Uri uri = Uri.parse(GIONEE_ACCOUTN_STATUES_URI);
            cursor = mContext.getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();
            username = cursor.getString(cursor.getColumnIndex("username"));
            if(TextUtils.isEmpty(username)){
                username = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            GnLogUtil.i(TAG, e.toString());
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return username;
    }
    /**
     * 获取登录的用户id，如amigo id、手机默认id。
     * @return 已登录的用户id，如果未登录，则返回null。
     */
    public String getUserId(){
        Cursor cursor = null;
        String userId = null;
        // Reads the "userid" column. Empty strings are normalised to null, and so are query
        // failures.
        try {
            Uri uri = Uri.parse(GIONEE_ACCOUTN_STATUES_URI);
            cursor = mContext.getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();
            userId = cursor.getString(cursor.getColumnIndex("userid"));
            if(TextUtils.isEmpty(userId)){
                userId = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            GnLogUtil.i(TAG, e.toString());
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return userId;
    }
    
    /**
     * 弹出登录界面，完成amigo用户登录。
     * <br>只有调用了startActivityForResult(intent, requestCode)调用方才会在onActivityResult(int requestCode, int
     * resultCode, Intent intent)中接受对应数据
     * @param activity 表示登入源，是从哪个activity跳转到多账号登陆中的。
     * @param requestCode 指定请求代码，该代码是一个整数标识符，唯一标识别响应请求结果。
     */
    public void login(Activity activity,int requestCode){
        // The package is com.obtatec.gsp, but the class is
        // com.obtatec.account.activity.LoginActivity, so the class name does not start with the
        // package name.
        ComponentName componentName = new ComponentName(GIONEE_ACCOUTN_PACKAGE_NAME, "com.obtatec.account"+LOGIN_ACTIVITY_NAME);
        try {
            Intent intent = new Intent();
            intent.setComponent(componentName);
            intent.putExtra("mode", "");
            // If the activity cannot be started, the exception is caught and the toast is shown
            // instead. No result then reaches onActivityResult for this requestCode.
            activity.startActivityForResult(intent,requestCode);
        } catch (Exception e) {
            Toast.makeText(activity, "请先安装Amigo Play", Toast.LENGTH_SHORT).show();
        }
}
    /**
     * 弹出验证界面，完成amigo用户登录。
     * <br>只有调用了startActivityForResult(intent, requestCode)调用方才会在onActivityResult(int requestCode, int
     * resultCode, Intent intent)中接受对应数据
     * @param account 未使用，传给验证界面的账号固定为空
     * @param activity 表示登入源，是从哪个activity跳转到多账号验证中的。
     * @param requestCode 指定请求代码，该代码是一个整数标识符，唯一标识别响应请求结果。
     */
    public void authenticate(String account,Activity activity,int requestCode){
        Intent intent = new Intent();
        // Unlike login, this start is not wrapped in a try block, so a missing activity throws to
        // the caller.
        intent.setClassName(GIONEE_ACCOUTN_PACKAGE_NAME, GIONEE_ACCOUTN_PACKAGE_NAME+".activity.AuthenticationActivity");
        intent.putExtra("account", "{\"tel_no\":\"\"}");
        activity.startActivityForResult(intent, requestCode);
    }
    
    /**
     * 提交登录的amigo用户账号信息，请求新浪微博授权。
     * 
     * @param sinaWeiboListener
     *            获取新浪微博授权回调
     */
    public void getSinaWeiboAccessToken(SinaWeiboListener sinaWeiboListener) {
        // A new task is created per call because an AsyncTask instance can be executed only once.
        GetSinaWeiboAccessTokenTask task = new GetSinaWeiboAccessTokenTask(
                sinaWeiboListener, mContext);
        // Passes an empty string where refreshSinaWeiboAccessToken passes the uid.
        task.execute("");
    }

    /**
     * 刷新新浪微博授权。
     * 
     * @param sinaWeiboListener
     *            刷新新浪微博授权回调
     */
    public void refreshSinaWeiboAccessToken(String uid,
            SinaWeiboListener sinaWeiboListener) {
        GetSinaWeiboAccessTokenTask task = new GetSinaWeiboAccessTokenTask(
                sinaWeiboListener, mContext);
        task.execute(uid);
    }

    /**
     * 提交登录的amigo用户账号信息，请求百度PCS授权。
     * 
     * @param baiduPCSListener
     *            获取百度PCS授权回调
     */
    public void getBaiduPCSAccessToken(String appName,
            BaiduPCSListener baiduPCSListener) {
        GetBaiduPCSAccessTokenTask task = new GetBaiduPCSAccessTokenTask(
                baiduPCSListener, mContext);
        // Arguments go as appName, then refresh token. This call fills the token slot with an
        // empty string, while refreshBaiduPCSAccessToken passes the real token.
        task.execute(appName, "");
    }

    /**
     * 刷新百度PCS授权，用refreshToken来调用刷新授权。
     * 
     * @param baiduPCSListener
     *            刷新百度PCS授权回调
     */
    public void refreshBaiduPCSAccessToken(String appName, String refreshToken,
            BaiduPCSListener baiduPCSListener) {
        GetBaiduPCSAccessTokenTask task = new GetBaiduPCSAccessTokenTask(
                baiduPCSListener, mContext);
        task.execute(appName, refreshToken);
    }
    
}
