/*
 * Tests the camera job against a factory built from two blank devices, one at the back and one at
 * the front. Helpers wrap the factory: frameOutput makes an 8×6 frame output, connection binds
 * outputs to a device, session configures a new session and waits for it, and rejection awaits a
 * promise and returns the cause of its rejection. Each test then drives a controller, session,
 * output, recorder or depth map and checks the values, events or exceptions it produces.
 */
package com.jalderix.nitro.camera

import com.jalderix.nitro.core.Promise
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

/** The rules the camera job rests on: device ranges, refusals, errors, drops, depth and sync. */
class CameraRulesTest {
  private val back = BlankCameraDevice("back", CameraPosition.BACK)
  private val front = BlankCameraDevice("front", CameraPosition.FRONT)
  private val factory = CameraFactory(listOf(back, front))
  private val small = Size(8.0, 6.0)
  /**
   * All four photo callbacks are null. The last null is cast so it has its parameter's function
   * type.
   */
  private val noCallbacks = CapturePhotoCallbacks(null, null, null, null as Func_void_std__shared_ptr_jalderix__nitro__image__HybridImageSpec_?)

  /**
   * dropWhileBusy defaults to true. The frame test relies on this to see a frame dropped while its
   * callback is blocked.
   */
  private fun frameOutput(dropWhileBusy: Boolean = true) = factory.createFrameOutput(
    FrameOutputOptions(small, false, false, TargetVideoPixelFormat.NATIVE, false, false, dropWhileBusy))

  /**
   * Constraints default to an empty array, and the remaining connection fields are null.
   */
  private fun connection(device: HybridCameraDeviceSpec, vararg outputs: HybridCameraOutputSpec, constraints: Array<Constraint> = arrayOf()) =
    CameraSessionConnection(CameraDeviceOrPosition.Device(device), outputs.map { CameraOutputConfiguration(it) }.toTypedArray(),
      constraints, null, null, null as Func_void_std__shared_ptr_HybridCameraSessionConfigSpec_?)

  private fun session(device: HybridCameraDeviceSpec, vararg outputs: HybridCameraOutputSpec) =
    factory.createSession().also { it.configure(arrayOf(connection(device, *outputs)), CameraSessionConfiguration(null, null)).await() }

  /**
   * Only an ExecutionException is caught, so the AssertionError from fail escapes and fails the
   * test. The extra throw only gives the try branch the Nothing type so that the expression is a
   * Throwable.
   */
  private fun <T> rejection(promise: Promise<T>): Throwable = try {
    promise.await()
    fail("expected a rejection")
    throw AssertionError()
  } catch (e: ExecutionException) {
    e.cause!!
  }

  @Test
  fun controllerKeepsToTheDeviceRanges() {
    // The start values are clamped: zoom 100 goes down to maxZoom and bias -10 goes up to
    // minExposureBias.
    val controller = CameraController(back, 100.0, -10.0)
    assertEquals(back.maxZoom, controller.zoom, 0.0)
    assertEquals(back.minExposureBias, controller.exposureBias, 0.0)
    // The assertion shows that 0.1 lies below this device's minZoom and is raised to it.
    controller.setZoom(0.1).await()
    assertEquals(back.minZoom, controller.zoom, 0.0)
    controller.setExposureBias(9.0).await()
    assertEquals(back.maxExposureBias, controller.exposureBias, 0.0)

    // Each of these six calls is refused with IllegalArgumentException and leaves every mode at
    // its default, as the three asserts after them show. The values are 1.0 as the first exposure
    // argument, ISO 10_000, lens position 1.5, a first gain of 0.5, torch strength 0, and a second
    // zoom-animation argument of 0.
    assertTrue(rejection(controller.setExposureLocked(1.0, 100.0)) is IllegalArgumentException)
    assertTrue(rejection(controller.setExposureLocked(0.01, 10_000.0)) is IllegalArgumentException)
    assertTrue(rejection(controller.setFocusLocked(1.5)) is IllegalArgumentException)
    assertTrue(rejection(controller.setWhiteBalanceLocked(WhiteBalanceGains(0.5, 1.0, 1.0))) is IllegalArgumentException)
    assertTrue(rejection(controller.enableTorchWithStrength(0.0)) is IllegalArgumentException)
    assertTrue(rejection(controller.startZoomAnimation(4.0, 0.0)) is IllegalArgumentException)
    assertEquals(ExposureMode.CONTINUOUS_AUTO_EXPOSURE, controller.exposureMode)
    assertEquals(FocusMode.CONTINUOUS_AUTO_FOCUS, controller.focusMode)
    assertEquals(TorchMode.OFF, controller.torchMode)

    // Accepted values switch the modes: exposure to CUSTOM with ISO 400, focus to LOCKED, torch to
    // ON, and white balance to LOCKED.
    controller.setExposureLocked(0.01, 400.0).await()
    controller.setFocusLocked(0.25).await()
    controller.enableTorchWithStrength(0.5).await()
    controller.setWhiteBalanceLocked(WhiteBalanceGains(1.0, 2.0, 3.0)).await()
    assertEquals(ExposureMode.CUSTOM to 400.0, controller.exposureMode to controller.iso)
    assertEquals(FocusMode.LOCKED to 0.25, controller.focusMode to controller.lensPosition)
    assertEquals(TorchMode.ON to 0.5, controller.torchMode to controller.torchStrength)
    assertEquals(WhiteBalanceMode.LOCKED, controller.whiteBalanceMode)
  }

