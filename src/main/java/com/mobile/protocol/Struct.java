/*
 * Defines a base for binary protocol records that subclasses extend, together with helpers that
 * read and write fixed-size fields, fixed-length strings and bit fields, plus a text dumper for
 * debugging. Numeric helpers go through DataInput/DataOutput, which are big-endian, and swap bytes
 * whenever the shared static byteOrder is LITTLE_ENDIAN, so every read and write in the process
 * follows that one setting. encodeToByteArray sizes its buffer from calcSize and then runs encode
 * into it, so both must agree on the length. toString drives format, which writes through a
 * TextStructFormat that nested records reuse at deeper indentation levels.
 */
package com.mobile.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;

public class Struct {
	
	public final static int LITTLE_ENDIAN = 0;
	public final static int BIG_ENDIAN = 1;
	/**
	 * Static and mutable, so changing it switches the byte order of every instance at once,
	 * including any encode or decode already running on another thread.
	 */
	public static int byteOrder = LITTLE_ENDIAN;
	
	private static final int TRUE = 1;
	private static final int FALSE = 0;
	
	/**
	 * Holds exactly the number of bytes given at construction. Writing past that throws an
	 * IOException, and writing fewer leaves the remaining bytes zero.
	 */
	public class FixedLengthByteArrayOutputStream extends OutputStream {
		private byte[] buffer;
		private int position;
		private int size;
		public FixedLengthByteArrayOutputStream(int size) {
			if (size < 0) {
				throw new IllegalArgumentException("Negative initial size: " + size);
			}
			this.position = 0;
			this.size = size;
			buffer = new byte[size];
			Arrays.fill(buffer, (byte) 0);
		}
		/**
		 * Returns the internal array rather than a copy, sized to the capacity and not to the
		 * number of bytes written.
		 */
		public byte[] getBuffer() {
			return buffer;
		}
		@Override
		public void write(int b) throws IOException {
			if (position < size) {
				buffer[position++] = (byte) b;
			} else {
				throw new IOException("buffer overflow");
			}
		}		
	}
	
	/**
	 * The base record has no fields, so it returns 0, encode writes nothing and decode returns
	 * this, and a plain Struct encodes to an empty array.
	 */
	public int calcSize() {
		return 0;
	}
	public void encode(OutputStream output) throws IOException {
		
	}
	public Struct decode(InputStream input) throws IOException {
		return this;
	}
	/**
	 * The buffer is created with exactly calcSize() bytes. If encode writes more, the call fails
	 * with "buffer overflow". If it writes fewer, the array ends with zero bytes.
	 */
	public byte[] encodeToByteArray() throws IOException {
		FixedLengthByteArrayOutputStream fos = new FixedLengthByteArrayOutputStream(this.calcSize());
		this.encode(fos);
		return fos.getBuffer();
	}

	/**
	 * Yields one bit per read(), highest bit first. index counts 7 down to 0 within the current
	 * byte, and -1 means a new byte must be fetched.
	 */
	public class BitInputStream extends InputStream {
		private int value;
		private int index;
		private InputStream input;
		public BitInputStream(InputStream input) {
			this.input = input;
			this.value = 0;
			this.index = -1;
		}
		@Override
		public int read() throws IOException {
			if (index < 0) {
				value = input.read();
				// End of the underlying stream is reported as an exception instead of -1, so a bit
				// value is never confused with EOF.
				if (value == -1) throw new IOException("unexpected EOF");
				index = 7;
			}
			return ((value & (0x01<<(index--))) == 0)? 0 : 1;
		}
		@Override
		public void close() throws IOException {
			input.close();
		}
	}
	
	/**
	 * Packs bits into bytes, highest bit first, and emits a byte after every eighth bit. A partial
	 * byte is held back until end() or close() is called.
	 */
	public class BitOutputStream extends OutputStream {
		private int value;
		private int num;
		private OutputStream ostream;
		public BitOutputStream(OutputStream ostream) {
			value = 0;
			num = 0;
			this.ostream = ostream;
		}
		@Override
		public void write(int b) throws IOException {
			value <<= 1;
			value |= (b == 0) ? 0 : 1;
			num ++;
			if (num == 8) {
				ostream.write(value);
				value = 0;
				num = 0;
			}
		}
		/**
		 * Left-aligns a partial byte and pads it with zero bits. For example, bits 1,0,1 give
		 * value 0b101, which is shifted by 5 to 0xA0.
		 */
		public void end() throws IOException {
			if (num > 0) {
				value <<= 8 - num;
				ostream.write(value);
				value = 0;
				num = 0;
			}
		}
		@Override
		public void flush() throws IOException {
			ostream.flush();
		}
		@Override
		public void close() throws IOException {
			end();
			ostream.close();
		}
	}
	
