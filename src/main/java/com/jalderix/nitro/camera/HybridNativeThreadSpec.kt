package com.jalderix.nitro.camera

import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.facebook.proguard.annotations.DoNotStrip
import com.jalderix.nitro.core.HybridObject
import dalvik.annotation.optimization.FastNative

/**
 * The thread an output calls its callbacks on.
 */
@Keep
@DoNotStrip
abstract class HybridNativeThreadSpec: HybridObject() {
  @get:Keep @get:DoNotStrip abstract val id: String

  @Keep @DoNotStrip abstract fun runOnThread(task: () -> Unit)

  // Default implementation of `HybridObject.toString()`
  override fun toString(): String {
    return "[HybridObject NativeThread]"
  }

  override fun createCxxPart(): CxxPart {
    return CxxPart(this)
  }

  // Native counterpart of this spec
  @Keep
  @DoNotStrip
  protected open class CxxPart(javaPart: HybridNativeThreadSpec): HybridObject.CxxPart(javaPart) {
    @FastNative
    external override fun initHybrid(): HybridData
  }
}