  @Test
  fun zoomAnimationStopsAtTheClampedTarget() {
    val controller = CameraController(back, null, null)
    // The target of 50 is past maxZoom. The zoom may still be moving when the await returns, so it
    // is polled every 10 ms for up to 2 s. The exact equality then shows the zoom stops at maxZoom
    // and not at 50.
    controller.startZoomAnimation(50.0, 200.0).await()
    val deadline = System.currentTimeMillis() + 2000
    while (controller.zoom < back.maxZoom && System.currentTimeMillis() < deadline) Thread.sleep(10)
    assertEquals(back.maxZoom, controller.zoom, 0.0)
  }

  @Test
  fun fixedFocusCameraWithoutTorchRefusesFocusAndTorch() {
    // On the front device, both focusTo and torch ON are refused, and its focus mode already reads
    // LOCKED.
    val controller = CameraController(front, null, null)
    val point = factory.createMeteringPoint(0.5, 0.5, 0.1)
    assertTrue(rejection(controller.focusTo(point, FocusOptions(null))) is IllegalArgumentException)
    assertTrue(rejection(controller.setTorchMode(TorchMode.ON)) is IllegalArgumentException)
    assertEquals(FocusMode.LOCKED, controller.focusMode)

    val backController = CameraController(back, null, null)
    // The back device refuses a metering point with x 1.2 but accepts the centre point.
    // FocusOptions(true) then leaves it in continuous autofocus.
    assertTrue(rejection(backController.focusTo(factory.createMeteringPoint(1.2, 0.5, 0.1), FocusOptions(null))) is IllegalArgumentException)
    backController.focusTo(point, FocusOptions(true)).await()
    assertEquals(FocusMode.CONTINUOUS_AUTO_FOCUS, backController.focusMode)
  }

  @Test
  fun whiteBalanceTemperatureTurnsIntoGains() {
    val controller = CameraController(back, null, null)
    // Temperature 6500 with no tint gives all three gains within 0.05 of 1. At 3000, blue rises
    // above green and green above red, yet blue stays within maxWhiteBalanceGain. A tint of 150
    // brings green below red.
    val daylight = controller.convertWhiteBalanceTemperatureAndTintValues(WhiteBalanceTemperatureAndTint(6500.0, 0.0))
    listOf(daylight.redGain, daylight.greenGain, daylight.blueGain).forEach { assertEquals(1.0, it, 0.05) }
    val tungsten = controller.convertWhiteBalanceTemperatureAndTintValues(WhiteBalanceTemperatureAndTint(3000.0, 0.0))
    assertTrue(tungsten.blueGain > tungsten.greenGain && tungsten.greenGain > tungsten.redGain)
    assertTrue(tungsten.blueGain <= back.maxWhiteBalanceGain)
    val green = controller.convertWhiteBalanceTemperatureAndTintValues(WhiteBalanceTemperatureAndTint(6500.0, 150.0))
    assertTrue(green.greenGain < green.redGain)
  }

