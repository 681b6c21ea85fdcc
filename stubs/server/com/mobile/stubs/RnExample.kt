// Stand-in: React Native's part for the app's native modules (its JavaScript engine and native
// libraries do not run here), and the phone's part for them: a React context on the Robolectric
// application with a resumed host activity, the modules made by the app's MobilePackage, their
// @ReactMethod methods called by name as JavaScript calls them (a map becomes React Native's
// Java-only map, a Promise is added last), device events recorded, the VPN consent dialog
// answered and the services the modules start delivered to them.
package com.mobile.stubs

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.mobile.MobilePackage
import com.mobile.vpn.PocVpnService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowVpnService

class RnExample(private val app: Application) {
    /** The device events JavaScript would receive, in order: name and payload. */
    val events = mutableListOf<Pair<String, Any?>>()
    private val emitter = object : DeviceEventManagerModule.RCTDeviceEventEmitter {
        override fun emit(eventName: String, data: Any?) {
            events.add(eventName to data)
        }
    }
    val context = object : BridgeReactContext(app) {
        @Suppress("UNCHECKED_CAST")
        override fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T = emitter as T
    }
    val modules = MobilePackage().createNativeModules(context).associateBy { it.name }
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private var service: ServiceController<PocVpnService>? = null
    private var startId = 0

    init {
        context.onHostResume(activity)
    }

    /** Calls `NativeModules[module][method](...args)`; the promise it returns, if any. */
    fun call(module: String, method: String, vararg args: Any?): JsPromise {
        val target = modules.getValue(module)
        val m = target.javaClass.methods.single { it.name == method && it.isAnnotationPresent(ReactMethod::class.java) }
        val jsArgs = args.map { if (it is Map<*, *>) JavaOnlyMap.of(*it.flatMap { e -> listOf(e.key, e.value) }.toTypedArray()) else it }.toMutableList()
        val promise = JsPromise()
        if (m.parameterTypes.lastOrNull() == Promise::class.java) jsArgs.add(promise)
        m.invoke(target, *jsArgs.toTypedArray())
        return promise
    }

    /** The phone has (false) or has not (true) yet been given VPN consent for this app. */
    fun consentNeeded(needed: Boolean) {
        ShadowVpnService.setPrepareResult(if (needed) Intent("android.net.VpnService.CONSENT") else null)
    }

    /** The user answers the consent dialog the module opened; its request code. */
    fun answerConsent(granted: Boolean): Int {
        val request = shadowOf(activity).nextStartedActivityForResult
        if (granted) consentNeeded(false)
        context.onActivityResult(activity, request.requestCode, if (granted) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
        return request.requestCode
    }

    /** Runs the main thread and delivers started services until [promise] settles or [ms] pass. */
    fun await(promise: JsPromise, ms: Long = 5000): JsPromise {
        val end = System.currentTimeMillis() + ms
        while (!promise.settled && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            deliverServices()
            Thread.sleep(5)
        }
        return promise
    }

    private fun deliverServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            val running = service?.takeUnless { shadowOf(it.get()).isStoppedBySelf }
                ?: Robolectric.buildService(PocVpnService::class.java).create().also { service?.destroy(); service = it }
            running.withIntent(intent).startCommand(0, ++startId)
        }
    }

    /** Tears the modules down as React Native does when its instance goes away. */
    fun close() {
        modules.values.forEach { it.invalidate() }
        service?.destroy()
    }

    /** A JavaScript promise: what it resolved with, or the code and message it rejected with. */
    class JsPromise : Promise {
        var settled = false
        var value: Any? = null
        var code: String? = null
        var message: String? = null

        override fun resolve(value: Any?) = settle(value, null, null)
        override fun reject(code: String, message: String?) = settle(null, code, message)
        override fun reject(code: String, throwable: Throwable?) = settle(null, code, throwable?.message)
        override fun reject(code: String, message: String?, throwable: Throwable?) = settle(null, code, message)
        override fun reject(throwable: Throwable) = settle(null, null, throwable.message)
        override fun reject(throwable: Throwable, userInfo: WritableMap) = settle(null, null, throwable.message)
        override fun reject(code: String, userInfo: WritableMap) = settle(null, code, null)
        override fun reject(code: String, throwable: Throwable?, userInfo: WritableMap) = settle(null, code, throwable?.message)
        override fun reject(code: String, message: String?, userInfo: WritableMap) = settle(null, code, message)
        override fun reject(code: String?, message: String?, throwable: Throwable?, userInfo: WritableMap?) = settle(null, code, message)
        @Deprecated("React Native's own deprecation")
        override fun reject(message: String) = settle(null, null, message)

        private fun settle(value: Any?, code: String?, message: String?) {
            check(!settled) { "promise settled twice" }
            settled = true
            this.value = value
            this.code = code
            this.message = message
        }
    }
}
