package com.jalderix.nitro.camera

import androidx.annotation.Keep
import com.facebook.proguard.annotations.DoNotStrip

/*
 * The enums the camera specs name. Native code reads them by ordinal, so the order of the values
 * must not change.
 */

/** What an output delivers. */
@Keep @DoNotStrip
enum class MediaType { VIDEO, DEPTH, METADATA }

/** Where the top of a buffer points, relative to the sensor. */
@Keep @DoNotStrip
enum class CameraOrientation { UP, RIGHT, DOWN, LEFT }

@Keep @DoNotStrip
enum class CameraPosition { BACK, FRONT, EXTERNAL }

@Keep @DoNotStrip
enum class ExposureMode { LOCKED, CONTINUOUS_AUTO_EXPOSURE, CUSTOM }

@Keep @DoNotStrip
enum class FocusMode { LOCKED, AUTO_FOCUS, CONTINUOUS_AUTO_FOCUS }

@Keep @DoNotStrip
enum class TorchMode { OFF, ON }

@Keep @DoNotStrip
enum class WhiteBalanceMode { LOCKED, CONTINUOUS_AUTO_WHITE_BALANCE }

@Keep @DoNotStrip
enum class FrameDroppedReason { FRAME_WAS_LATE, OUT_OF_BUFFERS, UNKNOWN }

@Keep @DoNotStrip
enum class InterruptionReason { VIDEO_DEVICE_IN_USE_BY_ANOTHER_CLIENT, VIDEO_DEVICE_NOT_AVAILABLE }

@Keep @DoNotStrip
enum class TargetStabilizationMode { OFF, STANDARD, CINEMATIC }

@Keep @DoNotStrip
enum class TargetDynamicRange { SDR, HDR }

@Keep @DoNotStrip
enum class PixelFormat { YUV_420_8_BIT, RGB_BGRA_32_BIT, DEPTH_32_BIT, UNKNOWN }

@Keep @DoNotStrip
enum class AutoFocusSystem { NONE, CONTRAST_DETECTION, PHASE_DETECTION }

/** The pixel format a frame output asks for; NATIVE takes the device's own. */
@Keep @DoNotStrip
enum class TargetVideoPixelFormat { NATIVE, YUV_420_8_BIT, RGB_BGRA_32_BIT }

/** Depth in metres or disparity (1 / metres), 32-bit floats. */
@Keep @DoNotStrip
enum class DepthPixelFormat { DEPTH_32_BIT, DISPARITY_32_BIT }

@Keep @DoNotStrip
enum class DepthDataQuality { LOW, HIGH }

@Keep @DoNotStrip
enum class DepthDataAccuracy { RELATIVE, ABSOLUTE }

@Keep @DoNotStrip
enum class VideoCodec { H264, H265 }

@Keep @DoNotStrip
enum class ScannedObjectType { FACE }
