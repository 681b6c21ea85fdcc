package com.jalderix.nitro.camera

import androidx.annotation.Keep
import com.facebook.proguard.annotations.DoNotStrip
import com.jalderix.nitro.image.HybridImageSpec

/*
 * The callback types the specs' native bridges pass. Each is a subtype of its Kotlin function
 * type, so a bridge hands it on as the lambda; native code makes subclasses of its own. A `_java`
 * class wraps a Kotlin lambda, and two wrappers of the same lambda are equal.
 */

@Keep @DoNotStrip
abstract class Func_void : () -> Unit

@Keep @DoNotStrip
class Func_void_java(private val function: () -> Unit) : Func_void() {
  override fun invoke() = function()
  override fun equals(other: Any?) = other is Func_void_java && other.function == function
  override fun hashCode() = function.hashCode()
}

@Keep @DoNotStrip
abstract class Func_void_FrameDroppedReason : (FrameDroppedReason) -> Unit

@Keep @DoNotStrip
abstract class Func_void_InterruptionReason : (InterruptionReason) -> Unit

@Keep @DoNotStrip
abstract class Func_void_MediaType_FrameDroppedReason : (MediaType, FrameDroppedReason) -> Unit

@Keep @DoNotStrip
abstract class Func_void_std__exception_ptr : (Throwable) -> Unit

@Keep @DoNotStrip
abstract class Func_bool_std__shared_ptr_HybridFrameSpec_ : (HybridFrameSpec) -> Boolean

@Keep @DoNotStrip
abstract class Func_bool_std__shared_ptr_HybridDepthSpec_ : (HybridDepthSpec) -> Boolean

@Keep @DoNotStrip
abstract class Func_void_std__vector_std__shared_ptr_HybridScannedObjectSpec__ : (Array<HybridScannedObjectSpec>) -> Unit

/** Its name says frame-or-depth; Kotlin gets frames only, a depth slot comes as its toFrame(). */
@Keep @DoNotStrip
abstract class Func_bool_std__vector_std__variant_std__shared_ptr_HybridFrameSpec___std__shared_ptr_HybridDepthSpec___ :
  (Array<HybridFrameSpec?>) -> Boolean

@Keep @DoNotStrip
abstract class Func_void_std__shared_ptr_HybridCameraSessionConfigSpec_ : (HybridCameraSessionConfigSpec) -> Unit

@Keep @DoNotStrip
class Func_void_std__shared_ptr_HybridCameraSessionConfigSpec__java(
  private val function: (HybridCameraSessionConfigSpec) -> Unit
) : Func_void_std__shared_ptr_HybridCameraSessionConfigSpec_() {
  override fun invoke(config: HybridCameraSessionConfigSpec) = function(config)
  override fun equals(other: Any?) =
    other is Func_void_std__shared_ptr_HybridCameraSessionConfigSpec__java && other.function == function
  override fun hashCode() = function.hashCode()
}

@Keep @DoNotStrip
abstract class Func_void_std__shared_ptr_jalderix__nitro__image__HybridImageSpec_ : (HybridImageSpec) -> Unit

@Keep @DoNotStrip
class Func_void_std__shared_ptr_jalderix__nitro__image__HybridImageSpec__java(
  private val function: (HybridImageSpec) -> Unit
) : Func_void_std__shared_ptr_jalderix__nitro__image__HybridImageSpec_() {
  override fun invoke(image: HybridImageSpec) = function(image)
  override fun equals(other: Any?) =
    other is Func_void_std__shared_ptr_jalderix__nitro__image__HybridImageSpec__java && other.function == function
  override fun hashCode() = function.hashCode()
}
