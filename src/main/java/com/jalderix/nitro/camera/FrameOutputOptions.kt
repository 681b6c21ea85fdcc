/*
 * Holds the settings for one frame output as an immutable value: a target Size, a
 * TargetVideoPixelFormat and five Boolean switches. equals and hashCode both work over the same
 * seven fields, so two instances that agree on every field act as the same key in hash-based
 * collections. The companion's static factory builds an instance from those seven values in
 * constructor order.
 */
package com.jalderix.nitro.camera

import androidx.annotation.Keep
import com.facebook.proguard.annotations.DoNotStrip
import java.util.Objects

@Keep
@DoNotStrip
data class FrameOutputOptions(
  @Keep
  @DoNotStrip
  val targetResolution: Size,
  @Keep
  @DoNotStrip
  val enablePreviewSizedOutputBuffers: Boolean,
  @Keep
  @DoNotStrip
  val allowDeferredStart: Boolean,
  @Keep
  @DoNotStrip
  val pixelFormat: TargetVideoPixelFormat,
  @Keep
  @DoNotStrip
  val enablePhysicalBufferRotation: Boolean,
  @Keep
  @DoNotStrip
  val enableCameraMatrixDelivery: Boolean,
  @Keep
  @DoNotStrip
  val dropFramesWhileBusy: Boolean
) {
  /**
   * Compares all seven fields with Objects.deepEquals, which falls back to equals for these
   * non-array values; two instances that differ only in dropFramesWhileBusy are therefore unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is FrameOutputOptions) return false
    return Objects.deepEquals(this.targetResolution, other.targetResolution) &&
      Objects.deepEquals(this.enablePreviewSizedOutputBuffers, other.enablePreviewSizedOutputBuffers) &&
      Objects.deepEquals(this.allowDeferredStart, other.allowDeferredStart) &&
      Objects.deepEquals(this.pixelFormat, other.pixelFormat) &&
      Objects.deepEquals(this.enablePhysicalBufferRotation, other.enablePhysicalBufferRotation) &&
      Objects.deepEquals(this.enableCameraMatrixDelivery, other.enableCameraMatrixDelivery) &&
      Objects.deepEquals(this.dropFramesWhileBusy, other.dropFramesWhileBusy)
  }

  override fun hashCode(): Int {
    // Hashes the same seven fields in the order equals checks them, so equal instances get equal
    // hashes.
    return arrayOf<Any?>(
      targetResolution,
      enablePreviewSizedOutputBuffers,
      allowDeferredStart,
      pixelFormat,
      enablePhysicalBufferRotation,
      enableCameraMatrixDelivery,
      dropFramesWhileBusy
    ).contentDeepHashCode()
  }

  companion object {
    /**
     * Exposed as a static JVM method and kept from shrinking so it can be looked up by name; its
     * parameter order matches the constructor's.
     */
    @Keep
    @DoNotStrip
    @JvmStatic
    private fun fromCpp(targetResolution: Size,
                        enablePreviewSizedOutputBuffers: Boolean,
                        allowDeferredStart: Boolean,
                        pixelFormat: TargetVideoPixelFormat,
                        enablePhysicalBufferRotation: Boolean,
                        enableCameraMatrixDelivery: Boolean,
                        dropFramesWhileBusy: Boolean
    ): FrameOutputOptions {
      return FrameOutputOptions(
        targetResolution,
        enablePreviewSizedOutputBuffers,
        allowDeferredStart,
        pixelFormat,
        enablePhysicalBufferRotation,
        enableCameraMatrixDelivery,
        dropFramesWhileBusy
      )
    }
  }
}
