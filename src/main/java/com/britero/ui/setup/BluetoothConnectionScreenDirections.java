/*
 * Supplies the screen's one outgoing navigation action: an ActionOnlyNavDirections carrying
 * R.id.action_next and no arguments.
 */
package com.britero.ui.setup;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.revols.uefitkit.R;

public class BluetoothConnectionScreenDirections {
  private BluetoothConnectionScreenDirections() {
  }

  @NonNull
  public static NavDirections actionNext() {
    return new ActionOnlyNavDirections(R.id.action_next);
  }
}
