package com.jalderix.nitro.camera

import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.facebook.proguard.annotations.DoNotStrip
import com.jalderix.nitro.core.Promise
import dalvik.annotation.optimization.FastNative

/**
 * Kotlin base class of the `CameraPhotoOutput` HybridObject, bridged to C++ through JNI.
 * Implement this abstract class to create Kotlin-based instances of it.
 */
@DoNotStrip
@Keep
@Suppress("KotlinJniMissingFunction", "KotlinJniMissingFunction", "ClassName", "unused", "RedundantSuppression", "LocalVariableName")
abstract class HybridCameraPhotoOutputSpec: HybridCameraOutputSpec() {
  companion object {
    protected const val TAG = "HybridCameraPhotoOutputSpec"
  }

  // Properties
  @get:DoNotStrip
  @get:Keep
  abstract val supportsCameraCalibrationDataDelivery: Boolean
  @get:DoNotStrip
  @get:Keep
  abstract val supportsDepthDataDelivery: Boolean

  // Methods
  @DoNotStrip
  @Keep
  abstract fun prepareSettings(settings: Array<CapturePhotoSettings?>): Promise<Unit>

  /**
   * Called directly by native code with no _cxx bridge, so its name and parameter types must stay
   * as they are. The Promise resolves with a photo object rather than a file.
   */
  @DoNotStrip
  @Keep
  abstract fun capturePhoto(settings: CapturePhotoSettings, callbacks: CapturePhotoCallbacks): Promise<HybridPhotoSpec>

  /**
   * Takes the same inputs as capturePhoto, but the Promise resolves with a PhotoFile.
   */
  @DoNotStrip
  @Keep
  abstract fun capturePhotoToFile(settings: CapturePhotoSettings, callbacks: CapturePhotoCallbacks): Promise<PhotoFile>




  // Default implementation of `HybridObject.toString()`
  override fun toString(): String {
    return "[HybridObject CameraPhotoOutput]"
  }

  /**
   * Returns this type's CxxPart so native initialization binds to CameraPhotoOutput.
   */
  override fun createCxxPart(): HybridCameraPhotoOutputSpec.CxxPart {
    return HybridCameraPhotoOutputSpec.CxxPart(this)
  }

  /**
   * A C++ part of "HybridCameraPhotoOutputSpec".
   * Use this to obtain the native C++/JNI HybridData instance.
   */
  @DoNotStrip
  @Keep
  protected open class CxxPart(javaPart: HybridCameraPhotoOutputSpec): HybridCameraOutputSpec.CxxPart(javaPart) {
    @FastNative
    override external fun initHybrid(): HybridData
  }
}
