/*
 * Holds one static factory, actionDone, which returns an ActionOnlyNavDirections with
 * R.id.action_done and an empty argument set. The private constructor blocks instantiation.
 */
package com.britero.ui.setup;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.revols.uefitkit.R;

public class MoldingCongratulationsScreenDirections {
  private MoldingCongratulationsScreenDirections() {
  }

  public static NavDirections actionDone() {
    return new ActionOnlyNavDirections(R.id.action_done);
  }
}
