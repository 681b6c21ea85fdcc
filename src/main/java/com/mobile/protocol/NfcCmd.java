/*
 * Serializes a fixed 24-byte NFC command: a session id byte, a request type byte, 20 content bytes
 * and a trailing 16-bit crc16 field. encode and decode share this field order, format mirrors it,
 * and calcSize returns 1+1+20+2 = 24.
 */
package com.mobile.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class NfcCmd extends Struct {
	
	private byte sessionid;
	private byte reqType;
	private byte[] reQcontent;
	/**
	 * Only carried: nothing in this class computes or checks it, so its value is whatever setCrc16
	 * or decode last stored.
	 */
	private int crc16;

	public NfcCmd() {
		sessionid = 0;
		reqType = 0;
		reQcontent = new byte[20];
		Arrays.fill(reQcontent, (byte)0);
		crc16 = 0;
	}
	
	public byte getSessionid() {
		return sessionid;
	}
	public void setSessionid(byte sessionid) {
		this.sessionid =sessionid;
	}
	public byte getReqType() {
		return reqType;
	}
	public void setReqType(byte reqType) {
		this.reqType = reqType;
	}
	/**
	 * Returns the internal 20-byte array itself; the content is filled by writing into it, since
	 * there is no setter.
	 */
	public byte[] getReQcontent() {
		return reQcontent;
	}
	public int getCrc16() {
		return crc16;
	}
	public void setCrc16(int crc16) {
		this.crc16 = crc16;
	}
	
	public void encode(OutputStream os) throws IOException {
		DataOutputStream out = getDataOutput(os);
		
		writeByte(sessionid, out);
		writeByte(reqType, out);
		for(int i = 0;i < 20;i++) {
			writeByte(reQcontent[i], out);
		}
		writeUint16(crc16, out);
	}
	
	/**
	 * Reads in place into this instance, reusing reQcontent, and returns this.
	 */
	public Struct decode(InputStream is) throws IOException {
		DataInputStream out = getDataInput(is);
		
		sessionid = (byte) readByte(out);
		reqType = (byte) readByte(out);
		for(int i = 0;i < 20;i++) {
			reQcontent[i] = (byte) readByte(out);
		}
		crc16 = readUint16(out);
        return this;    
	}
	
	void format(TextStructFormat fmt, int indent) {
        fmt.beginStruct("NfcCmd", indent);
        indent++;
        
        fmt.write("sessionid", indent, sessionid, "byte");
        fmt.write("reqType", indent, reqType, "byte");
        fmt.writeArray("reQcontent", indent, reQcontent, "byte");
        fmt.write("crc16", indent, crc16, "uint16");
        
        fmt.endStruct("NfcCmd", --indent);   
    }
	
   public int calcSize() {
       int length = 24;
       return length;    
   }
}
