/*
 * Supplies the two navigation requests available from the right picture result screen. actionNext
 * carries no arguments and is a plain ActionOnlyNavDirections. actionRedo returns an ActionRedo,
 * whose optional photo_type the caller sets with setPhotoType before navigating. Navigation uses
 * getActionId to pick the action and getArguments to build the destination's Bundle.
 */
package com.britero.ui.setup;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.garnelix.britero.data.ImageType;
import com.revols.uefitkit.R;

import java.io.Serializable;
import java.util.HashMap;

public class DocFitRightPictureResultScreenDirections {
  /**
   * Private constructor, so the class is only a holder for its static factories.
   */
  private DocFitRightPictureResultScreenDirections() {
  }

  @NonNull
  public static NavDirections actionNext() {
    // The action id alone is enough when nothing needs to be passed, and the Bundle it yields is
    // empty.
    return new ActionOnlyNavDirections(R.id.action_next);
  }

  @NonNull
  public static ActionRedo actionRedo() {
    return new ActionRedo();
  }

  public static class ActionRedo implements NavDirections {
    /**
     * Map keyed by argument name. Whether the key is present decides whether getArguments writes
     * anything and how equals compares two actions.
     */
    private final HashMap arguments = new HashMap();

    private ActionRedo() {
    }

    @NonNull
    public ActionRedo setPhotoType(@NonNull ImageType photoType) {
      // The @NonNull annotation is not enforced at runtime, so this check keeps null values out of
      // the map.
      if (photoType == null) {
        throw new IllegalArgumentException("Argument \"photo_type\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("photo_type", photoType);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("photo_type")) {
        ImageType photoType = (ImageType) arguments.get("photo_type");
        // The type check uses ImageType's declared interfaces, so every value takes the same
        // branch. An enum lands in the Serializable branch unless it also implements Parcelable.
        if (Parcelable.class.isAssignableFrom(ImageType.class) || photoType == null) {
          __result.putParcelable("photo_type", Parcelable.class.cast(photoType));
        } else if (Serializable.class.isAssignableFrom(ImageType.class)) {
          __result.putSerializable("photo_type", Serializable.class.cast(photoType));
        } else {
          throw new UnsupportedOperationException(ImageType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ImageType getPhotoType() {
      return (ImageType) arguments.get("photo_type");
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionRedo that = (ActionRedo) object;
      if (arguments.containsKey("photo_type") != that.arguments.containsKey("photo_type")) {
        return false;
      }
      // Photo types are compared by value, with two nulls counting as equal.
      if (getPhotoType() != null ? !getPhotoType().equals(that.getPhotoType()) : that.getPhotoType() != null) {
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
      // Worked example: with no photo type, result is 31 after the first step and 961 +
      // R.id.action_redo after the second.
      result = 31 * result + (getPhotoType() != null ? getPhotoType().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public String toString() {
      return "ActionRedo(actionId=" + getActionId() + "){"
          + "photoType=" + getPhotoType()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_redo;
    }
  }
}
