package com.jalderix.nitro.camera

import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.facebook.proguard.annotations.DoNotStrip
import dalvik.annotation.optimization.FastNative

/**
 * Kotlin base class of the `CameraFrameOutput` HybridObject, bridged to C++ through JNI.
 * Implement this abstract class to create Kotlin-based instances of it.
 */
@DoNotStrip
@Keep
@Suppress("KotlinJniMissingFunction", "KotlinJniMissingFunction", "ClassName", "unused", "RedundantSuppression", "LocalVariableName")
abstract class HybridCameraFrameOutputSpec: HybridCameraOutputSpec() {
  /**
   * The native side passes its function wrapper here, and it is handed on unchanged as the Kotlin
   * callback. Passing null removes the callback.
   */
  companion object {
    protected const val TAG = "HybridCameraFrameOutputSpec"
  }

  // Properties
  @get:DoNotStrip
  @get:Keep
  abstract val thread: HybridNativeThreadSpec

  // Methods
  @DoNotStrip
  @Keep
  private fun setOnFrameCallback_cxx(spec_: Func_bool_std__shared_ptr_HybridFrameSpec_?) {
    this.setOnFrameCallback(spec_)
  }
  @Suppress("JniMissingFunction")
  abstract fun setOnFrameCallback(callback: ((frame: HybridFrameSpec) -> Boolean)?)

  @DoNotStrip
  @Keep
  private fun setOnFrameDroppedCallback_cxx(reason: Func_void_FrameDroppedReason?) {
    this.setOnFrameDroppedCallback(reason)
  }
  @Suppress("JniMissingFunction")
  abstract fun setOnFrameDroppedCallback(callback: ((reason: FrameDroppedReason) -> Unit)?)




  // Default implementation of `HybridObject.toString()`
  override fun toString(): String {
    return "[HybridObject CameraFrameOutput]"
  }

  /**
   * Overridden in every subclass so that the native part created matches this exact type.
   */
  override fun createCxxPart(): HybridCameraFrameOutputSpec.CxxPart {
    return HybridCameraFrameOutputSpec.CxxPart(this)
  }

  /**
   * A C++ part of "HybridCameraFrameOutputSpec".
   * Use this to obtain the native C++/JNI HybridData instance.
   */
  @DoNotStrip
  @Keep
  protected open class CxxPart(javaPart: HybridCameraFrameOutputSpec): HybridCameraOutputSpec.CxxPart(javaPart) {
    @FastNative
    override external fun initHybrid(): HybridData
  }
}
