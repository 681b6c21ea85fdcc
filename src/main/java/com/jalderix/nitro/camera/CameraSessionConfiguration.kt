/*
 * Holds two optional playback flags for a camera session, compared by value, and offers a private
 * static factory that @Keep and @DoNotStrip preserve through code shrinking.
 */
package com.jalderix.nitro.camera

import androidx.annotation.Keep

import com.facebook.proguard.annotations.DoNotStrip

import java.util.Objects

/**
 * Contains optional camera session settings such as `allowBackgroundAudioPlayback`.
 */
@Keep
@DoNotStrip
@Suppress("KotlinJniMissingFunction")
data class CameraSessionConfiguration
 /**
  * Both flags are nullable, so an unset value stays distinct from false and null is a valid
  * argument.
  */
 constructor(
    @DoNotStrip
    @Keep
    val allowHapticsAndSystemSoundsPlayback: Boolean?,
    @DoNotStrip
    @Keep
    val allowBackgroundAudioPlayback: Boolean?
 ) {

  // Fields are compared deeply, in line with hashCode()
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CameraSessionConfiguration) return false
    // For these Boolean fields deepEquals acts like equals, and two nulls count as equal.
    return Objects.deepEquals(allowHapticsAndSystemSoundsPlayback, other.allowHapticsAndSystemSoundsPlayback)
        && Objects.deepEquals(allowBackgroundAudioPlayback, other.allowBackgroundAudioPlayback)
  }

  override fun hashCode(): Int {
    // Hashes both fields in order, with null as zero, so instances that are equal under equals get
    // the same hash.
    return arrayOf<Any?>(allowHapticsAndSystemSoundsPlayback, allowBackgroundAudioPlayback).contentDeepHashCode()
  }

  companion object {

    @DoNotStrip
    @Keep
    @JvmStatic
    private fun fromCpp(allowHapticsAndSystemSoundsPlayback: Boolean?,
                        allowBackgroundAudioPlayback: Boolean?): CameraSessionConfiguration {
      return CameraSessionConfiguration(allowHapticsAndSystemSoundsPlayback, allowBackgroundAudioPlayback )
    }
  }
}
