/*
 * Maps the two exits of the right-size fit screen to navigation actions, where each call wraps one
 * action id with no arguments.
 */
package com.britero.ui.setup;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.revols.uefitkit.R;

public class RightSizeFitScreenDirections {
  private RightSizeFitScreenDirections() {
  }

  public static NavDirections actionNotRight() {
    return new ActionOnlyNavDirections(R.id.action_not_right);
  }

  public static NavDirections actionNext() {
    return new ActionOnlyNavDirections(R.id.action_next);
  }
}
