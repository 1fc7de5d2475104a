package com.obtatec.game.offlinesdk.floatwindow.floatwindows;

/** Whether the player is signed in to the game hall, for the float window and its flows. */
public class FloatWindowService {

    private static volatile boolean loggedIn = false;

    public static void setLoggedIn(boolean value) {
        loggedIn = value;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }
}
