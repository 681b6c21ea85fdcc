// Stand-in: the Nitro runtime's ArrayBuffer, a byte buffer handed between native code and JS.
package com.jalderix.nitro.core

import java.nio.ByteBuffer

class ArrayBuffer(private val buffer: ByteBuffer) {
  val size: Int get() = buffer.capacity()

  fun getBuffer(): ByteBuffer = buffer.duplicate().order(buffer.order())
}
