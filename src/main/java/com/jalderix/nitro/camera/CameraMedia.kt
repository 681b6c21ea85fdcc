/*
 * Holds the media values the camera outputs hand out: frames, depth maps, photos, pinhole
 * calibration data and a raw recorder. A depth map keeps its floats row by row, together with an
 * orientation and a mirror flag. rotate and the point conversions first undo the current
 * orientation back to UP, then apply the requested one. Frame and Depth each carry an isValid flag
 * that dispose or release clear and that reads check, so a released item throws on its next read.
 * Recorder appends frame bytes to a file between start and stop, with all of its state guarded by
 * its own monitor.
 */
package com.jalderix.nitro.camera

import com.jalderix.nitro.core.ArrayBuffer
import com.jalderix.nitro.core.Promise
import com.jalderix.nitro.image.HybridImageSpec
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.tan

/** Timestamps are in milliseconds. */
class Frame(
  private val data: ByteBuffer,
  size: Size,
  override val timestamp: Double,
  override val pixelFormat: PixelFormat,
  override val orientation: CameraOrientation
) : HybridFrameSpec() {
  override val width = size.width
  override val height = size.height
  /**
   * Volatile because dispose may run on a callback thread while another thread reads the frame.
   */
  @Volatile override var isValid = true; private set

  override fun getPixelBuffer(): ArrayBuffer {
    check(isValid) { "The frame was disposed" }
    return ArrayBuffer(data)
  }

  /**
   * Only the flag changes; the buffer is still held.
   */
  override fun dispose() { isValid = false }
}

/**
 * A depth map of 32-bit floats, row by row. The map and the camera frame see the same field of
 * view; rotating turns it by quarter turns clockwise from UP (after mirroring), and the point
 * conversions undo or apply the same turns.
 */
class Depth(
  private val values: FloatArray,
  override val width: Double,
  override val height: Double,
  override val pixelFormat: DepthPixelFormat,
  override val timestamp: Double,
  override val orientation: CameraOrientation,
  override val isMirrored: Boolean,
  override val cameraCalibrationData: HybridCameraCalibrationDataSpec?
) : HybridDepthSpec() {
  @Volatile override var isValid = true; private set
  /**
   * Four bytes per float, so a map 640 wide has 2560 bytes per row.
   */
  override val bytesPerRow get() = width * Float.SIZE_BYTES
  override val availableDepthPixelFormats get() = DepthPixelFormat.values()
  override val isDepthDataFiltered = false
  override val depthDataQuality = DepthDataQuality.HIGH
  override val depthDataAccuracy = DepthDataAccuracy.ABSOLUTE
  /**
   * Its release function clears isValid, the same as release().
   */
  override val nativeBuffer get() = NativeBuffer(0, Func_void_java(::release))

  override val depthData: ArrayBuffer get() {
    check(isValid) { "The depth data was released" }
    // A new native-order buffer on each read: a 320×240 map gives 76,800 floats, or 307,200 bytes.
    val buffer = ByteBuffer.allocateDirect(values.size * Float.SIZE_BYTES).order(ByteOrder.nativeOrder())
    buffer.asFloatBuffer().put(values)
    return ArrayBuffer(buffer)
  }

  fun release() { isValid = false }

  /** Depth and disparity are each other's inverse; 0 stays 0 (no reading). */
  override fun convert(format: DepthPixelFormat): HybridDepthSpec {
    // Asking for the current format returns this object, not a copy.
    if (format == pixelFormat) return this
    // A depth of 2 m becomes a disparity of 0.5, and the reverse works the same way.
    val converted = FloatArray(values.size) { if (values[it] != 0f) 1 / values[it] else 0f }
    return Depth(converted, width, height, format, timestamp, orientation, isMirrored, cameraCalibrationData)
  }

  override fun convertAsync(format: DepthPixelFormat) = Promise.async { convert(format) }

  /**
   * (4 - ordinal) % 4 clockwise turns return the map to UP; for RIGHT (ordinal 1) that is three
   * turns.
   */
  override fun rotate(orientation: CameraOrientation, isMirrored: Boolean): HybridDepthSpec {
    // Back to UP, mirrored as asked, then turned to the asked orientation
    var (v, w, h) = turn(values, width.toInt(), height.toInt(), (4 - this.orientation.ordinal) % 4)
    // Mirroring happens at UP, so it flips the same axis whatever the two orientations are. It
    // runs only when the flags differ.
    if (this.isMirrored != isMirrored) v = mirror(v, w)
    val (turned, tw, th) = turn(v, w, h, orientation.ordinal)
    return Depth(turned, tw.toDouble(), th.toDouble(), pixelFormat, timestamp, orientation, isMirrored, cameraCalibrationData)
  }

  override fun rotateAsync(orientation: CameraOrientation, isMirrored: Boolean) =
    Promise.async { rotate(orientation, isMirrored) }

  override fun convertCameraPointToDepthPoint(point: Point): Point {
    // Mirror first, then one quarter turn per ordinal; (x, y) becomes (1 - y, x). At RIGHT, (0.2,
    // 0.1) maps to (0.9, 0.2).
    var p = if (isMirrored) Point(1 - point.x, point.y) else point
    repeat(orientation.ordinal) { p = Point(1 - p.y, p.x) }
    return p
  }

  override fun convertDepthPointToCameraPoint(point: Point): Point {
    var p = point
    // This reverses convertCameraPointToDepthPoint: the turns that complete four quarter turns
    // come first, and the mirror comes last. For RIGHT, three turns take (0.9, 0.2) back to (0.2,
    // 0.1).
    repeat((4 - orientation.ordinal) % 4) { p = Point(1 - p.y, p.x) }
    return if (isMirrored) Point(1 - p.x, p.y) else p
  }

  /**
   * The map goes through depthData, so a released map throws here. The frame is labelled
   * DEPTH_32_BIT in either depth format.
   */
  override fun toFrame(): HybridFrameSpec = Frame(depthData.getBuffer(), Size(width, height), timestamp, PixelFormat.DEPTH_32_BIT, orientation)

  override fun toFrameAsync() = Promise.async { toFrame() }

  companion object {
    internal fun read(device: HybridCameraDeviceSpec, size: Size, timestamp: Double, orientation: CameraOrientation): Depth {
      // The device's map is read at UP with calibration for the given size. rotate always builds a
      // Depth, so the cast holds.
      val up = Depth(device.readDepth(size), size.width, size.height, DepthPixelFormat.DEPTH_32_BIT, timestamp,
        CameraOrientation.UP, false, CameraCalibrationData(device, size))
      return if (orientation == CameraOrientation.UP) up else up.rotate(orientation, false) as Depth
    }

    /** Turns a w×h map [quarterTurns] times clockwise; each turn swaps width and height. */
    private fun turn(values: FloatArray, width: Int, height: Int, quarterTurns: Int): Triple<FloatArray, Int, Int> {
      var v = values; var w = width; var h = height
      repeat(quarterTurns) {
        val src = v; val ow = w; val oh = h
        // Output index i is row i / oh and column i % oh of the turned map, taken from source row
        // oh-1-column at that row index. [a b c / d e f] becomes [d a / e b / f c].
        v = FloatArray(src.size) { i -> src[(oh - 1 - i % oh) * ow + i / oh] }
        w = oh; h = ow
      }
      return Triple(v, w, h)
    }

    private fun mirror(values: FloatArray, width: Int) =
      FloatArray(values.size) { i -> values[i - i % width + (width - 1 - i % width)] }
  }
}

