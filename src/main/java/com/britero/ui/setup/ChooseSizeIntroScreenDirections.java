/*
 * Supplies the choose-size intro screen's single action: an ActionOnlyNavDirections carrying
 * R.id.action_next with no arguments.
 */
package com.britero.ui.setup;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.revols.uefitkit.R;

public class ChooseSizeIntroScreenDirections {
  private ChooseSizeIntroScreenDirections() {
  }

  @NonNull
  public static NavDirections actionNext() {
    return new ActionOnlyNavDirections(R.id.action_next);
  }
}
