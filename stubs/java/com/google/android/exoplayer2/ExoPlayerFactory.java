// Stand-in for ExoPlayer's ExoPlayerFactory, which 2.14.2 (the only served ExoPlayer that still has
// Player.EventListener) no longer ships. It hands on to SimpleExoPlayer.Builder.
package com.google.android.exoplayer2;

import android.content.Context;

public final class ExoPlayerFactory {

  private ExoPlayerFactory() {}

  public static SimpleExoPlayer newSimpleInstance(Context context) {
    return new SimpleExoPlayer.Builder(context).build();
  }
}
