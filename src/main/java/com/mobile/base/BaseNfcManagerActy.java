/*
 * Sends every NFC tag seen while this activity is in front back to it through foreground dispatch,
 * then gives callers helpers that read or write NDEF text, send one raw IsoDep command, or run a
 * fixed exchange with the tag. That exchange writes a text record through Ndef, closes it, opens
 * IsoDep, reads the tag's eslid, answers a random challenge encrypted with the stored key, and
 * then sends a packet built from caller data. Each helper takes the tag from the intent's
 * EXTRA_TAG, so callers pass the intent delivered to onNewIntent. The key, the CipherFrameCodec
 * and the XModem command builder are set up once in onCreate and shared by the eslid exchanges.
 * Failures end in a toast and a null return, and packet results also show short dialogs that close
 * themselves.
 */
package com.mobile.base;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mobile.R;
import com.mobile.bean.ShopwebPrivateBean;
import com.mobile.model.xmodem.XModem;
import com.mobile.util.CipherFrameCodec;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtils;
import com.mobile.util.ToastUtil;
import com.mobile.util.Utils;
import com.mobile.view.sweetAlert.SweetAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

import okio.Buffer;

public class BaseNfcManagerActy extends BaseMyActivity {

    /**
     * The last tag taken from an intent; every helper overwrites it, so it only ever refers to the
     * most recent tag handled.
     */
    private Tag tag;

    private NfcAdapter mAdapter;

    /**
     * Printed form of the eslid read by the three-argument sendEslIdNfcMessage, set as soon as the
     * id is read and reset to empty on most of that method's later failures.
     */
    public String NFCESLID = "";

    private String TAG = BaseNfcManagerActy.class.getSimpleName();

    private AlertDialog.Builder mDialog;

    /**
     * Relaunches this same concrete activity class with SINGLE_TOP, so a tag found while it is on
     * top arrives through onNewIntent instead of starting a new instance.
     */
    private PendingIntent mPendingIntent;

    SweetAlertDialog dialog;

