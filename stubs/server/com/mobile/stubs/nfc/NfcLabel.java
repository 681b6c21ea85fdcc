// Stand-in: an NFC shelf label (the device), answering the app's XModem commands over IsoDep.
package com.mobile.stubs.nfc;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A label with a 4-byte id and a 16-byte key (all 0xFF, the app's default). It answers its id;
 * gives a random challenge and checks the answer (AES-128 of the random under its key); then,
 * only in an authenticated session and for its own id, carries out bind, unbind, light, lights
 * off and page switch. Status words: 90 00 done, 6A 83 no such page, 6A 82 anything else.
 */
public final class NfcLabel {
    private static final byte[] OK = {(byte) 0x90, 0}, NO_PAGE = {0x6A, (byte) 0x83}, ERROR = {0x6A, (byte) 0x82};
    private static final Map<String, NfcLabel> LABELS = new LinkedHashMap<>();

    public final byte[] id;
    public byte[] key = new byte[16];
    public int pages = 4;
    /** The label's state as the commands left it. */
    public NdefMessage ndef;
    public int page, pageSeconds, ledColor, ledCount, digits;
    public boolean keepPage, ledOn;
    public Long barcode;
    private byte[] random;
    private boolean authenticated;

    private NfcLabel(byte[] id) {
        this.id = id;
        Arrays.fill(key, (byte) 0xFF);
    }

    /** Forgets every label (a new run). */
    public static synchronized void reset() {
        LABELS.clear();
    }

    /** The label with this id (XX-XX-XX-XX), made on first use. */
    public static synchronized NfcLabel get(String eslId) {
        return LABELS.computeIfAbsent(eslId.toUpperCase(), k -> {
            byte[] id = new byte[4];
            String[] parts = k.split("-");
            for (int i = 0; i < 4; i++) {
                id[i] = (byte) Integer.parseInt(parts[i], 16);
            }
            return new NfcLabel(id);
        });
    }

    static synchronized NfcLabel of(Tag tag) {
        byte[] id = tag.getId();
        return get(String.format("%02X-%02X-%02X-%02X", id[0], id[1], id[2], id[3]));
    }

    /** The intent the phone delivers when this label is held to it (IsoDep and NDEF). */
    public Intent touch() {
        Tag tag = Tag.createMockTag(id, new int[]{TagTechnology.ISO_DEP, TagTechnology.NDEF}, new Bundle[]{new Bundle(), new Bundle()}, 0L);
        return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    synchronized byte[] answer(byte[] apdu) throws Exception {
        if (apdu.length < 5 || apdu[0] != (byte) 0x80) {
            return ERROR;
        }
        switch (apdu[1]) {
            case 0x10:
                return ByteBuffer.allocate(6).put(id).put(OK).array();
            case (byte) 0x84:
                random = new byte[16];
                new SecureRandom().nextBytes(random);
                authenticated = false;
                return ByteBuffer.allocate(18).put(random).put(OK).array();
            case (byte) 0x82:
                Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
                aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
                authenticated = random != null && apdu.length >= 21
                        && Arrays.equals(aes.doFinal(random), Arrays.copyOfRange(apdu, 5, 21));
                return authenticated ? OK : ERROR;
            case (byte) 0xD0:
                if (!authenticated || apdu.length < 10 || !Arrays.equals(id, Arrays.copyOfRange(apdu, 5, 9))) {
                    return ERROR;
                }
                return command(ByteBuffer.wrap(apdu, 9, apdu.length - 9));
            default:
                return ERROR;
        }
    }

    private byte[] command(ByteBuffer in) {
        switch (in.get()) {
            case 0x01:
                digits = in.get();
                barcode = in.getLong();
                return OK;
            case 0x02:
                barcode = null;
                return OK;
            case 0x03:
                int color = in.get(), count = in.getShort();
                if (color != 1 && color != 2 && color != 4 || count <= 0) {
                    return ERROR;
                }
                ledOn = true;
                ledColor = color;
                ledCount = count;
                return OK;
            case 0x04:
                ledOn = false;
                return OK;
            case 0x05:
                int wanted = in.get(), seconds = in.getShort();
                if (wanted < 0 || wanted >= pages) {
                    return NO_PAGE;
                }
                page = wanted;
                pageSeconds = seconds;
                keepPage = in.hasRemaining() && in.get() == 1;
                return OK;
            default:
                return ERROR;
        }
    }
}