/** The intrinsics of a pinhole camera with the device's field of view, centred on the image. */
class CameraCalibrationData(device: HybridCameraDeviceSpec, reference: Size) : HybridCameraCalibrationDataSpec() {
  /**
   * Focal length in pixels, from the horizontal field of view in degrees. A 1920-wide image with a
   * 90° field of view gives 960 / tan 45° = 960.
   */
  private val focal = reference.width / 2 / tan(Math.toRadians(device.fieldOfView) / 2)
  override val intrinsicMatrixReferenceDimensions = reference
  override val lensDistortionCenter = Point(reference.width / 2, reference.height / 2)
  override val pixelSize = device.pixelSize
  /** Row by row, 3×3. */
  override val cameraIntrinsicMatrix get() =
    doubleArrayOf(focal, 0.0, lensDistortionCenter.x, 0.0, focal, lensDistortionCenter.y, 0.0, 0.0, 1.0)
  /** Row by row, 3×4 [R|t]: the camera is its own reference. */
  override val cameraExtrinsicsMatrix get() =
    doubleArrayOf(1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0)
}

class Photo(
  private val data: ByteBuffer,
  size: Size,
  override val timestamp: Double,
  override val orientation: CameraOrientation,
  override val depth: HybridDepthSpec?,
  override val calibrationData: HybridCameraCalibrationDataSpec?
) : HybridPhotoSpec() {
  override val width = size.width
  override val height = size.height

  override fun getFileData() = ArrayBuffer(data)
}

/** The small image of a photo shown while it is being processed. */
class PreviewImage(override val width: Double, override val height: Double) : HybridImageSpec()

/** Writes each frame's pixels one after another (raw video, as the device gives them). */
class Recorder(override val filePath: String) : HybridRecorderSpec() {
  /**
   * A non-null file means recording; every field is read and written under this object's monitor.
   */
  private var file: FileOutputStream? = null
  private var firstTimestamp = 0.0
  private var lastTimestamp = 0.0

  override val isRecording: Boolean @Synchronized get() = file != null
  /**
   * Milliseconds to seconds: first and last timestamps of 1000 and 3500 give 2.5.
   */
  override val recordedDuration: Double @Synchronized get() = (lastTimestamp - firstTimestamp) / 1000

  override fun start() = Promise.async {
    synchronized(this) {
      // FileOutputStream creates the file, or truncates an existing one.
      check(file == null) { "Already recording" }
      file = FileOutputStream(filePath)
      // Reset so a new recording's duration counts from its own first frame.
      firstTimestamp = 0.0
      lastTimestamp = 0.0
    }
  }

  @Synchronized
  internal fun write(frame: ByteBuffer, timestamp: Double) {
    // Frames that arrive outside start..stop are ignored.
    val out = file ?: return
    // The channel writes from the buffer's position to its limit and moves the position, so each
    // caller hands in its own duplicate.
    out.channel.write(frame)
    // 0.0 stands for "no frame yet".
    if (firstTimestamp == 0.0) firstTimestamp = timestamp
    lastTimestamp = timestamp
  }

  override fun stop() = Promise.async {
    synchronized(this) {
      val out = checkNotNull(file) { "Not recording" }
      out.close()
      file = null
      // The promise resolves with the path of the written file.
      filePath
    }
  }
}

class ScannedObject(override val type: ScannedObjectType, override val boundingBox: Rect) : HybridScannedObjectSpec()

class MeteringPoint(
  override val normalizedX: Double,
  override val normalizedY: Double,
  override val normalizedSize: Double
) : HybridMeteringPointSpec()