  @Test
  fun sessionRefusesWhatItCannotRun() {
    val session = factory.createSession()
    val errors = LinkedBlockingQueue<Throwable>()
    session.addOnErrorListener { errors.add(it) }
    // An unconfigured session cannot start. Because poll is called without a wait, the error
    // listener must already have run by the time the rejection is seen.
    assertTrue(rejection(session.start()) is IllegalStateException)
    assertTrue(errors.poll() is IllegalStateException)
    assertFalse(session.isRunning)

    // This factory has devices only at BACK and FRONT, so a connection asking for EXTERNAL is
    // refused.
    val none = CameraSessionConnection(CameraDeviceOrPosition.Position(CameraPosition.EXTERNAL), arrayOf(), arrayOf(), null, null, null as Func_void_std__shared_ptr_HybridCameraSessionConfigSpec_?)
    assertTrue(rejection(session.configure(arrayOf(none), CameraSessionConfiguration(null, null))) is IllegalArgumentException)

    val photo = factory.createPhotoOutput(small)
    // This calls the helper, not the local val. It gives photo a second, configured session that
    // is never started.
    session(back, photo)
    // Configuring the first session with photo, which already belongs to that other session, is
    // refused. Capturing fails with IllegalStateException while photo's session is not running.
    assertTrue(rejection(session.configure(arrayOf(connection(front, photo)), CameraSessionConfiguration(null, null))) is IllegalArgumentException)
    assertTrue(rejection(photo.capturePhoto(CapturePhotoSettings(null, null), noCallbacks)) is IllegalStateException)

    try {
      // Here the refusal is thrown at once, not delivered through a promise.
      factory.createOutputSynchronizer(arrayOf(frameOutput(), photo))
      fail("a photo output cannot be synchronized")
    } catch (expected: IllegalArgumentException) {
    }
  }

  @Test
  fun sessionConfigTakesTheFirstConstraintTheDeviceCanDo() {
    val configs = LinkedBlockingQueue<HybridCameraSessionConfigSpec>()
    // The constraints are listed in order of preference. The asserts show the back device taking
    // the first, with selectedFPS equal to its maxFPS, binning and photo HDR. The front device
    // falls back to the second, with STANDARD stabilization, no photo HDR and no autofocus system.
    val constraints = arrayOf(Constraint(120.0, null, true, null, null), Constraint(24.0, true, false, TargetStabilizationMode.STANDARD, null))
    val connections = listOf(back, front).map {
      // Both connections add to one queue. The destructuring below expects the back config first,
      // which matches the order of the connections.
      CameraSessionConnection(CameraDeviceOrPosition.Device(it), arrayOf(), constraints, null, null) { config -> configs.add(config) }
    }
    factory.createSession().configure(connections.toTypedArray(), CameraSessionConfiguration(null, null)).await()
    val (backConfig, frontConfig) = configs.toList()
    assertEquals(back.maxFPS, backConfig.selectedFPS!!, 0.0)
    assertTrue(backConfig.isBinned && backConfig.isPhotoHDREnabled)
    assertFalse(frontConfig.isPhotoHDREnabled)
    assertEquals(TargetStabilizationMode.STANDARD, frontConfig.selectedVideoStabilizationMode)
    assertEquals(AutoFocusSystem.NONE, frontConfig.autoFocusSystem)
  }

