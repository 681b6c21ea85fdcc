/*
 * Calls the call-state native module through RnExample and checks both its one-off reading and its
 * event stream against a shadowed TelephonyManager. With READ_PHONE_STATE granted, listening emits
 * the state at start and then each change until it is stopped, and a second start adds no
 * duplicate events. Without the permission, the state reads UNKNOWN and nothing is emitted.
 */
package com.mobile

import android.Manifest.permission.READ_PHONE_STATE
import android.os.Looper
import android.telephony.TelephonyManager
import com.mobile.stubs.RnExample
import com.mobile.stubs.ShadowArguments
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * instrumentedPackages makes Robolectric instrument the React bridge package, so the listed shadow
 * can take effect on classes there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class], instrumentedPackages = ["com.facebook.react.bridge"])
class CallStateModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val rn = RnExample(app)
    private val phone = shadowOf(app.getSystemService(TelephonyManager::class.java))

    @After
    fun close() = rn.close()

    /**
     * Changing the shadow's call state queues the listener callback, and idling the main looper
     * delivers it before the next assertion.
     */
    private fun ring(state: Int) {
        phone.setCallState(state)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun readsTheCallStateAndStreamsItsChangesUntilStopped() {
        shadowOf(app).grantPermissions(READ_PHONE_STATE)
        assertEquals("IDLE", rn.call("CallStateModule", "getCallState").value)
        rn.call("CallStateModule", "startListening")
        // The repeated start checks that the listener is not registered twice: the expected events
        // hold each state only once.
        rn.call("CallStateModule", "startListening")
        ring(TelephonyManager.CALL_STATE_RINGING)
        rn.call("CallStateModule", "stopListening")
        ring(TelephonyManager.CALL_STATE_OFFHOOK)
        // The list holds only IDLE, the state when listening began, and RINGING. OFFHOOK came
        // after stopListening and is absent.
        assertEquals(listOf("callStateChanged" to "IDLE", "callStateChanged" to "RINGING"), rn.events)
    }

    @Test
    fun withoutThePermissionTheStateIsUnknownAndNothingIsStreamed() {
        shadowOf(app).denyPermissions(READ_PHONE_STATE)
        // The state is set to RINGING without idling, yet the reading is still UNKNOWN, so the
        // missing permission alone decides the answer.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING)
        assertEquals("UNKNOWN", rn.call("CallStateModule", "getCallState").value)
        rn.call("CallStateModule", "startListening")
        ring(TelephonyManager.CALL_STATE_OFFHOOK)
        assertEquals(emptyList<Any>(), rn.events)
    }
}
