/*
 * Bundles one session connection: an input, arrays of outputs and constraints, an optional
 * starting zoom and exposure bias, and an optional callback that receives a session config. The
 * callback is stored in its native wrapper type. A secondary constructor wraps a Kotlin lambda
 * into that type, while the private static fromCpp factory takes the wrapper as it is. equals and
 * hashCode are overridden so the two arrays are compared by content, because a data class would
 * otherwise compare arrays by identity.
 */
package com.jalderix.nitro.camera

import androidx.annotation.Keep

import com.facebook.proguard.annotations.DoNotStrip

import java.util.Objects

/**
 * Includes references to input, outputs, constraints, callbacks, etc.
 */
@Keep
@DoNotStrip
@Suppress("KotlinJniMissingFunction")
data class CameraSessionConnection
 constructor(
    @DoNotStrip
    @Keep
    val input: CameraDeviceOrPosition,
    @DoNotStrip
    @Keep
    val outputs: Array<CameraOutputConfiguration>,
    @DoNotStrip
    @Keep
    val constraints: Array<Constraint>,
    @DoNotStrip
    @Keep
    val initialZoom: Double?,
    @DoNotStrip
    @Keep
    val initialExposureBias: Double?,
    @DoNotStrip
    @Keep
    val onSessionConfigSelected: Func_void_std__shared_ptr_HybridCameraSessionConfigSpec_?
 ) {

  /**
   * Wraps a Kotlin lambda into the native callback type.
   */
  constructor(input: CameraDeviceOrPosition,
              outputs: Array<CameraOutputConfiguration>,
              constraints: Array<Constraint>,
              initialZoom: Double?,
              initialExposureBias: Double?,
              onSessionConfigSelected: ((config: HybridCameraSessionConfigSpec) -> Unit)?)
    : this(input, outputs, constraints, initialZoom, initialExposureBias,
           onSessionConfigSelected?.let { Func_void_std__shared_ptr_HybridCameraSessionConfigSpec__java(it) })

  // Array fields are compared by content
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CameraSessionConnection) return false
    // deepEquals walks the outputs and constraints arrays element by element, so connections built
    // from separate arrays with equal elements are equal. The other fields fall back to their own
    // equals.
    return Objects.deepEquals(input, other.input)
        && Objects.deepEquals(outputs, other.outputs)
        && Objects.deepEquals(constraints, other.constraints)
        && Objects.deepEquals(initialZoom, other.initialZoom)
        && Objects.deepEquals(initialExposureBias, other.initialExposureBias)
        && Objects.deepEquals(onSessionConfigSelected, other.onSessionConfigSelected)
  }

  override fun hashCode(): Int {
    // contentDeepHashCode descends into the nested arrays, which keeps equal objects on equal
    // hashes.
    return arrayOf<Any?>(input, outputs, constraints, initialZoom, initialExposureBias, onSessionConfigSelected).contentDeepHashCode()
  }

  companion object {

    @DoNotStrip
    @Keep
    @JvmStatic
    private fun fromCpp(input: CameraDeviceOrPosition,
                        outputs: Array<CameraOutputConfiguration>,
                        constraints: Array<Constraint>,
                        initialZoom: Double?,
                        initialExposureBias: Double?,
                        onSessionConfigSelected: Func_void_std__shared_ptr_HybridCameraSessionConfigSpec_?): CameraSessionConnection {
      // The callback arrives already wrapped, so this resolves to the primary constructor and
      // nothing is wrapped again.
      return CameraSessionConnection(input, outputs, constraints, initialZoom, initialExposureBias, onSessionConfigSelected )
    }
  }
}
