/*
 * Immutable account triple (uid, pk, token), built from the account SDK's answer after
 * AccountStore has saved the same values.
 */
package com.obtatec.game.offlinesdk.floatwindow.common;

/** The signed-in account handed to LoginListener.onSuccess. */
public class AccountInfo {

    private final String uid;
    private final String pk;
    private final String token;

    public AccountInfo(String uid, String pk, String token) {
        this.uid = uid;
        this.pk = pk;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getPk() {
        return pk;
    }

    public String getToken() {
        return token;
    }
}
