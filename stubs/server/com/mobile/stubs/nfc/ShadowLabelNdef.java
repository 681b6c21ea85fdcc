// Stand-in: Ndef of the phone, writing the message into the NfcLabel the tag belongs to (a Robolectric shadow).
package com.mobile.stubs.nfc;

import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.Ndef;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBasicTagTechnology;

@Implements(Ndef.class)
public class ShadowLabelNdef extends ShadowBasicTagTechnology {
    private Tag tag;

    @Implementation
    protected void __constructor__(Tag tag) {
        this.tag = tag;
    }

    @Implementation
    protected void writeNdefMessage(NdefMessage message) {
        NfcLabel.of(tag).ndef = message;
    }
}
