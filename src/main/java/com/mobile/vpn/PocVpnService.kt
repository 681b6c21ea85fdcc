package com.mobile.vpn

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.net.VpnService
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import java.io.IOException
import java.net.InetAddress
import java.net.URI
import java.util.UUID
import vless.core.VlessTunnel

/**
 * The VPN the bridge starts. CONNECT (extras serverId, vlessUri) reaches the server the
 * `vless://uuid@host:port` URI names, opens the VPN interface and publishes Connecting, then
 * Connected or Error; DISCONNECT and a revoke close both and publish Disconnected.
 */
class PocVpnService : VpnService() {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var tunnel: VlessTunnel? = null
    /**
     * Counts connect attempts and is changed only on the main thread. A worker keeps its result
     * only if the counter still equals the value it took when it started.
     */
    private var attempt = 0

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            // A missing extra becomes an empty string. An empty URI has no scheme, so it fails the
            // check below and ends as an Error.
            ACTION_CONNECT -> connect(intent.getStringExtra("serverId").orEmpty(), intent.getStringExtra("vlessUri").orEmpty())
            ACTION_DISCONNECT -> disconnect()
        }
        // A null intent or an unknown action does nothing. START_NOT_STICKY means the system does
        // not restart the service after killing it.
        return START_NOT_STICKY
    }

    private fun connect(serverId: String, vlessUri: String) {
        startForeground(NOTIFICATION_ID, notification(serverId))
        close()
        val mine = ++attempt
        VpnBridgeState.publish(VpnStatus.Connecting)
        Thread {
            var opened: VlessTunnel? = null
            val status = try {
                val uri = URI(vlessUri)
                if (uri.scheme != "vless" || uri.userInfo == null || uri.host == null || uri.port <= 0) throw IOException("not a vless://uuid@host:port URI")
                val started = System.nanoTime()
                // protect is handed to the tunnel as a callback, so the socket it is given is kept
                // outside this VPN's own routing. TIMEOUT_MS bounds the open.
                opened = VlessTunnel(uri.host, uri.port, UUID.fromString(uri.userInfo)).apply { open({ protect(it) }, TIMEOUT_MS) }
                // The time is converted from nanoseconds to milliseconds. Example: 250_000_000 ns
                // gives 250.
                val latencyMs = ((System.nanoTime() - started) / 1_000_000).toInt()
                val tun = Builder().setSession(serverId).addAddress(InetAddress.getByName("10.8.0.2"), 32)
                    .addRoute(InetAddress.getByName("0.0.0.0"), 0).addDnsServer(InetAddress.getByName("10.8.0.1"))
                    .establish() ?: throw IOException("VPN permission not granted")
                opened.start(tun)
                VpnStatus.Connected(serverId, System.currentTimeMillis(), latencyMs)
            } catch (e: Exception) {
                // If a step after open failed, the tunnel that was already opened is closed here,
                // so an Error never leaves a tunnel running.
                opened?.close()
                opened = null
                VpnStatus.Error(e.message ?: e.javaClass.simpleName)
            }
            mainHandler.post {
                // A DISCONNECT or a newer CONNECT that came meanwhile wins over this attempt.
                if (mine != attempt) {
                    opened?.close()
                    return@post
                }
                tunnel = opened
                VpnBridgeState.publish(status)
                // Only an error stops the service. After a success it keeps running until
                // DISCONNECT, a revoke or destruction.
                if (status is VpnStatus.Error) stopSelf()
            }
        }.start()
    }

    private fun disconnect() {
        // Raising the counter makes any connect still on its worker drop its result and close its
        // tunnel when the result is posted.
        attempt++
        close()
        VpnBridgeState.publish(VpnStatus.Disconnected)
        stopSelf()
    }

    override fun onRevoke() {
        disconnect()
    }

    override fun onDestroy() {
        attempt++
        close()
        super.onDestroy()
    }

    private fun close() {
        tunnel?.close()
        tunnel = null
    }

    private fun notification(serverId: String): Notification {
        if (Build.VERSION.SDK_INT >= 26) {
            getSystemService(NotificationManager::class.java)!!
                .createNotificationChannel(NotificationChannel(CHANNEL, "VPN", NotificationManager.IMPORTANCE_LOW))
        }
        return NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(android.R.drawable.ic_lock_lock)
            .setContentTitle("VPN")
            .setContentText(serverId)
            .setOngoing(true)
            .build()
    }

    companion object {
        const val ACTION_CONNECT = "com.mobile.vpn.CONNECT"
        const val ACTION_DISCONNECT = "com.mobile.vpn.DISCONNECT"
        private const val CHANNEL = "vpn"
        private const val NOTIFICATION_ID = 7541
        private const val TIMEOUT_MS = 10_000
    }
}
