package com.jalderix.nitro.camera

import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.facebook.proguard.annotations.DoNotStrip
import com.jalderix.nitro.core.HybridObject
import dalvik.annotation.optimization.FastNative

/**
 * Kotlin base class of the `CameraSessionConfig` HybridObject, bridged to C++ through JNI.
 * Implement this abstract class to create Kotlin-based instances of it.
 */
@DoNotStrip
@Keep
@Suppress("KotlinJniMissingFunction", "KotlinJniMissingFunction", "ClassName", "unused", "RedundantSuppression", "LocalVariableName")
abstract class HybridCameraSessionConfigSpec: HybridObject() {
  /**
   * Every property is a val, so this object exposes no setters. selectedFPS is the only nullable
   * property, and it may be null.
   */
  companion object {
    protected const val TAG = "HybridCameraSessionConfigSpec"
  }

  // Properties
  @get:DoNotStrip
  @get:Keep
  abstract val selectedFPS: Double?
  @get:DoNotStrip
  @get:Keep
  abstract val isBinned: Boolean
  @get:DoNotStrip
  @get:Keep
  abstract val selectedVideoStabilizationMode: TargetStabilizationMode
  @get:DoNotStrip
  @get:Keep
  abstract val selectedPreviewStabilizationMode: TargetStabilizationMode
  @get:DoNotStrip
  @get:Keep
  abstract val selectedVideoDynamicRange: TargetDynamicRange
  @get:DoNotStrip
  @get:Keep
  abstract val isPhotoHDREnabled: Boolean
  @get:DoNotStrip
  @get:Keep
  abstract val nativePixelFormat: PixelFormat
  @get:DoNotStrip
  @get:Keep
  abstract val autoFocusSystem: AutoFocusSystem




  // Default implementation of `HybridObject.toString()`
  override fun toString(): String {
    // Fixed label; it does not list the selected settings.
    return "[HybridObject CameraSessionConfig]"
  }

  /**
   * Returns this type's CxxPart so native setup binds to CameraSessionConfig.
   */
  override fun createCxxPart(): HybridCameraSessionConfigSpec.CxxPart {
    return HybridCameraSessionConfigSpec.CxxPart(this)
  }

  /**
   * A C++ part of "HybridCameraSessionConfigSpec".
   * Use this to obtain the native C++/JNI HybridData instance.
   */
  @DoNotStrip
  @Keep
  protected open class CxxPart(javaPart: HybridCameraSessionConfigSpec): HybridObject.CxxPart(javaPart) {
    @FastNative
    override external fun initHybrid(): HybridData
  }
}