	/**
	 * Always consumes exactly len bytes, then keeps only the bytes before the first zero. For
	 * example, bytes 'a','b',0,'x' with len 4 yield "ab".
	 */
	public String readString(DataInput dis, int len) throws IOException {
		byte[] nameBytes = new byte[len];
		dis.readFully(nameBytes);
		return getString(nameBytes);
		
	}
	
	/**
	 * Writes exactly len bytes in the platform default charset, truncating longer values and
	 * zero-padding shorter ones. Null and empty strings become all zeros.
	 */
	public void writeString(String value, int len, DataOutput dos) throws IOException {
		byte[] valueBytes = isEmpty(value)? null : value.getBytes();
		int validLength = (valueBytes == null)? 0 : valueBytes.length;
		
		if (validLength >= len) {
			validLength = len;
		} 
		int zeroLength = len - validLength;
		
		if (validLength > 0) {
			dos.write(valueBytes, 0, validLength);
		}
		
		// Padding is written from a 64-byte zero block. For 150 padding bytes, this means two full
		// blocks (128) followed by a write of the remaining 22.
		if (zeroLength > 0) {
			final int segLength = 64;
			byte[] segment = new byte[segLength];
			Arrays.fill(segment, (byte)0);
			int times = zeroLength / segLength;
			int setLength = zeroLength % segLength;
			for (int i = 0; i < times; i++) {
				dos.write(segment);
			}
			if (setLength > 0) {
			dos.write(segment, 0, setLength);
			}
		}
		
	}
	
	/**
	 * Reuses a stream that is already a DataInputStream so that it is not wrapped a second time.
	 */
	protected DataInputStream getDataInput(InputStream input) {
		return (input instanceof DataInputStream)? (DataInputStream) input : new DataInputStream(input);
	}
	
	protected DataOutputStream getDataOutput(OutputStream output) {
		return (output instanceof DataOutputStream)? (DataOutputStream) output : new DataOutputStream(output);
	}
	
	/**
	 * Masks off sign extension, so (byte)-1 becomes 255. The short and int overloads do the same
	 * for 16 and 32 bits.
	 */
	public static int toUnsignedInt(byte x) {
		return ((int) x) & 0xff;
	}
	
	public static int toUnsignedInt(short x) {
		return ((int) x) & 0xffff;
	}
	
	public static long toUnsignedLong(int x) {
		return ((long) x) & 0xffffffffL;
	}
	
	public byte readByte(DataInput dis) throws IOException {
		return (byte) dis.readByte();
	}
	
	public void writeByte(byte value, DataOutput dos) throws IOException {
		dos.writeByte(value);
	}
	
	public byte readInt8(DataInput dis) throws IOException {
		return readByte(dis);
	}
	
	public void writeInt8(byte value, DataOutput dos) throws IOException {
		writeByte(value, dos);
	}

	public int readUint8(DataInput dis) throws IOException {
		return toUnsignedInt(readByte(dis));
	}
	
	/**
	 * Keeps only the low 8 bits of value, so 300 is written as 44. writeUint16 and writeUint32
	 * likewise truncate to 16 and 32 bits.
	 */
	public void writeUint8(int value, DataOutput dos) throws IOException {
		writeByte((byte)value, dos);
	}
	
	public char readChar(DataInput dis) throws IOException {
		return dis.readChar();
	}
	
	public void writeChar(char value, DataOutput dos) throws IOException {
		dos.writeChar(value);
	}
	
	/**
	 * Only a byte equal to 1 reads as true, so 2 or 0xFF decode as false.
	 */
	public boolean readBoolean(DataInput dis) throws IOException {
		return dis.readByte() == TRUE;
	}
	
