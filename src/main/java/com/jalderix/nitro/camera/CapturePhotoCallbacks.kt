package com.jalderix.nitro.camera

import androidx.annotation.Keep

import com.facebook.proguard.annotations.DoNotStrip

import com.jalderix.nitro.image.HybridImageSpec

import java.util.Objects

/**
 * Groups optional capture callbacks; any of them may be null.
 */
@Keep
@DoNotStrip
@Suppress("KotlinJniMissingFunction")
data class CapturePhotoCallbacks
 /**
  * Takes the native callback types. Use the lambda constructor to pass plain Kotlin functions; a
  * null lambda stays null instead of being wrapped.
  */
 constructor(
    /**
     * A callback that gets called before the photo is going to be captured.
     */
    @DoNotStrip
    @Keep
    val onWillBeginCapture: Func_void?,
    /**
     * A callback that gets called when the photo is about to be captured.
     */
    @DoNotStrip
    @Keep
    val onWillCapturePhoto: Func_void?,
    /**
     * A callback that gets called right after the photo has been captured.
     */
    @DoNotStrip
    @Keep
    val onDidCapturePhoto: Func_void?,
    /**
     * A callback that gets called whenever there is a new preview image available.
     */
    @DoNotStrip
    @Keep
    val onPreviewImageAvailable: Func_void_std__shared_ptr_jalderix__nitro__image__HybridImageSpec_?
 ) {

  /**
   * Wraps Kotlin lambdas into the native callback types.
   */
  constructor(onWillBeginCapture: (() -> Unit)?,
              onWillCapturePhoto: (() -> Unit)?,
              onDidCapturePhoto: (() -> Unit)?,
              onPreviewImageAvailable: ((image: HybridImageSpec) -> Unit)?)
    : this(onWillBeginCapture?.let { Func_void_java(it) },
           onWillCapturePhoto?.let { Func_void_java(it) },
           onDidCapturePhoto?.let { Func_void_java(it) },
           onPreviewImageAvailable?.let { Func_void_std__shared_ptr_jalderix__nitro__image__HybridImageSpec__java(it) })

  // Fields are compared deeply, in line with hashCode()
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CapturePhotoCallbacks) return false
    // For objects that are not arrays, deepEquals falls back to equals(), so callbacks compare by
    // their wrapper types' equality. Two null callbacks count as equal.
    return Objects.deepEquals(onWillBeginCapture, other.onWillBeginCapture)
        && Objects.deepEquals(onWillCapturePhoto, other.onWillCapturePhoto)
        && Objects.deepEquals(onDidCapturePhoto, other.onDidCapturePhoto)
        && Objects.deepEquals(onPreviewImageAvailable, other.onPreviewImageAvailable)
  }

  override fun hashCode(): Int {
    // Uses the same fields in the same order as equals(). A null callback adds 0 to the hash.
    return arrayOf<Any?>(onWillBeginCapture, onWillCapturePhoto, onDidCapturePhoto, onPreviewImageAvailable).contentDeepHashCode()
  }

  companion object {

    @DoNotStrip
    @Keep
    @JvmStatic
    private fun fromCpp(onWillBeginCapture: Func_void?,
                        onWillCapturePhoto: Func_void?,
                        onDidCapturePhoto: Func_void?,
                        onPreviewImageAvailable: Func_void_std__shared_ptr_jalderix__nitro__image__HybridImageSpec_?): CapturePhotoCallbacks {
      return CapturePhotoCallbacks(onWillBeginCapture, onWillCapturePhoto, onDidCapturePhoto, onPreviewImageAvailable )
    }
  }
}
