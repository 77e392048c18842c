/*
 * Serializes primitives and strings into a growable byte buffer in little-endian order, the layout
 * RawDataInputStream reads back. Values are appended in call order. getBytes returns everything
 * written so far, and reset empties the buffer for reuse. A string is stored as a four-byte byte
 * count followed by its bytes in the platform default charset.
 */
package com.syvitia.bzbee.magiccarddeluxe.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class RawDataOutputStream
{
  private ByteArrayOutputStream baos;
  
  public RawDataOutputStream()
  {
      baos = new ByteArrayOutputStream();
  }
  
  public void writeBoolean(boolean value)
  {
    byte buf[] = new byte[1];
    if(value)
    {
      buf[0] = 1;
    }
    else
    {
      buf[0] = 0;
    }
    baos.write(buf, 0, 1);
  }
  
  public void  writeByte(byte value)
  {
    byte buf[] = new byte[1];
    buf[0] = value;
    baos.write(buf, 0, 1);
  }
  
  public void  writeBytes(byte buf[]) 
  {
    baos.write(buf, 0, buf.length);
  }

  public void  writeShort(short value)
  {
    byte buf[] = new byte[2];
    buf[0] = (byte) (value & 0xff);
    // The low byte goes first, so 0x1234 is written as 0x34, 0x12.
    buf[1] = (byte) ((value >> 8) & 0xff);
    baos.write(buf, 0, 2);
  }
  
  public void  writeShorts(short buffer[])
  {
    for(int i = 0; i < buffer.length; i++)
    { 
      writeShort(buffer[i]);
    }
  }

  public void  writeInt(int value)
  {
    byte buf[] = new byte[4];
    buf[0] = (byte) (value & 0xff);
    buf[1] = (byte) ((value >> 8) & 0xff);
    buf[2] = (byte) ((value >> 16) & 0xff);
    buf[3] = (byte) ((value >> 24) & 0xff);
    baos.write(buf, 0, 4);
  }
  
  public void  writeInts(int buffer[])
  {
    for(int i = 0; i < buffer.length; i++)
    { 
      writeInt(buffer[i]);
    }
  }
  
  public void  writeFloat(float value)
  {
    // The raw bits keep the exact NaN bit pattern instead of collapsing it to the canonical NaN.
    int nValue = Float.floatToRawIntBits(value);
    byte buf[] = new byte[4];
    buf[0] = (byte) (nValue & 0xff);
    buf[1] = (byte) ((nValue >> 8) & 0xff);
    buf[2] = (byte) ((nValue >> 16) & 0xff);
    buf[3] = (byte) ((nValue >> 24) & 0xff);
    baos.write(buf, 0, 4);
  }
  
  public void  writeFloats(float buffer[])
  {
    for(int i = 0; i < buffer.length; i++)
    { 
      writeFloat(buffer[i]);
    }
  }

  public void  writeLong(long value)
  {
    byte buf[] = new byte[8];
    buf[0] = (byte) (value & 0xff);
    buf[1] = (byte) ((value >> 8) & 0xff);
    buf[2] = (byte) ((value >> 16) & 0xff);
    buf[3] = (byte) ((value >> 24) & 0xff);
    buf[4] = (byte) ((value >> 32) & 0xff);
    buf[5] = (byte) ((value >> 40) & 0xff);
    buf[6] = (byte) ((value >> 48) & 0xff);
    buf[7] = (byte) ((value >> 56) & 0xff);
    baos.write(buf, 0, 8);
  }
  
  public void  writeLongs(long buffer[])
  {
    for(int i = 0; i < buffer.length; i++)
    { 
      writeLong(buffer[i]);
    }
  }
  
  public void  writeString(String value)
  {
    if(value != null)
    {
      // The count is the encoded byte length, so multibyte characters are sized correctly. dst is
      // exactly that long, so convertStringToBytes copies every byte and writes no zero
      // terminator.
      int nCount = value.getBytes().length;   
      writeInt(nCount);
      byte[] dst = new byte[nCount];
      StringUtil.convertStringToBytes(dst, value);
      writeBytes(dst);
    }
    else
    {
      // A null string is written as length 0, so it reads back as an empty string.
      writeInt(0);
    }
  }
  
  public byte[] getBytes()
  {
    try {
      baos.flush();  
    }catch (IOException e) {  
      e.printStackTrace();  
    }
    // toByteArray returns a copy, so later writes don't change arrays already handed out.
    return baos.toByteArray();
  }
  
  public void reset()
  {
      baos.reset();
  }
}
