/*
 * Bridges React Native JavaScript calls to an Android VPN service. Connect and disconnect send
 * intents to PocVpnService and park the caller's promise. That promise is settled later when
 * VpnBridgeState reports a matching status, when a main-looper timeout fires, or on an early
 * failure. Connect may first need the system VPN consent dialog, whose result comes back through
 * onActivityResult and needs the server id and URI saved before the dialog opened. Status changes
 * reach the module through a listener registered at construction, and each one is also emitted to
 * JS as a map event, while invalidate removes the listener, the activity hook and the timers.
 */
package com.mobile.vpnbridge

import android.app.Activity
import android.content.Intent
import android.net.VpnService
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.mobile.vpn.PocVpnService
import com.mobile.vpn.VpnBridgeState
import com.mobile.vpn.VpnStatus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * RN ↔ Android VPN bridge.
 *
 * role/responsibility:
 *   React Native JavaScript side'ning VpnService'ga bog'lanish nuqtasi.
 *   Bridge connect, disconnect, status va bitta status-change event beradi.
 *   Bu modul PocVpnService'ga intent yuboradi va [VpnBridgeState] orqali
 *   natijalarni JS ga uzatadi.
 *
 * input/output:
 *   - connect(config): VPN ruxsati so'ralishi → CONNECT intent → status=Connected
 *     bo'lganda promise.resolve(). Timeout 25 s.
 *   - disconnect(): DISCONNECT intent → status=Disconnected bo'lganda promise.resolve().
 *     Timeout 8 s.
 *   - getStatus(): joriy VpnStatus snapshot.
 *   - statusChange event: har state o'zgarishida.
 */
class VpnBridgeModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext),
    ActivityEventListener {

    /**
     * Function returned by VpnBridgeState.addListener; calling it in invalidate removes this
     * module's subscription.
     */
    private val statusUnsubscribe: () -> Unit

    /**
     * At most one connect and one disconnect promise are held at a time; each is nulled right
     * after it is resolved or rejected so it is settled only once.
     */
    private var pendingConnectPromise: Promise? = null
    private var pendingDisconnectPromise: Promise? = null
    /**
     * Kept between connect and onActivityResult because the permission dialog result carries no
     * config; cleared together with the connect promise.
     */
    private var pendingServerId: String? = null
    private var pendingVlessUri: String? = null
    /**
     * Held so the matching cancel method can remove exactly this runnable from mainHandler before
     * it fires.
     */
    private var connectTimeoutRunnable: Runnable? = null
    private var disconnectTimeoutRunnable: Runnable? = null
    /**
     * Timeouts are posted to the main looper, the same thread the connect permission flow runs on
     * through UiThreadUtil.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        // Registering here lets onActivityResult receive the VPN consent dialog result.
        reactContext.addActivityEventListener(this)
        statusUnsubscribe = VpnBridgeState.addListener { status ->
            onVpnStatus(status)
        }
    }

    override fun getName(): String = NAME

    override fun onNewIntent(intent: Intent) { /* not used */ }

    // ---- JS-visible API ----

    @ReactMethod
    @Suppress("unused")
    fun connect(config: ReadableMap, promise: Promise) {
        // A missing key yields null here, so both missing and blank values end in the
        // invalid_config rejection.
        val serverId = config.getString("serverId")
        val vlessUri = config.getString("vlessUri")
        if (serverId.isNullOrBlank() || vlessUri.isNullOrBlank()) {
            promise.reject("invalid_config", "VpnConfig.serverId va vlessUri talab qilinadi")
            return
        }
        // Only the Connecting state or a still pending connect call blocks a new call. Connected,
        // Error and Disconnected otherwise go on to start a fresh connect.
        if (VpnBridgeState.current() is VpnStatus.Connecting || pendingConnectPromise != null) {
            promise.reject("already_connecting", "Ulanish jarayoni allaqachon ketmoqda")
            return
        }
        pendingServerId = serverId
        pendingVlessUri = vlessUri
        // These fields are set before the UI-thread block runs, so the permission callback and
        // failConnect can find them.
        pendingConnectPromise = promise
        // The 25 s timer starts now, so time the user spends in the consent dialog counts against
        // it.
        scheduleConnectTimeout()

        UiThreadUtil.runOnUiThread {
            val activity = reactApplicationContext.currentActivity
            if (activity == null) {
                failConnect("no_activity", "Foreground Activity topilmadi — VPN ruxsatini so'rab bo'lmadi")
                return@runOnUiThread
            }
            try {
                // VpnService.prepare returns null when consent is already granted, so the service
                // is started directly.
                val prepareIntent = VpnService.prepare(activity)
                if (prepareIntent != null) {
                    // VPN ruxsati hali berilmagan — OS dialog'ni ochamiz.
                    // Natija ActivityEventListener.onActivityResult callback'i orqali keladi.
                    activity.startActivityForResult(prepareIntent, VPN_PERMISSION_REQUEST_CODE)
                    return@runOnUiThread
                }
                startVpnService(serverId, vlessUri)
            } catch (err: Exception) {
                // Any exception from prepare or startActivityForResult rejects the pending connect
                // and cancels its timer.
                failConnect("permission_request_failed", err.message ?: "VPN ruxsati so'rovi muvaffaqiyatsiz")
            }
        }
    }

    @ReactMethod
    @Suppress("unused")
    fun disconnect(promise: Promise) {
        // A full Disconnected resolves at once and a still pending disconnect rejects the new call.
        // From Error or Connecting a DISCONNECT intent is still sent.
        if (VpnBridgeState.current() is VpnStatus.Disconnected) {
            // Allaqachon to'liq uzilgan — no-op, lekin JS resolve qilishi kerak.
            promise.resolve(null)
            return
        }
        if (pendingDisconnectPromise != null) {
            promise.reject("already_disconnecting", "Uzish jarayoni allaqachon ketmoqda")
            return
        }
        // This promise is settled by onVpnStatus on Disconnected or Error, or rejected by the
        // timeout after 8 s.
        pendingDisconnectPromise = promise
        scheduleDisconnectTimeout()

        val intent = Intent(reactApplicationContext, PocVpnService::class.java).apply {
            action = "com.mobile.vpn.DISCONNECT"
        }
        // A plain startService is used here, unlike the foreground start used for CONNECT.
        reactApplicationContext.startService(intent)
    }

    @ReactMethod
    @Suppress("unused")
    fun getStatus(promise: Promise) {
        // Reads a snapshot only; no promise or timer state is touched.
        promise.resolve(statusToMap(VpnBridgeState.current()))
    }

    @ReactMethod
    @Suppress("unused")
    fun addListener(eventName: String) {
        // RN NativeEventEmitter talab qiladi — JS shu stub orqali obuna bo'ladi.
    }

    @ReactMethod
    @Suppress("unused")
    fun removeListeners(count: Int) {
        // RN NativeEventEmitter talab qiladi.
    }

    // ---- ActivityEventListener: VPN ruxsati dialog natijasi ----

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with other request codes come from other requests on the same activity and are
        // ignored.
        if (requestCode != VPN_PERMISSION_REQUEST_CODE) return
        val sid = pendingServerId
        val vu = pendingVlessUri
        // OK together with the saved config starts the service; a cancelled dialog, or config
        // already cleared by the timeout, goes to failConnect, which does nothing to a promise
        // that is already null.
        if (resultCode == Activity.RESULT_OK && sid != null && vu != null) {
            startVpnService(sid, vu)
            return
        }
        failConnect("permission_denied", "VPN ruxsati berilmadi")
    }

    // ---- VpnBridgeState subscriber ----

    private fun onVpnStatus(status: VpnStatus) {
        // The event is emitted before any promise is settled, for every status including
        // Connecting.
        emitStatusEvent(status)
        when (status) {
            is VpnStatus.Connected -> {
                cancelConnectTimeout()
                pendingConnectPromise?.resolve(null)
                clearPendingConnect()
            }
            is VpnStatus.Error -> {
                cancelConnectTimeout()
                // Error rejects both pending promises with the same reason, since the status does
                // not say which operation failed.
                pendingConnectPromise?.reject("connect_failed", status.reason)
                clearPendingConnect()
                cancelDisconnectTimeout()
                pendingDisconnectPromise?.reject("disconnect_failed", status.reason)
                pendingDisconnectPromise = null
            }
            // Disconnected leaves a pending connect promise untouched; that one ends only through
            // Connected, Error, failConnect or its timeout.
            VpnStatus.Disconnected -> {
                cancelDisconnectTimeout()
                pendingDisconnectPromise?.resolve(null)
                pendingDisconnectPromise = null
            }
            VpnStatus.Connecting -> { /* hech narsa — timeout allaqachon boshlangan */ }
        }
    }

    /**
     * Pending promises are not settled here; only the state listener, the activity hook and both
     * timers are removed.
     */
    override fun invalidate() {
        statusUnsubscribe()
        reactApplicationContext.removeActivityEventListener(this)
        cancelConnectTimeout()
        cancelDisconnectTimeout()
        super.invalidate()
    }

    // ---- helpers ----

    private fun startVpnService(serverId: String, vlessUri: String) {
        val ctx = reactApplicationContext
        val intent = Intent(ctx, PocVpnService::class.java).apply {
            action = "com.mobile.vpn.CONNECT"
            putExtra("serverId", serverId)
            putExtra("vlessUri", vlessUri)
        }
        // ContextCompat uses startForegroundService on API levels that require it and plain
        // startService below them.
        ContextCompat.startForegroundService(ctx, intent)
    }

    /**
     * Shared path for early connect failures; the timer is cancelled first so it cannot fire later
     * against the cleared state.
     */
    private fun failConnect(code: String, message: String) {
        cancelConnectTimeout()
        pendingConnectPromise?.reject(code, message)
        clearPendingConnect()
    }

    private fun clearPendingConnect() {
        pendingConnectPromise = null
        pendingServerId = null
        pendingVlessUri = null
    }

    /**
     * Any earlier timer is cancelled first, so only one connect timeout is queued at a time.
     */
    private fun scheduleConnectTimeout() {
        cancelConnectTimeout()
        val runnable = Runnable {
            // If the promise was already settled and cleared, the null-safe call makes this
            // runnable a no-op.
            pendingConnectPromise?.reject(
                "connect_timeout",
                "Ulanish $CONNECT_TIMEOUT_MS ms ichida javob bermadi"
            )
            clearPendingConnect()
        }
        connectTimeoutRunnable = runnable
        mainHandler.postDelayed(runnable, CONNECT_TIMEOUT_MS)
    }

    private fun cancelConnectTimeout() {
        connectTimeoutRunnable?.let { mainHandler.removeCallbacks(it) }
        connectTimeoutRunnable = null
    }

    private fun scheduleDisconnectTimeout() {
        cancelDisconnectTimeout()
        val runnable = Runnable {
            pendingDisconnectPromise?.reject(
                "disconnect_timeout",
                "Uzish $DISCONNECT_TIMEOUT_MS ms ichida javob bermadi"
            )
            pendingDisconnectPromise = null
        }
        disconnectTimeoutRunnable = runnable
        mainHandler.postDelayed(runnable, DISCONNECT_TIMEOUT_MS)
    }

    private fun cancelDisconnectTimeout() {
        disconnectTimeoutRunnable?.let { mainHandler.removeCallbacks(it) }
        disconnectTimeoutRunnable = null
    }

    /**
     * Emit failures are swallowed, so onVpnStatus still goes on to settle promises after this
     * call.
     */
    private fun emitStatusEvent(status: VpnStatus) {
        try {
            reactApplicationContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit(EVENT_STATUS_CHANGE, statusToMap(status))
        } catch (_: Throwable) {
            // Bridge bo'lmaganda (test/headless) emit xatoga tushishi mumkin — silent.
        }
    }

    /**
     * Every status gets a state key. Connected adds serverId, connectedSince as an ISO UTC string
     * and latencyMs, and Error adds reason.
     */
    private fun statusToMap(status: VpnStatus): WritableMap {
        val map = Arguments.createMap()
        when (status) {
            VpnStatus.Connecting -> map.putString("state", "connecting")
            VpnStatus.Disconnected -> map.putString("state", "disconnected")
            is VpnStatus.Connected -> {
                map.putString("state", "connected")
                map.putString("serverId", status.serverId)
                map.putString("connectedSince", isoFormat(status.connectedSinceMs))
                // A null latency is written as an explicit null, so a connected map always has the
                // latencyMs key.
                status.latencyMs?.let { map.putInt("latencyMs", it) } ?: map.putNull("latencyMs")
            }
            is VpnStatus.Error -> {
                map.putString("state", "error")
                map.putString("reason", status.reason)
            }
        }
        return map
    }

    /**
     * A new SimpleDateFormat is built per call because that class is not thread-safe; for example,
     * 0 ms formats as 1970-01-01T00:00:00.000Z.
     */
    private fun isoFormat(epochMs: Long): String {
        val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        fmt.timeZone = TimeZone.getTimeZone("UTC")
        return fmt.format(Date(epochMs))
    }

    /**
     * Timeouts are in milliseconds, 25_000 for connect and 8_000 for disconnect, and the request
     * code is only compared in onActivityResult.
     */
    companion object {
        const val NAME = "VpnBridge"
        private const val EVENT_STATUS_CHANGE = "VpnStatusChange"
        private const val VPN_PERMISSION_REQUEST_CODE = 7541
        private const val CONNECT_TIMEOUT_MS = 25_000L
        private const val DISCONNECT_TIMEOUT_MS = 8_000L
    }
}
