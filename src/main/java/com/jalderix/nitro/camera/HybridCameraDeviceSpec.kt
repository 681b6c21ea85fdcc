package com.jalderix.nitro.camera

import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.facebook.proguard.annotations.DoNotStrip
import com.jalderix.nitro.core.HybridObject
import dalvik.annotation.optimization.FastNative

/**
 * A camera the session can connect to, with the ranges its controller keeps to. Frames,
 * depth maps and photos are read from it at the size asked.
 */
@Keep
@DoNotStrip
abstract class HybridCameraDeviceSpec: HybridObject() {
  @get:Keep @get:DoNotStrip abstract val id: String
  @get:Keep @get:DoNotStrip abstract val position: CameraPosition
  @get:Keep @get:DoNotStrip abstract val minZoom: Double
  @get:Keep @get:DoNotStrip abstract val maxZoom: Double
  @get:Keep @get:DoNotStrip abstract val minExposureBias: Double
  @get:Keep @get:DoNotStrip abstract val maxExposureBias: Double
  @get:Keep @get:DoNotStrip abstract val minISO: Double
  @get:Keep @get:DoNotStrip abstract val maxISO: Double
  /** In seconds. */
  @get:Keep @get:DoNotStrip abstract val minExposureDuration: Double
  @get:Keep @get:DoNotStrip abstract val maxExposureDuration: Double
  @get:Keep @get:DoNotStrip abstract val maxWhiteBalanceGain: Double
  @get:Keep @get:DoNotStrip abstract val maxFPS: Double
  @get:Keep @get:DoNotStrip abstract val hasTorch: Boolean
  @get:Keep @get:DoNotStrip abstract val supportsDepthData: Boolean
  @get:Keep @get:DoNotStrip abstract val supportsPhotoHDR: Boolean
  /** NONE: a fixed-focus lens. */
  @get:Keep @get:DoNotStrip abstract val autoFocusSystem: AutoFocusSystem
  /** Horizontal field of view in degrees, and the sensor pixel size in millimetres. */
  @get:Keep @get:DoNotStrip abstract val fieldOfView: Double
  @get:Keep @get:DoNotStrip abstract val pixelSize: Double
  @get:Keep @get:DoNotStrip abstract val isConnected: Boolean
  @get:Keep @get:DoNotStrip abstract val isSuspended: Boolean
  @get:Keep @get:DoNotStrip abstract val isUsedByAnotherApp: Boolean

  /** One video frame in [format] (YUV_420_8_BIT or RGB_BGRA_32_BIT). */
  @Keep @DoNotStrip abstract fun readFrame(size: Size, format: PixelFormat): java.nio.ByteBuffer

  /** One depth map in metres, row by row. */
  @Keep @DoNotStrip abstract fun readDepth(size: Size): FloatArray

  /** One still photo, encoded as the device stores it. */
  @Keep @DoNotStrip abstract fun takePhoto(size: Size): java.nio.ByteBuffer

  /** The faces in view, normalized to 0..1. */
  @Keep @DoNotStrip abstract fun detectFaces(): Array<Rect>

  // Default implementation of `HybridObject.toString()`
  override fun toString(): String {
    return "[HybridObject CameraDevice]"
  }

  override fun createCxxPart(): CxxPart {
    return CxxPart(this)
  }

  // Native counterpart of this spec
  @Keep
  @DoNotStrip
  protected open class CxxPart(javaPart: HybridCameraDeviceSpec): HybridObject.CxxPart(javaPart) {
    @FastNative
    external override fun initHybrid(): HybridData
  }
}
