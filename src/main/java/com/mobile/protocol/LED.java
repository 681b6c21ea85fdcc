/*
 * Encodes and decodes a fixed 27-byte LED control record: a req byte, a 16-bit security code,
 * timing, cycle and display fields, a page map byte, a 32-bit LED map and nine reserved bytes.
 * encode, decode and format all visit the fields in one order, which is the wire layout, so
 * reordering any one of them puts it out of step with the others. Multi-byte values sit in int or
 * long fields that are written as uint16 or uint32, so their Java types are wider than their
 * encoded widths.
 */
package com.mobile.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class LED extends Struct {	
	
	private byte req;
	private int SecurityCode;
	
	private byte t0_cont;
	private byte led_color;
	private byte t0_time;
	private byte t1_time;
	private int t2_time;
	private int cycle;
	private int page_dis_play_time;
	private byte page_map;
	/**
	 * Held as long so the full unsigned 32-bit range read by readUint32 fits without going
	 * negative.
	 */
	private long led_map;
	private byte[] Reserve;

	public LED() {		
		req = (byte) 0;
		SecurityCode = 0;
		// t0_cont starts at 3 instead of 0, so a freshly built LED encodes that value unless the
		// caller changes it.
		t0_cont = (byte) 3;
		led_color = (byte) 0;
		t0_time = 0;
		t1_time = 0;
		t2_time = 0;
		cycle = 0;
		page_dis_play_time = 0;
		page_map = 0;
		led_map = 0;
		// Reserve is fixed at nine bytes and has no setter; encode and decode loop exactly nine
		// times over it.
		Reserve = new byte[9];
		Arrays.fill(Reserve, (byte)0);
	}
	
	public byte getReq() {
		return req;
	}
	public void setReq(byte req) {
		this.req = req;
	}
	public int getSecurityCode() {
		return SecurityCode;
	}
	public void setSecurityCode(int SecurityCode) {
		this.SecurityCode =SecurityCode;
	}
	public byte getT0_cont() {
		return t0_cont;
	}
	public void setT0_cont(byte t0_cont) {
		this.t0_cont = t0_cont;
	}
	public byte getLed_color() {
		return led_color;
	}
	public void setLed_color(byte led_color) {
		this.led_color = led_color;
	}
	public byte getT0_time() {
		return t0_time;
	}
	public void setT0_time(byte t0_time) {
		this.t0_time = t0_time;
	}
	public byte getT1_time() {
		return t1_time;
	}
	public void setT1_time(byte t1_time) {
		this.t1_time = t1_time;
	}
	public int getT2_time() {
		return t2_time;
	}
	public void setT2_time(int t2_time) {
		this.t2_time = t2_time;
	}
	public int getCycle() {
		return cycle;
	}
	public void setCycle(int cycle) {
		this.cycle = cycle;
	}
	public int getPage_dis_play_time() {
		return page_dis_play_time;
	}
	public void setPage_dis_play_time(int page_dis_play_time) {
		this.page_dis_play_time = page_dis_play_time;
	}
	public byte getPage_map() {
		return page_map;
	}
	public void setPage_map(byte page_map) {
		this.page_map = page_map;
	}
	public long getLed_map() {
		return led_map;
	}
	public void setLed_map(long led_map) {
		this.led_map = led_map;
	}
	public byte[] getReserve() {
		return Reserve;
	}
	
	public void encode(OutputStream os) throws IOException {
		DataOutputStream out = getDataOutput(os);
		
		writeByte(req, out);
		writeUint16(SecurityCode, out);
		writeByte(t0_cont, out);
		writeByte(led_color, out);
		writeByte(t0_time, out);
		writeByte(t1_time, out);
		writeUint16(t2_time, out);
		writeUint16(cycle, out);
		writeUint16(page_dis_play_time, out);
		writeByte(page_map, out);
		writeUint32(led_map, out);
		
		for(int i = 0;i < 9;i++)
		{
			writeByte(Reserve[i], out);
		}		
	}
	
	/**
	 * Overwrites every field of this object, reusing the existing Reserve array, and returns this
	 * instance.
	 */
	public Struct decode(InputStream is) throws IOException {
		DataInputStream in = getDataInput(is);
		
		req = (byte) readByte(in);
		SecurityCode = readUint16(in);
		t0_cont = (byte) readByte(in);
		led_color = (byte) readByte(in);
		t0_time = (byte) readByte(in);
		t1_time = (byte) readByte(in);
		t2_time = readUint16(in);
		cycle = readUint16(in);
		page_dis_play_time = readUint16(in);
		page_map = (byte) readByte(in);
		led_map = readUint32(in);
		
		for(int i = 0;i < 9;i++)
		{
			Reserve[i] = (byte) readByte(in);
		}
	
        return this;    
	}
	
	/**
	 * The type labels passed here (byte, uint16, uint32) mirror the helpers encode uses for each
	 * field, so the text dump matches the wire widths.
	 */
	void format(TextStructFormat fmt, int indent) {
        fmt.beginStruct("LED", indent);
        indent++;
        
        fmt.write("req", indent, req, "byte");
        fmt.write("SecurityCode", indent, SecurityCode, "uint16");
        fmt.write("t0_cont", indent, t0_cont, "byte");
        fmt.write("led_color", indent, led_color, "byte");
        fmt.write("t0_time", indent, t0_time, "byte");
        fmt.write("t1_time", indent, t1_time, "byte");
        fmt.write("t2_time", indent, t2_time, "uint16");
        fmt.write("cycle", indent, cycle, "uint16");
        fmt.write("page_dis_play_time", indent, page_dis_play_time, "uint16");
        fmt.write("page_map", indent, page_map, "byte");
        fmt.write("led_map", indent, led_map, "uint32");
        fmt.writeArray("Reserve", indent, Reserve, "byte");
        
        fmt.endStruct("LED", --indent);   
    }
	
    /**
     * With one byte per byte field, two per uint16 and four for led_map: 1+2+1+1+1+1+2+2+2+1+4+9 =
     * 27, the value returned here.
     */
    public int calcSize() {
        int length = 27;
        return length;    
    }
}
