/*
 * Gives the splash screen its one continue action as a navigation directions object that carries
 * only the action id.
 */
package com.britero.ui.setup;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.revols.uefitkit.R;

public class SplashScreenDirections {
  private SplashScreenDirections() {
  }

  public static NavDirections actionContinueOnSplash() {
    return new ActionOnlyNavDirections(R.id.action_continue_on_splash);
  }
}
