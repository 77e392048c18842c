/*
 * Helpers for the byte-level string formats the raw data streams use: zero-terminated byte arrays
 * in the default charset or UTF-8, and arrays of two-byte little-endian characters. It also
 * normalises image URLs and creates directories. Decoders stop at the first zero byte or
 * character. Encoders copy into a caller-sized array and report how many bytes they filled.
 */
package com.syvitia.bzbee.magiccarddeluxe.utils;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class StringUtil
{
  /**
   * 正确化imgurl
   * @param imgurl
   * @return 修正后的出路
   */
  public static String formatImageUrl(String imgurl)
  {
    String result = "";
    if(imgurl != null && imgurl.length() > 0)
    {
      String check = imgurl.substring(imgurl.length() - 4, imgurl.length());
      if(!check.equals(".gif"))
      {
        String head1 = imgurl.substring(0, 7);
        String head2 = imgurl.substring(0, 8);
        if(head1.equals("http://") || head2.equals("https://"))
        {
          result = imgurl.replace("https://", "http://");
        }
        else
        {
          result = "http:" + imgurl;
        }
      }
    }
    return result;
  }
    
  public static String convertBytesToString(byte[] src)
  { 
    int len;
    for(len = 0; len < src.length; len++)
    {
      if(src[len] == 0) 
      { 
        break; 
      } 
    }
    String value = new String(src, 0, len);
    
    return value;
  } 
  
  public static int convertStringToBytes(byte[] dst, String src)
  { 
    byte[] srcBytes = src.getBytes();
    int i;
    for(i = 0; i < dst.length && i < srcBytes.length; i++)
    {
      dst[i] = srcBytes[i]; 
    }
    
    // The terminator is written only when there is room: "abc" into a five-byte array fills a, b,
    // c, 0 and returns 3.
    if(i < dst.length) { dst[i] = 0; }
    
    return i;
  }
  
  public static String convertUtf8BytesToString(byte[] src)
  { 
    try
    {
      int len;
      for(len = 0; len < src.length; len++)
      {
        if(src[len] == 0) 
        { 
          break; 
        } 
      }
      String value = new String(src, 0, len, "utf-8");
      return value.trim();
    }
    catch(UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    return new String("");
  }
  
  public static String convertWideCharBytesToString(byte[] src)
  { 
    if(src.length <= 0 || src.length % 2 != 0) { return new String(""); }
    
    String result = new String();
    
    for(int i = 0; i < src.length; i+=2)
    {
      // The low byte comes first, so the bytes 0x41, 0x00 give 'A'.
      char ch = (char)((char)(src[i] & 0xff) | ((char)(src[i+1] & 0xff) << 8));
      result += ch;
      // The zero char is appended before the loop breaks; trim then removes it along with any
      // other leading or trailing spaces or control characters.
      if(ch == 0) { break; }
    }
    
    return result.trim();
  }

  
  public static int convertStringToWideCharBytes(byte[] dst, String src)
  { 
    char[] srcChars = src.toCharArray();
    // If the destination is too small, it is left untouched and the method returns 0.
    if(dst.length < srcChars.length * 2) { return 0; }
      
    for(int i = 0; i < srcChars.length; i++)
    { 
      dst[i * 2] = (byte)(srcChars[i] & 0xff);
      dst[i * 2 + 1] = (byte)((srcChars[i] >> 8) & 0xff);
    }
    
    return srcChars.length * 2;
  }

  public static void mkdir(String filePath) {
    try {
      File destDir = new File(filePath);
      if (!destDir.exists()) {
        destDir.mkdirs();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
