/*
 * Bridges Android call state to JavaScript: getCallState reads the current state once, while
 * startListening registers a single listener whose callbacks are turned into state strings and
 * emitted as device events. The manager and listener fields are the shared state between calls.
 * They are set together only after registration succeeds and are cleared together by
 * stopListening, which invalidate also runs.
 */
package com.mobile

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

import androidx.core.content.ContextCompat

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule

/**
 * Exposes the device's telephony call state to React Native (Android).
 *
 * Exports:
 *   getCallState()  → Promise<'IDLE' | 'RINGING' | 'OFFHOOK' | 'UNKNOWN'>
 *   startListening() → emits event `callStateChanged` with the same state strings
 *   stopListening()  → detaches the listener
 *
 * Requires the `READ_PHONE_STATE` permission — without it the API simply
 * returns UNKNOWN / never emits.
 */
class CallStateModule(
  reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext) {

  /**
   * Non-null only while a listener is registered; it is kept so stopListening unregisters on the
   * same manager it registered with.
   */
  private var telephonyManager: TelephonyManager? = null
  private var phoneStateListener: PhoneStateListener? = null

  override fun getName() = "CallStateModule"

  private fun hasPermission(): Boolean {
    return ContextCompat.checkSelfPermission(
      reactApplicationContext,
      Manifest.permission.READ_PHONE_STATE
    ) == PackageManager.PERMISSION_GRANTED
  }

  /**
   * Any code other than the three listed also maps to "IDLE", so this mapping itself never
   * produces "UNKNOWN".
   */
  private fun stateName(state: Int): String {
    return when (state) {
      TelephonyManager.CALL_STATE_RINGING -> "RINGING"
      TelephonyManager.CALL_STATE_OFFHOOK -> "OFFHOOK"
      TelephonyManager.CALL_STATE_IDLE -> "IDLE"
      else -> "IDLE"
    }
  }

  @ReactMethod
  fun getCallState(promise: Promise) {
    // Checked on every call because the permission can be revoked at runtime.
    if (!hasPermission()) {
      promise.resolve("UNKNOWN")
      return
    }
    val tm = reactApplicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    promise.resolve(stateName(tm.callState))
  }

  @ReactMethod
  fun startListening() {
    if (!hasPermission()) return
    // Prevents registering a second listener, which would emit each change twice.
    if (phoneStateListener != null) return

    val tm = reactApplicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    val listener = object : PhoneStateListener() {
      override fun onCallStateChanged(state: Int, phoneNumber: String?) {
        reactApplicationContext
          .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
          .emit("callStateChanged", stateName(state))
      }
    }
    @Suppress("DEPRECATION")
    tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE)
    telephonyManager = tm
    phoneStateListener = listener
  }

  @ReactMethod
  fun stopListening() {
    val tm = telephonyManager
    if (tm != null) {
      // LISTEN_NONE unregisters this listener; when nothing was registered, tm is null and this
      // step is skipped.
      @Suppress("DEPRECATION")
      tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
    }
    telephonyManager = null
    phoneStateListener = null
  }

  override fun invalidate() {
    // Unregistering before the parent teardown stops the listener from emitting after the module
    // is invalidated.
    stopListening()
    super.invalidate()
  }
}
