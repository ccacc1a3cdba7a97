/*
 * Two static factories return argument-free ActionOnlyNavDirections: actionNext for
 * R.id.action_next and actionNotRight for R.id.action_not_right. The private constructor blocks
 * instantiation.
 */
package com.britero.ui.setup;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.revols.uefitkit.R;

public class LeftSizeFitScreenDirections {
  private LeftSizeFitScreenDirections() {
  }

  public static NavDirections actionNext() {
    return new ActionOnlyNavDirections(R.id.action_next);
  }

  public static NavDirections actionNotRight() {
    return new ActionOnlyNavDirections(R.id.action_not_right);
  }
}
