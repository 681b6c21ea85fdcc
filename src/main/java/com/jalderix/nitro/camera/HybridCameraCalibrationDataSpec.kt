/*
 * Declares the read-only calibration values a camera reports as abstract getters for a subclass to
 * supply: extrinsic and intrinsic matrices as DoubleArray, the Size the intrinsics refer to, a
 * lens distortion center and a pixel size. createCxxPart pairs each instance with a CxxPart whose
 * initHybrid is implemented natively and returns the fbjni HybridData for that native peer.
 */
package com.jalderix.nitro.camera

import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.facebook.proguard.annotations.DoNotStrip
import com.jalderix.nitro.core.HybridObject
import dalvik.annotation.optimization.FastNative

@Keep
@DoNotStrip
abstract class HybridCameraCalibrationDataSpec: HybridObject() {
  companion object {
    protected const val TAG = "HybridCameraCalibrationDataSpec"
  }

  @get:Keep
  @get:DoNotStrip
  abstract val cameraExtrinsicsMatrix: DoubleArray

  @get:Keep
  @get:DoNotStrip
  abstract val cameraIntrinsicMatrix: DoubleArray

  @get:Keep
  @get:DoNotStrip
  abstract val intrinsicMatrixReferenceDimensions: Size

  @get:Keep
  @get:DoNotStrip
  abstract val lensDistortionCenter: Point

  @get:Keep
  @get:DoNotStrip
  abstract val pixelSize: Double

  // Default implementation of `HybridObject.toString()`
  override fun toString(): String {
    return "[HybridObject CameraCalibrationData]"
  }

  override fun createCxxPart(): CxxPart {
    return CxxPart(this)
  }

  // Native counterpart of this spec
  @Keep
  @DoNotStrip
  protected open class CxxPart(javaPart: HybridCameraCalibrationDataSpec): HybridObject.CxxPart(javaPart) {
    @FastNative
    external override fun initHybrid(): HybridData
  }
}
