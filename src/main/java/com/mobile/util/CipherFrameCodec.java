package com.mobile.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (ECB, no padding) over 16-byte blocks with the label key: the answer to the label's
 * challenge and the label's encrypted replies. A short last block is padded with zeros.
 */
public class CipherFrameCodec {
    private final SecretKeySpec key;

    public CipherFrameCodec(byte[] key) {
        this.key = new SecretKeySpec(key, 0, 16, "AES");
    }

    /** Encrypts the first bytes of {@code in} into {@code out}, one block per 16 bytes of out. */
    public void encrypt(byte[] in, byte[] out) throws Exception {
        run(Cipher.ENCRYPT_MODE, in, out);
    }

    /** Decrypts {@code in} into {@code out}; bytes past the last whole block are copied as they are. */
    public void decrypt(byte[] in, byte[] out) throws Exception {
        run(Cipher.DECRYPT_MODE, in, out);
    }

    private void run(int mode, byte[] in, byte[] out) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(mode, key);
        for (int at = 0; at + 16 <= out.length; at += 16) {
            byte[] block = new byte[16];
            System.arraycopy(in, at, block, 0, Math.max(0, Math.min(16, in.length - at)));
            System.arraycopy(cipher.doFinal(block), 0, out, at, 16);
        }
        int tail = out.length - out.length % 16;
        if (tail < out.length && tail < in.length) {
            System.arraycopy(in, tail, out, tail, Math.min(out.length, in.length) - tail);
        }
    }
}
