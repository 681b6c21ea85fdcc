package com.mobile.model.xmodem;

import java.nio.ByteBuffer;

/**
 * Builds the commands (APDUs, class byte 0x80) sent to a shelf label over IsoDep. The session
 * opens with the id request, the challenge request and the challenge answer (the label's random
 * encrypted with the key); each command after that travels in {@link #newPacket}. The label
 * answers 90 00 when done, 6A 83 when it has no such page and 6A 82 for anything else.
 */
public class XModem {
    public static final byte CLA = (byte) 0x80;
    public static final byte INS_ID = 0x10, INS_RANDOM = (byte) 0x84, INS_AUTH = (byte) 0x82,
            INS_PACKET = (byte) 0xD0, INS_READ = (byte) 0xB2;
    public static final byte CMD_BIND = 0x01, CMD_UNBIND = 0x02, CMD_LIGHT = 0x03, CMD_SHUT = 0x04,
            CMD_PAGE = 0x05;

    /** The key authenticates the session (see CipherFrameCodec); commands then travel in clear. */
    public XModem(byte[] key) {
    }

    /** Asks the label for its 4-byte id. */
    public byte[] sendEslId() {
        return new byte[]{CLA, INS_ID, 0, 0, 4};
    }

    /** The id from the label's reply (id + 90 00), or null when the label refused. */
    public byte[] getEslid(byte[] reply) {
        if (reply == null || reply.length != 6 || reply[4] != (byte) 0x90 || reply[5] != 0) {
            return null;
        }
        return new byte[]{reply[0], reply[1], reply[2], reply[3]};
    }

    /** Asks the label for a 16-byte random challenge. */
    public byte[] getRandom() {
        return new byte[]{CLA, INS_RANDOM, 0, 0, 16};
    }

    /** Answers the challenge with the random encrypted under the key. */
    public byte[] getSendRandom(byte[] encrypted) {
        return ByteBuffer.allocate(5 + 16).put(new byte[]{CLA, INS_AUTH, 0, 0, 16}).put(encrypted, 0, 16).array();
    }

    /** Wraps a command for the label whose id was read in this session. */
    public byte[] newPacket(byte[] payload, byte[] eslid) {
        return ByteBuffer.allocate(5 + 4 + payload.length).put(new byte[]{CLA, INS_PACKET, 0, 0, (byte) (4 + payload.length)})
                .put(eslid, 0, 4).put(payload).array();
    }

    /** Reads {@code len} bytes of the label's private data from {@code startAddr}; flag 1 marks the last read. */
    public byte[] getPrivateCmd2(short startAddr, byte len, byte lastFlag) {
        return new byte[]{CLA, INS_READ, (byte) (startAddr >> 8), (byte) startAddr, 1, lastFlag, len};
    }

    /** Binds a barcode; {@code digits} keeps its leading zeros. */
    public byte[] bind(long barcode, int digits) {
        return ByteBuffer.allocate(10).put(CMD_BIND).put((byte) digits).putLong(barcode).array();
    }

    public byte[] unbind() {
        return new byte[]{CMD_UNBIND};
    }

    /** Flashes the LED: colour blue 0x01, red 0x02, green 0x04, {@code count} times. */
    public byte[] light(byte color, short count) {
        return ByteBuffer.allocate(4).put(CMD_LIGHT).put(color).putShort(count).array();
    }

    public byte[] shutLight() {
        return new byte[]{CMD_SHUT};
    }

    /** Shows {@code page} for {@code seconds} (-1: until the next switch). */
    public byte[] switchPage(byte page, short seconds) {
        return ByteBuffer.allocate(4).put(CMD_PAGE).put(page).putShort(seconds).array();
    }

    /** As above; {@code keep} makes the label keep the page as the one it shows by default. */
    public byte[] switchPage(byte page, short seconds, boolean keep) {
        return ByteBuffer.allocate(5).put(CMD_PAGE).put(page).putShort(seconds).put((byte) (keep ? 1 : 0)).array();
    }
}
