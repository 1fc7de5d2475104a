// Binder interface of the account app's service (com.obtatec.account), bound by the account SDK's tasks.
package com.evbeto.account.aidl;

interface SSUIAccountInterface {
    // true when the account signed in for appId is uid and the profile was saved
    boolean setProfileInfo(String appId, String uid, String fim, String fam, String rem, String nim, int gnd,
            String bid, String csl, String phm, String qq, String adr, String loc, String job, String edu);
    // login info JSON of the account signed in for appId (u, tn, token, pk, playerId), or {"status":"unlogin"}
    String getPlayerTokenInfo(String appId, String lastAppId, String playerId);
}
