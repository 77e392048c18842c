/*
 * Turns an encrypted config text into signature-checked JSON. parse first recovers an AES key and
 * IV by RSA calls on two embedded ciphertexts with the embedded public key. It then AES-decrypts
 * the input into bytes laid out as a 4-byte big-endian version, a 4-byte signature length, the
 * signature, and the JSON payload. It checks the version, hashes the payload with MD5, and
 * verifies the signature over that hash with the same public key. Every failure is logged and
 * yields null rather than an exception.
 */
package com.garbelix.operations.migrate.preenv;

import com.garbelix.operations.migrate.familyurl.IParser;
import com.garbelix.operations.migrate.utils.AESUtils;
import com.garbelix.operations.migrate.utils.MD5;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.operations.utils.RSAUtil;

public class PreDebugConfigAdaptedVersionParser implements IParser{

  private static final String TAG = "PreDebugConfigAdaptedVersionParser";
  private static final int VERSION = 1;

  private static final String RSA_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1X1I0rI69gTNDF5RtBWZzvrQl1cnv9e552KPwXzo48klqJiBop8TFrUrnZVKDhCtSSXgRtTtW1r6/i8Rc+z8DLuYZKtU4RwUsw3CDu1AKwjEg40ggXYk4Atz3ymgzeYhqqQbU6YNUtRZ0Y+LpGQCJ1xXj4MMoalAQWr/CJ4tLKe9aIubWht9G5GEqmiVz3+ceTPfjSffNS4udLDiBeggK9bmEzCb5eGnUCLXE+psSKNemOTdTUfw3ByY4q+GA4ISb2UDeqebZRzC7sylEyyJQlxOnzh5XzpZNOVkwN7pTRwUodZRRBEF3m4nGEhB7BCt0mvIJQLXR6PlYe8YFuYX4wIDAQAB";
  private static final String KEY_CIPHER = "cF9djis+06bbGF2ncFn61Rw1hjAX4x/voOAOtgBQriEBLsHGWV7jEDw48s92JLITJ9fz/GmgNPjMK+Gk38MFOFZwJckZ0l79Um/MlaK3y/SOix8JE8pQ46M67i+2UhfOO8yPynfRXGrf00ltM4I+FLGFsb4Efg2YHAelLsVzoGRN6s7ArPrLLMiU5pQGQZ87tB60Eo+34BYQTpGYZ6Iyl/CEhQ80HzXAWjHnbl5DPnP4uSPTlE3LEo9tXHeJzm8FOywp3/nurHdyXqeOVz7GFKO91T9A/Ci43wDLJ+mMuQaYpqKAeaF+X9j4fcMTEWpiQz4NiYxrFYwCNmCVTaJNrw==";
  private static final String IV_CIPHER = "WxMroP9X+2KuWPWVP4YWcFsDyM3AqizaEa7um3TUzPdgaUIOBdOpVDSd7hYK7j28tR3EGZRG4lkiGVLW/93IzMspHDEEZ28wkp7W36lxd6c6Zh68v1WM323i6sp92tQefZxklIJR4Xn4UG81lQib97GWgqXOaDDY6IfI43ao3qRxiFqogIIs9/ArQSe4pNST2FtafPR1S4LpQgslaAb59wueAaiNxvE9CIUDiGnCbufJz4wrOBl8FGt5IqtSKjLz/isvZWhHLud21amxVIifiV8FDlhV7Wqa4JxOkHOY9LT9R55n1GKNTBr3huFSOZyzJPEG3Csk/e7nNXRwLMN1rg==";

  @Override
  public String parse(String cipher) {
    String key;
    String iv;
    try {
      key = RSAUtil.decryptWithRSA(
          RSA_PUBLIC_KEY,
          KEY_CIPHER
      );
    } catch (Exception e) {
      LogUtils.e(TAG,"RSAUtil.decryptWithRSA rsaKey Plaint error!",e);
      return null;
    }

    try {
      iv = RSAUtil.decryptWithRSA(
          RSA_PUBLIC_KEY,
          IV_CIPHER
      );
    } catch (Exception e) {
      LogUtils.e(TAG,"RSAUtil.decryptWithRSA rsaVi Plaint error!",e);
      return null;
    }

    byte[] plaint = null;
    try {
      // The IV is passed as its UTF-8 bytes while the key is passed as a string; a null from the
      // AES helper and a thrown exception both end in null.
      plaint = AESUtils.decryptReturnBytes(cipher, key, iv.getBytes("UTF-8"));
      if (null == plaint) {
        LogUtils.e(TAG,"decrypt error!");
        return null;
      }
      LogUtils.d(TAG,"read conf.toml.txt Plaint size: " + plaint.length);
    } catch (Exception e) {
      LogUtils.e(TAG,"AESUtils.decrypt Date error!",e);
      return null;
    }

    try {
      // Bytes 0-3 hold the version and bytes 4-7 the signature length. A plaintext shorter than 8
      // bytes makes arraycopy throw, which the catch below turns into null.
      byte[] versionBytes = new byte[4];
      System.arraycopy(plaint, 0, versionBytes, 0, 4);

      int version = toInt(versionBytes);
      LogUtils.i(TAG,"version:" + version);

      if (VERSION != version) {
        LogUtils.e(TAG,"config file version can't match!!!");
        return null;
      }

      byte[] signParth = new byte[4];
      System.arraycopy(plaint, 4, signParth, 0, 4);
      int dataStart = toInt(signParth);
      LogUtils.d(TAG,"signParth:" + dataStart);
      // Example: with 100 plain bytes and a length field of 32, sign takes bytes 8 to 39 and
      // realData the remaining 100-32-8 = 60 bytes from offset 40. A negative length or one past
      // the end of the data throws and is caught.
      byte[] sign = new byte[dataStart];
      System.arraycopy(plaint, 8, sign, 0, dataStart);
      byte[] realData = new byte[plaint.length -dataStart -8];
      System.arraycopy(plaint, 8 +dataStart, realData, 0, realData.length);

      // new String without a charset decodes with the platform default, and the MD5 is taken from
      // this decoded string, so the signature is checked against the text as decoded here.
      String json = new String(realData);
      String md5 = new MD5().getMD5ofBytes(json);

      if (!RSAUtil.verifyRsaSign(RSA_PUBLIC_KEY,md5,sign)){
        LogUtils.e(TAG,"Verify signature with decrypted json data from config file error!!!!\n");
        return null;
      }
      return json;
    } catch (Exception e) {
      LogUtils.e(TAG,"Parse decrypted json data from config file error!!");
      return null;
    }
  }

  /**
   * Reads up to four bytes big-endian: {0,0,1,2} gives (1<<8)+2 = 258. Masking with 0xFF stops
   * negative bytes from sign-extending into higher bits.
   */
  private static int toInt(byte[] bytes) {
    int addr = 0;
    for (int j = 0; j < bytes.length; j++) {
      addr += (bytes[j] & 0xFF) << (8 * (3 - j));
    }
    return addr;
  }
}
