package com.jalderix.nitro.camera

import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.facebook.proguard.annotations.DoNotStrip
import dalvik.annotation.optimization.FastNative

/**
 * Kotlin base class of the `CameraPreviewOutput` HybridObject, bridged to C++ through JNI.
 * Implement this abstract class to create Kotlin-based instances of it.
 */
@DoNotStrip
@Keep
@Suppress("KotlinJniMissingFunction", "KotlinJniMissingFunction", "ClassName", "unused", "RedundantSuppression", "LocalVariableName")
abstract class HybridCameraPreviewOutputSpec: HybridCameraOutputSpec() {
  /**
   * Adds no members to CameraOutput. It exists so the preview output has its own native type and
   * label.
   */
  companion object {
    protected const val TAG = "HybridCameraPreviewOutputSpec"
  }




  // Default implementation of `HybridObject.toString()`
  override fun toString(): String {
    return "[HybridObject CameraPreviewOutput]"
  }

  /**
   * Overridden so native setup binds to CameraPreviewOutput, not CameraOutput.
   */
  override fun createCxxPart(): HybridCameraPreviewOutputSpec.CxxPart {
    return HybridCameraPreviewOutputSpec.CxxPart(this)
  }

  /**
   * A C++ part of "HybridCameraPreviewOutputSpec".
   * Use this to obtain the native C++/JNI HybridData instance.
   */
  @DoNotStrip
  @Keep
  protected open class CxxPart(javaPart: HybridCameraPreviewOutputSpec): HybridCameraOutputSpec.CxxPart(javaPart) {
    @FastNative
    override external fun initHybrid(): HybridData
  }
}
