/*
 * Builds the navigation actions out of MoldingPrepareScreen. actionCustomization returns an
 * ActionOnlyNavDirections with no arguments. actionDisconnected returns a mutable
 * ActionDisconnected whose reconnection flag enters the Bundle only after setReconnection has been
 * called. The private constructor keeps the outer class a holder of static factories.
 */
package com.britero.ui.setup;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.revols.uefitkit.R;

import java.util.HashMap;

public class MoldingPrepareScreenDirections {
  private MoldingPrepareScreenDirections() {
  }

  public static NavDirections actionCustomization() {
    return new ActionOnlyNavDirections(R.id.action_customization);
  }

  public static ActionDisconnected actionDisconnected() {
    return new ActionDisconnected();
  }

  public static class ActionDisconnected implements NavDirections {
    /**
     * Raw map from argument name to boxed value. setReconnection is its only writer, so
     * "reconnection" is the one key it can hold.
     */
    private final HashMap arguments = new HashMap();

    private ActionDisconnected() {
    }

    /**
     * Returns this for chaining. A later call replaces the earlier value.
     */
    public ActionDisconnected setReconnection(boolean reconnection) {
      this.arguments.put("reconnection", reconnection);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // Leaving an unset flag out of the Bundle lets the destination use its own default rather
      // than an explicit value.
      if (arguments.containsKey("reconnection")) {
        boolean reconnection = (boolean) arguments.get("reconnection");
        __outBundle.putBoolean("reconnection", reconnection);
      }
      return __outBundle;
    }

    /**
     * An unset flag reads as the action's default in the graph, true.
     */
    public boolean getReconnection() {
      return !arguments.containsKey("reconnection") || (boolean) arguments.get("reconnection");
    }

    @Override
    public int getActionId() {
      return R.id.action_disconnected;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionDisconnected that = (ActionDisconnected) object;
      // Presence is checked before value. A fresh action and one set explicitly to true both read
      // true, yet they compare unequal.
      if (arguments.containsKey("reconnection") != that.arguments.containsKey("reconnection")) {
        return false;
      }
      if (getReconnection() != that.getReconnection()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Example: true gives 31*1+1 = 32, then 992 + actionId. False gives 31, then 961 + actionId.
      // Key presence is not hashed, which still keeps equal objects on equal hashes.
      result = 31 * result + (getReconnection() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionDisconnected(actionId=" + getActionId() + "){"
          + "reconnection=" + getReconnection()
          + "}";
    }
  }
}
