/*
 * Pins StringUtil and Utils to fixed inputs and outputs: label id forms, labels against goods
 * codes, the zerotype setting, settings fields, MD5 and the socket helpers.
 */
package com.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The code rules the screens rest on: label ids, goods codes, settings input. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void labelIdsConvertBetweenTheirForms() {
        assertEquals("0A-1B-FF-00", StringUtil.get_11_Eslid(null, "0a-1b-ff-00"));
        // 18-digit printed code: model digits, then the id as a ten-digit decimal number
        assertEquals("0A-1B-FF-00", StringUtil.get_11_Eslid("213000000169606912"));
        // 0169606912 is 0x0A1BFF00, hence 0A-1B-FF-00 above; 9999999999 is above 0xFFFFFFFF
        // (4294967295) and is expected to give an empty string.
        assertEquals("", StringUtil.get_11_Eslid("213000009999999999"));
        // Six hex digits are upper-cased and prefixed with 00; undashed eight hex or non-hex
        // letters give an empty string.
        assertEquals("00-AB-C1-23", StringUtil.get_11_Eslid(null, "abc123"));
        assertEquals("", StringUtil.get_11_Eslid(null, "0A1BFF00"));
        assertEquals("", StringUtil.get_11_Eslid(null, "XYZ123"));
        // The six-hex form keeps the last three bytes, so 0A-1B-FF-00 gives 1BFF00; five
        // characters give an empty string.
        assertEquals("1BFF00", StringUtil.get_6_Eslid(null, "0A-1B-FF-00"));
        assertEquals("ABC123", StringUtil.get_6_Eslid(null, "abc123"));
        assertEquals("", StringUtil.get_6_Eslid(null, "12345"));
    }

    @Test
    public void labelIdsAreToldFromGoodsCodes() {
        assertTrue(StringUtil.stringIsLabel("0A-1B-FF-00"));
        assertTrue(StringUtil.stringIsLabel("213000000169606912"));
        assertTrue(StringUtil.stringIsLabel("A1B2C3"));
        assertFalse(StringUtil.stringIsLabel("123456"));
        assertFalse(StringUtil.stringIsLabel("4006381333931"));
        assertFalse(StringUtil.stringIsLabel("SKU-1"));
        // Of these three, only the hex string with a letter a to f is expected true.
        assertTrue(StringUtil.judgeContainsStr("00ab12"));
        assertFalse(StringUtil.judgeContainsStr("001234"));
        assertFalse(StringUtil.judgeContainsStr("00XY12"));
        assertTrue(StringUtil.is_alphanumeric("0A-1B-FF-00"));
        assertFalse(StringUtil.is_alphanumeric("0A 1B"));
    }

    @Test
    public void goodsCodesFollowTheZeroSetting() {
        // Mode 0 keeps the code, 1 strips leading zeros but leaves 0 and non-numeric codes alone,
        // 2 left-pads to 13 digits, so 123 gets ten zeros.
        assertEquals("000123", StringUtil.getNewString("000123", 0));
        assertEquals("123", StringUtil.getNewString("000123", 1));
        assertEquals("0", StringUtil.getNewString("000", 1));
        assertEquals("0000000000123", StringUtil.getNewString("123", 2));
        assertEquals("4006381333931", StringUtil.getNewString("4006381333931", 2));
        assertEquals("0ABC", StringUtil.getNewString("0ABC", 1));

        Context context = RuntimeEnvironment.getApplication();
        // Unset zerotype keeps the 12 digits, 2 pads to 13, 1 drops the leading zero; the stored
        // setting carries into later calls, so their order matters.
        assertEquals("036000291452", StringUtil.getNewEanString("036000291452"));
        PreferenceUtils.setPrefInt(context, "zerotype", 2);
        assertEquals("0036000291452", StringUtil.getNewEanString("036000291452"));
        PreferenceUtils.setPrefInt(context, "zerotype", 1);
        assertEquals("36000291452", StringUtil.getNewEanString("036000291452"));

        // On empty input the two checks part: isNumeric accepts it, isNumber refuses it.
        assertTrue(StringUtil.isNumeric(""));
        assertFalse(StringUtil.isNumber(""));
        assertFalse(StringUtil.isNumeric("12a"));
    }

    @Test
    public void settingsInputIsChecked() {
        assertTrue(StringUtil.is_webhost("http://10.0.0.5:8080/shop-web/"));
        assertTrue(StringUtil.is_webhost("https://server.example/api/"));
        assertFalse(StringUtil.is_webhost("server.example/api/"));
        assertFalse(StringUtil.is_webhost("http://"));
        assertTrue(StringUtil.isIPAddress("192.168.1.255"));
        assertFalse(StringUtil.isIPAddress("192.168.1.256"));
        assertFalse(StringUtil.isIPAddress("192.168.1"));
        // 0 and 65536, just outside 1 to 65535, are refused.
        assertTrue(StringUtil.isPore("8800"));
        assertFalse(StringUtil.isPore("0"));
        assertFalse(StringUtil.isPore("65536"));
        assertTrue(StringUtil.isPwd("abc123"));
        assertFalse(StringUtil.isPwd("abc12"));
        assertFalse(StringUtil.isPwd("abcdefghi1234"));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", StringUtil.md5("123456"));
    }

    @Test
    public void socketCountsLengthsAndDockingAddress() {
        assertEquals("001", Utils.intTostring(1));
        assertEquals("120", Utils.intTostring(120));
        // byte2Short reads big-endian: 0x00 0x28 gives 40 and 0x01 0x04 gives 260.
        assertEquals(40, Utils.byte2Short(new byte[]{0x00, 0x28}));
        assertEquals(0x0104, Utils.byte2Short(new byte[]{0x01, 0x04}));
        // The docking URL keeps scheme, host and port and drops the path; empty stays empty.
        assertEquals("https://h:8443/", Utils.getDockingServerUrl("https://h:8443/shop-web/"));
        assertEquals("", Utils.getDockingServerUrl(""));
    }
}
