// Stand-in: a phone camera (the hardware the host would hand in). It gives blank frames, empty
// depth maps and black JPEG photos of the size asked, sees no faces, and has fixed ranges: the
// back camera has a torch and autofocus, the front one neither.
package com.jalderix.nitro.camera

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import javax.imageio.ImageIO

class BlankCameraDevice(override val id: String, override val position: CameraPosition) : HybridCameraDeviceSpec() {
  override val minZoom = 1.0
  override val maxZoom = 8.0
  override val minExposureBias = -4.0
  override val maxExposureBias = 4.0
  override val minISO = 50.0
  override val maxISO = 3200.0
  override val minExposureDuration = 1 / 8000.0
  override val maxExposureDuration = 0.5
  override val maxWhiteBalanceGain = 4.0
  override val maxFPS = 60.0
  override val hasTorch = position == CameraPosition.BACK
  override val supportsDepthData = true
  override val supportsPhotoHDR = position == CameraPosition.BACK
  override val autoFocusSystem = if (position == CameraPosition.BACK) AutoFocusSystem.PHASE_DETECTION else AutoFocusSystem.NONE
  override val fieldOfView = 70.0
  override val pixelSize = 0.0014
  /** A run may take the camera away, as another app or the system would. */
  @Volatile override var isConnected = true
  @Volatile override var isSuspended = false
  @Volatile override var isUsedByAnotherApp = false

  override fun readFrame(size: Size, format: PixelFormat): ByteBuffer {
    val pixels = size.width.toInt() * size.height.toInt()
    return when (format) {
      // Black: luma 0, then both chroma planes at their middle value
      PixelFormat.YUV_420_8_BIT -> ByteBuffer.allocateDirect(pixels * 3 / 2).apply {
        position(pixels)
        while (hasRemaining()) put(128.toByte())
        rewind()
      }
      // Black, opaque
      PixelFormat.RGB_BGRA_32_BIT -> ByteBuffer.allocateDirect(pixels * 4).apply {
        for (i in 0 until pixels) putInt(0x000000FF)
        rewind()
      }
      else -> throw IllegalArgumentException("$id gives no $format frames")
    }
  }

  override fun readDepth(size: Size) = FloatArray(size.width.toInt() * size.height.toInt())

  override fun takePhoto(size: Size): ByteBuffer {
    val out = ByteArrayOutputStream()
    ImageIO.write(BufferedImage(size.width.toInt(), size.height.toInt(), BufferedImage.TYPE_INT_RGB), "jpg", out)
    return ByteBuffer.wrap(out.toByteArray())
  }

  override fun detectFaces() = emptyArray<Rect>()
}
