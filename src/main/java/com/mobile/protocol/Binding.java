/*
 * Builds and parses a fixed 27-byte record made of one req byte followed by 26 content bytes.
 * encode and decode walk the fields in the same order, so changing one without the other breaks
 * round trips. format prints the fields in that order for text dumps, and calcSize reports 1 + 26
 * = 27.
 */
package com.mobile.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class Binding extends Struct {
	
	private byte req;
	/**
	 * Its length stays 26 because nothing replaces the array; callers fill it through
	 * getReqcontent, which hands out this same array.
	 */
	private byte[] reqcontent;
	
	public Binding() {
		req = (byte) 0x81;
		reqcontent = new byte[26];
		Arrays.fill(reqcontent, (byte)0);
	}
	
	public byte getReq() {
		return req;
	}
	public void setReq(byte req) {
		this.req = req;
	}
	public byte[] getReqcontent() {
		return reqcontent;
	}
	
	public void encode(OutputStream os) throws IOException {
		DataOutputStream out = getDataOutput(os);
		
		writeByte(req, out);
		for(int i = 0;i < 26;i++) {
			writeByte(reqcontent[i], out);
		}
	}
	
	public Struct decode(InputStream is) throws IOException {
		DataInputStream out = getDataInput(is);
		
		req = (byte) readByte(out);
		for(int i = 0;i < 26;i++) {
			reqcontent[i] = (byte) readByte(out);
		}
        return this;    
	}
	
	void format(TextStructFormat fmt, int indent) {
        fmt.beginStruct("Binding", indent);
        indent++;
        
        fmt.write("req", indent, req, "byte");
        fmt.writeArray("reqcontent", indent, reqcontent, "byte");
        
        fmt.endStruct("Binding", --indent);   
    }
	
	@Override
    public int calcSize() {
        int length = 27;
        return length;    
    }
}
