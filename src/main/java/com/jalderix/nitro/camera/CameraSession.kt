/*
 * Binds camera devices to outputs and drives them all from one shared daemon clock thread.
 * configure builds a Connection for each request, links each output to it and, while the session
 * runs, restarts the clock at the new rate; start and stop schedule or cancel the periodic tick.
 * Each tick asks every output of each available connection for its frame and hands the frames to
 * their synchronizers. Listeners hear start, stop, interruption and error events.
 */
package com.jalderix.nitro.camera

import com.jalderix.nitro.core.Promise
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/** Runs the sessions' frame clocks and the zoom animations. */
internal val cameraScheduler = Executors.newSingleThreadScheduledExecutor { r ->
  Thread(r, "camera-clock").apply { isDaemon = true }
}

/** The listeners of one event; a subscription removes its own. */
internal class Listeners<T : Any> {
  /**
   * Copy-on-write lets forEach walk a snapshot, so listeners can be added or removed from any
   * thread while an event is being delivered.
   */
  private val list = CopyOnWriteArrayList<T>()

  /**
   * Adding the same listener twice stores it twice, and each subscription's remove takes out one
   * copy; a null listener is never stored.
   */
  fun add(listener: T?): ListenerSubscription {
    listener?.let { list.add(it) }
    return ListenerSubscription { list.remove(listener) }
  }

  fun forEach(call: (T) -> Unit) = list.forEach(call)
}

/** What the session delivers to an output on each frame of a running session. */
internal interface SessionOutput {
  var connection: CameraSession.Connection?
  val synchronizer: CameraOutputSynchronizer? get() = null

  /** Takes this frame's data from the device; returns it only for the output's synchronizer. */
  fun onFrame(timestamp: Double): HybridFrameSpec? = null
}

/**
 * Connects devices to outputs. While running it reads a frame from each device at the selected
 * frame rate and hands it to that connection's outputs.
 */
class CameraSession(private val devices: List<HybridCameraDeviceSpec>) : HybridCameraSessionSpec() {
  class Connection internal constructor(
    val session: CameraSession,
    val device: HybridCameraDeviceSpec,
    val controller: CameraController,
    val outputs: List<HybridCameraOutputSpec>,
    val config: CameraSessionConfig
  ) {
    var interruption: InterruptionReason? = null
  }

  /**
   * configure replaces the whole list under the session lock, and the clock thread reads it
   * without a lock, so a tick sees either the old list or the new one.
   */
  @Volatile private var connections: List<Connection> = emptyList()
  @Volatile private var clock: ScheduledFuture<*>? = null
  @Volatile var configuration: CameraSessionConfiguration? = null
    private set
  private val started = Listeners<() -> Unit>()
  private val stopped = Listeners<() -> Unit>()
  private val interruptionStarted = Listeners<(InterruptionReason) -> Unit>()
  private val interruptionEnded = Listeners<() -> Unit>()
  private val errors = Listeners<(Throwable) -> Unit>()

  override val isRunning: Boolean get() = clock != null

  override fun configure(connections: Array<CameraSessionConnection?>, configuration: CameraSessionConfiguration) =
    Promise.async<Array<HybridCameraControllerSpec>> {
      val requested = connections.filterNotNull()
      // Everything is built and checked before any state changes: if connect or the duplicate
      // check throws, the old connections, output links and clock stay as they were.
      val made = synchronized(this) {
        val made = requested.map { connect(it) }
        val outputs = made.flatMap { it.outputs }
        require(outputs.size == outputs.toSet().size) { "An output can be in one connection only" }
        // Old outputs are unlinked first, so an output dropped by this configure can later join
        // another session.
        this.connections.forEach { c -> c.outputs.forEach { (it as SessionOutput).connection = null } }
        made.forEach { c -> c.outputs.forEach { (it as SessionOutput).connection = c } }
        this.connections = made
        this.configuration = configuration
        if (isRunning) startClock()
        made
      }
      // These callbacks run outside the lock, so a slow callback does not hold it.
      requested.zip(made).forEach { (request, c) -> request.onSessionConfigSelected?.invoke(c.config) }
      made.map { it.controller }.toTypedArray()
    }

  private fun connect(request: CameraSessionConnection): Connection {
    // A Position input takes the first device in this session's list at that position; a Device
    // input is used as given.
    val device = when (val input = request.input) {
      is CameraDeviceOrPosition.Device -> input.value
      is CameraDeviceOrPosition.Position -> devices.firstOrNull { it.position == input.value }
        ?: throw IllegalArgumentException("No camera at position ${input.value}")
    }
    val outputs = request.outputs.map { it.output }
    for (output in outputs) {
      require(output is SessionOutput) { "$output was not made by CameraFactory" }
      val owner = output.connection?.session
      require(owner == null || owner === this) { "$output is in another session" }
      require(output !is HybridCameraDepthFrameOutputSpec || device.supportsDepthData) { "${device.id} gives no depth data" }
    }
    val controller = CameraController(device, request.initialZoom, request.initialExposureBias)
    return Connection(this, device, controller, outputs, CameraSessionConfig.select(device, request.constraints))
  }

