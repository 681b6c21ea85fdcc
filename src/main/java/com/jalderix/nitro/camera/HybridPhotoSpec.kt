/*
 * Declares the JVM side of a captured photo that is paired with native code: its size,
 * orientation, timestamp, optional depth and calibration data, and its encoded bytes. The abstract
 * members carry Keep and DoNotStrip, so code shrinking does not remove or rename them.
 * createCxxPart pairs each object with its native part.
 */
package com.jalderix.nitro.camera

import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.facebook.proguard.annotations.DoNotStrip
import com.jalderix.nitro.core.HybridObject
import com.jalderix.nitro.core.ArrayBuffer
import dalvik.annotation.optimization.FastNative

/**
 * A captured photo.
 */
@Keep
@DoNotStrip
abstract class HybridPhotoSpec: HybridObject() {
  @get:Keep @get:DoNotStrip abstract val timestamp: Double
  @get:Keep @get:DoNotStrip abstract val width: Double
  @get:Keep @get:DoNotStrip abstract val height: Double
  @get:Keep @get:DoNotStrip abstract val orientation: CameraOrientation
  /** Present when the capture asked for it. */
  @get:Keep @get:DoNotStrip abstract val depth: HybridDepthSpec?
  @get:Keep @get:DoNotStrip abstract val calibrationData: HybridCameraCalibrationDataSpec?

  /** The encoded photo. */
  @Keep @DoNotStrip abstract fun getFileData(): ArrayBuffer

  // Default implementation of `HybridObject.toString()`
  override fun toString(): String {
    return "[HybridObject Photo]"
  }

  override fun createCxxPart(): CxxPart {
    return CxxPart(this)
  }

  // Native counterpart of this spec
  @Keep
  @DoNotStrip
  protected open class CxxPart(javaPart: HybridPhotoSpec): HybridObject.CxxPart(javaPart) {
    /**
     * FastNative speeds up the JNI call to initHybrid, and such a method must not block.
     */
    @FastNative
    external override fun initHybrid(): HybridData
  }
}