    /**
     * Holds the most recent raw reply inside sendPrivateEsl and is overwritten by each packet
     * read.
     */
    byte[] res = null;
    /**
     * Built from the same key as xModem; sendPrivateEsl and the header decrypt in sendEslIdCmd use
     * this instance, while the challenge steps each build a local one.
     */
    private CipherFrameCodec codec;
    private byte[] key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialog = new AlertDialog.Builder(BaseNfcManagerActy.this);
        IntentFilter filter1 = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        IntentFilter filter2 = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        IntentFilter filter3 = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        mAdapter = NfcAdapter.getDefaultAdapter(this);
        dialog = new SweetAlertDialog(BaseNfcManagerActy.this, SweetAlertDialog.WARNING_TYPE);
        // From Android 12 a PendingIntent must declare its mutability, and it has to be mutable
        // because the NFC service adds the tag extras to it before delivery.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, BaseNfcManagerActy.this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
        } else {
            mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, BaseNfcManagerActy.this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        }
        // The key is read as Base64 from the "key" preference, with a built-in default when none
        // is stored; codec and xModem are both built from it, so they must be created after this
        // line.
        key = Base64.decode(PreferenceUtils.getPrefString(BaseNfcManagerActy.this, "key", "/////////////////////w=="), Base64.DEFAULT);
        codec = new CipherFrameCodec(key);
        xModem = new XModem(key);

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        // Passing null filters and tech lists asks for every tag while this activity is in the
        // foreground, and Android only allows this between onResume and onPause.
        super.onResume();
        if (mAdapter != null) {
            mAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets getIntent return the newest tag intent and not the one
        // that first launched the activity.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed and nulled so it does not outlive the window; the show methods
        // create a new one, and their delayed dismiss checks for null because of this.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        if (mAdapter != null) {
            // Dispatch has to be turned off here, matching the enable call in onResume, before the
            // activity leaves the foreground.
            mAdapter.disableForegroundDispatch(this);
            mAdapter.disableForegroundNdefPush(this);
        }
    }

    /**
     * 读取NFC标签文本数据
     */
    protected NdefMessage[] readNFC(Intent intent) {
        // 注意，如果没有读取到数据，则没有该Extra
        String action = intent.getAction();
        // Returns the NDEF messages the system already read and put in the intent; it does no I/O
        // and returns null when the action is not one of the three NFC actions or no message extra
        // is present.
        Log.i(TAG, "nfc type===" + action);
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {

            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (rawMsgs != null) {
                // 读取所有的NDEF消息（一般Tag中会包含一个NDEF消息，但是标准也允许多个消息）
                Log.i(TAG, "tag type");
                // The extra arrives as a Parcelable array, so each entry is cast one by one into a
                // typed array of the same length.
                NdefMessage[] msgs = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                }
                return msgs;
            }
        }
        return null;
    }


    /**
     * 写NFC标签文本数据
     */
    protected boolean writeTAG(Intent intent, String writeData) {
        // Writes one text record built by createTextRecord and returns true only after
        // writeNdefMessage returns without throwing.
        boolean result = false;
        String action = intent.getAction();
        Log.i(TAG, "nfc type===" + action);
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            //得到支持NDEF类的实例
            Ndef ndef = Ndef.get(tag);
            try {
                ndef.connect();
                NdefRecord record = createTextRecord(writeData);
                NdefMessage msg = new NdefMessage(record);
                //写入标签
                ndef.writeNdefMessage(msg);
                Toast.makeText(getApplicationContext(), "数据写入成功!", Toast.LENGTH_SHORT).show();
                result = true;
                StringUtils.printHex(msg.toByteArray(), "TTTTTTTTTTT", TAG);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "写入失败!", Toast.LENGTH_SHORT).show();
                Log.i(TAG, "写入失败");
                e.printStackTrace();
            } finally {
                // Runs on success and failure alike, so the Ndef connection is released before
                // another technology on the same tag is opened.
                closeQuietly(ndef);
            }
        }
        return result;
    }

    /**
     * Closes a tag connection and swallows any error, so cleanup on a failure path never throws
     * over the original exception; a null argument is skipped.
     */
    private void closeQuietly(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an NFC text record payload: one status byte, the language code, then the UTF-8 text.
     */
    private NdefRecord createTextRecord(String payload) {
        try {
            final byte[] langBytes = Locale.CHINA.getLanguage().getBytes("UTF-8");
            final byte[] textBytes = payload.getBytes("UTF-8");
            final int utfBit = 0;
            // Bit 7 clear marks the text as UTF-8 and the low bits hold the language code length;
            // Locale.CHINA gives "zh", so the status byte is 0x02 and a payload "AB" becomes 02
            // 'z' 'h' 'A' 'B', five bytes.
            final int statusByte = (utfBit << 7) | langBytes.length;
            final byte[] data = new byte[1 + langBytes.length + textBytes.length];
            data[0] = (byte) statusByte;
            System.arraycopy(langBytes, 0, data, 1, langBytes.length);
            System.arraycopy(textBytes, 0, data, 1 + langBytes.length, textBytes.length);
            // The record id is an empty array, so the record carries only the well-known Text type
            // and the payload.
            NdefRecord record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT,
                    new byte[0], data);
            return record;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only reached if UTF-8 encoding is unsupported, which Java guarantees never happens, so
        // in practice a record is always returned.
        return null;
    }


    /**
     * 向NFC写数据
     *
     * @param intent
     * @param customData 需要写入的数据
     */
    protected byte[] sendNfcMessage(Intent intent, byte[] customData) {
        // Sends customData as a single IsoDep command and returns the tag's raw reply; it returns
        // null for an action other than the three NFC actions or when any step throws.
        String action = intent.getAction();
        byte[] result = null;
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            IsoDep isoDep = null;
            try {
                //使用IsoDep发送命令，规则请查阅相关协议
                isoDep = IsoDep.get(tag);
                isoDep.connect();
                Log.i("TAG", "发送的数据===" + StringUtils.byteArrayToHexString(customData, 0, customData.length, ',', ""));
                result = isoDep.transceive(customData);
                Log.i("TAG", "接收返回的数据===" + StringUtils.byteArrayToHexString(result, 0, result.length, ',', ""));
                // On success the connection is closed here, while the catch below closes it
                // through closeQuietly.
                isoDep.close();
            } catch (Exception e) {
                Log.i(TAG, "写入失败");
                result = null;
                e.printStackTrace();
                closeQuietly(isoDep);
            }
        }
        return result;
    }

    /**
     * Runs the id read and challenge handshake without sending a packet; every reply is only
     * logged, and problems are reported by toasts.
     */
    protected void sendEslIdNfcMessage(Activity context, Intent intent) {
        String action = intent.getAction();
        byte[] result = null;
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            IsoDep isoDep = IsoDep.get(tag);
            // Ndef and IsoDep are both obtained up front, but only one technology can be connected
            // to a tag at a time, so the Ndef write is closed before IsoDep connects.
            Ndef ndef = Ndef.get(tag);
            if (ndef == null) {
                Log.i(TAG, "ndef1111111111==null");
                ToastUtil.makeShortText(context, context.getResources().getString(R.string.nfc_connect_timeout));
                return;
            }
            try {
                ndef.connect();
                // The same fixed text record is written before every eslid exchange, and a tag
                // without Ndef support or a failed write stops the exchange before any IsoDep
                // command.
                NdefRecord record = createTextRecord("示例公司E31");
                NdefMessage msg = new NdefMessage(record);
                ndef.writeNdefMessage(msg);
                ndef.close();
            } catch (Exception e) {
                Log.i(TAG, "写入TAG失败");
                e.printStackTrace();
                ToastUtil.makeShortText(context, context.getResources().getString(R.string.nfc_connect_timeout));
                closeQuietly(ndef);
                return;
            }
            if (isoDep == null) {
                Log.i(TAG, "isoDep==null");
                ToastUtil.makeShortText(context, context.getResources().getString(R.string.nfc_connect_timeout));
                return;
            }
            try {
                isoDep.connect();
            } catch (Exception e) {
                Log.i(TAG, "连接失败");
                ToastUtil.makeShortText(context, context.getResources().getString(R.string.nfc_connect_timeout));
                e.printStackTrace();
                return;
            }

            try {
                // The id is requested first; the parsed eslid is not kept here, and the random
                // challenge follows on the same connection.
                byte[] cmd = xModem.sendEslId();
                result = isoDep.transceive(cmd);
                xModem.getEslid(result);
                StringUtils.printHex(cmd, "价签ID指令", TAG);
                cmd = xModem.getRandom();
                result = isoDep.transceive(cmd);
                StringUtils.printHex(result, "====随机数指令返回", null);
                // A reply exactly equal to dataErr means the tag refused the challenge; the return
                // still runs the finally block, which closes IsoDep.
                if (Arrays.equals(result, dataErr)) {
                    ToastUtil.makeShortText(context, context.getResources().getString(R.string.error_code_1));
                    return;
                }

                // The challenge reply is encrypted into a fixed 16-byte buffer, and that buffer is
                // wrapped by getSendRandom as the answer.
                byte[] encData = new byte[16];
                CipherFrameCodec codec = new CipherFrameCodec(key);
                codec.encrypt(result, encData);
                StringUtils.printHex(encData, "====16位随机数加密", null);
                cmd = xModem.getSendRandom(encData);
                result = isoDep.transceive(cmd);
                StringUtils.printHex(result, "====发送16位加密的随机数返回值", null);

            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "写入失败");
                ToastUtil.makeShortText(context, context.getResources().getString(R.string.nfc_connect_timeout));
                e.printStackTrace();
            } finally {
                closeQuietly(isoDep);
            }
        }
    }

    /**
     * Wraps getEslid and formats the id as uppercase hex with '-' passed as the separator, or
     * returns null whenever getEslid does.
     */
    protected String getEslidStr(Activity context, Intent intent) {
        byte[] res = getEslid(context, intent);
        if (res == null) {
            return null;
        }
        return StringUtils.byteArrayToHexString(res, 0, res.length, '-', "").toUpperCase();
    }

    /**
     * Runs only the Ndef text write and the id command, returning the eslid parsed by xModem, or
     * null after a toast on any failure.
     */
    protected byte[] getEslid(Activity context, Intent intent) {
        String action = intent.getAction();
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            IsoDep isoDep = IsoDep.get(tag);
            Ndef ndef = Ndef.get(tag);
            if (ndef == null) {
                Log.i(TAG, "ndef==null");
                ToastUtil.makeShortText(context, context.getResources().getString(R.string.nfc_connect_timeout));
                return null;
            }
            try {

                ndef.connect();
                NdefRecord record = createTextRecord("示例公司E31");
                NdefMessage msg = new NdefMessage(record);

                ndef.writeNdefMessage(msg);
                ndef.close();
            } catch (Exception e) {
                Log.i(TAG, "写入TAG失败");
                e.printStackTrace();
                ToastUtil.makeShortText(context, context.getResources().getString(R.string.nfc_connect_timeout));
                closeQuietly(ndef);
                return null;
            }
            if (isoDep == null) {
                Log.i(TAG, "isoDep==null");
                ToastUtil.makeShortText(context, context.getResources().getString(R.string.nfc_connect_timeout));
                return null;
            }
            try {

                isoDep.connect();
            } catch (Exception e) {
                Log.i(TAG, "连接失败");
                ToastUtil.makeShortText(context, context.getResources().getString(R.string.nfc_connect_timeout));
                e.printStackTrace();
                return null;
            }
            try {
                byte[] cmd = xModem.sendEslId();
                byte[] result = isoDep.transceive(cmd);
                byte[] eslid = xModem.getEslid(result);
                StringUtils.printHex(cmd, "价签ID指令", TAG);
                return eslid;
            } catch (Exception e) {
                Log.i(TAG, "写入失败");
                ToastUtil.makeShortText(context, context.getResources().getString(R.string.nfc_connect_timeout));
                e.printStackTrace();
                return null;
            } finally {
                closeQuietly(isoDep);
            }
        }
        return null;
    }

    /**
     * Full exchange: text write, id read, challenge handshake, then one packet built from
     * customData and the eslid; returns "9000" when the final reply equals success and "6a83" for
     * nopage or any other reply.
     */
    protected String sendEslIdNfcMessage(Activity context, Intent intent, byte[] customData) {
        String action = intent.getAction();
        byte[] result = null;
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            IsoDep isoDep = IsoDep.get(tag);
            Ndef ndef = Ndef.get(tag);
            if (ndef == null) {
                Log.i(TAG, "ndef==null");
                ToastUtil.makeShortText(context, context.getResources().getString(R.string.nfc_connect_timeout));
                return null;
            }
            try {
                ndef.connect();
                NdefRecord record = createTextRecord("示例公司E31");
                NdefMessage msg = new NdefMessage(record);
                ndef.writeNdefMessage(msg);
                ndef.close();
            } catch (Exception e) {
                Log.i(TAG, "写入TAG失败");
                NFCESLID = "";
                e.printStackTrace();
                ToastUtil.makeShortText(context, context.getResources().getString(R.string.nfc_connect_timeout));
                closeQuietly(ndef);
                return null;
            }
            if (isoDep == null) {
                NFCESLID = "";
                Log.i(TAG, "isoDep==null");
                ToastUtil.makeShortText(context, context.getResources().getString(R.string.nfc_connect_timeout));
                return null;
            }
            try {
                isoDep.connect();
            } catch (Exception e) {
                NFCESLID = "";
                Log.i(TAG, "连接失败");
                ToastUtil.makeShortText(context, context.getResources().getString(R.string.nfc_connect_timeout));
                e.printStackTrace();
                return null;
            }

            byte[] eslid;
            try {
                byte[] cmd = xModem.sendEslId();
                result = isoDep.transceive(cmd);
                eslid = xModem.getEslid(result);
                StringUtils.printHex(cmd, "价签ID指令", TAG);
                // NFCESLID is set before the handshake, so exceptions in the handshake or packet
                // step and a final reply other than success clear it again.
                NFCESLID = StringUtils.printEsl(eslid);
                try {

                    cmd = xModem.getRandom();
                    result = isoDep.transceive(cmd);
                    StringUtils.printHex(result, "====随机数指令返回", null);
                    // On a refused challenge the connection is closed here and null is returned,
                    // while NFCESLID keeps the id printed above.
                    if (Arrays.equals(result, dataErr)) {
                        ToastUtil.makeShortText(context, context.getResources().getString(R.string.error_code_1));
                        closeQuietly(isoDep);
                        return null;
                    }

                    byte[] encData = new byte[16];
                    CipherFrameCodec codec = new CipherFrameCodec(key);
                    codec.encrypt(result, encData);
                    StringUtils.printHex(encData, "====16位随机数加密", null);
                    cmd = xModem.getSendRandom(encData);
                    result = isoDep.transceive(cmd);
                    StringUtils.printHex(result, "====发送16位加密的随机数返回值", null);

                } catch (Exception e) {
                    NFCESLID = "";
                    e.printStackTrace();
                    closeQuietly(isoDep);
                    ToastUtil.makeShortText(context, context.getResources().getString(R.string.nfc_connect_timeout));
                    return null;
                }
            } catch (Exception e) {
                NFCESLID = "";
                Log.i(TAG, "写入失败");
                ToastUtil.makeShortText(context, context.getResources().getString(R.string.nfc_connect_timeout));
                e.printStackTrace();
                closeQuietly(isoDep);
                return null;
            }

            try {
                // The eslid parsed earlier is passed in, so this step cannot start before the id
                // command has succeeded on the same connection.
                byte[] cmd = xModem.newPacket(customData, eslid);
                StringUtils.printHex(cmd, "====发送组成的新包数据", null);
                result = isoDep.transceive(cmd);
                Log.i(TAG, "result===" + result.length);
                StringUtils.printHex(result, "====新包数据返回", TAG);
                isoDep.close();
                // Replies are compared byte for byte, so a success needs exactly these two bytes,
                // and each outcome opens its own self-closing dialog.
                if (Arrays.equals(result, success)) {
                    showSuccessDialog();
                    return "9000";
                } else if (Arrays.equals(result, nopage)) {
                    NFCESLID = "";
                    showNoPageDialog();
                    return "6a83";
                } else {
                    NFCESLID = "";
                    showErrDialog();
                    return "6a83";
                }
            } catch (Exception e) {
                NFCESLID = "";
                Log.i(TAG, "写入失败");
                ToastUtil.makeShortText(context, context.getResources().getString(R.string.nfc_connect_timeout));
                e.printStackTrace();
                closeQuietly(isoDep);
                return null;
            }
        }
        return null;
    }

    /**
     * Same handshake as the packet send, but the reply to the packet is decrypted as a header
     * whose first two bytes give the data length, and the body is then read by sendPrivateEsl;
     * returns null with a toast when there is no data or any step fails.
     */
    protected ShopwebPrivateBean sendEslIdCmd(Activity context, Intent intent, byte[] customData) {
        String action = intent.getAction();
        byte[] result = null;
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            IsoDep isoDep = IsoDep.get(tag);
            Ndef ndef = Ndef.get(tag);
            if (ndef == null) {
                Log.i(TAG, "ndef==null");
                ToastUtil.makeShortText(context, context.getResources().getString(R.string.nfc_connect_timeout));
                return null;
            }
            try {
                ndef.connect();
                NdefRecord record = createTextRecord("示例公司E31");
                NdefMessage msg = new NdefMessage(record);
                ndef.writeNdefMessage(msg);
                StringUtils.printHex(msg.toByteArray(), "TTTTTTTTTTT", TAG);
                ndef.close();
            } catch (Exception e) {
                Log.i(TAG, "写入TAG失败");
                e.printStackTrace();
                ToastUtil.makeShortText(context, context.getResources().getString(R.string.nfc_connect_timeout));
                closeQuietly(ndef);
                return null;
            }
            if (isoDep == null) {
                Log.i(TAG, "isoDep==null");
                ToastUtil.makeShortText(context, context.getResources().getString(R.string.nfc_connect_timeout));
                return null;
            }
            try {
                isoDep.connect();
            } catch (Exception e) {
                Log.i(TAG, "连接失败");
                ToastUtil.makeShortText(context, context.getResources().getString(R.string.nfc_connect_timeout));
                e.printStackTrace();
                return null;
            }

            byte[] eslid;
            try {
                byte[] cmd = xModem.sendEslId();
                StringUtils.printHex(cmd, "价签ID指令", TAG);
                byte[] eslidResult = isoDep.transceive(cmd);
                eslid = xModem.getEslid(eslidResult);

                cmd = xModem.getRandom();
                result = isoDep.transceive(cmd);
                StringUtils.printHex(result, "====随机数指令返回", null);
                if (Arrays.equals(result, dataErr)) {
                    ToastUtil.makeShortText(context, context.getResources().getString(R.string.error_code_1));
                    closeQuietly(isoDep);
                    return null;
                }

                byte[] encData = new byte[16];
                CipherFrameCodec codec = new CipherFrameCodec(key);
                codec.encrypt(result, encData);
                StringUtils.printHex(encData, "====16位随机数加密", null);
                cmd = xModem.getSendRandom(encData);
                result = isoDep.transceive(cmd);
                StringUtils.printHex(result, "====发送16位加密的随机数返回值", null);
                // Unlike the other handshakes, the reply to the encrypted random is checked too,
                // and a null or dataErr reply stops before the packet.
                if (result == null || Arrays.equals(result, dataErr)) {
                    ToastUtil.makeShortText(context, context.getResources().getString(R.string.error_code_1));
                    closeQuietly(isoDep);
                    return null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.makeShortText(context, context.getResources().getString(R.string.nfc_connect_timeout));
                closeQuietly(isoDep);
                return null;
            }
            try {
                byte[] cmd = xModem.newPacket(customData, eslid);
                StringUtils.printHex(cmd, "====发送组成的新包数据", null);
                result = isoDep.transceive(cmd);
                // A raw reply equal to noData is checked before decryption, so a tag with nothing
                // stored is reported without running the codec.
                if (Arrays.equals(result, noData)) {
                    ToastUtil.makeShortText(context, context.getResources().getString(R.string.nodata));
                    isoDep.close();
                    return null;
                }
                StringUtils.printHex(result, "====新包数据返回", TAG);
                byte[] lenByte = new byte[2];
                byte[] decData = new byte[16];
                // Only the first 16 bytes of the reply are decrypted into decData, and the Buffer
                // then yields its first two bytes as the length header.
                codec.decrypt(result, decData);
                final Buffer buffer = new Buffer();
                buffer.write(decData);
                buffer.read(lenByte, 0, 2);
                StringUtils.printHex(lenByte, "====res解密", TAG);
                // The decrypted header is checked against both noData and noData2, and either
                // match is reported as no data.
                if (Arrays.equals(lenByte, noData)) {
                    ToastUtil.makeShortText(context, context.getResources().getString(R.string.nodata));
                    isoDep.close();
                    return null;
                }
                if (Arrays.equals(lenByte, noData2)) {
                    ToastUtil.makeShortText(context, context.getResources().getString(R.string.nodata));
                    isoDep.close();
                    return null;
                }
                // The connection stays open across sendPrivateEsl, which issues more commands on
                // it, and is closed only after the bean comes back.
                ShopwebPrivateBean bean = sendPrivateEsl(lenByte, isoDep);
                isoDep.close();
                return bean;
            } catch (Exception e) {
                Log.i(TAG, "写入失败");
                ToastUtil.makeShortText(context, context.getResources().getString(R.string.nfc_connect_timeout));
                e.printStackTrace();
                closeQuietly(isoDep);
                return null;
            }
        }
        return null;
    }

    Buffer buffer;
    DataOutputStream dataOutputStream;

    /**
     * 多调一步LenBytes，从中获取包数据和包数量
     */
    private ShopwebPrivateBean sendPrivateEsl(byte[] result, IsoDep isoDep) {
        // Reads total bytes in chunks of at most 16, starting at address 2 just past the header;
        // fresh buffer and stream objects are made per call, so a bean returned earlier keeps its
        // own Buffer.
        buffer = new Buffer();
        dataOutputStream = new DataOutputStream(buffer.outputStream());
        try {
            // Example: total 40 gives num 2 and remaining 8, so three reads are made: address 2
            // length 16 flag 0, address 18 length 16 flag 0, then address 34 length 8 flag 1.
            short total = Utils.byte2Short(result);
            int num = total / 16;
            int remaining = total % 16;
            Log.i(TAG, "total==" + total);
            Log.i(TAG, "num==" + num);
            Log.i(TAG, "remaining==" + remaining);
            // Below 16 bytes a single read at address 2 asks for exactly total bytes with flag 1,
            // e.g. total 10 gives one 10-byte request.
            if (num == 0) {
                byte[] cmd = xModem.getPrivateCmd2((short) 2, (byte) total, (byte) 0x01);
                res = isoDep.transceive(cmd);
                byte[] decRes = new byte[res.length];
                codec.decrypt(res, decRes);
                dataOutputStream.write(decRes);
                StringUtils.printHex(cmd, "====一个包===", TAG);
                StringUtils.printHex(res, "====一个包的返回===", TAG);
                StringUtils.printHex(decRes, "====解密===", TAG);
                Log.i(TAG, "size==" + dataOutputStream.size());
                ShopwebPrivateBean bean = new ShopwebPrivateBean();
                bean.setLen(dataOutputStream.size());
                bean.setBuffer(buffer);
                return bean;
            } else {
                // A partial last chunk adds one more read: total 17 gives num 1, remaining 1, so
                // num becomes 2, a 16-byte read, then a 1-byte read at address 18.
                if (remaining != 0) {
                    num += 1;
                }
                short startAddres = 2;
                byte len = 16;
                byte status = 0;
                for (int i = 0; i < num; i++) {
                    Log.i(TAG, "================第" + (i + 1) + "个包================");
                    if (i == 0) {
                        // The first read only sets flag 1 when it is also the last, which happens
                        // for total exactly 16 (num 1, remaining 0).
                        byte[] cmd = xModem.getPrivateCmd2(startAddres, len, (byte) (num == 1 ? 0x01 : 0));
                        res = isoDep.transceive(cmd);
                        byte[] decRes = new byte[res.length];
                        codec.decrypt(res, decRes);
                        dataOutputStream.write(decRes);
                        StringUtils.printHex(cmd, "====1组包0===", TAG);
                        StringUtils.printHex(res, "====1组包0的返回===", TAG);
                        StringUtils.printHex(decRes, "====1解密===", TAG);
                        status = 0;
                    } else if (i != 0 && i + 1 == num) {
                        startAddres += len;
                        len = (byte) remaining;
                        // With no remainder the last chunk is a full 16, e.g. total 32 reads 16
                        // bytes at address 2 and 16 bytes at address 18 with flag 1.
                        if (remaining == 0) {
                            len = 16;
                        }
                        byte[] cmd = xModem.getPrivateCmd2(startAddres, len, (byte) 0x01);
                        res = isoDep.transceive(cmd);
                        byte[] decRes = new byte[res.length];
                        codec.decrypt(res, decRes);
                        dataOutputStream.write(decRes);
                        StringUtils.printHex(cmd, "====2组包===", TAG);
                        StringUtils.printHex(res, "====2组包的返回===", TAG);
                        StringUtils.printHex(decRes, "====2解密===", TAG);
                        status = 1;
                    } else {
                        startAddres += len;
                        // Middle reads pass status, which is 0 after the first read, and each
                        // advances the address by 16.
                        byte[] cmd = xModem.getPrivateCmd2(startAddres, len, status);
                        res = isoDep.transceive(cmd);
                        byte[] decRes = new byte[res.length];
                        codec.decrypt(res, decRes);
                        dataOutputStream.write(decRes);
                        StringUtils.printHex(cmd, "====3组包===", TAG);
                        StringUtils.printHex(res, "====3组包的返回===", TAG);
                        StringUtils.printHex(decRes, "====3解密===", TAG);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the read, and a partial read gives null, not a bean.
            e.printStackTrace();
            return null;
        }
        // The reported length is the sum of the decrypted reply lengths written to the stream, not
        // the header value itself.
        ShopwebPrivateBean bean = new ShopwebPrivateBean();
        bean.setLen(dataOutputStream.size());
        bean.setBuffer(buffer);
        return bean;
    }

    /**
     * Two-byte replies compared with whole tag responses and, for noData and noData2, with the
     * decrypted length header.
     */
    private byte[] success = new byte[]{(byte) 0x90, 0x00};
    private byte[] nopage = new byte[]{(byte) 0x6A, (byte) 0x83};
    private byte[] dataErr = new byte[]{(byte) 0x6A, (byte) 0x82};
    private byte[] noData = new byte[]{(byte) 0x00, (byte) 0x00};
    private byte[] noData2 = new byte[]{(byte) 0x00, (byte) 0x04};
    byte[] FF = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
            (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};

    /**
     * Shows a success dialog and dismisses it after 1000 ms; new Handler() binds to the calling
     * thread's Looper, so this needs a thread that has one, such as the main thread.
     */
    private void showSuccessDialog() {
        dialog = new SweetAlertDialog(BaseNfcManagerActy.this, SweetAlertDialog.SUCCESS_TYPE);
        dialog.setTitleText(getResources().getString(R.string.prompt_title))
                .setContentText(getResources().getString(R.string.send_success))
                .setConfirmText("", false)
                .setConfirmClickListener(null).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        dialog.show();
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The runnable reads the dialog field when it runs, so it dismisses whichever
                // dialog is stored then, and does nothing if onPause has nulled it.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Same self-closing dialog as showSuccessDialog, shown with the error style and the send
     * failure text.
     */
    private void showErrDialog() {
        dialog = new SweetAlertDialog(BaseNfcManagerActy.this, SweetAlertDialog.ERROR_TYPE);
        dialog.setTitleText(getResources().getString(R.string.prompt_title))
                .setContentText(getResources().getString(R.string.send_faile))
                .setConfirmText("", false)
                .setConfirmClickListener(null).changeAlertType(SweetAlertDialog.ERROR_TYPE);
        dialog.show();
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Same self-closing error dialog, with the no-such-page text, used when the packet reply
     * equals nopage.
     */
    private void showNoPageDialog() {
        dialog = new SweetAlertDialog(BaseNfcManagerActy.this, SweetAlertDialog.ERROR_TYPE);
        dialog.setTitleText(getResources().getString(R.string.prompt_title))
                .setContentText(getResources().getString(R.string.no_such_page))
                .setConfirmText("", false)
                .setConfirmClickListener(null).changeAlertType(SweetAlertDialog.ERROR_TYPE);
        dialog.show();
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Returns a new array with bt1 followed by bt2, e.g. {1,2} and {3} give {1,2,3}; the inputs
     * are left unchanged.
     */
    public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /**
     * 查看nfc传递过来的属性
     */
    private String dumpTagData(Tag tag) {
        // Builds a text report of the tag id in hex, decimal and reversed, its technology list,
        // and Mifare details when those technologies are present.
        StringBuilder sb = new StringBuilder();
        byte[] id = tag.getId();
        sb.append("Tag ID (hex): ").append(StringUtils.getHex(id)).append("\n");
        sb.append("Tag ID (dec): ").append(StringUtils.getDec(id)).append("\n");
        sb.append("ID (reversed): ").append(StringUtils.getReversed(id)).append("\n");
        sb.append("Technologies: ");
        for (String tech : tag.getTechList()) {
            // Tech names are full class names such as android.nfc.tech.IsoDep, and the first 17
            // characters are the package prefix, so only IsoDep is printed.
            sb.append(tech.substring(17));
            sb.append(", ");
        }
        // Removes the last two characters, the ", " left after the final technology name.
        sb.delete(sb.length() - 2, sb.length());
        for (String tech : tag.getTechList()) {
            if (tech.equals(MifareClassic.class.getName())) {
                sb.append('\n');
                MifareClassic mifareTag = MifareClassic.get(tag);
                String type = "Unknown";
                // Types not matched by the cases stay "Unknown", and the Ultralight switch below
                // works the same way.
                switch (mifareTag.getType()) {
                    case MifareClassic.TYPE_CLASSIC:
                        type = "Classic";
                        break;
                    case MifareClassic.TYPE_PLUS:
                        type = "Plus";
                        break;
                    case MifareClassic.TYPE_PRO:
                        type = "Pro";
                        break;
                }
                sb.append("Mifare Classic type: ");
                sb.append(type);
                sb.append('\n');
                sb.append("Mifare size: ");
                sb.append(mifareTag.getSize() + " bytes");
                sb.append('\n');
                sb.append("Mifare sectors: ");
                sb.append(mifareTag.getSectorCount());
                sb.append('\n');
                sb.append("Mifare blocks: ");
                sb.append(mifareTag.getBlockCount());
            }

            if (tech.equals(MifareUltralight.class.getName())) {
                sb.append('\n');
                MifareUltralight mifareUlTag = MifareUltralight.get(tag);
                String type = "Unknown";
                switch (mifareUlTag.getType()) {
                    case MifareUltralight.TYPE_ULTRALIGHT:
                        type = "Ultralight";
                        break;
                    case MifareUltralight.TYPE_ULTRALIGHT_C:
                        type = "Ultralight C";
                        break;
                }
                sb.append("Mifare Ultralight type: ");
                sb.append(type);
            }
        }
        return sb.toString();
    }

    public XModem xModem;
    private byte[] okAck = new byte[]{(byte) 0x90, (byte) 0x00};
    private byte[] endAck = new byte[]{(byte) 0x65, (byte) 0x05};

    /**
     * Accepts only a whole string in one of five id forms and returns false for anything else.
     */
    @Override
    public boolean isEslid(String shopWebResult) {
        // Allowed forms: six hex digits, four hex pairs joined by hyphens such as 0A-1B-2C-3D, or
        // 18, 15 or 6 decimal digits; "0A1B2C3D" fails because it has eight digits and no hyphens.
        String ruleType = "^(([0-9A-Fa-f]{6})|([0-9A-Fa-f]{2}-[0-9A-Fa-f]{2}-[0-9A-Fa-f]{2}-[0-9A-Fa-f]{2})|([0-9]{18})|([0-9]{15})|([0-9]{6}))$";

        if (!Pattern.matches(ruleType, shopWebResult)) {
            return false;
        }
        return true;
    }
}
