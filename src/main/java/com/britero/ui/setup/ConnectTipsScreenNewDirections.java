/*
 * Provides two navigation actions. actionNext carries no arguments. actionDisconnected returns a
 * mutable ActionDisconnected that carries an optional "reconnection" flag, which callers can set
 * with a chained setReconnection. Navigation then reads the action's id through getActionId and
 * its values through getArguments.
 */
package com.britero.ui.setup;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.revols.uefitkit.R;

import java.util.HashMap;

public class ConnectTipsScreenNewDirections {
  private ConnectTipsScreenNewDirections() {
  }

  @NonNull
  public static NavDirections actionNext() {
    return new ActionOnlyNavDirections(R.id.action_next);
  }

  @NonNull
  public static ActionDisconnected actionDisconnected() {
    return new ActionDisconnected();
  }

  public static class ActionDisconnected implements NavDirections {
    /**
     * Holds the "reconnection" key only after setReconnection has been called at least once.
     */
    private final HashMap arguments = new HashMap();

    private ActionDisconnected() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionDisconnected setReconnection(boolean reconnection) {
      this.arguments.put("reconnection", reconnection);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // When the flag was never set, the returned Bundle leaves the key out entirely.
      if (arguments.containsKey("reconnection")) {
        boolean reconnection = (boolean) arguments.get("reconnection");
        __result.putBoolean("reconnection", reconnection);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_disconnected;
    }

    @SuppressWarnings("unchecked")
    public boolean getReconnection() {
      // An unset flag reads as the action's default in the graph, true.
      return !arguments.containsKey("reconnection") || (boolean) arguments.get("reconnection");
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
      // Worked example: an unset action and one given setReconnection(true) both report true, but
      // they are unequal because only one of them holds the key.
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
      // Worked example: with the flag true, the result is 31 * (31 * 1 + 1) + id = 992 + id; with
      // it false, the result is 961 + id.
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
