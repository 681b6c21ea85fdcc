/*
 * Extends HybridCameraOutputSpec with a depth-frame output that exposes a HybridNativeThreadSpec
 * and reports frames and dropped frames through two nullable callbacks. The Kotlin-typed setters
 * are abstract for a subclass to implement. The private _cxx wrappers accept native function types
 * and forward them, including null, to those setters.
 */
package com.jalderix.nitro.camera

import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.facebook.proguard.annotations.DoNotStrip
import dalvik.annotation.optimization.FastNative

@Keep
@DoNotStrip
abstract class HybridCameraDepthFrameOutputSpec: HybridCameraOutputSpec() {
  companion object {
    protected const val TAG = "HybridCameraDepthFrameOutputSpec"
  }

  @get:Keep
  @get:DoNotStrip
  abstract val thread: HybridNativeThreadSpec

  /**
   * The callback receives a HybridDepthSpec and returns a Boolean; the nullable type allows null
   * to be passed.
   */
  abstract fun setOnDepthFrameCallback(callback: ((frame: HybridDepthSpec) -> Boolean)?)

  abstract fun setOnDepthFrameDroppedCallback(callback: ((reason: FrameDroppedReason) -> Unit)?)

  // Default implementation of `HybridObject.toString()`
  override fun toString(): String {
    return "[HybridObject CameraDepthFrameOutput]"
  }

  override fun createCxxPart(): CxxPart {
    return CxxPart(this)
  }

  /**
   * Func_bool_std__shared_ptr_HybridDepthSpec_? is assignable to the Kotlin function type, so the
   * value passes straight through without conversion.
   */
  @Keep
  @DoNotStrip
  private fun setOnDepthFrameCallback_cxx(callback: Func_bool_std__shared_ptr_HybridDepthSpec_?): Unit = setOnDepthFrameCallback(callback)
  @Keep
  @DoNotStrip
  private fun setOnDepthFrameDroppedCallback_cxx(callback: Func_void_FrameDroppedReason?): Unit = setOnDepthFrameDroppedCallback(callback)

  // Native counterpart of this spec
  @Keep
  @DoNotStrip
  protected open class CxxPart(javaPart: HybridCameraDepthFrameOutputSpec): HybridCameraOutputSpec.CxxPart(javaPart) {
    @FastNative
    external override fun initHybrid(): HybridData
  }
}
