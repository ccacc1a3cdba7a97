/*
 * Builds the request the intro screen passes to the Android Navigation library to move to the next
 * step, with one optional photo_type argument. A caller gets an ActionNext from actionNext(), may
 * chain setPhotoType, and hands it to navigation. Navigation reads getActionId for the action to
 * follow and getArguments for the Bundle the destination receives.
 */
package com.britero.ui.setup;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.garnelix.britero.data.ImageType;
import com.revols.uefitkit.R;

import java.io.Serializable;
import java.util.HashMap;

public class DocFitIntroScreenDirections {
  /**
   * Private constructor, so the class serves only as a holder for the static factory.
   */
  private DocFitIntroScreenDirections() {
  }

  @NonNull
  public static ActionNext actionNext() {
    return new ActionNext();
  }

  public static class ActionNext implements NavDirections {
    /**
     * Raw map keyed by argument name. Whether the key is present, not only whether its value is
     * non-null, is what getArguments and equals test.
     */
    private final HashMap arguments = new HashMap();

    private ActionNext() {
    }

    @NonNull
    public ActionNext setPhotoType(@NonNull ImageType photoType) {
      // @NonNull is not enforced at runtime, so this check is what keeps null out of the map.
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
        // The branch depends on the interfaces ImageType declares, so it is the same for every
        // value. An enum is Serializable and takes the second branch unless it also implements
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
      // Before setPhotoType is called, HashMap.get yields null here.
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
      ActionNext that = (ActionNext) object;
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
      // Worked example with no photo type set: 31*1+0 = 31, then 31*31 + actionId = 961 +
      // actionId. Any int overflow wraps silently.
      int result = 1;
      result = 31 * result + (getPhotoType() != null ? getPhotoType().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public String toString() {
      return "ActionNext(actionId=" + getActionId() + "){"
          + "photoType=" + getPhotoType()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_next;
    }
  }
}
