/*
 * Serializes a fixed 20-byte record: four 4-byte identifier arrays followed by four single-byte
 * channel and mask values. encode writes and decode reads the fields in the same order through the
 * Struct byte helpers, and format emits that sequence as labelled text. The arrays are allocated
 * once in the constructor and have no setters, so callers edit them in place through the getters.
 * decode overwrites those same arrays, so it changes contents that any earlier caller still holds.
 */
package com.mobile.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class EslId extends Struct {
	
	private byte[] master_id;
	private byte[] wake_up_id;
	private byte[] extend_esl_id;
	/**
	 * Each array must keep length 4, since encode and decode loop a fixed four times rather than
	 * using the array length.
	 */
	private byte[] eslid;
	
	private byte set_channel;
	private byte group_channel;
	private byte esl_channel;
	private byte esl_mask;
	

	public EslId() {
		master_id = new byte[4];
		Arrays.fill(master_id, (byte)0);
		wake_up_id = new byte[4];
		Arrays.fill(wake_up_id, (byte)0);
		extend_esl_id = new byte[4];
		Arrays.fill(extend_esl_id, (byte)0);
		eslid = new byte[4];
		Arrays.fill(eslid, (byte)0);
		
		set_channel = 0;
		group_channel = 0;
		esl_channel = 0;
		esl_mask = 0;
	}
	
	/**
	 * Returns the live array, not a copy, so writes through it change what encode sends.
	 */
	public byte[] getMaster_id() {
		return master_id;
	}

	public byte[] getWake_up_id() {
		return wake_up_id;
	}
	
	public byte[] getExtend_esl_id() {
		return extend_esl_id;
	}

	public byte[] getEslid() {
		return eslid;
	}

	public byte getSet_channel() {
		return set_channel;
	}
	public void setSet_channel(byte set_channel) {
		this.set_channel = set_channel;
	}
	public byte getGroup_channel() {
		return group_channel;
	}
	public void setGroup_channel(byte group_channel) {
		this.group_channel = group_channel;
	}
	public byte getEsl_channel() {
		return esl_channel;
	}
	public void setEsl_channel(byte esl_channel) {
		this.esl_channel = esl_channel;
	}
	public byte getEsl_mask() {
		return esl_mask;
	}
	public void setEsl_mask(byte esl_mask) {
		this.esl_mask = esl_mask;
	}
	
	public void encode(OutputStream os) throws IOException {
		DataOutputStream out = getDataOutput(os);
		
		for(int i = 0;i < 4;i++)
		{
			writeByte(master_id[i], out);
		}		
		for(int i = 0;i < 4;i++)
		{
			writeByte(wake_up_id[i], out);
		}
		for(int i = 0;i < 4;i++)
		{
			writeByte(extend_esl_id[i], out);
		}
		for(int i = 0;i < 4;i++)
		{
			writeByte(eslid[i], out);
		}
		// The four single-byte fields follow the 16 identifier bytes, and this order is the layout
		// decode expects.
		writeByte(set_channel, out);
		writeByte(group_channel, out);
		writeByte(esl_channel, out);
		writeByte(esl_mask, out);
		
	}
	
	/**
	 * Fills this instance in place and returns it, so the result is this same object and can be
	 * cast back to EslId.
	 */
	public Struct decode(InputStream is) throws IOException {
		DataInputStream in = getDataInput(is);
		
		for(int i = 0;i < 4;i++)
		{
			master_id[i] = (byte) readByte(in);
		}		
		for(int i = 0;i < 4;i++)
		{
			wake_up_id[i] = (byte) readByte(in);
		}
		for(int i = 0;i < 4;i++)
		{
			extend_esl_id[i] = (byte) readByte(in);
		}
		for(int i = 0;i < 4;i++)
		{
			eslid[i] = (byte) readByte(in);
		}
		
		set_channel = (byte) readByte(in);
		group_channel = (byte) readByte(in);
		esl_channel = (byte) readByte(in);
		esl_mask = (byte) readByte(in);
	
        return this;    
	}
	
	void format(TextStructFormat fmt, int indent) {
        fmt.beginStruct("EslId", indent);
        indent++;
        
        fmt.writeArray("master_id", indent, master_id, "byte");
        fmt.writeArray("wake_up_id", indent, wake_up_id, "byte");
        fmt.writeArray("extend_esl_id", indent, extend_esl_id, "byte");
        fmt.writeArray("eslid", indent, eslid, "byte");
        fmt.write("set_channel", indent, set_channel, "byte");
        fmt.write("group_channel", indent, group_channel, "byte");
        fmt.write("esl_channel", indent, esl_channel, "byte");
        fmt.write("esl_mask", indent, esl_mask, "byte");
        
        fmt.endStruct("EslId", --indent);   
    }
	
	/**
	 * 20 = 4 arrays × 4 bytes + 4 single bytes, matching what encode writes.
	 */
	public int calcSize() {
        int length = 20;
        return length;    
    }
}
