/*
 * Declares the abstract Kotlin side of a camera session reached from C++ through JNI: a running
 * flag, Promise-returning configure, start and stop, and five listener registrations. Each
 * listener gets a private, strip-protected `_cxx` bridge that passes the native function wrapper
 * to the abstract method and returns its ListenerSubscription. createCxxPart wraps this object in
 * a CxxPart whose native initHybrid yields the HybridData.
 */
package com.jalderix.nitro.camera

import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.facebook.proguard.annotations.DoNotStrip
import com.jalderix.nitro.core.HybridObject
import com.jalderix.nitro.core.Promise
import dalvik.annotation.optimization.FastNative

/**
 * Kotlin base class of the `CameraSession` HybridObject, bridged to C++ through JNI.
 * Implement this abstract class to create Kotlin-based instances of it.
 */
@DoNotStrip
@Keep
@Suppress("KotlinJniMissingFunction", "KotlinJniMissingFunction", "ClassName", "unused", "RedundantSuppression", "LocalVariableName")
abstract class HybridCameraSessionSpec: HybridObject() {
  companion object {
    protected const val TAG = "HybridCameraSessionSpec"
  }

  // Properties
  @get:DoNotStrip
  @get:Keep
  abstract val isRunning: Boolean

  // Methods
  @DoNotStrip
  @Keep
  abstract fun configure(connections: Array<CameraSessionConnection?>, configuration: CameraSessionConfiguration): Promise<Array<HybridCameraControllerSpec>>

  /**
   * start and stop resolve to Unit, so callers learn only completion or failure, not a value.
   */
  @DoNotStrip
  @Keep
  abstract fun start(): Promise<Unit>

  @DoNotStrip
  @Keep
  abstract fun stop(): Promise<Unit>

  /**
   * Native code calls this private bridge, so overriding addOnStartedListener alone decides what a
   * native registration does.
   */
  @DoNotStrip
  @Keep
  private fun addOnStartedListener_cxx(func_void: Func_void): ListenerSubscription {
    return this.addOnStartedListener(func_void)
  }
  @Suppress("JniMissingFunction")
  abstract fun addOnStartedListener(listener: () -> Unit): ListenerSubscription

  @DoNotStrip
  @Keep
  private fun addOnStoppedListener_cxx(func_void: Func_void): ListenerSubscription {
    return this.addOnStoppedListener(func_void)
  }
  @Suppress("JniMissingFunction")
  abstract fun addOnStoppedListener(listener: () -> Unit): ListenerSubscription

  /**
   * The bridge's wrapper parameter is non-null, so calls arriving here never pass null even though
   * the abstract callback type allows it.
   */
  @DoNotStrip
  @Keep
  private fun addOnInterruptionStartedListener_cxx(reason: Func_void_InterruptionReason): ListenerSubscription {
    return this.addOnInterruptionStartedListener(reason)
  }
  @Suppress("JniMissingFunction")
  abstract fun addOnInterruptionStartedListener(callback: ((reason: InterruptionReason) -> Unit)?): ListenerSubscription

  /**
   * The expression body takes its ListenerSubscription return type from
   * addOnInterruptionEndedListener.
   */
  @DoNotStrip
  @Keep
  private fun addOnInterruptionEndedListener_cxx(func_void: Func_void) = this.addOnInterruptionEndedListener(func_void)
  @Suppress("JniMissingFunction")
  abstract fun addOnInterruptionEndedListener(listener: () -> Unit): ListenerSubscription

  /**
   * As with interruptions, this path always supplies a non-null callback, and errors reach the
   * listener as a Throwable.
   */
  @DoNotStrip
  @Keep
  private fun addOnErrorListener_cxx(func_void_std__exception_ptr: Func_void_std__exception_ptr) = this.addOnErrorListener(func_void_std__exception_ptr)
  @Suppress("JniMissingFunction")
  abstract fun addOnErrorListener(callback: ((error: Throwable) -> Unit)?): ListenerSubscription




  // Default implementation of `HybridObject.toString()`
  override fun toString(): String {
    return "[HybridObject CameraSession]"
  }

  /**
   * Each call builds a new CxxPart tied to this instance.
   */
  override fun createCxxPart(): HybridCameraSessionSpec.CxxPart {
    return HybridCameraSessionSpec.CxxPart(this)
  }

  /**
   * A C++ part of "HybridCameraSessionSpec".
   * Use this to obtain the native C++/JNI HybridData instance.
   */
  @DoNotStrip
  @Keep
  protected open class CxxPart(javaPart: HybridCameraSessionSpec): HybridObject.CxxPart(javaPart) {
    @FastNative
    override external fun initHybrid(): HybridData
  }
}
