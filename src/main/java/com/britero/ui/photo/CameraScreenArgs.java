/*
 * Converts the single navigation argument "photo_type", an ImageType, between an Android Bundle
 * and a typed object. fromBundle reads the key from a Bundle into a private HashMap, and toBundle
 * writes it back out. The nested Builder fills its own map, and build copies that map into a new
 * instance. equals, hashCode and toString all read the value through getPhotoType, so two
 * instances match only when both hold the key or both lack it, and the stored values are equal.
 */
package com.britero.ui.photo;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.garnelix.britero.data.ImageType;

import java.io.Serializable;
import java.util.HashMap;

public class CameraScreenArgs implements NavArgs {
  /**
   * Keyed by the Bundle key string, so containsKey can tell an argument that was never supplied
   * from one that was.
   */
  private final HashMap arguments = new HashMap();

  private CameraScreenArgs() {
  }

  @SuppressWarnings("unchecked")
  private CameraScreenArgs(HashMap argumentsMap) {
    // putAll copies the entries, so later setPhotoType calls on the Builder that built this
    // instance do not change it.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static CameraScreenArgs fromBundle(@NonNull Bundle bundle) {
    CameraScreenArgs __result = new CameraScreenArgs();
    // Points the Bundle at this app's class loader before bundle.get has to rebuild the stored
    // ImageType object.
    bundle.setClassLoader(CameraScreenArgs.class.getClassLoader());
    if (bundle.containsKey("photo_type")) {
      // Both sides of this check are fixed by ImageType's declaration, so for a given build either
      // every call passes it or every call throws UnsupportedOperationException.
      if (Parcelable.class.isAssignableFrom(ImageType.class) || Serializable.class.isAssignableFrom(ImageType.class)) {
        ImageType photoType = (ImageType) bundle.get("photo_type");
        // A key that is present but holds null is rejected here rather than stored.
        if (photoType == null) {
          throw new IllegalArgumentException("Argument \"photo_type\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("photo_type", photoType);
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

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("photo_type")) {
      ImageType photoType = (ImageType) arguments.get("photo_type");
      // Parcelable is preferred when ImageType implements both interfaces. A null value also takes
      // this branch, because Parcelable.class.cast(null) returns null and putParcelable accepts
      // it.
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
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    CameraScreenArgs that = (CameraScreenArgs) object;
    if (arguments.containsKey("photo_type") != that.arguments.containsKey("photo_type")) {
      return false;
    }
    // Null-safe comparison, so two instances that both lack the key count as equal here.
    if (getPhotoType() != null ? !getPhotoType().equals(that.getPhotoType()) : that.getPhotoType() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Worked example: with the key absent the result is 31 * 1 + 0 = 31; otherwise it is 31 plus
    // the ImageType's own hash code.
    result = 31 * result + (getPhotoType() != null ? getPhotoType().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "CameraScreenArgs{"
        + "photoType=" + getPhotoType()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    @SuppressWarnings("unchecked")
    public Builder(CameraScreenArgs original) {
      // Starts from a copy of an existing instance's entries, so only the arguments that are set
      // again change.
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public CameraScreenArgs build() {
      CameraScreenArgs result = new CameraScreenArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setPhotoType(@NonNull ImageType photoType) {
      // Checked at runtime as well, because @NonNull does not stop a Java caller from passing
      // null.
      if (photoType == null) {
        throw new IllegalArgumentException("Argument \"photo_type\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("photo_type", photoType);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ImageType getPhotoType() {
      return (ImageType) arguments.get("photo_type");
    }
  }
}
