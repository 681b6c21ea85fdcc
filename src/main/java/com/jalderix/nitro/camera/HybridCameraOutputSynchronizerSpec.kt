package com.jalderix.nitro.camera

import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.facebook.proguard.annotations.DoNotStrip
import com.jalderix.nitro.core.HybridObject
import dalvik.annotation.optimization.FastNative

/**
 * Kotlin base class of the `CameraOutputSynchronizer` HybridObject, bridged to C++ through JNI.
 * Implement this abstract class to create Kotlin-based instances of it.
 */
@DoNotStrip
@Keep
@Suppress("KotlinJniMissingFunction", "KotlinJniMissingFunction", "ClassName", "unused", "RedundantSuppression", "LocalVariableName")
abstract class HybridCameraOutputSynchronizerSpec: HybridObject() {
  companion object {
    protected const val TAG = "HybridCameraOutputSynchronizerSpec"
  }

  // Properties
  @get:DoNotStrip
  @get:Keep
  abstract val thread: HybridNativeThreadSpec
  @get:DoNotStrip
  @get:Keep
  abstract val outputs: Array<HybridCameraOutputSpec>

  // Methods
  @DoNotStrip
  @Keep
  private fun setOnFramesCallback_cxx(spec___: Func_bool_std__vector_std__variant_std__shared_ptr_HybridFrameSpec___std__shared_ptr_HybridDepthSpec___?) {
    // The native wrapper is forwarded unchanged, and null clears the callback. Each array slot may
    // be null, so implementations must check every element before use.
    this.setOnFramesCallback(spec___)
  }
  @Suppress("JniMissingFunction")
  abstract fun setOnFramesCallback(callback: ((frames: Array<HybridFrameSpec?>) -> Boolean)?)

  @DoNotStrip
  @Keep
  private fun setOnFrameDroppedCallback_cxx(reason: Func_void_MediaType_FrameDroppedReason?) {
    // Same as the frame output's drop callback, except that a MediaType is passed along with the
    // drop reason.
    this.setOnFrameDroppedCallback(reason)
  }
  @Suppress("JniMissingFunction")
  abstract fun setOnFrameDroppedCallback(callback: ((mediaType: MediaType, reason: FrameDroppedReason) -> Unit)?)




  // Default implementation of `HybridObject.toString()`
  override fun toString(): String {
    return "[HybridObject CameraOutputSynchronizer]"
  }

  /**
   * Binds native initialization to the CameraOutputSynchronizer type.
   */
  override fun createCxxPart(): HybridCameraOutputSynchronizerSpec.CxxPart {
    return HybridCameraOutputSynchronizerSpec.CxxPart(this)
  }

  /**
   * A C++ part of "HybridCameraOutputSynchronizerSpec".
   * Use this to obtain the native C++/JNI HybridData instance.
   */
  @DoNotStrip
  @Keep
  protected open class CxxPart(javaPart: HybridCameraOutputSynchronizerSpec): HybridObject.CxxPart(javaPart) {
    @FastNative
    override external fun initHybrid(): HybridData
  }
}
