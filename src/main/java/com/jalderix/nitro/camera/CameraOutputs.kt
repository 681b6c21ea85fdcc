/*
 * Implements the session outputs and the single-threaded executors they call back on. onFrame
 * takes a timestamp in milliseconds and does nothing while connection is null. Frame and depth
 * outputs read from the connected device; when a synchronizer is set they return the frame for the
 * caller to pass to CameraOutputSynchronizer.deliver, and otherwise they post it to their own
 * thread through a CallbackQueue. That queue decides each item's release: it frees the item when
 * there is no callback, when the item is dropped, when the callback throws and when it returns
 * true. The photo output captures synchronously inside its promise, and the video output writes
 * raw frames to each recording Recorder.
 */
package com.jalderix.nitro.camera

import com.jalderix.nitro.core.Promise
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/** A single thread that runs an output's callbacks in order. */
class NativeThread(override val id: String) : HybridNativeThreadSpec() {
  /**
   * One thread per output keeps callbacks in posting order. The thread is a daemon, so it does not
   * keep the JVM alive.
   */
  private val executor = Executors.newSingleThreadExecutor { r -> Thread(r, id).apply { isDaemon = true } }

  override fun runOnThread(task: () -> Unit) = executor.execute(task)
}

/**
 * Hands items to a callback on a thread. While a call is running a new item is dropped, when the
 * output says so. A callback that returns true is done with its item, and the item is released.
 */
internal class CallbackQueue(private val thread: HybridNativeThreadSpec) {
  /**
   * Counts calls posted and not yet finished, including ones still waiting in the executor.
   */
  private val running = AtomicInteger()

  fun <T> post(item: T, callback: ((T) -> Boolean)?, dropWhileBusy: Boolean, session: CameraSession,
               release: (T) -> Unit, dropped: () -> Unit) {
    // With no callback, the item is released at once.
    if (callback == null) return release(item)
    if (dropWhileBusy && running.get() > 0) {
      // A dropped item is released before the dropped callback runs.
      release(item)
      return dropped()
    }
    running.incrementAndGet()
    thread.runOnThread {
      try {
        // When the callback returns false, the item is not released here.
        if (callback(item)) release(item)
      } catch (e: Throwable) {
        // A throwing callback still releases its item, and the error goes to the session.
        release(item)
        session.reportError(e)
      } finally {
        // In finally, so a failed call cannot leave the queue looking busy for good.
        running.decrementAndGet()
      }
    }
  }
}

class CameraPreviewOutput(override val currentResolution: Size) : HybridCameraPreviewOutputSpec(), SessionOutput {
  override var connection: CameraSession.Connection? = null
  override val mediaType = MediaType.VIDEO
  override var outputOrientation = CameraOrientation.UP
}

class CameraPhotoOutput(override val currentResolution: Size) : HybridCameraPhotoOutputSpec(), SessionOutput {
  override var connection: CameraSession.Connection? = null
  override val mediaType = MediaType.VIDEO
  override var outputOrientation = CameraOrientation.UP
  /**
   * False while disconnected, or when the device has no depth data.
   */
  override val supportsDepthDataDelivery get() = connection?.device?.supportsDepthData == true
  override val supportsCameraCalibrationDataDelivery get() = connection != null

  override fun prepareSettings(settings: Array<CapturePhotoSettings?>) = Promise.async {
    // Only validates; nothing is stored.
    settings.filterNotNull().forEach { check(it) }
  }

  override fun capturePhoto(settings: CapturePhotoSettings, callbacks: CapturePhotoCallbacks) =
    Promise.async<HybridPhotoSpec> { capture(settings, callbacks) }

  override fun capturePhotoToFile(settings: CapturePhotoSettings, callbacks: CapturePhotoCallbacks) = Promise.async {
    val photo = capture(settings, callbacks)
    // A new temporary file with a "photo" prefix and a .jpg suffix.
    val file = File.createTempFile("photo", ".jpg")
    FileOutputStream(file).channel.use { it.write(photo.getFileData().getBuffer()) }
    PhotoFile(file.path)
  }

  private fun check(settings: CapturePhotoSettings) {
    require(settings.enableDepthData != true || supportsDepthDataDelivery) { "No depth data on this camera" }
    require(settings.enableCameraCalibrationDataDelivery != true || supportsCameraCalibrationDataDelivery) {
      "No calibration data on this camera"
    }
  }

