/*
 * Drives one camera session end to end on the JVM. CameraFactory builds a session plus photo,
 * frame and depth outputs, and bridge registers the listener and callback objects on the specs'
 * private `_cxx` methods. Each returned promise is then awaited in turn: configure, start, read
 * one frame and one depth map, capture a photo, change the zoom and stop. The shared events list
 * then shows that the session and photo listeners fired in exactly that order.
 */
package com.jalderix.nitro.camera

import java.io.ByteArrayInputStream
import java.util.Collections
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The example of the camera specs: the Nitro runtime's part is played here. It makes
 * the objects through CameraFactory, hands its callback wrappers to the specs' `_cxx` bridges
 * (as native code does) and awaits the promises that JS would.
 */
class CameraSessionJobTest {
  @Test
  fun sessionDeliversFrameTakesPhotoAndZooms() {
    val factory = CameraFactory(listOf(BlankCameraDevice("back", CameraPosition.BACK), BlankCameraDevice("front", CameraPosition.FRONT)))
    val session = factory.createSession()
    val photoOutput = factory.createPhotoOutput(Size(640.0, 480.0))
    val frameOutput = factory.createFrameOutput(
      FrameOutputOptions(Size(320.0, 240.0), false, false, TargetVideoPixelFormat.NATIVE, false, false, true))
    val depthOutput = factory.createDepthFrameOutput(Size(160.0, 120.0))
    // The list is synchronized, so listeners can append from whichever thread calls them while the
    // test thread reads it at the end.
    val events = Collections.synchronizedList(mutableListOf<String>())
    // The blocking queues hand each delivered frame or depth map to the test thread, which polls
    // them with a two-second limit.
    val frames = LinkedBlockingQueue<HybridFrameSpec>()
    bridge<HybridCameraSessionSpec>(session, "addOnStartedListener_cxx", Func_void_java { events += "started" })
    bridge<HybridCameraSessionSpec>(session, "addOnStoppedListener_cxx", Func_void_java { events += "stopped" })
    bridge<HybridCameraFrameOutputSpec>(frameOutput, "setOnFrameCallback_cxx", object : Func_bool_std__shared_ptr_HybridFrameSpec_() {
      override fun invoke(frame: HybridFrameSpec) = !frames.offer(frame) // kept, so it stays valid
    })
    val depths = LinkedBlockingQueue<HybridDepthSpec>()
    bridge<HybridCameraDepthFrameOutputSpec>(depthOutput, "setOnDepthFrameCallback_cxx", object : Func_bool_std__shared_ptr_HybridDepthSpec_() {
      override fun invoke(frame: HybridDepthSpec) = depths.offer(frame)
    })

    var selected: HybridCameraSessionConfigSpec? = null
    val connection = CameraSessionConnection(CameraDeviceOrPosition.Position(CameraPosition.BACK),
      arrayOf(CameraOutputConfiguration(photoOutput), CameraOutputConfiguration(frameOutput),
        CameraOutputConfiguration(depthOutput)),
      arrayOf(Constraint(30.0, null, null, null, null)), 2.0, null) { selected = it }
    // single() fails unless configure yields exactly one controller, one per connection passed in.
    // The 30 fps constraint must then come back as the selected FPS handed to the connection's
    // trailing lambda.
    val controller = session.configure(arrayOf(connection), CameraSessionConfiguration(null, null)).await().single()
    assertEquals(30.0, selected!!.selectedFPS!!, 0.0)

    session.start().await()
    assertTrue(session.isRunning)
    val frame = frames.poll(2, TimeUnit.SECONDS)
    assertNotNull("a frame reaches the frame callback", frame)
    assertEquals(320.0, frame.width, 0.0)
    assertEquals(PixelFormat.YUV_420_8_BIT, frame.pixelFormat)
    // An 8-bit YUV 4:2:0 frame of 320x240 holds 76800 luma bytes plus two quarter-size chroma
    // planes of 19200 each, 115200 bytes in all.
    assertEquals(320 * 240 * 3 / 2, frame.getPixelBuffer().size)
    val depth = depths.poll(2, TimeUnit.SECONDS)
    assertNotNull("a depth map reaches the depth callback", depth)
    assertEquals(160.0 to 120.0, depth.width to depth.height)

    val photo = photoOutput.capturePhoto(CapturePhotoSettings(null, null), CapturePhotoCallbacks(
      { events += "willBegin" }, { events += "willCapture" }, { events += "didCapture" },
      { image -> events += "preview ${image.width.toInt()}x${image.height.toInt()}" })).await()
    // The file data is copied out of its buffer from the current position to the limit, then
    // decoded with ImageIO to check the stored size.
    val jpeg = photo.getFileData().getBuffer().let { b -> ByteArray(b.remaining()).also { b.get(it) } }
    val image = ImageIO.read(ByteArrayInputStream(jpeg))
    assertEquals(640 to 480, image.width to image.height)

    // Before setZoom the controller reports 2.0, the value passed in the connection.
    assertEquals(2.0, controller.zoom, 0.0)
    controller.setZoom(3.5).await()
    assertEquals(3.5, controller.zoom, 0.0)

    session.stop().await()
    assertFalse(session.isRunning)
    assertEquals(listOf("started", "willBegin", "willCapture", "didCapture", "preview 160x120", "stopped"), events.toList())
  }
}

/** Calls a spec's private bridge the way the Nitro runtime does. */
internal inline fun <reified S> bridge(target: S, name: String, callback: Any): Any? =
  S::class.java.declaredMethods.single { it.name == name }.apply { isAccessible = true }.invoke(target, callback)