  @Test
  fun framesAreReleasedDroppedAndTheirErrorsReported() {
    val output = frameOutput(dropWhileBusy = true)
    val kept = LinkedBlockingQueue<HybridFrameSpec>()
    val dropped = LinkedBlockingQueue<FrameDroppedReason>()
    val errors = LinkedBlockingQueue<Throwable>()
    val release = CountDownLatch(1)
    var calls = 0
    // The first frame returns true, and the assertions after stop show it is then released. The
    // second frame blocks until release and returns false, so it stays valid. Any later frame
    // throws.
    output.setOnFrameCallback { frame ->
      calls++
      kept.add(frame)
      when (calls) {
        1 -> true
        2 -> { release.await(); false }
        else -> throw IllegalStateException("callback failed")
      }
    }
    output.setOnFrameDroppedCallback { dropped.add(it) }
    val session = session(back, output)
    session.addOnErrorListener { errors.add(it) }
    session.start().await()

    val first = kept.poll(2, TimeUnit.SECONDS)!!
    // While the callback is blocked on the second frame, a new frame is reported as dropped with
    // FRAME_WAS_LATE.
    assertEquals(FrameDroppedReason.FRAME_WAS_LATE, dropped.poll(2, TimeUnit.SECONDS))
    release.countDown()
    // The exception from the third call reaches the session's error listener and does not end the
    // test.
    assertTrue(errors.poll(2, TimeUnit.SECONDS) is IllegalStateException)
    session.stop().await()
    // kept.poll() below now takes the second frame, because the first was already removed by the
    // poll above.
    assertFalse("a frame the callback is done with is released", first.isValid)
    assertTrue("a frame the callback keeps stays valid", kept.poll()!!.isValid)
    try {
      first.getPixelBuffer()
      fail("a released frame has no buffer")
    } catch (expected: IllegalStateException) {
    }
  }

  @Test
  fun interruptionsFollowTheDevice() {
    val events = LinkedBlockingQueue<String>()
    val session = session(back, frameOutput())
    session.addOnInterruptionStartedListener { events.add("started $it") }
    session.addOnInterruptionEndedListener { events.add("ended") }
    session.start().await()
    // Setting the device's flag raises an interruption with this reason, and clearing it ends the
    // interruption. Each poll waits up to 2 s because the events may arrive later.
    back.isUsedByAnotherApp = true
    assertEquals("started VIDEO_DEVICE_IN_USE_BY_ANOTHER_CLIENT", events.poll(2, TimeUnit.SECONDS))
    back.isUsedByAnotherApp = false
    assertEquals("ended", events.poll(2, TimeUnit.SECONDS))
    session.stop().await()
  }

  @Test
  fun depthRotationMirroringAndPointsAgree() {
    // 3×2 map: row 0 = 1 2 3, row 1 = 4 5 6
    val depth = Depth(floatArrayOf(1f, 2f, 3f, 4f, 5f, 6f), 3.0, 2.0, DepthPixelFormat.DEPTH_32_BIT, 0.0,
      CameraOrientation.UP, false, null)
    // Turning RIGHT swaps the size to 2×3 and reads each column bottom-up as a row. The first
    // column, 1 and 4, becomes the row 4 1.
    val right = depth.rotate(CameraOrientation.RIGHT, false)
    assertEquals(2.0 to 3.0, right.width to right.height)
    assertArrayEquals(floatArrayOf(4f, 1f, 5f, 2f, 6f, 3f), floats(right), 0f)
    // The result has rows 4 5 6 and 1 2 3, which is the original flipped top to bottom. Turning
    // that UP without mirroring gives back the original values.
    val mirroredDown = right.rotate(CameraOrientation.DOWN, true)
    assertArrayEquals(floatArrayOf(4f, 5f, 6f, 1f, 2f, 3f), floats(mirroredDown), 0f)
    assertArrayEquals(floats(depth), floats(mirroredDown.rotate(CameraOrientation.UP, false)), 0f)

    // The camera point of the pixel holding 3 (top right) is found where 3 lies after each turn
    val topRight = Point(0.75, 0.25)
    // In this test, the RIGHT turn takes a camera point (x, y) to the depth point (1 − y, x). So
    // (0.75, 0.25) becomes (0.75, 0.75), the lower right, where 3 now lies.
    assertEquals(Point(0.75, 0.75), right.convertCameraPointToDepthPoint(topRight))
    assertEquals(topRight, right.convertDepthPointToCameraPoint(Point(0.75, 0.75)))
    assertEquals(topRight, mirroredDown.convertDepthPointToCameraPoint(mirroredDown.convertCameraPointToDepthPoint(topRight)))

    // In this test, disparity is 1 divided by depth, so the value 4 at index 3 becomes 0.25.
    val disparity = depth.convert(DepthPixelFormat.DISPARITY_32_BIT)
    assertEquals(0.25f, floats(disparity)[3], 0f)
    val frame = disparity.toFrame()
    // 3×2 pixels of 4 bytes each give a buffer of 24 bytes.
    assertEquals(PixelFormat.DEPTH_32_BIT to 3 * 2 * 4, frame.pixelFormat to frame.getPixelBuffer().size)
  }

