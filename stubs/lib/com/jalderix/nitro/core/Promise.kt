// Stand-in: the Nitro runtime's Promise, settled once from any thread; JS would await it.
package com.jalderix.nitro.core

import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class Promise<T> {
  private val settled = CountDownLatch(1)
  @Volatile private var value: Any? = null
  @Volatile private var error: Throwable? = null

  fun resolve(result: T) = settle(result, null)

  fun reject(error: Throwable) = settle(null, error)

  @Synchronized
  private fun settle(result: Any?, failure: Throwable?) {
    check(settled.count > 0) { "Promise already settled" }
    value = result
    error = failure
    settled.countDown()
  }

  /** Waits for the result; a rejection is thrown as an ExecutionException with its cause. */
  fun await(timeoutMs: Long = 5000): T {
    if (!settled.await(timeoutMs, TimeUnit.MILLISECONDS)) throw TimeoutException("Promise not settled")
    error?.let { throw ExecutionException(it) }
    @Suppress("UNCHECKED_CAST")
    return value as T
  }

  companion object {
    private val pool = Executors.newCachedThreadPool { r -> Thread(r, "promise").apply { isDaemon = true } }

    /** Runs [block] on a background thread; its result resolves the promise, a throw rejects it. */
    fun <T> async(block: () -> T): Promise<T> {
      val promise = Promise<T>()
      pool.execute {
        val result = try { block() } catch (e: Throwable) { promise.reject(e); return@execute }
        promise.resolve(result)
      }
      return promise
    }
  }
}
