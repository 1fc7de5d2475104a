/*
 * Stand-in for the wallet app com.obtatec.gsp (account side): installing it registers the package, its
 * GSPAccountInterface service and its content://com.obtatec.account/accountStatus provider with Robolectric;
 * the package holds the signature permission GNPayByStartActivity.WALLET_PERMISSION its pay broadcasts need.
 * The stand-in wallet holds no signed-in account, so both answer "not signed in". Its activities (login,
 * recharge, bank card, ...) are only started by intent; a test plays the user there. Used by tests and the
 * example only.
 */
package com.obtatec.standin;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.obtatec.account.aidl.GSPAccountInterface;
import com.obtatec.pay.util.GNPayByStartActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public final class GspWallet {
    public static final String PACKAGE = "com.obtatec.gsp";
    public static final String ACCOUNT_AUTHORITY = "com.obtatec.account";
    private static final String UNLOGIN = "{\"status\":\"unlogin\"}";

    /** Installs the wallet at {@code versionName}, with its account service and account status provider. */
    public static void install(Application app, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        // the signature permission the wallet declares and holds, which its pay broadcasts need
        info.requestedPermissions = new String[] {GNPayByStartActivity.WALLET_PERMISSION};
        info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(GSPAccountInterface.class.getName()).setPackage(PACKAGE),
                new ComponentName(PACKAGE, AccountService.class.getName()), new AccountService());
        Robolectric.setupContentProvider(AccountStatusProvider.class, ACCOUNT_AUTHORITY);
    }

    /** The wallet's account service: no account is signed in, so every grant asked for is "unlogin". */
    public static final class AccountService extends GSPAccountInterface.Stub {
        @Override
        public String getInfo(String key) {
            return UNLOGIN;
        }

        @Override
        public String getSinaWeiboAccessToken(String uid) {
            return UNLOGIN;
        }

        @Override
        public String getBaiduPCSAccessToken(String appName, String refreshToken) {
            return UNLOGIN;
        }
    }

    /** content://com.obtatec.account/accountStatus: one row, status "unlogin", no username or user id. */
    public static final class AccountStatusProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (!"accountStatus".equals(uri.getLastPathSegment())) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(new String[] {"status", "username", "userid"});
            cursor.addRow(new Object[] {"unlogin", "", ""});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
