package com.mobile.vpn

/** The VPN connection's state, as [PocVpnService] publishes it through [VpnBridgeState]. */
sealed class VpnStatus {
    object Connecting : VpnStatus()
    object Disconnected : VpnStatus()
    data class Connected(val serverId: String, val connectedSinceMs: Long, val latencyMs: Int?) : VpnStatus()
    data class Error(val reason: String) : VpnStatus()
}
