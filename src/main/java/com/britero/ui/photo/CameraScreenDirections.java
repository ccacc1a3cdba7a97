/*
 * Static factories for the camera screen's three outgoing navigation actions, each returning an
 * ActionOnlyNavDirections that carries an action id from R and no arguments.
 */
package com.britero.ui.photo;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.revols.uefitkit.R;

public class CameraScreenDirections {
  private CameraScreenDirections() {
  }

  @NonNull
  public static NavDirections actionNextRight() {
    return new ActionOnlyNavDirections(R.id.action_next_right);
  }

  @NonNull
  public static NavDirections actionNextLeft() {
    return new ActionOnlyNavDirections(R.id.action_next_left);
  }

  @NonNull
  public static NavDirections actionSkipCapture() {
    return new ActionOnlyNavDirections(R.id.action_skip_capture);
  }
}
