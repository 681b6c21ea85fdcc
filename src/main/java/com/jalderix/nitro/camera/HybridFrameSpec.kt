package com.jalderix.nitro.camera

import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.facebook.proguard.annotations.DoNotStrip
import com.jalderix.nitro.core.HybridObject
import com.jalderix.nitro.core.ArrayBuffer
import dalvik.annotation.optimization.FastNative

/**
 * One video frame. Its buffer is valid until the frame is disposed.
 */
@Keep
@DoNotStrip
abstract class HybridFrameSpec: HybridObject() {
  @get:Keep @get:DoNotStrip abstract val timestamp: Double
  @get:Keep @get:DoNotStrip abstract val width: Double
  @get:Keep @get:DoNotStrip abstract val height: Double
  @get:Keep @get:DoNotStrip abstract val pixelFormat: PixelFormat
  @get:Keep @get:DoNotStrip abstract val orientation: CameraOrientation
  @get:Keep @get:DoNotStrip abstract val isValid: Boolean

  /** Throws once the frame is disposed. */
  @Keep @DoNotStrip abstract fun getPixelBuffer(): ArrayBuffer

  @Keep @DoNotStrip abstract fun dispose()

  // Default implementation of `HybridObject.toString()`
  override fun toString(): String {
    return "[HybridObject Frame]"
  }

  override fun createCxxPart(): CxxPart {
    return CxxPart(this)
  }

  // Native counterpart of this spec
  @Keep
  @DoNotStrip
  protected open class CxxPart(javaPart: HybridFrameSpec): HybridObject.CxxPart(javaPart) {
    @FastNative
    external override fun initHybrid(): HybridData
  }
}
