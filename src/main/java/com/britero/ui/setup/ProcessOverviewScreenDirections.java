/*
 * Holds one static factory, actionContinue, which returns an ActionOnlyNavDirections with
 * R.id.action_continue and an empty argument set. The private constructor blocks instantiation.
 */
package com.britero.ui.setup;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.revols.uefitkit.R;

public class ProcessOverviewScreenDirections {
  private ProcessOverviewScreenDirections() {
  }

  public static NavDirections actionContinue() {
    return new ActionOnlyNavDirections(R.id.action_continue);
  }
}
