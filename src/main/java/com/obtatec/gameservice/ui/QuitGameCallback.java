package com.obtatec.gameservice.ui;

/**
 * Implemented by the host: told whether the player confirmed leaving the game.
 */
public interface QuitGameCallback {

  void onQuit();

  void onCancel();
}
