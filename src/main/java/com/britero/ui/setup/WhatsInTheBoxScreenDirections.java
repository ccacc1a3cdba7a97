/*
 * Builds the continue action of the what's-in-the-box screen, and each call returns a fresh
 * directions object holding only the id.
 */
package com.britero.ui.setup;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.revols.uefitkit.R;

public class WhatsInTheBoxScreenDirections {
  private WhatsInTheBoxScreenDirections() {
  }

  public static NavDirections actionContinue() {
    return new ActionOnlyNavDirections(R.id.action_continue);
  }
}
