package com.obtatec.gameservice.utils.resource;

import com.obtatec.game.offlinesdk.R;

/**
 * Ids of the game service's drawables.
 */
public final class DrawableIds {

  public static final int DEFAULT_AVATAR = R.drawable.gs_default_avatar;

  private DrawableIds() {
  }
}
