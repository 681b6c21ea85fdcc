/*
 * Encodes LED and NfcCmd frames to bytes and decodes them back, and exercises Struct's fixed-width
 * string and bit-level stream helpers directly. The expected arrays fix each field's offset and
 * width, with multi-byte numbers written low byte first.
 */
package com.mobile.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/** The label frames' byte layout: fixed sizes, little-endian numbers, fixed-width strings, bits. */
public class StructTest {

    @Test
    public void ledFrameIsLittleEndianAnd27Bytes() throws Exception {
        LED led = new LED();
        led.setReq((byte) 0x82);
        led.setSecurityCode(0x1234);
        led.setLed_color((byte) 2);
        led.setT2_time(0xABCD);
        led.setCycle(65535);
        led.setLed_map(0xFFFFFFF0L);
        byte[] bytes = led.encodeToByteArray();
        // The asserted layout is: req at 0, security code at 1–2, offset 3 holding 3 though no
        // setter here touches it, and color at 4. Then come zeros at 5–6, t2_time at 7–8, cycle at
        // 9–10, three zero bytes, led_map at 14–17 and nine zero bytes, 27 bytes in all.
        assertEquals(27, bytes.length);
        assertArrayEquals(new byte[]{(byte) 0x82, 0x34, 0x12, 3, 2, 0, 0, (byte) 0xCD, (byte) 0xAB,
                (byte) 0xFF, (byte) 0xFF, 0, 0, 0, (byte) 0xF0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                0, 0, 0, 0, 0, 0, 0, 0, 0}, bytes);

        LED back = (LED) new LED().decode(new ByteArrayInputStream(bytes));
        assertEquals(0x1234, back.getSecurityCode());
        // 65535 and 0xFFFFFFF0 decode back unchanged, so these fields are read as unsigned values.
        assertEquals(65535, back.getCycle());
        assertEquals(0xFFFFFFF0L, back.getLed_map());
    }

    @Test
    public void nfcCommandEndsWithItsCrc() throws Exception {
        NfcCmd cmd = new NfcCmd();
        cmd.setSessionid((byte) 7);
        cmd.setReqType((byte) 0x81);
        cmd.getReQcontent()[19] = 0x55;
        cmd.setCrc16(0xBEEF);
        byte[] bytes = cmd.encodeToByteArray();
        assertEquals(24, bytes.length);
        // Content index 19 lands at byte 21, directly before the CRC.
        assertEquals(0x55, bytes[21]);
        // The CRC 0xBEEF fills the last two bytes, 0xEF first and then 0xBE.
        assertEquals((byte) 0xEF, bytes[22]);
        assertEquals((byte) 0xBE, bytes[23]);
        NfcCmd back = (NfcCmd) new NfcCmd().decode(new ByteArrayInputStream(bytes));
        assertEquals(0xBEEF, back.getCrc16());
        assertEquals((byte) 0x81, back.getReqType());
    }

    @Test
    public void stringsAreFixedWidthAndBitsMostSignificantFirst() throws Exception {
        Struct struct = new Struct();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(out);
        struct.writeString("abcdef", 4, dos);
        struct.writeString("xy", 70, dos);
        // 4 + 70 = 74, because each string takes exactly its width: "abcdef" is cut to 4 and "xy"
        // is padded to 70.
        assertEquals(74, out.size());
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("abcd", struct.readString(dis, 4));
        // The padding is dropped on read, so "xy" comes back without its trailing fill.
        assertEquals("xy", struct.readString(dis, 70));

        ByteArrayOutputStream bitsOut = new ByteArrayOutputStream();
        Struct.BitOutputStream bits = struct.new BitOutputStream(bitsOut);
        struct.writeBits(5, 3, bits);
        bits.close();
        // The value 5 in 3 bits is 101, placed from the top bit, giving 1010 0000 = 0xA0. close
        // writes out the partly filled byte, with the rest of its bits set to zero.
        assertArrayEquals(new byte[]{(byte) 0xA0}, bitsOut.toByteArray());
        Struct.BitInputStream in = struct.new BitInputStream(new ByteArrayInputStream(bitsOut.toByteArray()));
        assertEquals(5, struct.readBits(in, 3));
    }
}
