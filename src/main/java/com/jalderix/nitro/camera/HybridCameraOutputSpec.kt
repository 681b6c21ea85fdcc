package com.jalderix.nitro.camera

import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.facebook.proguard.annotations.DoNotStrip
import com.jalderix.nitro.core.HybridObject
import dalvik.annotation.optimization.FastNative

/**
 * Kotlin base class of the `CameraOutput` HybridObject, bridged to C++ through JNI.
 * Implement this abstract class to create Kotlin-based instances of it.
 */
@DoNotStrip
@Keep
@Suppress("KotlinJniMissingFunction", "KotlinJniMissingFunction", "ClassName", "unused", "RedundantSuppression", "LocalVariableName")
abstract class HybridCameraOutputSpec: HybridObject() {
  companion object {
    protected const val TAG = "HybridCameraOutputSpec"
  }

  // Properties
  @get:DoNotStrip
  @get:Keep
  abstract val mediaType: MediaType
  /**
   * Both the getter and the setter are kept from stripping, since native code reads and writes
   * this property by name.
   */
  @get:DoNotStrip
  @get:Keep
  @set:DoNotStrip
  @set:Keep
  abstract var outputOrientation: CameraOrientation
  @get:DoNotStrip
  @get:Keep
  abstract val currentResolution: Size




  // Default implementation of `HybridObject.toString()`
  override fun toString(): String {
    return "[HybridObject CameraOutput]"
  }

  /**
   * Subclasses override this with their own CxxPart; this one binds to the CameraOutput native
   * type.
   */
  override fun createCxxPart(): HybridCameraOutputSpec.CxxPart {
    return HybridCameraOutputSpec.CxxPart(this)
  }

  /**
   * A C++ part of "HybridCameraOutputSpec".
   * Use this to obtain the native C++/JNI HybridData instance.
   */
  @DoNotStrip
  @Keep
  protected open class CxxPart(javaPart: HybridCameraOutputSpec): HybridObject.CxxPart(javaPart) {
    @FastNative
    override external fun initHybrid(): HybridData
  }
}