  override fun start() = Promise.async {
    synchronized(this) {
      // Starting a session that is already running resolves without calling the started listeners
      // again.
      if (isRunning) return@async
      // An unconfigured session both tells the error listeners and fails the promise.
      if (connections.isEmpty()) {
        val error = IllegalStateException("Configure the session before starting it")
        reportError(error)
        throw error
      }
      startClock()
    }
    started.forEach { it() }
  }

  override fun stop() = Promise.async {
    synchronized(this) {
      val running = clock ?: return@async
      // cancel(false) lets a tick that is already running finish, so one last delivery may follow
      // the stop.
      running.cancel(false)
      clock = null
    }
    stopped.forEach { it() }
  }

  private fun startClock() {
    clock?.cancel(false)
    // The slowest connection sets the rate, and a connection with no selected fps uses the lower
    // of 30 and its device's maximum. For example, configs at 60 and 24 give 24.
    val fps = connections.minOfOrNull { it.config.selectedFPS ?: minOf(DEFAULT_FPS, it.device.maxFPS) } ?: DEFAULT_FPS
    // The period is in microseconds: 1_000_000 / 24 truncates to 41666, so the first tick runs at
    // once and then about every 41.7 ms.
    clock = cameraScheduler.scheduleAtFixedRate(::tick, 0, (1_000_000 / fps).toLong(), TimeUnit.MICROSECONDS)
  }

  private fun tick() {
    val timestamp = System.nanoTime() / 1_000_000.0
    for (c in connections) {
      // Catching the error for each connection keeps one failing device from skipping the others.
      // It also keeps the exception from escaping the task, which would end the fixed-rate
      // schedule.
      try {
        if (!isAvailable(c)) continue
        val frames = HashMap<HybridCameraOutputSpec, HybridFrameSpec>()
        for (output in c.outputs) (output as SessionOutput).onFrame(timestamp)?.let { frames[output] = it }
        // distinct gives a synchronizer shared by several outputs the map only once per tick.
        c.outputs.mapNotNull { (it as SessionOutput).synchronizer }.distinct().forEach { it.deliver(frames, this) }
      } catch (e: Throwable) {
        reportError(e)
      }
    }
  }

  /** Tells the interruption listeners when the device is taken or given back. */
  private fun isAvailable(c: Connection): Boolean {
    val reason = when {
      c.device.isUsedByAnotherApp -> InterruptionReason.VIDEO_DEVICE_IN_USE_BY_ANOTHER_CLIENT
      c.device.isSuspended || !c.device.isConnected -> InterruptionReason.VIDEO_DEVICE_NOT_AVAILABLE
      else -> null
    }
    val was = c.interruption
    c.interruption = reason
    // Listeners fire only when availability changes; a switch from one reason to another notifies
    // no one.
    if (reason != null && was == null) interruptionStarted.forEach { it(reason) }
    if (reason == null && was != null) interruptionEnded.forEach { it() }
    return reason == null
  }

  internal fun reportError(error: Throwable) = errors.forEach { it(error) }

  override fun addOnStartedListener(listener: () -> Unit) = started.add(listener)

  override fun addOnStoppedListener(listener: () -> Unit) = stopped.add(listener)

  override fun addOnInterruptionStartedListener(callback: ((reason: InterruptionReason) -> Unit)?) =
    interruptionStarted.add(callback)

  override fun addOnInterruptionEndedListener(listener: () -> Unit) = interruptionEnded.add(listener)

  override fun addOnErrorListener(callback: ((error: Throwable) -> Unit)?) = errors.add(callback)

  private companion object {
    const val DEFAULT_FPS = 30.0
  }
}

/**
 * What a connection runs with: for each setting the first constraint that names it, as far as the
 * device can do it.
 */
class CameraSessionConfig(
  override val selectedFPS: Double?,
  override val isBinned: Boolean,
  override val isPhotoHDREnabled: Boolean,
  override val selectedVideoStabilizationMode: TargetStabilizationMode,
  override val selectedVideoDynamicRange: TargetDynamicRange,
  override val autoFocusSystem: AutoFocusSystem
) : HybridCameraSessionConfigSpec() {
  override val selectedPreviewStabilizationMode get() = selectedVideoStabilizationMode
  override val nativePixelFormat get() = PixelFormat.YUV_420_8_BIT

  companion object {
    /**
     * For each setting the first constraint with a non-null value wins. For example, [fps null,
     * binned true] followed by [fps 240] gives binned true and fps 240, which is clamped to 60 on
     * a 60 fps device.
     */
    fun select(device: HybridCameraDeviceSpec, constraints: Array<Constraint>) = CameraSessionConfig(
      constraints.firstNotNullOfOrNull { it.fps }?.coerceIn(1.0, device.maxFPS),
      constraints.firstNotNullOfOrNull { it.binned } ?: false,
      (constraints.firstNotNullOfOrNull { it.photoHDR } ?: false) && device.supportsPhotoHDR,
      constraints.firstNotNullOfOrNull { it.videoStabilizationMode } ?: TargetStabilizationMode.OFF,
      constraints.firstNotNullOfOrNull { it.videoDynamicRange } ?: TargetDynamicRange.SDR,
      device.autoFocusSystem
    )
  }
}