  /** Calls the callbacks in the order a capture goes: begin, capture, captured, preview image. */
  private fun capture(settings: CapturePhotoSettings, callbacks: CapturePhotoCallbacks): Photo {
    val c = connection
    // A capture needs a connection whose session is running.
    check(c != null && c.session.isRunning) { "The photo output is not in a running session" }
    // Settings are checked before any callback, so a refused capture calls none.
    check(settings)
    callbacks.onWillBeginCapture?.invoke()
    callbacks.onWillCapturePhoto?.invoke()
    // nanoTime is monotonic, so this is a millisecond count for ordering, not wall-clock time.
    val timestamp = System.nanoTime() / 1_000_000.0
    val data = c.device.takePhoto(currentResolution)
    callbacks.onDidCapturePhoto?.invoke()
    val depth = if (settings.enableDepthData == true)
      Depth.read(c.device, currentResolution, timestamp, outputOrientation) else null
    val calibration = if (settings.enableCameraCalibrationDataDelivery == true)
      CameraCalibrationData(c.device, currentResolution) else null
    // The longer side is scaled to at most 160: 4000×3000 gives 0.04, or 160×120. Smaller images
    // keep a scale of 1.
    val scale = minOf(1.0, PREVIEW_SIZE / maxOf(currentResolution.width, currentResolution.height))
    callbacks.onPreviewImageAvailable?.invoke(PreviewImage(currentResolution.width * scale, currentResolution.height * scale))
    return Photo(data, currentResolution, timestamp, outputOrientation, depth, calibration)
  }

  private companion object {
    const val PREVIEW_SIZE = 160.0
  }
}

class CameraVideoOutput(override val currentResolution: Size) : HybridCameraVideoOutputSpec(), SessionOutput {
  override var connection: CameraSession.Connection? = null
  override val mediaType = MediaType.VIDEO
  override var outputOrientation = CameraOrientation.UP
  override val supportedVideoCodecs = arrayOf(VideoCodec.H264, VideoCodec.H265)
  @Volatile var outputSettings = VideoOutputSettings(VideoCodec.H264, null)
    private set
  private val recorders = CopyOnWriteArrayList<Recorder>()

  override fun setOutputSettings(settings: VideoOutputSettings) = Promise.async {
    require(settings.codec == null || settings.codec in supportedVideoCodecs) { "Codec ${settings.codec} is not supported" }
    require(settings.bitRate == null || settings.bitRate > 0) { "Bit rate must be above 0" }
    // Null fields keep the current values: settings of (null, 8,000,000) keep H264 and set the bit
    // rate.
    outputSettings = VideoOutputSettings(settings.codec ?: outputSettings.codec, settings.bitRate ?: outputSettings.bitRate)
  }

  override fun createRecorder(settings: RecorderSettings) = Promise.async<HybridRecorderSpec> {
    // Each recorder is kept so onFrame can write to it; without a path it writes to a temporary
    // .yuv file.
    Recorder(settings.filePath ?: File.createTempFile("video", ".yuv").path).also { recorders.add(it) }
  }

  override fun onFrame(timestamp: Double): HybridFrameSpec? {
    val c = connection ?: return null
    // A snapshot taken once per frame, so a recorder stopping mid-frame still gets this frame.
    val recording = recorders.filter { it.isRecording }
    if (recording.isNotEmpty()) {
      // The device is read only when at least one recorder is recording.
      val data = c.device.readFrame(currentResolution, c.config.nativePixelFormat)
      // Each recorder writes from its own duplicate, so one write does not consume the bytes
      // before the next.
      recording.forEach { it.write(data.duplicate(), timestamp) }
    }
    // Always null: recording happens here, and no frame goes back to the caller.
    return null
  }
}

class CameraFrameOutput(private val options: FrameOutputOptions) : HybridCameraFrameOutputSpec(), SessionOutput {
  override var connection: CameraSession.Connection? = null
  override var synchronizer: CameraOutputSynchronizer? = null
  override val thread = NativeThread("frame-output")
  override val mediaType = MediaType.VIDEO
  override var outputOrientation = CameraOrientation.UP
  override val currentResolution get() = options.targetResolution
  private val queue = CallbackQueue(thread)
  @Volatile private var onFrame: ((HybridFrameSpec) -> Boolean)? = null
  @Volatile private var onDropped: ((FrameDroppedReason) -> Unit)? = null

  override fun setOnFrameCallback(callback: ((frame: HybridFrameSpec) -> Boolean)?) { onFrame = callback }

  override fun setOnFrameDroppedCallback(callback: ((reason: FrameDroppedReason) -> Unit)?) { onDropped = callback }

  override fun onFrame(timestamp: Double): HybridFrameSpec? {
    val c = connection ?: return null
    val format = when (options.pixelFormat) {
      // NATIVE uses the session configuration's pixel format.
      TargetVideoPixelFormat.NATIVE -> c.config.nativePixelFormat
      TargetVideoPixelFormat.YUV_420_8_BIT -> PixelFormat.YUV_420_8_BIT
      TargetVideoPixelFormat.RGB_BGRA_32_BIT -> PixelFormat.RGB_BGRA_32_BIT
    }
    val frame = Frame(c.device.readFrame(currentResolution, format), currentResolution, timestamp, format, outputOrientation)
    // When synchronized, the caller gets the frame and it is not disposed here; the synchronizer's
    // release disposes it later.
    if (synchronizer != null) return frame
    // Dropping while busy follows the output options.
    queue.post(frame, onFrame, options.dropFramesWhileBusy, c.session, Frame::dispose) {
      onDropped?.invoke(FrameDroppedReason.FRAME_WAS_LATE)
    }
    return null
  }
}

