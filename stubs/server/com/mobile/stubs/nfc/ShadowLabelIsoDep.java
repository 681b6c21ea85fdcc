// Stand-in: IsoDep of the phone, talking to the NfcLabel the tag belongs to (a Robolectric shadow).
package com.mobile.stubs.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBasicTagTechnology;

@Implements(IsoDep.class)
public class ShadowLabelIsoDep extends ShadowBasicTagTechnology {
    private Tag tag;

    @Implementation
    protected void __constructor__(Tag tag) {
        this.tag = tag;
    }

    @Implementation
    protected byte[] transceive(byte[] data) throws IOException {
        try {
            return NfcLabel.of(tag).answer(data);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
