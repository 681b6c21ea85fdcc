package com.jalderix.nitro.camera

import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.facebook.proguard.annotations.DoNotStrip
import com.jalderix.nitro.core.Promise
import dalvik.annotation.optimization.FastNative

/**
 * Kotlin base class of the `CameraVideoOutput` HybridObject, bridged to C++ through JNI.
 * Implement this abstract class to create Kotlin-based instances of it.
 */
@DoNotStrip
@Keep
@Suppress("KotlinJniMissingFunction", "KotlinJniMissingFunction", "ClassName", "unused", "RedundantSuppression", "LocalVariableName")
abstract class HybridCameraVideoOutputSpec: HybridCameraOutputSpec() {
  companion object {
    protected const val TAG = "HybridCameraVideoOutputSpec"
  }

  // Properties
  @get:DoNotStrip
  @get:Keep
  abstract val supportedVideoCodecs: Array<VideoCodec>

  // Methods
  @DoNotStrip
  @Keep
  abstract fun setOutputSettings(settings: VideoOutputSettings): Promise<Unit>

  /**
   * Called directly by native code, like setOutputSettings. The Promise resolves with a
   * HybridRecorderSpec.
   */
  @DoNotStrip
  @Keep
  abstract fun createRecorder(settings: RecorderSettings): Promise<HybridRecorderSpec>




  // Default implementation of `HybridObject.toString()`
  override fun toString(): String {
    // Fixed label for every instance.
    return "[HybridObject CameraVideoOutput]"
  }

  /**
   * Returns this type's CxxPart so native setup binds to CameraVideoOutput.
   */
  override fun createCxxPart(): HybridCameraVideoOutputSpec.CxxPart {
    return HybridCameraVideoOutputSpec.CxxPart(this)
  }

  /**
   * A C++ part of "HybridCameraVideoOutputSpec".
   * Use this to obtain the native C++/JNI HybridData instance.
   */
  @DoNotStrip
  @Keep
  protected open class CxxPart(javaPart: HybridCameraVideoOutputSpec): HybridCameraOutputSpec.CxxPart(javaPart) {
    @FastNative
    override external fun initHybrid(): HybridData
  }
}
