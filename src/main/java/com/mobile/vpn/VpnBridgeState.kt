package com.mobile.vpn

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The current [VpnStatus], shared by [PocVpnService] (which publishes it) and the bridge (which
 * listens). Every publish reaches every listener on the main thread, a repeated status too.
 */
object VpnBridgeState {
    private val listeners = CopyOnWriteArrayList<(VpnStatus) -> Unit>()
    @Volatile
    private var status: VpnStatus = VpnStatus.Disconnected

    fun current(): VpnStatus = status

    /** Adds [listener]; the function returned removes it again. */
    fun addListener(listener: (VpnStatus) -> Unit): () -> Unit {
        listeners.add(listener)
        return { listeners.remove(listener) }
    }

    fun publish(next: VpnStatus) {
        val main = Looper.getMainLooper()
        if (Looper.myLooper() != main) {
            Handler(main).post { publish(next) }
            return
        }
        status = next
        listeners.forEach { it(next) }
    }
}
