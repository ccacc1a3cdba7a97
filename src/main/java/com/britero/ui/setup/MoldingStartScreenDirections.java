/*
 * Builds the navigation actions out of MoldingStartScreen. actionNext returns an
 * ActionOnlyNavDirections with no arguments. actionSkipSoundTest and actionDisconnected return
 * mutable direction objects, each with one optional boolean flag. Each of these objects keeps its
 * flag in its own map and copies it into the Bundle only when a caller has set it, so the
 * destination otherwise applies its own default.
 */
package com.britero.ui.setup;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.revols.uefitkit.R;

import java.util.HashMap;

public class MoldingStartScreenDirections {
  private MoldingStartScreenDirections() {
  }

  public static NavDirections actionNext() {
    return new ActionOnlyNavDirections(R.id.action_next);
  }

  public static ActionSkipSoundTest actionSkipSoundTest() {
    return new ActionSkipSoundTest();
  }

  public static ActionDisconnected actionDisconnected() {
    return new ActionDisconnected();
  }

  public static class ActionSkipSoundTest implements NavDirections {
    /**
     * Raw map from argument name to boxed value. setSoundtestSkipped is its only writer, so
     * "soundtest_skipped" is the one key it can hold.
     */
    private final HashMap arguments = new HashMap();

    private ActionSkipSoundTest() {
    }

    /**
     * Returns this for chaining. Calling it again overwrites the stored value.
     */
    public ActionSkipSoundTest setSoundtestSkipped(boolean soundtestSkipped) {
      this.arguments.put("soundtest_skipped", soundtestSkipped);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // Omitting an unset flag lets the destination fall back to its own default instead of
      // receiving an explicit value.
      if (arguments.containsKey("soundtest_skipped")) {
        boolean soundtestSkipped = (boolean) arguments.get("soundtest_skipped");
        __outBundle.putBoolean("soundtest_skipped", soundtestSkipped);
      }
      return __outBundle;
    }

    /**
     * An unset flag reads as the action's default in the graph, true.
     */
    public boolean getSoundtestSkipped() {
      return !arguments.containsKey("soundtest_skipped") || (boolean) arguments.get("soundtest_skipped");
    }

    @Override
    public int getActionId() {
      return R.id.action_skip_sound_test;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSkipSoundTest that = (ActionSkipSoundTest) object;
      // Presence is compared before value. actionSkipSoundTest() and
      // actionSkipSoundTest().setSoundtestSkipped(true) both read true but are unequal.
      if (arguments.containsKey("soundtest_skipped") != that.arguments.containsKey("soundtest_skipped")) {
        return false;
      }
      if (getSoundtestSkipped() != that.getSoundtestSkipped()) {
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
      // Example: true gives 31*1+1 = 32, then 31*32 + actionId = 992 + actionId. False gives 961 +
      // actionId.
      result = 31 * result + (getSoundtestSkipped() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSkipSoundTest(actionId=" + getActionId() + "){"
          + "soundtestSkipped=" + getSoundtestSkipped()
          + "}";
    }
  }

  public static class ActionDisconnected implements NavDirections {
    /**
     * Holds only the "reconnection" key, written by setReconnection. The getClass check in equals
     * keeps this class distinct from the ActionDisconnected classes nested in other directions
     * classes, even for the same action id.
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
      // The flag reaches the Bundle only when it was set, so the destination otherwise uses its
      // own default.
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
      // An unset flag and an explicit true read the same but compare unequal, because presence is
      // checked first.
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
      // Example: true gives 32, then 992 + actionId. False gives 31, then 961 + actionId.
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
