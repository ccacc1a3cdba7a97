/*
 * Holds one static factory, actionNext, which returns an ActionOnlyNavDirections with
 * R.id.action_next and an empty argument set. The private constructor blocks instantiation.
 */
package com.britero.ui.setup;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.revols.uefitkit.R;

public class LeftSizeCommentsScreenDirections {
  private LeftSizeCommentsScreenDirections() {
  }

  public static NavDirections actionNext() {
    return new ActionOnlyNavDirections(R.id.action_next);
  }
}