class CameraDepthFrameOutput(override val currentResolution: Size) : HybridCameraDepthFrameOutputSpec(), SessionOutput {
  override var connection: CameraSession.Connection? = null
  override var synchronizer: CameraOutputSynchronizer? = null
  override val thread = NativeThread("depth-output")
  override val mediaType = MediaType.DEPTH
  override var outputOrientation = CameraOrientation.UP
  private val queue = CallbackQueue(thread)
  @Volatile private var onDepth: ((HybridDepthSpec) -> Boolean)? = null
  @Volatile private var onDropped: ((FrameDroppedReason) -> Unit)? = null

  override fun setOnDepthFrameCallback(callback: ((frame: HybridDepthSpec) -> Boolean)?) { onDepth = callback }

  override fun setOnDepthFrameDroppedCallback(callback: ((reason: FrameDroppedReason) -> Unit)?) { onDropped = callback }

  override fun onFrame(timestamp: Double): HybridFrameSpec? {
    val c = connection ?: return null
    val depth = Depth.read(c.device, currentResolution, timestamp, outputOrientation)
    // The synchronizer takes frames, so the map goes into its slot as a frame.
    if (synchronizer != null) return depth.toFrame()
    // Depth maps are always dropped while a call is running.
    queue.post(depth, onDepth, true, c.session, Depth::release) {
      onDropped?.invoke(FrameDroppedReason.FRAME_WAS_LATE)
    }
    return null
  }
}

/** Reports the faces the device sees, on every frame. */
class CameraObjectOutput : HybridCameraObjectOutputSpec(), SessionOutput {
  override var connection: CameraSession.Connection? = null
  override val mediaType = MediaType.METADATA
  override var outputOrientation = CameraOrientation.UP
  override val currentResolution = Size(0.0, 0.0)
  @Volatile private var onScanned: ((Array<HybridScannedObjectSpec>) -> Unit)? = null

  override fun setOnObjectsScannedCallback(callback: ((objects: Array<HybridScannedObjectSpec>) -> Unit)?) {
    onScanned = callback
  }

  override fun onFrame(timestamp: Double): HybridFrameSpec? {
    val c = connection ?: return null
    // Called on every frame, even with an empty array, on the caller's thread and not a
    // NativeThread.
    onScanned?.invoke(c.device.detectFaces().map { ScannedObject(ScannedObjectType.FACE, it) }.toTypedArray())
    return null
  }
}

/**
 * Takes the frames of its outputs taken at one time and calls back once with all of them, in
 * the order of [outputs]; a depth output's slot holds its depth map as a frame.
 */
class CameraOutputSynchronizer(override val outputs: Array<HybridCameraOutputSpec>) : HybridCameraOutputSynchronizerSpec() {
  override val thread = NativeThread("synchronizer")
  private val queue = CallbackQueue(thread)
  @Volatile private var onFrames: ((Array<HybridFrameSpec?>) -> Boolean)? = null
  @Volatile private var onDropped: ((MediaType, FrameDroppedReason) -> Unit)? = null

  init {
    require(outputs.isNotEmpty()) { "A synchronizer needs outputs" }
    // Setting synchronizer makes these outputs return frames from onFrame instead of posting them.
    for (output in outputs) when (output) {
      is CameraFrameOutput -> output.synchronizer = this
      is CameraDepthFrameOutput -> output.synchronizer = this
      else -> throw IllegalArgumentException("Only frame and depth outputs can be synchronized")
    }
  }

  override fun setOnFramesCallback(callback: ((frames: Array<HybridFrameSpec?>) -> Boolean)?) { onFrames = callback }

  override fun setOnFrameDroppedCallback(callback: ((mediaType: MediaType, reason: FrameDroppedReason) -> Unit)?) {
    onDropped = callback
  }

  internal fun deliver(frames: Map<HybridCameraOutputSpec, HybridFrameSpec>, session: CameraSession) {
    // Slots follow the order of outputs, and a missing frame leaves null: outputs [frame, depth]
    // with only the frame delivered give [frame, null].
    val slots = Array(outputs.size) { frames[outputs[it]] }
    // Releasing disposes every non-null slot.
    queue.post(slots, onFrames, true, session, { it.forEach { frame -> frame?.dispose() } }) {
      // One dropped report per output, each with that output's media type.
      outputs.forEach { onDropped?.invoke(it.mediaType, FrameDroppedReason.FRAME_WAS_LATE) }
    }
  }
}