	public void writeBoolean(boolean value, DataOutput dos) throws IOException {
		dos.writeByte(value? TRUE : FALSE);
	}
	
	public short readShort(DataInput dis) throws IOException {
		short value = dis.readShort();
		// DataInput always reads big-endian, so the bytes are reversed to get the little-endian
		// value. For example, bytes 0x01 0x02 read as 0x0102 and become 0x0201.
		if (byteOrder == LITTLE_ENDIAN) value = Short.reverseBytes(value);
		return value;
	}
	
	public void writeShort(short value, DataOutput dos) throws IOException {
		if (byteOrder == LITTLE_ENDIAN) value = Short.reverseBytes(value);
		dos.writeShort(value);
	}
	
	public short readInt16(DataInput dis) throws IOException {
		return readShort(dis);
	}
	
	public void writeInt16(short value, DataOutput dos) throws IOException {
		writeShort(value, dos);
	}
	
	public int readUint16(DataInput dis) throws IOException {
		return toUnsignedInt(readShort(dis));
	}
	
	public void writeUint16(int value, DataOutput dos) throws IOException {
		writeShort((short)value, dos);
	}
	
	public int readInt(DataInput dis) throws IOException {
		int value = dis.readInt();
		if (byteOrder == LITTLE_ENDIAN) value = Integer.reverseBytes(value);
		return value;
	}
	
	public void writeInt(int value, DataOutput dos) throws IOException {
		if (byteOrder == LITTLE_ENDIAN) value = Integer.reverseBytes(value);
		dos.writeInt(value);
	}
	
	public int readInt32(DataInput dis) throws IOException {			
		return readInt(dis);
	}
	
	public void writeInt32(int value, DataOutput dos) throws IOException {
		writeInt(value, dos);
	}

	public long readUint32(DataInput dis) throws IOException {
		return toUnsignedLong(readInt(dis));
	}
	
	public void writeUint32(long value, DataOutput dos) throws IOException {
		writeInt((int)value, dos);
	}
	
	public long readLong(DataInput dis) throws IOException {
		long value = dis.readLong();
		if (byteOrder == LITTLE_ENDIAN) value = Long.reverseBytes(value);
		return value;
	}
	
	public void writeLong(long value, DataOutput dos) throws IOException {
		if (byteOrder == LITTLE_ENDIAN) value = Long.reverseBytes(value);
		dos.writeLong(value);
	}
	
	public long readInt64(DataInput dis) throws IOException {
		return readLong(dis);
	}
	
	public void writeInt64(long value, DataOutput dos) throws IOException {
		writeLong(value, dos);
	}
	
	/**
	 * Reads the raw 32 bits, applies the byte order and then reinterprets them as a float, so a
	 * NaN bit pattern is kept as is.
	 */
	public float readFloat(DataInput dis) throws IOException {
		int bits = dis.readInt();
		if (byteOrder == LITTLE_ENDIAN) bits = Integer.reverseBytes(bits);
		return Float.intBitsToFloat(bits);
	}
	
	public void writeFloat(float value, DataOutput dos) throws IOException {
		// Uses the raw bits so that NaN payloads survive a round trip through readFloat.
		int bits = Float.floatToRawIntBits(value);
		if (byteOrder == LITTLE_ENDIAN) bits = Integer.reverseBytes(bits);
		dos.writeInt(bits);
	}
	
	public double readDouble(DataInput dis) throws IOException {
		long bits = dis.readLong();
		if (byteOrder == LITTLE_ENDIAN) bits = Long.reverseBytes(bits);
		return Double.longBitsToDouble(bits);
	}
	
	public void writeDouble(double value, DataOutput dos) throws IOException {
		long bits = Double.doubleToRawLongBits(value);
		if (byteOrder == LITTLE_ENDIAN) bits = Long.reverseBytes(bits);
		dos.writeLong(bits);
	}
	
	/**
	 * Builds the value highest bit first. For example, three reads of 1,0,1 give 0b101 = 5. num
	 * must not exceed 32 for the result to fit.
	 */
	public int readBits(BitInputStream bis, int num) throws IOException {
		int value = 0;
		for (int i = 0; i < num; i++) {
			if (i > 0) value <<= 1;
			value |= (bis.read() == 0)? 0 : 1;
		}
		return value;
	}
	
