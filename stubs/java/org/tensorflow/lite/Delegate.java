// Stand-in for TensorFlow Lite's Delegate (its AARs hold only Android native libraries, so nothing
// of them loads on this JVM).
package org.tensorflow.lite;

public interface Delegate {
  long getNativeHandle();
}
