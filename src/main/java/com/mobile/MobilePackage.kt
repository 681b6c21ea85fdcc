/*
 * A React Native package that gives the bridge one CallStateModule and one VpnBridgeModule, both
 * built on the given context. It declares no native view managers.
 */
package com.mobile

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.mobile.vpnbridge.VpnBridgeModule

/** Registers the app's native modules with React Native. */
class MobilePackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    listOf(CallStateModule(reactContext), VpnBridgeModule(reactContext))

  /**
   * The list is empty, so JavaScript gets no custom native views from this package.
   */
  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
