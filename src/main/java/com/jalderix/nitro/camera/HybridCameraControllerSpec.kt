/*
 * Describes the controls of a camera device as abstract members. Read-only state covers zoom,
 * exposure, ISO, focus, torch and white balance along with their limits, and commands return a
 * Promise<Unit> so changes are applied asynchronously. A subclass supplies every getter and
 * command, while this class adds the native bridge. createCxxPart binds the instance to a CxxPart
 * with a native initHybrid, and the private addSubjectAreaChangedListener_cxx forwards a native
 * callback to the Kotlin listener method.
 */
package com.jalderix.nitro.camera

import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.facebook.proguard.annotations.DoNotStrip
import com.jalderix.nitro.core.HybridObject
import com.jalderix.nitro.core.Promise
import dalvik.annotation.optimization.FastNative

@Keep
@DoNotStrip
abstract class HybridCameraControllerSpec: HybridObject() {
  companion object {
    protected const val TAG = "HybridCameraControllerSpec"
  }

  @get:Keep
  @get:DoNotStrip
  abstract val device: HybridCameraDeviceSpec

  @get:Keep
  @get:DoNotStrip
  abstract val exposureBias: Double

  @get:Keep
  @get:DoNotStrip
  abstract val exposureDuration: Double

  @get:Keep
  @get:DoNotStrip
  abstract val exposureMode: ExposureMode

  @get:Keep
  @get:DoNotStrip
  abstract val focusMode: FocusMode

  @get:Keep
  @get:DoNotStrip
  abstract val iso: Double

  @get:Keep
  @get:DoNotStrip
  abstract val lensPosition: Double

  /**
   * This class only declares these bounds; no member here checks setZoom, setExposureLocked or
   * startZoomAnimation arguments against them.
   */
  @get:Keep
  @get:DoNotStrip
  abstract val maxExposureDuration: Double

  @get:Keep
  @get:DoNotStrip
  abstract val maxISO: Double

  @get:Keep
  @get:DoNotStrip
  abstract val maxZoom: Double

  @get:Keep
  @get:DoNotStrip
  abstract val minExposureDuration: Double

  @get:Keep
  @get:DoNotStrip
  abstract val minISO: Double

  @get:Keep
  @get:DoNotStrip
  abstract val minZoom: Double

  @get:Keep
  @get:DoNotStrip
  abstract val torchMode: TorchMode

  @get:Keep
  @get:DoNotStrip
  abstract val torchStrength: Double

  @get:Keep
  @get:DoNotStrip
  abstract val whiteBalanceGains: WhiteBalanceGains

  @get:Keep
  @get:DoNotStrip
  abstract val whiteBalanceMode: WhiteBalanceMode

  @get:Keep
  @get:DoNotStrip
  abstract val zoom: Double

  @get:Keep
  @get:DoNotStrip
  abstract val displayableZoomFactor: Double

  @get:Keep
  @get:DoNotStrip
  abstract val isConnected: Boolean

  @get:Keep
  @get:DoNotStrip
  abstract val isDistortionCorrectionEnabled: Boolean

  @get:Keep
  @get:DoNotStrip
  abstract val isLowLightBoostEnabled: Boolean

  @get:Keep
  @get:DoNotStrip
  abstract val isSmoothAutoFocusEnabled: Boolean

  @get:Keep
  @get:DoNotStrip
  abstract val isSuspended: Boolean

  @get:Keep
  @get:DoNotStrip
  abstract val isUsedByAnotherApp: Boolean

  @Keep
  @DoNotStrip
  abstract fun configure(configuration: CameraControllerConfiguration): Promise<Unit>

  /**
   * Unlike the other commands, this one is synchronous and returns the converted WhiteBalanceGains
   * directly rather than a Promise.
   */
  @Keep
  @DoNotStrip
  abstract fun convertWhiteBalanceTemperatureAndTintValues(temperatureAndTint: WhiteBalanceTemperatureAndTint): WhiteBalanceGains

  @Keep
  @DoNotStrip
  abstract fun enableTorchWithStrength(strength: Double): Promise<Unit>

  @Keep
  @DoNotStrip
  abstract fun focusTo(meteringPoint: HybridMeteringPointSpec, options: FocusOptions): Promise<Unit>

  @Keep
  @DoNotStrip
  abstract fun cancelZoomAnimation(): Promise<Unit>

  @Keep
  @DoNotStrip
  abstract fun lockCurrentExposure(): Promise<Unit>

  @Keep
  @DoNotStrip
  abstract fun lockCurrentFocus(): Promise<Unit>

  @Keep
  @DoNotStrip
  abstract fun lockCurrentWhiteBalance(): Promise<Unit>

  @Keep
  @DoNotStrip
  abstract fun resetFocus(): Promise<Unit>

  @Keep
  @DoNotStrip
  abstract fun setExposureBias(bias: Double): Promise<Unit>

  /**
   * Takes duration and ISO together in one call; minExposureDuration, maxExposureDuration, minISO
   * and maxISO report the ranges for these two values.
   */
  @Keep
  @DoNotStrip
  abstract fun setExposureLocked(exposureDuration: Double, iso: Double): Promise<Unit>

  @Keep
  @DoNotStrip
  abstract fun setFocusLocked(lensPosition: Double): Promise<Unit>

  @Keep
  @DoNotStrip
  abstract fun setTorchMode(mode: TorchMode): Promise<Unit>

  @Keep
  @DoNotStrip
  abstract fun setWhiteBalanceLocked(gains: WhiteBalanceGains): Promise<Unit>

  @Keep
  @DoNotStrip
  abstract fun setZoom(zoom: Double): Promise<Unit>

  @Keep
  @DoNotStrip
  abstract fun startZoomAnimation(factor: Double, speed: Double): Promise<Unit>

  /**
   * Has no Keep or DoNotStrip annotation of its own; the kept private wrapper
   * addSubjectAreaChangedListener_cxx calls it, passing a Func_void as the lambda.
   */
  abstract fun addSubjectAreaChangedListener(callback: () -> Unit): ListenerSubscription

  // Default implementation of `HybridObject.toString()`
  override fun toString(): String {
    return "[HybridObject CameraController]"
  }

  override fun createCxxPart(): CxxPart {
    return CxxPart(this)
  }

  /**
   * Accepts a Func_void, which is usable here as a () -> Unit, forwards it unchanged and returns
   * the same ListenerSubscription.
   */
  @Keep
  @DoNotStrip
  private fun addSubjectAreaChangedListener_cxx(callback: Func_void): ListenerSubscription = addSubjectAreaChangedListener(callback)

  // Native counterpart of this spec
  @Keep
  @DoNotStrip
  protected open class CxxPart(javaPart: HybridCameraControllerSpec): HybridObject.CxxPart(javaPart) {
    // Marked FastNative, so the JNI call skips part of the usual transition overhead; initHybrid
    // is declared here and implemented in native code.
    @FastNative
    external override fun initHybrid(): HybridData
  }
}
