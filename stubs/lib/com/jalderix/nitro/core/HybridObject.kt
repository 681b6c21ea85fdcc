// Stand-in: the Nitro runtime's HybridObject base. Its native part is never made here, so a
// subclass runs on a plain JVM.
package com.jalderix.nitro.core

import com.facebook.jni.HybridData

abstract class HybridObject {
  /**
   * The native half of an object. The runtime binds it through initHybrid(); nothing here calls it.
   */
  abstract class CxxPart(val javaPart: HybridObject) {
    abstract fun initHybrid(): HybridData
  }

  protected open fun createCxxPart(): CxxPart =
    throw UnsupportedOperationException("no native runtime in this build")

  override fun toString(): String = "[HybridObject]"
}
