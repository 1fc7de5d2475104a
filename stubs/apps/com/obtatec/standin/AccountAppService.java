/*
 * Stand-in for the account app (com.obtatec.account): its account service (SSUIAccountInterface), which the account
 * SDK's tasks and GioneeCoreAccount bind. Nobody is signed in unless a test's own call signs an account in for an
 * app id; then it answers that account's login info for that app id and keeps profiles set for that account.
 * Used by tests and the example only.
 */
package com.obtatec.standin;

import android.app.Application;
import android.content.ComponentName;

import com.evbeto.account.aidl.SSUIAccountInterface;
import com.evbeto.account.sdk.itf.task.SSUIAccountBaseTask;

import org.json.JSONObject;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountAppService extends SSUIAccountInterface.Stub {

    public static final ComponentName COMPONENT =
            new ComponentName("com.obtatec.account", "com.obtatec.account.SSUIAccountService");

    /** app id -> login info of the account signed in for it. */
    private final Map<String, JSONObject> signedIn = new ConcurrentHashMap<>();
    /** uid -> the profile values last set, in setProfileInfo's order (gender as text). */
    public final Map<String, List<String>> profiles = new ConcurrentHashMap<>();

    /** Makes a bind to the account app's service reach a new instance of this stand-in. */
    public static AccountAppService install(Application app) {
        AccountAppService service = new AccountAppService();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(SSUIAccountBaseTask.getServiceIntent(),
                COMPONENT, service);
        return service;
    }

    public void signIn(String appId, String uid, String token, String tn, String pk, String playerId) throws Exception {
        signedIn.put(appId, new JSONObject().put("u", uid).put("token", token).put("tn", tn).put("pk", pk)
                .put("playerId", playerId));
    }

    @Override
    public boolean setProfileInfo(String appId, String uid, String fim, String fam, String rem, String nim, int gnd,
            String bid, String csl, String phm, String qq, String adr, String loc, String job, String edu) {
        JSONObject account = appId == null ? null : signedIn.get(appId);
        if (account == null || !account.optString("u").equals(uid)) {
            return false;
        }
        profiles.put(uid, Arrays.asList(fim, fam, rem, nim, String.valueOf(gnd), bid, csl, phm, qq, adr, loc, job, edu));
        return true;
    }

    @Override
    public String getPlayerTokenInfo(String appId, String lastAppId, String playerId) {
        JSONObject account = appId == null ? null : signedIn.get(appId);
        return account == null ? "{\"status\":\"unlogin\"}" : account.toString();
    }
}
