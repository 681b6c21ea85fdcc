/*
 * Calls the VpnBridge React Native module through RnExample, with Robolectric shadows for
 * Arguments and the VPN builder, against the VLESS server VlessServer.start() gives. The tests
 * cover a full connect and disconnect, refusals for bad input, unknown users and denied consent,
 * and a second connect and timeout while a silent server stalls the first.
 */
package com.mobile.vpnbridge

import android.os.Looper
import com.facebook.react.bridge.ReadableMap
import com.mobile.stubs.RnExample
import com.mobile.stubs.ShadowArguments
import com.mobile.stubs.ShadowVpnBuilder
import com.mobile.stubs.VlessServer
import com.mobile.vpn.VpnBridgeState
import com.mobile.vpn.VpnStatus
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class, ShadowVpnBuilder::class], instrumentedPackages = ["com.facebook.react.bridge"])
class VpnBridgeModuleTest {
    private lateinit var rn: RnExample

    @Before
    fun open() {
        // VpnBridgeState outlives each test instance, so it is reset to Disconnected before every
        // test.
        VpnBridgeState.publish(VpnStatus.Disconnected)
        rn = RnExample(RuntimeEnvironment.getApplication())
        // With consent required, a connect waits until answerConsent replies.
        rn.consentNeeded(true)
    }

    @After
    fun close() = rn.close()

    private fun status() = rn.call("VpnBridge", "getStatus").value as ReadableMap

    /**
     * Keeps only the state of each recorded event, so the order of transitions can be compared.
     */
    private fun states() = rn.events.map { (it.second as ReadableMap).getString("state") }

    @Test
    fun connectsAfterConsentReportsTheStatusAndDisconnects() {
        val connect = rn.call("VpnBridge", "connect", mapOf("serverId" to "s1", "vlessUri" to VlessServer.start()))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(7541, rn.answerConsent(true))
        // Pairing settled with code checks in one assertion that the connect finished without an
        // error code.
        assertEquals(true to null, rn.await(connect).settled to connect.code)
        val status = status()
        assertEquals("connected" to "s1", status.getString("state") to status.getString("serverId"))
        // connectedSince is expected as a UTC ISO-8601 time to the millisecond, ending in Z.
        assertTrue(status.getString("connectedSince")!!.matches(Regex("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}Z")))
        assertTrue(status.getInt("latencyMs") >= 0)
        val disconnect = rn.await(rn.call("VpnBridge", "disconnect"))
        assertEquals(true to null, disconnect.settled to disconnect.code)
        assertEquals("disconnected", status().getString("state"))
        assertEquals(listOf("connecting", "connected", "disconnected"), states())
    }

    @Test
    fun refusesABlankUriAUserTheServerDoesNotKnowAndDeniedConsent() {
        val blank = rn.call("VpnBridge", "connect", mapOf("serverId" to "s1", "vlessUri" to " "))
        assertEquals("invalid_config", blank.code)
        // Keeps the server's address after the @ but puts a different user id before it.
        val stranger = VlessServer.start().replaceAfter("vless://", "00000000-0000-0000-0000-000000000000@" + VlessServer.start().substringAfter("@"))
        val refused = rn.call("VpnBridge", "connect", mapOf("serverId" to "s1", "vlessUri" to stranger))
        shadowOf(Looper.getMainLooper()).idle()
        rn.answerConsent(true)
        assertEquals("connect_failed", rn.await(refused).code)
        assertEquals("error", status().getString("state"))
        // Consent is asked for again before the next connect.
        rn.consentNeeded(true)
        val denied = rn.call("VpnBridge", "connect", mapOf("serverId" to "s1", "vlessUri" to VlessServer.start()))
        shadowOf(Looper.getMainLooper()).idle()
        rn.answerConsent(false)
        assertEquals("permission_denied", denied.code)
    }

    @Test
    fun aSecondConnectWhileConnectingIsRefusedAndASilentServerTimesOut() {
        // A listening socket that is never accepted from, so the connect gets no reply.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { silent ->
            val uri = "vless://${java.util.UUID.randomUUID()}@127.0.0.1:${silent.localPort}"
            rn.consentNeeded(false)
            val first = rn.call("VpnBridge", "connect", mapOf("serverId" to "s1", "vlessUri" to uri))
            // Waits only 300 ms, so the first connect is still pending.
            rn.await(first, 300)
            assertEquals("connecting", status().getString("state"))
            val second = rn.call("VpnBridge", "connect", mapOf("serverId" to "s2", "vlessUri" to uri))
            assertEquals("already_connecting", second.code)
            // Advancing the main looper 25 seconds is expected to fire the connect timeout and
            // reject the first call.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25))
            assertEquals("connect_timeout", first.code)
            // A disconnect after the timeout still settles without a code.
            assertEquals(null, rn.await(rn.call("VpnBridge", "disconnect")).code)
        }
    }
}
