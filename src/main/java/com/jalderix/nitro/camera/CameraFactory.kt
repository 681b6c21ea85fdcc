package com.jalderix.nitro.camera

/**
 * Makes the camera objects the specs describe. The host hands in the devices it found; a session
 * connects to them by device or by position.
 */
class CameraFactory(val devices: List<HybridCameraDeviceSpec>) {
  fun createSession(): HybridCameraSessionSpec = CameraSession(devices)

  fun createPreviewOutput(resolution: Size): HybridCameraPreviewOutputSpec = CameraPreviewOutput(resolution)

  fun createPhotoOutput(resolution: Size): HybridCameraPhotoOutputSpec = CameraPhotoOutput(resolution)

  fun createVideoOutput(resolution: Size): HybridCameraVideoOutputSpec = CameraVideoOutput(resolution)

  fun createFrameOutput(options: FrameOutputOptions): HybridCameraFrameOutputSpec = CameraFrameOutput(options)

  fun createDepthFrameOutput(resolution: Size): HybridCameraDepthFrameOutputSpec = CameraDepthFrameOutput(resolution)

  fun createObjectOutput(): HybridCameraObjectOutputSpec = CameraObjectOutput()

  /** Frame and depth outputs only; their frames then go to the synchronizer, one array a frame. */
  fun createOutputSynchronizer(outputs: Array<HybridCameraOutputSpec>): HybridCameraOutputSynchronizerSpec =
    CameraOutputSynchronizer(outputs)

  fun createMeteringPoint(x: Double, y: Double, size: Double): HybridMeteringPointSpec = MeteringPoint(x, y, size)
}
