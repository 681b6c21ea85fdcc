package com.jalderix.nitro.camera

import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.facebook.proguard.annotations.DoNotStrip
import com.jalderix.nitro.core.HybridObject
import com.jalderix.nitro.core.Promise
import dalvik.annotation.optimization.FastNative

/**
 * Records the frames of a video output to a file while started.
 */
@Keep
@DoNotStrip
abstract class HybridRecorderSpec: HybridObject() {
  @get:Keep @get:DoNotStrip abstract val filePath: String
  @get:Keep @get:DoNotStrip abstract val isRecording: Boolean
  /** In seconds, from the first frame to the last one recorded. */
  @get:Keep @get:DoNotStrip abstract val recordedDuration: Double

  @Keep @DoNotStrip abstract fun start(): Promise<Unit>

  /** Resolves with the file path once the file is closed. */
  @Keep @DoNotStrip abstract fun stop(): Promise<String>

  // Default implementation of `HybridObject.toString()`
  override fun toString(): String {
    return "[HybridObject Recorder]"
  }

  override fun createCxxPart(): CxxPart {
    return CxxPart(this)
  }

  // Native counterpart of this spec
  @Keep
  @DoNotStrip
  protected open class CxxPart(javaPart: HybridRecorderSpec): HybridObject.CxxPart(javaPart) {
    @FastNative
    external override fun initHybrid(): HybridData
  }
}
