/*
 * Two static factories return argument-free ActionOnlyNavDirections: actionNext for
 * R.id.action_next and actionSkipConnect for R.id.action_skip_connect. The private constructor
 * blocks instantiation.
 */
package com.britero.ui.setup;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.revols.uefitkit.R;

public class PowerCableScreenDirections {
  private PowerCableScreenDirections() {
  }

  public static NavDirections actionNext() {
    return new ActionOnlyNavDirections(R.id.action_next);
  }

  public static NavDirections actionSkipConnect() {
    return new ActionOnlyNavDirections(R.id.action_skip_connect);
  }
}
