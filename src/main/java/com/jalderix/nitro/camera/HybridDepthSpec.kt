package com.jalderix.nitro.camera

import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.facebook.proguard.annotations.DoNotStrip
import com.jalderix.nitro.core.HybridObject
import dalvik.annotation.optimization.FastNative

/**
 * Kotlin base class of the `Depth` HybridObject, bridged to C++ through JNI.
 * Implement this abstract class to create Kotlin-based instances of it.
 */
@Keep
@Suppress("RedundantSuppression")
@DoNotStrip
abstract class HybridDepthSpec: HybridObject() {
  /**
   * Sizes are Doubles, so convert them to Int before indexing. A row may hold more bytes than
   * width times bytes per pixel, so row y starts at y * bytesPerRow. For example, a 640-wide map
   * at 2 bytes per pixel uses 1280 bytes, but with a bytesPerRow of 1344, row 10 starts at byte
   * 13440.
   */
  companion object {
    protected const val TAG = "HybridDepthSpec"
  }

  // Properties
  /*
  The depth pixel data as `ArrayBuffer`.
  */
  @get:DoNotStrip
  @get:Keep
  abstract val depthData: com.jalderix.nitro.core.ArrayBuffer

  /*
  Retrieves the timestamp of this depth data.
  */
  @get:DoNotStrip
  @get:Keep
  abstract val timestamp: Double

  /*
  Retrieves the depth map width of this depth data.
  */
  @get:DoNotStrip
  @get:Keep
  abstract val width: Double

  /*
  Retrieves the depth map height of this depth data.
  */
  @get:DoNotStrip
  @get:Keep
  abstract val height: Double

  /*
  Retrieves the row stride of this depth data.
  */
  @get:DoNotStrip
  @get:Keep
  abstract val bytesPerRow: Double

  /*
  Retrieves the actual pixel format of this depth map, used to encode it.
  */
  @get:DoNotStrip
  @get:Keep
  abstract val pixelFormat: DepthPixelFormat

  /*
  Retrieves the list of depth formats that you can request.
  */
  @get:DoNotStrip
  @get:Keep
  abstract val availableDepthPixelFormats: Array<DepthPixelFormat>

  /*
  Retrieves whether this depth map has been filtered.
  */
  @get:DoNotStrip
  @get:Keep
  abstract val isDepthDataFiltered: Boolean

  /*
  Retrieves the quality of this depth data.
  */
  @get:DoNotStrip
  @get:Keep
  abstract val depthDataQuality: DepthDataQuality

  /*
  Retrieves the accuracy of this depth data.
  */
  @get:DoNotStrip
  @get:Keep
  abstract val depthDataAccuracy: DepthDataAccuracy

  /*
  Retrieves whether this depth map is mirrored.
  */
  @get:DoNotStrip
  @get:Keep
  abstract val isMirrored: Boolean

  /*
  Retrieves whether this depth data is valid.
  */
  @get:DoNotStrip
  @get:Keep
  abstract val isValid: Boolean

  /*
  The camera calibration data of this depth data, if any.
  */
  @get:DoNotStrip
  @get:Keep
  abstract val cameraCalibrationData: HybridCameraCalibrationDataSpec?

  /*
  The native buffer backing this depth data.
  */
  @get:DoNotStrip
  @get:Keep
  abstract val nativeBuffer: NativeBuffer

  /*
  Retrieves the orientation of the buffer.
  */
  @get:DoNotStrip
  @get:Keep
  abstract val orientation: CameraOrientation

  // Methods
  /*
  Converts this depth data to the given format.
  */
  @DoNotStrip
  @Keep
  abstract fun convert(format: DepthPixelFormat): HybridDepthSpec

  /*
  Converts this depth data to the given format.
  */
  @DoNotStrip
  @Keep
  abstract fun convertAsync(format: DepthPixelFormat): com.jalderix.nitro.core.Promise<HybridDepthSpec>

  /*
  Converts the given `Point` inside this depth data (normalized to the depth-data)
  to a `Point` inside the parent cameras' frames (normalized to the camera frame output).
  */
  @DoNotStrip
  @Keep
  abstract fun convertDepthPointToCameraPoint(point: Point): Point

  /*
  Converts the given `Point` inside the parent cameras' frames (normalized to the camera frame output)
  to a `Point` inside this depth data (normalized to the depth data).
  */
  @DoNotStrip
  @Keep
  abstract fun convertCameraPointToDepthPoint(point: Point): Point

  /*
  Rotates and mirrors this depth data to the given orientation/mirror mode.
  */
  @DoNotStrip
  @Keep
  abstract fun rotate(orientation: CameraOrientation, isMirrored: Boolean): HybridDepthSpec

  /*
  Rotates and mirrors this depth data to the given orientation/mirror mode.
  */
  @DoNotStrip
  @Keep
  abstract fun rotateAsync(orientation: CameraOrientation, isMirrored: Boolean): com.jalderix.nitro.core.Promise<HybridDepthSpec>

  /**
   * The caller waits for the result; toFrameAsync returns it through a Promise instead.
   */
  @DoNotStrip
  @Keep
  abstract fun toFrame(): HybridFrameSpec

  /**
   * Async counterpart of toFrame, just as convertAsync and rotateAsync are for convert and rotate.
   */
  @DoNotStrip
  @Keep
  abstract fun toFrameAsync(): com.jalderix.nitro.core.Promise<HybridFrameSpec>

  // Default implementation of `HybridObject.toString()`
  override fun toString(): String {
    // Fixed label; it does not include the size or format.
    return "[HybridObject Depth]"
  }

  /**
   * Binds native setup to the Depth type.
   */
  override fun createCxxPart(): HybridDepthSpec.CxxPart {
    return HybridDepthSpec.CxxPart(this)
  }

  /**
   * A C++ part of "HybridDepthSpec".
   * Use this to obtain the native C++/JNI HybridData instance.
   */
  @DoNotStrip
  @Keep
  protected open class CxxPart(javaPart: HybridDepthSpec): HybridObject.CxxPart(javaPart) {
    @FastNative
    override external fun initHybrid(): HybridData
  }
}
