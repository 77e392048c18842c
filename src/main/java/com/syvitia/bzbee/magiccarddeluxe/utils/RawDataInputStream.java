/*
 * Reads little-endian primitives and length-prefixed strings from a byte array, matching the
 * layout RawDataOutputStream writes. Every read advances one shared position in the underlying
 * ByteArrayInputStream, so values must be read back in the order they were written. Multi-byte
 * reads fill a freshly zeroed buffer, so any bytes missing past the end count as zero.
 */
package com.syvitia.bzbee.magiccarddeluxe.utils;

import java.io.ByteArrayInputStream;

public class RawDataInputStream
{
  private ByteArrayInputStream bais;
  
  public RawDataInputStream(byte buffer[])
  {
    bais = new ByteArrayInputStream(buffer);
  }
  
  public boolean readBoolean() 
  {
    return readByte() != 0;
  }
  
  /**
   * Past the end, read() yields -1, and the mask and cast turn it back into (byte) -1.
   */
  public byte readByte()
  {
    return (byte) (bais.read() & 0xff);
  }
  
  public boolean readBytes(byte buffer[]) 
  {
    return bais.read(buffer, 0, buffer.length) != -1;
  }

  public short readShort() 
  {
    byte buffer[] = new byte[2];
    bais.read(buffer, 0, 2);
    // The lowest byte comes first, so the bytes 0x34, 0x12 give 0x1234.
    short value = (short) (buffer[0] & 0xff);
    short value2 = (short) (buffer[1] & 0xff);
    value2 <<= 8;
    return (short) (value | value2);
  }
  
  public void readShorts(short buffer[])
  {
    for(int i = 0; i < buffer.length; i++)
    { 
      buffer[i] = readShort();
    }
  }

  public int readInt()
  {
    byte buffer[] = new byte[4];
    bais.read(buffer, 0, 4);
    int value = (buffer[0] & 0xff);
    int value2 = (buffer[1] & 0xff);
    value2 <<= 8;
    int value3 = (buffer[2] & 0xff);
    value3 <<= 16;
    int value4 = (buffer[3] & 0xff);
    value4 <<= 24;
    return value | value2 | value3 | value4;
  }
  
  public void readInts(int buffer[])
  {
    for(int i = 0; i < buffer.length; i++)
    { 
      buffer[i] = readInt();
    }
  }
  
  public float readFloat()
  {
    byte buffer[] = new byte[4];
    bais.read(buffer, 0, 4);
    int value = (buffer[0] & 0xff);
    int value2 = (buffer[1] & 0xff);
    value2 <<= 8;
    int value3 = (buffer[2] & 0xff);
    value3 <<= 16;
    int value4 = (buffer[3] & 0xff);
    value4 <<= 24;
    int nValue = value | value2 | value3 | value4;
    // This builds the same little-endian int as readInt and reinterprets its bits as an IEEE 754
    // float, the inverse of writeFloat's floatToRawIntBits.
    return Float.intBitsToFloat(nValue);
  }
  
  public void readFloats(float buffer[])
  {
    for(int i = 0; i < buffer.length; i++)
    { 
      buffer[i] = readFloat();
    }
  }

  public long readLong()
  {
    byte buffer[] = new byte[8];
    bais.read(buffer, 0, 8);
    long value = (buffer[0] & 0xff);
    long value2 = (buffer[1] & 0xff);
    long value3 = (buffer[2] & 0xff);
    
    long value4 = (buffer[3] & 0xff);
    value4 <<= 24;
    long value5 = (buffer[4] & 0xff);
    value5 <<= 32;
    long value6 = (buffer[5] & 0xff);
    value6 <<= 40;
    long value7 = (buffer[6] & 0xff);
    value7 <<= 48;
    long value8 = (buffer[7] & 0xff);
    value8 <<= 56;
        
    // value2 and value3 are already longs when shifted here, so all eight bytes combine without
    // sign extension or int overflow.
    return value | (value2 << 8) | (value3 << 16) | value4 | value5 | value6 | value7 | value8;
  }
  
  public void readLongs(long buffer[])
  {
    for(int i = 0; i < buffer.length; i++)
    { 
      buffer[i] = readLong();
    }
  }
  
  public String readString()
  {
    // The prefix is a byte count, not a character count. StringUtil keeps only the bytes before
    // the first zero byte.
    int nCount = readInt();
    byte buffer[] = new byte[nCount];
    bais.read(buffer, 0, nCount);
    return StringUtil.convertBytesToString(buffer);
  }
  
  public void reset()
  {
      // With no mark set, this goes back to the start of the array so the data can be read again.
      bais.reset();
  }
}
