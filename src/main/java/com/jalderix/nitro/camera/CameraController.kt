/*
 * Keeps the settings of one camera device in volatile fields and changes them through
 * promise-returning setters, which check each input against the device's ranges before writing
 * anything. Zoom and exposure bias are clamped into range, while locked values outside it fail the
 * require call. Zoom animation runs as a fixed-rate task on cameraScheduler. setZoom, a new
 * animation and cancelZoomAnimation each cancel the task held in the shared zoomAnimation field,
 * so at most the latest animation keeps moving the zoom.
 */
package com.jalderix.nitro.camera

import com.jalderix.nitro.core.Promise
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.ln
import kotlin.math.pow

/**
 * Sets one connected device. Zoom and exposure bias are clamped to the device's ranges; a locked
 * exposure, lens position, torch strength or white balance gain outside them is refused.
 */
class CameraController(
  override val device: HybridCameraDeviceSpec,
  initialZoom: Double?,
  initialExposureBias: Double?
) : HybridCameraControllerSpec() {
  /**
   * False only for AutoFocusSystem.NONE. It gates focusTo and setFocusLocked and picks the start
   * and reset focus mode.
   */
  private val autoFocus = device.autoFocusSystem != AutoFocusSystem.NONE
  private val subjectAreaChanged = Listeners<() -> Unit>()
  /**
   * The running animation's future, read and replaced by setters that may run on different
   * threads.
   */
  @Volatile private var zoomAnimation: ScheduledFuture<*>? = null

  /**
   * A null start zoom becomes 1.0 and is then clamped; with a range of 1..10, an initialZoom of
   * 0.5 starts at 1.0.
   */
  @Volatile override var zoom = (initialZoom ?: 1.0).coerceIn(device.minZoom, device.maxZoom); private set
  @Volatile override var exposureBias = (initialExposureBias ?: 0.0).coerceIn(device.minExposureBias, device.maxExposureBias); private set
  @Volatile override var exposureMode = ExposureMode.CONTINUOUS_AUTO_EXPOSURE; private set
  /**
   * A 1/60 default, pulled into the device's duration range.
   */
  @Volatile override var exposureDuration = (1 / 60.0).coerceIn(device.minExposureDuration, device.maxExposureDuration); private set
  @Volatile override var iso = 100.0.coerceIn(device.minISO, device.maxISO); private set
  /**
   * A fixed-focus device starts, and after resetFocus stays, LOCKED.
   */
  @Volatile override var focusMode = if (autoFocus) FocusMode.CONTINUOUS_AUTO_FOCUS else FocusMode.LOCKED; private set
  /**
   * The middle of the 0..1 range that setFocusLocked accepts.
   */
  @Volatile override var lensPosition = 0.5; private set
  @Volatile override var torchMode = TorchMode.OFF; private set
  @Volatile override var torchStrength = 0.0; private set
  @Volatile override var whiteBalanceMode = WhiteBalanceMode.CONTINUOUS_AUTO_WHITE_BALANCE; private set
  /**
   * Unit gains leave colours unchanged and lie inside the 1..maxWhiteBalanceGain range that
   * setWhiteBalanceLocked checks.
   */
  @Volatile override var whiteBalanceGains = WhiteBalanceGains(1.0, 1.0, 1.0); private set
  @Volatile override var isLowLightBoostEnabled = false; private set
  @Volatile override var isSmoothAutoFocusEnabled = false; private set
  @Volatile override var isDistortionCorrectionEnabled = false; private set

  override val maxExposureDuration get() = device.maxExposureDuration
  override val minExposureDuration get() = device.minExposureDuration
  override val maxISO get() = device.maxISO
  override val minISO get() = device.minISO
  override val maxZoom get() = device.maxZoom
  override val minZoom get() = device.minZoom
  override val displayableZoomFactor get() = zoom
  override val isConnected get() = device.isConnected
  override val isSuspended get() = device.isSuspended
  override val isUsedByAnotherApp get() = device.isUsedByAnotherApp

  /**
   * Only flags that are set change; a null flag keeps the current value.
   */
  override fun configure(configuration: CameraControllerConfiguration) = Promise.async<Unit> {
    configuration.enableLowLightBoost?.let { isLowLightBoostEnabled = it }
    configuration.enableSmoothAutoFocus?.let { isSmoothAutoFocusEnabled = it }
    configuration.enableDistortionCorrection?.let { isDistortionCorrectionEnabled = it }
  }

  /**
   * The gains that make white a light of this colour temperature: the light's colour (a
   * black-body curve fit) is divided out, green is scaled by the tint, and the smallest gain is 1.
   */
  override fun convertWhiteBalanceTemperatureAndTintValues(temperatureAndTint: WhiteBalanceTemperatureAndTint): WhiteBalanceGains {
    require(temperatureAndTint.temperature > 0) { "Temperature must be above 0 K" }
    // t is in hundreds of kelvin; 66 (6600 K) is where the fit switches curves.
    val t = temperatureAndTint.temperature / 100
    val r = if (t <= 66) 255.0 else 329.698727446 * (t - 60).pow(-0.1332047592)
    val g = if (t <= 66) 99.4708025861 * ln(t) - 161.1195681661 else 288.1221695283 * (t - 60).pow(-0.0755148492)
    // Blue is 0 at or below 1900 K.
    val b = if (t >= 66) 255.0 else if (t <= 19) 0.0 else 138.5177312231 * ln(t - 10) - 305.0447927307
    // Dividing 1 by a channel inverts the light's colour. coerceAtLeast(1.0) turns a 0 blue or a
    // negative green from the low-temperature fit into a gain of 1. A tint of 30 scales green by
    // 1.1.
    val gains = listOf(r, g * (1 + temperatureAndTint.tint / 300), b).map { 1 / it.coerceAtLeast(1.0) }
    val least = gains.min()
    // Dividing by the least gain makes the smallest gain 1. For 6500 K with no tint, r=255,
    // g≈254.1 and b≈250, which gives about 1.0, 1.004 and 1.02. For 1000 K, g≈68 and b becomes 1,
    // so blue (255) is capped at maxWhiteBalanceGain.
    val (red, green, blue) = gains.map { (it / least).coerceAtMost(device.maxWhiteBalanceGain) }
    return WhiteBalanceGains(red, green, blue)
  }

  override fun enableTorchWithStrength(strength: Double) = Promise.async {
    require(device.hasTorch) { "${device.id} has no torch" }
    // 0 is refused; setTorchMode(OFF) turns the torch off.
    require(strength > 0 && strength <= 1) { "Torch strength must be above 0 and at most 1" }
    torchMode = TorchMode.ON
    torchStrength = strength
  }

  override fun setTorchMode(mode: TorchMode) = Promise.async {
    // Turning the torch off is allowed even when the device has no torch.
    require(mode == TorchMode.OFF || device.hasTorch) { "${device.id} has no torch" }
    torchMode = mode
    // ON means full strength and OFF means 0, so torchStrength always matches the mode set here.
    torchStrength = if (mode == TorchMode.ON) 1.0 else 0.0
  }

  override fun focusTo(meteringPoint: HybridMeteringPointSpec, options: FocusOptions) = Promise.async {
    require(autoFocus) { "${device.id} has a fixed-focus lens" }
    // The point is only range-checked; focusMode is the one field this call changes.
    require(meteringPoint.normalizedX in 0.0..1.0 && meteringPoint.normalizedY in 0.0..1.0) {
      "A metering point must lie within 0..1"
    }
    // A null or false adaptToSubjectChanges locks focus.
    focusMode = if (options.adaptToSubjectChanges == true) FocusMode.CONTINUOUS_AUTO_FOCUS else FocusMode.LOCKED
  }

  override fun resetFocus() = Promise.async {
    focusMode = if (autoFocus) FocusMode.CONTINUOUS_AUTO_FOCUS else FocusMode.LOCKED
  }

  override fun lockCurrentFocus() = Promise.async { focusMode = FocusMode.LOCKED }

  override fun setFocusLocked(lensPosition: Double) = Promise.async {
    require(autoFocus) { "${device.id} has a fixed-focus lens" }
    require(lensPosition in 0.0..1.0) { "Lens position must lie within 0..1" }
    this.lensPosition = lensPosition
    focusMode = FocusMode.LOCKED
  }

  /**
   * Keeps exposureDuration and iso as they were.
   */
  override fun lockCurrentExposure() = Promise.async { exposureMode = ExposureMode.LOCKED }

  override fun setExposureBias(bias: Double) = Promise.async {
    // Out-of-range bias is clamped, not refused: with a range of -2..2, a bias of 5 becomes 2.
    exposureBias = bias.coerceIn(device.minExposureBias, device.maxExposureBias)
  }

  override fun setExposureLocked(exposureDuration: Double, iso: Double) = Promise.async {
    // Both values are checked before either is written, so a refused call leaves all three fields
    // unchanged.
    require(exposureDuration in device.minExposureDuration..device.maxExposureDuration) {
      "Exposure duration must lie within ${device.minExposureDuration}..${device.maxExposureDuration}"
    }
    require(iso in device.minISO..device.maxISO) { "ISO must lie within ${device.minISO}..${device.maxISO}" }
    this.exposureDuration = exposureDuration
    this.iso = iso
    exposureMode = ExposureMode.CUSTOM
  }

  override fun lockCurrentWhiteBalance() = Promise.async { whiteBalanceMode = WhiteBalanceMode.LOCKED }

  override fun setWhiteBalanceLocked(gains: WhiteBalanceGains) = Promise.async {
    // The lower bound of 1 matches the output of convertWhiteBalanceTemperatureAndTintValues,
    // whose smallest gain is 1.
    val range = 1.0..device.maxWhiteBalanceGain
    require(gains.redGain in range && gains.greenGain in range && gains.blueGain in range) {
      "White balance gains must lie within $range"
    }
    whiteBalanceGains = gains
    whiteBalanceMode = WhiteBalanceMode.LOCKED
  }

  override fun setZoom(zoom: Double) = Promise.async {
    // Without the cancel, the animation's next tick would overwrite this zoom.
    zoomAnimation?.cancel(false)
    this.zoom = zoom.coerceIn(device.minZoom, device.maxZoom)
  }

  /** Moves the zoom towards [factor] by [speed] zoom steps a second; resolves once it has begun. */
  override fun startZoomAnimation(factor: Double, speed: Double) = Promise.async {
    require(speed > 0) { "Zoom speed must be above 0" }
    val target = factor.coerceIn(device.minZoom, device.maxZoom)
    // Distance moved per 10 ms tick: at a speed of 2, each tick moves 0.02, so going from 1.0 to
    // 1.5 takes 25 ticks.
    val step = speed * ANIMATION_STEP_MS / 1000
    // Cancelling first stops two tasks from stepping the zoom against each other.
    zoomAnimation?.cancel(false)
    // The task must cancel itself and not whatever zoomAnimation holds, because a newer animation
    // may have replaced it. It can run once before the future is stored (initial delay 0). In that
    // case get() returns null, and the task cancels on a later tick.
    val animation = AtomicReference<ScheduledFuture<*>>()
    zoomAnimation = cameraScheduler.scheduleAtFixedRate({
      // minOf and maxOf stop exactly on the target, so the equality test below can become true.
      zoom = if (zoom < target) minOf(zoom + step, target) else maxOf(zoom - step, target)
      if (zoom == target) animation.get()?.cancel(false)
    }, 0, ANIMATION_STEP_MS, TimeUnit.MILLISECONDS).also { animation.set(it) }
  }

  /**
   * The explicit Unit type stops cancel's Boolean result from becoming the promise's value.
   */
  override fun cancelZoomAnimation() = Promise.async<Unit> { zoomAnimation?.cancel(false) }

  override fun addSubjectAreaChangedListener(callback: () -> Unit) = subjectAreaChanged.add(callback)

  private companion object {
    // Ten milliseconds gives 100 zoom updates a second.
    const val ANIMATION_STEP_MS = 10L
  }
}
