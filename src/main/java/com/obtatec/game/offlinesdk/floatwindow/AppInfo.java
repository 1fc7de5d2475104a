/*
 * Holds the host game's immutable API key and private key; FloatWindowManager reads the API key
 * during init and login.
 */
package com.obtatec.game.offlinesdk.floatwindow;

/** The host game's keys, handed to GamePlatform.init. */
public class AppInfo {

    private final String apiKey;
    private final String privateKey;

    public AppInfo(String apiKey, String privateKey) {
        this.apiKey = apiKey;
        this.privateKey = privateKey;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getPrivateKey() {
        return privateKey;
    }
}
