package com.jalderix.nitro.camera

import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.facebook.proguard.annotations.DoNotStrip
import dalvik.annotation.optimization.FastNative

/**
 * Kotlin base class of the `CameraObjectOutput` HybridObject, bridged to C++ through JNI.
 * Implement this abstract class to create Kotlin-based instances of it.
 */
@DoNotStrip
@Keep
@Suppress("KotlinJniMissingFunction", "KotlinJniMissingFunction", "ClassName", "unused", "RedundantSuppression", "LocalVariableName")
abstract class HybridCameraObjectOutputSpec: HybridCameraOutputSpec() {
  companion object {
    protected const val TAG = "HybridCameraObjectOutputSpec"
  }

  // Methods
  @DoNotStrip
  @Keep
  private fun setOnObjectsScannedCallback_cxx(spec__: Func_void_std__vector_std__shared_ptr_HybridScannedObjectSpec__?) {
    // Called from native code with the callback wrapper, which is forwarded unchanged. Passing
    // null unregisters the callback, and the implementation receives the scanned objects as an
    // array.
    this.setOnObjectsScannedCallback(spec__)
  }
  @Suppress("JniMissingFunction")
  abstract fun setOnObjectsScannedCallback(callback: ((objects: Array<HybridScannedObjectSpec>) -> Unit)?)




  // Default implementation of `HybridObject.toString()`
  override fun toString(): String {
    // Fixed label, the same for every instance.
    return "[HybridObject CameraObjectOutput]"
  }

  /**
   * Returns this type's CxxPart so native initialization binds to CameraObjectOutput rather than
   * CameraOutput.
   */
  override fun createCxxPart(): HybridCameraObjectOutputSpec.CxxPart {
    return HybridCameraObjectOutputSpec.CxxPart(this)
  }

  /**
   * A C++ part of "HybridCameraObjectOutputSpec".
   * Use this to obtain the native C++/JNI HybridData instance.
   */
  @DoNotStrip
  @Keep
  protected open class CxxPart(javaPart: HybridCameraObjectOutputSpec): HybridCameraOutputSpec.CxxPart(javaPart) {
    @FastNative
    override external fun initHybrid(): HybridData
  }
}
