package com.jalderix.nitro.camera

import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.facebook.proguard.annotations.DoNotStrip
import com.jalderix.nitro.core.HybridObject
import dalvik.annotation.optimization.FastNative

/**
 * A point of the frame to focus or meter on, normalized to 0..1 from the top left.
 */
@Keep
@DoNotStrip
abstract class HybridMeteringPointSpec: HybridObject() {
  @get:Keep @get:DoNotStrip abstract val normalizedX: Double
  @get:Keep @get:DoNotStrip abstract val normalizedY: Double
  @get:Keep @get:DoNotStrip abstract val normalizedSize: Double

  // Default implementation of `HybridObject.toString()`
  override fun toString(): String {
    return "[HybridObject MeteringPoint]"
  }

  override fun createCxxPart(): CxxPart {
    return CxxPart(this)
  }

  // Native counterpart of this spec
  @Keep
  @DoNotStrip
  protected open class CxxPart(javaPart: HybridMeteringPointSpec): HybridObject.CxxPart(javaPart) {
    @FastNative
    external override fun initHybrid(): HybridData
  }
}
