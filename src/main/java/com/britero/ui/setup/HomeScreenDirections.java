/*
 * Holds the navigation requests available from the home screen. Each request carries only an
 * action id and no arguments, and the Android Navigation library resolves that id from the current
 * destination.
 */
package com.britero.ui.setup;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.revols.uefitkit.R;

public class HomeScreenDirections {
  private HomeScreenDirections() {
  }

  @NonNull
  public static NavDirections actionLetsGetStarted() {
    return new ActionOnlyNavDirections(R.id.action_lets_get_started);
  }

  @NonNull
  public static NavDirections actionStartMolding() {
    return new ActionOnlyNavDirections(R.id.action_start_molding);
  }
}
