package com.jalderix.nitro.camera

import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.facebook.proguard.annotations.DoNotStrip
import com.jalderix.nitro.core.HybridObject
import dalvik.annotation.optimization.FastNative

/**
 * An object an object output found in a frame.
 */
@Keep
@DoNotStrip
abstract class HybridScannedObjectSpec: HybridObject() {
  @get:Keep @get:DoNotStrip abstract val type: ScannedObjectType
  /** Normalized to 0..1. */
  @get:Keep @get:DoNotStrip abstract val boundingBox: Rect

  // Default implementation of `HybridObject.toString()`
  override fun toString(): String {
    return "[HybridObject ScannedObject]"
  }

  override fun createCxxPart(): CxxPart {
    return CxxPart(this)
  }

  // Native counterpart of this spec
  @Keep
  @DoNotStrip
  protected open class CxxPart(javaPart: HybridScannedObjectSpec): HybridObject.CxxPart(javaPart) {
    @FastNative
    external override fun initHybrid(): HybridData
  }
}
