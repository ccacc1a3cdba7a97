/*
 * Supplies the two navigation requests available from the left picture result screen. actionNext
 * carries no arguments and is a plain ActionOnlyNavDirections. actionRedo returns an ActionRedo,
 * which holds an optional photo_type that the caller sets with setPhotoType before handing it to
 * navigation. Navigation then reads getActionId and getArguments.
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

public class DocFitLeftPictureResultScreenDirections {
  /**
   * Private constructor, so the class is only a holder for its static factories.
   */
  private DocFitLeftPictureResultScreenDirections() {
  }

  @NonNull
  public static NavDirections actionNext() {
    // With no arguments to carry, the action id alone is enough, and the Bundle it yields is
    // empty.
    return new ActionOnlyNavDirections(R.id.action_next);
  }

  @NonNull
  public static ActionRedo actionRedo() {
    return new ActionRedo();
  }

  public static class ActionRedo implements NavDirections {
    /**
     * Map keyed by argument name. A missing key means no photo type was given, and getArguments
     * then returns an empty Bundle.
     */
    private final HashMap arguments = new HashMap();

    private ActionRedo() {
    }

    @NonNull
    public ActionRedo setPhotoType(@NonNull ImageType photoType) {
      // The annotation is not checked at runtime, so this guard is what keeps the map free of null
      // values.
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
        // The Bundle method is chosen from the interfaces ImageType declares, not from the runtime
        // value. An enum type reaches the Serializable branch unless it also implements
        // Parcelable.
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
      // Two redo actions differ if only one of them has had setPhotoType called, even before the
      // values are compared.
      if (arguments.containsKey("photo_type") != that.arguments.containsKey("photo_type")) {
        return false;
      }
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
      // Example: with no photo type, the first step gives 31 and the second gives 961 +
      // R.id.action_redo.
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
