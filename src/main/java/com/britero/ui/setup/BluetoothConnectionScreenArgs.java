/*
 * Converts the boolean navigation argument "reconnection" between a Bundle and a typed object.
 * fromBundle always stores a value, taken from the key when it is present. A Builder stores a
 * value only once setReconnection is called. toBundle writes the key only when the map holds it,
 * and equals, hashCode and toString all read through getReconnection.
 */
package com.britero.ui.setup;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class BluetoothConnectionScreenArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private BluetoothConnectionScreenArgs() {
  }

  @SuppressWarnings("unchecked")
  private BluetoothConnectionScreenArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static BluetoothConnectionScreenArgs fromBundle(@NonNull Bundle bundle) {
    BluetoothConnectionScreenArgs __result = new BluetoothConnectionScreenArgs();
    bundle.setClassLoader(BluetoothConnectionScreenArgs.class.getClassLoader());
    if (bundle.containsKey("reconnection")) {
      boolean reconnection;
      // Bundle.getBoolean returns false when the stored value is not a boolean.
      reconnection = bundle.getBoolean("reconnection");
      __result.arguments.put("reconnection", reconnection);
    } else {
      // The graph's default for a missing key.
      __result.arguments.put("reconnection", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public boolean getReconnection() {
    // Args built by a Builder without setReconnection hold no value, and null cannot unbox.
    return (boolean) arguments.get("reconnection");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("reconnection")) {
      // The value is stored boxed, so the cast unboxes it. The containsKey guard keeps a missing
      // entry from being unboxed.
      boolean reconnection = (boolean) arguments.get("reconnection");
      __result.putBoolean("reconnection", reconnection);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    BluetoothConnectionScreenArgs that = (BluetoothConnectionScreenArgs) object;
    // Worked example: a Builder given setReconnection(false) equals the result of fromBundle on an
    // empty Bundle, because both maps hold the key with the value false.
    if (arguments.containsKey("reconnection") != that.arguments.containsKey("reconnection")) {
      return false;
    }
    if (getReconnection() != that.getReconnection()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Gives 32 for true and 31 for false, since the flag is the only input.
    result = 31 * result + (getReconnection() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "BluetoothConnectionScreenArgs{"
        + "reconnection=" + getReconnection()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    @SuppressWarnings("unchecked")
    public Builder(BluetoothConnectionScreenArgs original) {
      // Copies the original's entries, including the false that fromBundle stores for a missing
      // key.
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public BluetoothConnectionScreenArgs build() {
      BluetoothConnectionScreenArgs result = new BluetoothConnectionScreenArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setReconnection(boolean reconnection) {
      this.arguments.put("reconnection", reconnection);
      return this;
    }

    @SuppressWarnings("unchecked")
    public boolean getReconnection() {
      // Unboxes just like the outer getter, so calling it before setReconnection throws
      // NullPointerException.
      return (boolean) arguments.get("reconnection");
    }
  }
}
