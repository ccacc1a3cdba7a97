// Stand-in for TensorFlow Lite's GpuDelegate: the real one loads a native library that exists only
// for Android, so YoloObjectDetector could not even be built here. This one does nothing.
package org.tensorflow.lite.gpu;

import java.io.Closeable;
import org.tensorflow.lite.Delegate;

public class GpuDelegate implements Delegate, Closeable {

  @Override
  public long getNativeHandle() {
    return 0;
  }

  @Override
  public void close() {}
}
