/*
 * Two static factories return argument-free ActionOnlyNavDirections: actionCongratulations for
 * R.id.action_congratulations and actionBackHome for R.id.action_back_home. The private
 * constructor blocks instantiation.
 */
package com.britero.ui.setup;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.revols.uefitkit.R;

public class MoldingCustomizationScreenDirections {
  private MoldingCustomizationScreenDirections() {
  }

  public static NavDirections actionCongratulations() {
    return new ActionOnlyNavDirections(R.id.action_congratulations);
  }

  public static NavDirections actionBackHome() {
    return new ActionOnlyNavDirections(R.id.action_back_home);
  }
}
