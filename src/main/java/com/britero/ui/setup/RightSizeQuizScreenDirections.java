/*
 * Supplies the single onward navigation action of the right-size quiz screen as a directions
 * object with no arguments.
 */
package com.britero.ui.setup;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.revols.uefitkit.R;

public class RightSizeQuizScreenDirections {
  private RightSizeQuizScreenDirections() {
  }

  public static NavDirections actionNext() {
    return new ActionOnlyNavDirections(R.id.action_next);
  }
}
