/*
 * Builds the take-picture navigation action, which carries an ImageType under the "photo_type" key
 * that CameraScreenArgs.fromBundle reads. actionTakePicture returns an empty ActionTakePicture,
 * and setPhotoType stores a non-null value. getArguments writes that value into a Bundle as
 * Parcelable or Serializable, whichever ImageType implements, trying Parcelable first. equals and
 * hashCode combine the photo type with the action id.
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

public class DocEarsIntroScreenDirections {
  private DocEarsIntroScreenDirections() {
  }

  @NonNull
  public static ActionTakePicture actionTakePicture() {
    return new ActionTakePicture();
  }

  public static class ActionTakePicture implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionTakePicture() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionTakePicture setPhotoType(@NonNull ImageType photoType) {
      // Checked at runtime as well, because @NonNull does not stop a Java caller from passing
      // null.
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
      // When the photo type was never set, the Bundle comes back without the "photo_type" key.
      if (arguments.containsKey("photo_type")) {
        ImageType photoType = (ImageType) arguments.get("photo_type");
        // A null value also takes the Parcelable branch, because Parcelable.class.cast(null)
        // returns null.
        if (Parcelable.class.isAssignableFrom(ImageType.class) || photoType == null) {
          __result.putParcelable("photo_type", (Parcelable) Parcelable.class.cast(photoType));
        } else if (Serializable.class.isAssignableFrom(ImageType.class)) {
          __result.putSerializable("photo_type", (Serializable) Serializable.class.cast(photoType));
        } else {
          throw new UnsupportedOperationException(ImageType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_take_picture;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ImageType getPhotoType() {
      return (ImageType) arguments.get("photo_type");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionTakePicture that = (ActionTakePicture) object;
      // Key presence is compared before the values, so an instance that was set and one that was
      // not set are never equal.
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
      // Worked example: with no photo type the result is 31 * (31 * 1 + 0) + id = 961 + id.
      result = 31 * result + (getPhotoType() != null ? getPhotoType().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionTakePicture(actionId=" + getActionId() + "){"
          + "photoType=" + getPhotoType()
          + "}";
    }
  }
}
