/*
 * Wraps the success screen's done action id in a directions object with no arguments for the
 * navigation controller.
 */
package com.britero.ui.setup;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.revols.uefitkit.R;

public class SuccessScreenDirections {
  private SuccessScreenDirections() {
  }

  public static NavDirections actionDone() {
    return new ActionOnlyNavDirections(R.id.action_done);
  }
}