	public void writeBits(int value, int num, BitOutputStream bos) throws IOException {
		// The mask starts at bit num-1 and moves right. Each write passes either 0 or the masked
		// bit, which BitOutputStream treats as 1 when it is nonzero. For example, value 5 with num
		// 3 writes 1,0,1.
		long mask = 1l << (num - 1);
		while (mask > 0) {
			bos.write((int) (value & mask));
			mask >>= 1;
		}
	}
	
	private boolean isEmpty(String str) {
		if (str == null) return true;
		return (str.length() == 0)? true : false;
	}
	
	/**
	 * Stops at the first zero byte or at the end of the array and decodes with the platform
	 * default charset.
	 */
	private String getString(byte[] bytes) {
		int i = 0;
		while (i < bytes.length && bytes[i] != 0) i++;
		return new String(bytes, 0, i);
	}
	
	/**
	 * The base version prints only an empty block, "name {" followed by "}". endStruct adds no
	 * newline, so the caller ends the line.
	 */
	void format(TextStructFormat fmt, int level) {
		fmt.beginStruct(this.getClass().getCanonicalName(), level);
		fmt.endStruct(this.getClass().getCanonicalName(), level);
	}

	@Override
	public String toString() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		TextStructFormat fmt = new TextStructFormat(bos);
		this.format(fmt, 0);
		return bos.toString();
	}
	
	/**
	 * Renders a record tree as indented text. Each level adds four spaces, and nested records are
	 * printed by calling their format with this same instance.
	 */
	public class TextStructFormat {		
		private PrintStream printStream;
		private StringBuilder stringBuilder;
		
		private static final String IDENT = "    ";
		public TextStructFormat(OutputStream output) {
			this.printStream = new PrintStream(output);
			this.stringBuilder = new StringBuilder();
		}
		
		/**
		 * level is not used here, because callers have already printed the indentation and "name =
		 * " prefix on the current line.
		 */
		public void beginStruct(String name, int level) {
			printStream.println(name + " {");
		}
		public void endStruct(String name, int level) {
			printStream.print(getIdent(level) + "}");	
		}
		/**
		 * typename picks how value is cast and printed, and the boxed type must match it. For
		 * example, "uint8" needs an Integer and "uint32" needs a Long.
		 */
		public void write(String name, int level, Object value, String typename) {
			String valueString = getValueString(value, typename);
			printStream.println(getIdent(level) + name + " = " + valueString + ";");
		}
		/**
		 * Strings longer than size are cut to size characters. null is printed as the quoted text
		 * "null".
		 */
		public void writeString(String name, int level, String value, int size ) {
			if (value == null) {
				value = "null";
			} else if (value.length() > size) {
				value = value.substring(0, size);
			}
			printStream.println(getIdent(level) + name + " = " + "\"" + value + "\"" + ";");
		}
		public void writeStruct(String name, Struct value, int level) {
			printStream.print(getIdent(level) + name + " = ");
			if (value == null) {
				printStream.println("{}");
			} else {
				value.format(this, level);
				printStream.println();
			}
		}
		public void writeArray(String name, int level, Object array, String typename) {
			printStream.print(getIdent(level) + name + " = ");
			if (array == null) {
				printStream.println("null");
			} else {
				int len = Array.getLength(array);
				printStream.print(String.format("%d[", len));
				for (int i = 0; i < len; i++) {
					Object value = Array.get(array, i);
					String valueString = getValueString(value, typename);
					if (i > 0) printStream.print(", ");
					printStream.print(valueString);
				}
				printStream.println("];");
			}
		}
		/**
		 * For a list of two records, prints "2[" on its own line, then each element on a line
		 * indented one level deeper as "[i]:" followed by its format output, with ",\n" between
		 * elements and a closing "];" at the outer level.
		 */
		public void writeList(String name, int level, List<? extends Struct> list) {
			printStream.print(getIdent(level) + name + " = ");
			if (list == null) {
				printStream.println("null;");
			} else if (list.size() == 0){
				printStream.println("0[];");
			} else {
				printStream.println(String.format("%d[", list.size()));
				int i = 0;
				for (Struct s : list) {
					if (i > 0) printStream.println(", ");
					printStream.print(getIdent(level+1));
					printStream.print(String.format("[%d]:", i));
					s.format(this, level + 1);
					i++;
				}
				printStream.println();
				printStream.println(getIdent(level) + "];");
			}
		}
		public void writeStructArray(String name, int level, Object array) {
			printStream.print(getIdent(level) + name + " = ");
			if (array == null) {
				printStream.println("null");
				return;
			}
			int len = Array.getLength(array);
			if (len == 0) {
				printStream.println("0[];");
				return;
			}
			printStream.println(String.format("%d[", len));
			for (int i = 0; i < len; i++) {
				if (i > 0) printStream.println(", ");
				printStream.print(getIdent(level + 1));
				// Each element must be a Struct. A null element fails when its format is called.
				Struct s = (Struct) Array.get(array, i);
				printStream.print(String.format("[%d]:", i));
				s.format(this, level + 1);
			}
			printStream.println();
			printStream.println(getIdent(level) + "];");
		}
		
		/**
		 * Prints value as exactly bits binary digits, highest bit first. For example, value 5 with
		 * bits 4 prints "BIN:0101".
		 */
		public void writeBits(String name, int value, int level, int bits) {
			printStream.print(getIdent(level) + name + ":" + bits + " = BIN:");
			int mask = 1<<(bits-1);
			for (int i = 0; i < bits; i++) {
				printStream.print((mask & value) != 0? '1' : '0');
				mask = mask >>> 1;
			}
			printStream.println(";");
		}
		
		/**
		 * Reuses a single builder, so the instance is not meant to be shared across threads. level
		 * 2 gives eight spaces.
		 */
		private String getIdent(int level) {
			stringBuilder.setLength(0);
			for (int i = 0; i < level; i++) stringBuilder.append(IDENT);
			return stringBuilder.toString();
		}
		
		private String getValueString(Object value, String typename) {
			if (value == null) {
				return "null";
			}
			// A typename not listed here throws IllegalArgumentException. Only non-null values
			// reach this switch.
			switch (typename){
			case "boolean":
				return toString(((Boolean)value).booleanValue());
			case "char":
				return toString(((Character)value).charValue());
			case "byte":
				return toString(((Byte)value).byteValue());
			case "uint8":
				return toUint8String(((Integer)value).intValue());
			case "short":
			case "int16":
				return toString(((Short)value).shortValue());
			case "uint16":
				return toUint16String(((Integer)value).intValue());
			case "int":
			case "int32":
				return toString(((Integer)value).intValue());
			case "uint32":
				return toUint32String(((Long)value).longValue());	
			case "long":
				return toString(((Long)value).longValue());
			case "float":
				return toString(((Float)value).floatValue());
			case "double":
				return toString(((Double)value).doubleValue());
			}
			throw new IllegalArgumentException("unknown type name " + typename);
		}
		
		private String toString(char value) {
			return String.format("%c", value);
		}
		private String toString(byte value) {
			// Formatter treats negative Byte, Short, Integer and Long values as unsigned for %X,
			// so (byte)-1 prints as FF and (short)-1 as FFFF.
			return String.format("%02X", value);
		}
		private String toUint8String(int value) {
			return String.format("(DEC:%d HEX:%02X)", value, value);
		}
		private String toString(short value) {
			return String.format("(DEC:%d HEX:%04X)", value, value);
		}
		private String toUint16String(int value) {
			return String.format("(DEC:%d HEX:%04X)", value, value);
		}
		private String toString(int value) {
			return String.format("(DEC:%d HEX:%08X)", value, value);
		}
		private String toUint32String(long value) {
			return String.format("(DEC:%d HEX:%08X)", value, value);
		}
		private String toString(long value) {
			return String.format("(DEC:%d HEX:%016X)", value, value);
		}
		/**
		 * %f always prints six decimal places, so small values lose precision in the dump.
		 */
		private String toString(float value) {
			return String.format("%f", value);
		}
		private String toString(double value) {
			return String.format("%f", value);
		}
		private String toString(boolean value) {
			return value? "true" : "false"; 
		}
		
	}

}
