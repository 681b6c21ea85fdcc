package com.mobile.stubs;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in: the phone's VPN interface. Robolectric's VpnService.Builder reaches no system service;
 * this one gives the interface as a file descriptor once the app holds VPN consent (VpnService
 * prepare() answers null) and null before, as the phone does.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        if (VpnService.prepare(RuntimeEnvironment.getApplication()) != null) {
            return null;
        }
        File tun = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tun0");
        return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
    }
}
