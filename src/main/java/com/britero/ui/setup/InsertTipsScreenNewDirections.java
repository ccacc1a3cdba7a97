/*
 * Builds the navigation actions that lead away from InsertTipsScreenNew. Three factories return
 * ActionOnlyNavDirections, which carry only an action id and an empty argument set.
 * actionDisconnected instead returns a mutable ActionDisconnected whose optional reconnection flag
 * goes into the Bundle only once a caller has set it. The private constructor keeps the outer
 * class a holder of static factories.
 */
package com.britero.ui.setup;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.revols.uefitkit.R;

import java.util.HashMap;

public class InsertTipsScreenNewDirections {
  private InsertTipsScreenNewDirections() {
  }

  public static NavDirections actionNext() {
    return new ActionOnlyNavDirections(R.id.action_next);
  }

  public static NavDirections actionShowCorrect() {
    return new ActionOnlyNavDirections(R.id.action_show_correct);
  }

  public static NavDirections actionShowIncorrect() {
    return new ActionOnlyNavDirections(R.id.action_show_incorrect);
  }

  public static ActionDisconnected actionDisconnected() {
    return new ActionDisconnected();
  }

  public static class ActionDisconnected implements NavDirections {
    /**
     * Raw map from argument name to boxed value. Only setReconnection writes to it, so the one key
     * it can hold is "reconnection".
     */
    private final HashMap arguments = new HashMap();

    private ActionDisconnected() {
    }

    /**
     * Returns this so calls can be chained. A second call overwrites the first value.
     */
    public ActionDisconnected setReconnection(boolean reconnection) {
      this.arguments.put("reconnection", reconnection);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // An unset flag is left out of the Bundle, so the destination falls back to its own default
      // instead of receiving an explicit value.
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
      // Presence is compared before value. So actionDisconnected() and
      // actionDisconnected().setReconnection(true) are unequal, even though both read true from
      // getReconnection.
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
      // Example: a flag reading true gives 31*1+1 = 32, then 31*32 + actionId = 992 + actionId. A
      // false flag gives 961 + actionId. Key presence is not hashed, and equal objects still get
      // equal hashes.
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