  @Test
  fun synchronizerDeliversFrameAndDepthOfOneTimeTogether() {
    val frames = frameOutput()
    val depth = factory.createDepthFrameOutput(small)
    val synchronizer = factory.createOutputSynchronizer(arrayOf(frames, depth))
    val delivered = LinkedBlockingQueue<Array<HybridFrameSpec?>>()
    // invoke returns the negation of offer. Offer always succeeds on this unbounded queue, so the
    // callback returns false each time.
    bridge<HybridCameraOutputSynchronizerSpec>(synchronizer, "setOnFramesCallback_cxx",
      object : Func_bool_std__vector_std__variant_std__shared_ptr_HybridFrameSpec___std__shared_ptr_HybridDepthSpec___() {
        override fun invoke(frames: Array<HybridFrameSpec?>) = !delivered.offer(frames)
      })
    val session = session(back, frames, depth)
    session.start().await()
    // The array holds the outputs in the order they were given to the synchronizer: the frame
    // first, then the depth frame.
    val (frame, depthFrame) = delivered.poll(2, TimeUnit.SECONDS)!!.toList()
    session.stop().await()
    assertEquals(PixelFormat.YUV_420_8_BIT, frame!!.pixelFormat)
    assertEquals(PixelFormat.DEPTH_32_BIT, depthFrame!!.pixelFormat)
    assertEquals(frame.timestamp, depthFrame.timestamp, 0.0)
  }

  @Test
  fun recorderWritesTheVideoFramesWhileStarted() {
    val video = factory.createVideoOutput(small)
    // A negative value for the second setting is refused.
    assertTrue(rejection(video.setOutputSettings(VideoOutputSettings(null, -1.0))) is IllegalArgumentException)
    val path = File.createTempFile("recording", ".yuv").path
    val recorder = video.createRecorder(RecorderSettings(path)).await()
    val session = session(back, video)
    session.start().await()
    recorder.start().await()
    // A second start while the recorder is already recording is refused.
    assertTrue(rejection(recorder.start()) is IllegalStateException)
    val deadline = System.currentTimeMillis() + 2000
    // One 8×6 frame in 8-bit YUV 4:2:0 is 48 luma bytes plus 24 chroma bytes, which is 72 bytes.
    // The loop waits up to 2 s for at least three frames to be written.
    while (File(path).length() < 3 * 72 && System.currentTimeMillis() < deadline) Thread.sleep(10)
    assertEquals(path, recorder.stop().await())
    session.stop().await()
    val size = File(path).length()
    // The file size is a whole multiple of 72, so only complete frames were written.
    assertTrue(size >= 3 * 72 && size % 72 == 0L)
    assertTrue(recorder.recordedDuration > 0)
    assertFalse(recorder.isRecording)
  }

  /**
   * Copies every remaining float of the depth buffer into an array, so maps can be compared value
   * by value.
   */
  private fun floats(depth: HybridDepthSpec) =
    depth.depthData.getBuffer().asFloatBuffer().let { b -> FloatArray(b.remaining()).also { b.get(it) } }

  @Test
  fun photoWithDepthAndCalibrationCarriesBoth() {
    val photo = factory.createPhotoOutput(Size(40.0, 30.0))
    val session = session(back, photo)
    session.start().await()
    // The asserts show that these settings bring back a depth map at the photo's 40×30 size and an
    // intrinsic matrix whose element 2 is 20, half of the width of 40.
    val taken = photo.capturePhoto(CapturePhotoSettings(true, true), noCallbacks).await()
    val file = photo.capturePhotoToFile(CapturePhotoSettings(null, null), noCallbacks).await()
    session.stop().await()
    assertEquals(40.0 to 30.0, taken.depth!!.width to taken.depth!!.height)
    assertEquals(20.0, taken.calibrationData!!.cameraIntrinsicMatrix[2], 0.0)
    assertTrue(File(file.filePath).length() > 0)
  }
}
