package com.jalderix.nitro.camera

import androidx.annotation.Keep
import com.facebook.proguard.annotations.DoNotStrip

/*
 * The structs the camera specs name. Sizes and points are Doubles, as JS numbers are.
 */

@Keep @DoNotStrip
data class Size(val width: Double, val height: Double)

@Keep @DoNotStrip
data class Point(val x: Double, val y: Double)

@Keep @DoNotStrip
data class Rect(val left: Double, val top: Double, val right: Double, val bottom: Double)

/** Red, green and blue gains, each from 1 to the device's maxWhiteBalanceGain. */
@Keep @DoNotStrip
data class WhiteBalanceGains(val redGain: Double, val greenGain: Double, val blueGain: Double)

/** Temperature in Kelvin, tint from -150 (magenta) to 150 (green). */
@Keep @DoNotStrip
data class WhiteBalanceTemperatureAndTint(val temperature: Double, val tint: Double)

/** Null leaves a setting as it is. */
@Keep @DoNotStrip
data class CameraControllerConfiguration(
  val enableLowLightBoost: Boolean?,
  val enableSmoothAutoFocus: Boolean?,
  val enableDistortionCorrection: Boolean?
)

/** adaptToSubjectChanges keeps focusing on the point; otherwise focus locks once reached. */
@Keep @DoNotStrip
data class FocusOptions(val adaptToSubjectChanges: Boolean?)

@Keep @DoNotStrip
data class CapturePhotoSettings(val enableDepthData: Boolean?, val enableCameraCalibrationDataDelivery: Boolean?)

@Keep @DoNotStrip
data class PhotoFile(val filePath: String)

@Keep @DoNotStrip
data class VideoOutputSettings(val codec: VideoCodec?, val bitRate: Double?)

/** A null filePath records to a new temporary file. */
@Keep @DoNotStrip
data class RecorderSettings(val filePath: String?)

@Keep @DoNotStrip
data class CameraOutputConfiguration(val output: HybridCameraOutputSpec)

/**
 * What a connection prefers; the session picks what its device can do (see CameraSessionConfig).
 */
@Keep @DoNotStrip
data class Constraint(
  val fps: Double?,
  val binned: Boolean?,
  val photoHDR: Boolean?,
  val videoStabilizationMode: TargetStabilizationMode?,
  val videoDynamicRange: TargetDynamicRange?
)

/** The input of a connection: a device, or the first device at a position. */
@Keep @DoNotStrip
sealed class CameraDeviceOrPosition {
  @Keep @DoNotStrip
  data class Device(val value: HybridCameraDeviceSpec) : CameraDeviceOrPosition()
  @Keep @DoNotStrip
  data class Position(val value: CameraPosition) : CameraDeviceOrPosition()
}

/** A buffer's native pointer; 0 when the buffer lives on the JVM heap. */
@Keep @DoNotStrip
data class NativeBuffer(val pointer: Long, val release: Func_void)

/** Returned by every add…Listener; remove() unregisters the listener. */
@Keep @DoNotStrip
data class ListenerSubscription(val remove: Func_void) {
  constructor(remove: () -> Unit) : this(Func_void_java(remove))
}
