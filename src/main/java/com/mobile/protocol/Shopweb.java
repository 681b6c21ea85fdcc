/*
 * Encodes and decodes a 7-byte stock record: a version byte, a 32-bit sku and a 16-bit stock
 * count. The fields appear in that order in encode, decode and format. decode overwrites this
 * object's fields and returns the same object.
 */
package com.mobile.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Shopweb extends Struct {	
	
	private byte version;
	/**
	 * Kept as long because it is written as uint32, whose unsigned range exceeds a Java int.
	 */
	private long sku;
	private int stock;

	public Shopweb() {	
		version = 0;
		sku = 0;
		stock = 0;
	}
	
	public byte getVersion() {
		return version;
	}
	public void setVersion(byte version) {
		this.version = version;
	}
	public long getSku() {
		return sku;
	}
	public void setSku(long sku) {
		this.sku = sku;
	}
	public int getStock() {
		return stock;
	}
	public void setStock(int stock) {
		this.stock = stock;
	}
	
	public void encode(OutputStream os) throws IOException {
		DataOutputStream out = getDataOutput(os);
		
		writeByte(version, out);
		writeUint32(sku, out);
		writeUint16(stock, out);
	}
	
	public Struct decode(InputStream is) throws IOException {
		DataInputStream in = getDataInput(is);
		
		version = (byte) readByte(in);
		sku = readUint32(in);
		stock = readUint16(in);
	
        return this;    
	}
	
	void format(TextStructFormat fmt, int indent) {
        fmt.beginStruct("Shopweb", indent);
        indent++;
        
        fmt.write("version", indent, version, "byte");
        fmt.write("sku", indent, sku, "uint32");
        fmt.write("stock", indent, stock, "uint16");
        
        fmt.endStruct("Shopweb", --indent);   
    }
	
    /**
     * 7 = 1 version byte + 4 for sku + 2 for stock.
     */
    public int calcSize() {
        int length = 7;
        return length;    
    }
}
