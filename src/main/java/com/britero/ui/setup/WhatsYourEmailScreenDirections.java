/*
 * Offers the email screen's two navigation actions, order-number help and continue, each as a
 * fresh directions object holding just an action id with no arguments.
 */
package com.britero.ui.setup;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.revols.uefitkit.R;

public class WhatsYourEmailScreenDirections {
  private WhatsYourEmailScreenDirections() {
  }

  public static NavDirections actionOrderNumberHelp() {
    return new ActionOnlyNavDirections(R.id.action_order_number_help);
  }

  public static NavDirections actionContinue() {
    return new ActionOnlyNavDirections(R.id.action_continue);
  }
}
