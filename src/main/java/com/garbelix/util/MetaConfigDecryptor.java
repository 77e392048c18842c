/*
 * Decrypts an encrypted configuration string in two stages. decrypt turns the text into bytes by
 * reading each pair of characters as base-62 digits. decryptRSAPKey then recovers an RSA public
 * key from the lowest bits of an image that the subclass supplies through decryptKeyFile.
 * createPublicKey parses that key, and decryptByRSA runs the bytes through RSA/ECB/PKCS1Padding
 * block by block and returns a String. pixelCol and pixelRow are the read position shared by
 * decryptRSAPKey and incrementPixel, so decrypt calls on one instance must not overlap.
 */
package com.garbelix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;

import javax.crypto.Cipher;

public abstract class MetaConfigDecryptor {
    private static final String TAG = "MetaConfigDecryptor";

    /**
     * Current pixel being read; incrementPixel wraps the column into the next row.
     */
    private int pixelCol;
    private int pixelRow;

    public MetaConfigDecryptor(final Context context) {
    }

    /**
     * Supplies the image stream that decryptRSAPKey decodes as a bitmap. A stream that does not
     * decode makes decryptRSAPKey return "".
     */
    public abstract InputStream decryptKeyFile();

    private byte convertToByte(char left, char right) {
        // Two base-62 digits give a value from 0 to 3843, and the cast keeps only its low 8 bits.
        // For example, "1b" gives 1*62+11 = 73.
        byte i = (byte) (charToInt(left) * 62 + charToInt(right));
        return i;
    }

    private RSAPublicKey createPublicKey(String publicKey) {
        RSAPublicKey result = null;
        try {
            byte[] pubKey = Base64.decode(publicKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(pubKey);
            // Any failure here is printed and yields null, which decryptByRSA passes on as a null
            // result.
            result = (RSAPublicKey) keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String decryptByRSA(byte[] data, RSAPublicKey publicKey) throws Exception {
        if (publicKey == null) {
            return null;
        }
        String result;
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);

        // The modulus bit length sets the block size; for example, a 1024-bit key reads 128-byte
        // blocks.
        byte[] b = rsaSplitCodec(cipher, data, publicKey.getModulus().bitLength());

        // Bytes are turned into text with the platform default charset.
        result = new String(b);

        return result;
    }

    private String decryptRSAPKey() {
        pixelCol = 0;
        pixelRow = 0;
        String message;
        try {
            InputStream is = decryptKeyFile();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // If the stream cannot be decoded, decodeStream yields null, and the copy call then
            // throws into the catch below.
            Bitmap bitmap = BitmapFactory.decodeStream(is).copy(Bitmap.Config.ARGB_8888, true);

            int counter = 0;
            long numBytes = 0;
            boolean bitIsOn = false;

            //read one 64 bits as the length to read after this 64
            for (counter = 0; counter < 64; counter++) {
                // Bits come from the lowest bit of the red, then blue, then green channel. The
                // position advances only after green, so each pixel carries three bits.
                if (counter % 3 == 0) {
                    bitIsOn = (Color.red(bitmap.getPixel(pixelCol, pixelRow)) & 0x01) == 1;
                } else if (counter % 3 == 1) {
                    bitIsOn = (Color.blue(bitmap.getPixel(pixelCol, pixelRow)) & 0x01) == 1;
                } else {
                    bitIsOn = (Color.green(bitmap.getPixel(pixelCol, pixelRow)) & 0x01) == 1;
                    incrementPixel(bitmap.getWidth());
                }
                if (bitIsOn) {
                    // Header bits are ORed in from the most significant position first, building
                    // numBytes, the count of payload bytes that follow.
                    numBytes = numBytes | (1 << (63 - counter));
                }
            }
            Log.v(TAG, "numBytes:" + numBytes);
            Log.v(TAG, "got number of bytes from overhead");
            // The 64 header bits fill 21 pixels plus the red bit of the 22nd, and the loop ends
            // there without advancing. This extra step skips that pixel's blue and green, so the
            // payload starts on a fresh pixel's red channel.
            incrementPixel(bitmap.getWidth());

            int byteInt = 0;

            // counter restarts at 0 so the red/blue/green cycle lines up with the new pixel.
            counter = 0;
            bitIsOn = false;
            for (int byteCounter = 0; byteCounter < numBytes; byteCounter++) {
                byteInt = 0;
                // Each byte is built from its most significant bit down, and bytes cross pixel
                // boundaries. The first byte uses all three channels of two pixels and the red and
                // blue of a third.
                for (int bitCounter = 7; bitCounter >= 0; bitCounter--) {
                    if (counter % 3 == 0) {
                        bitIsOn = (Color.red(bitmap.getPixel(pixelCol, pixelRow)) & 0x01) == 1;
                    } else if (counter % 3 == 1) {
                        bitIsOn = (Color.blue(bitmap.getPixel(pixelCol, pixelRow)) & 0x01) == 1;
                    } else {
                        bitIsOn = (Color.green(bitmap.getPixel(pixelCol, pixelRow)) & 0x01) == 1;
                        incrementPixel(bitmap.getWidth());
                    }
                    if (bitIsOn) {
                        byteInt = byteInt | (1 << bitCounter);
                    }
                    counter++;
                }
                baos.write(byteInt);
            }
            // The decoded text is the key string handed to createPublicKey.
            message = baos.toString();

        } catch (Exception e) {
            Log.e(TAG, "exception", e);
            return "";
        }

        return message;
    }

    private byte[] encryptDataToBinary(String encrypted) {
        // Integer division drops an odd trailing character; for example, 5 characters yield 2
        // bytes.
        byte[] data = new byte[encrypted.length() / 2];

        for (int i = 0; i < encrypted.length() / 2; i += 1) {
            data[i] = convertToByte(encrypted.charAt(i * 2), encrypted.charAt(i * 2 + 1));
        }
        return data;
    }

    private void incrementPixel(int imageWidth) {
        pixelCol++;
        if (pixelCol == imageWidth) {
            pixelCol = 0;
            pixelRow += 1;
        }
    }

    private static void printHexString(byte[] b) {
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            hex.toUpperCase(Locale.US);
        }
    }

    /**
     * 用公钥或私钥对数据分段加解密
     *
     * @param cipher 加解密
     * @param datas  分段数据
     * @param keySize 长度
     */
    private byte[] rsaSplitCodec(Cipher cipher, byte[] datas, int keySize) {
        int maxBlock;
        maxBlock = keySize / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        int offSet = 0;
        byte[] buff;
        int i = 0;
        try {
            // Each pass decrypts at most maxBlock bytes, and the last pass takes whatever remains.
            // For example, 256 bytes with a 128-byte block need two doFinal calls.
            while (datas.length > offSet) {
                if (datas.length - offSet > maxBlock) {
                    //可以调用以下的doFinal（）方法完成加密或解密数据：
                    buff = cipher.doFinal(datas, offSet, maxBlock);
                } else {
                    buff = cipher.doFinal(datas, offSet, datas.length - offSet);
                }
                out.write(buff, 0, buff.length);
                i++;
                // The offset comes from the block count rather than buff.length, because decrypted
                // output is shorter than its input block.
                offSet = i * maxBlock;
            }
        } catch (Exception e) {
            // Any cipher failure is rethrown unchecked with the block size in its message.
            // decryptInternal catches it and returns "".
            throw new RuntimeException("加解密阀值为[" + maxBlock + "]的数据时发生异常", e);
        }
        byte[] resultDatas = out.toByteArray();
        try {
            out.close();
        } catch (IOException e) {
        }
        return resultDatas;
    }

    public String decrypt(String encrypted){
        return decryptInternal(encrypted);
    }

    private String decryptInternal(String encrypted) {
        String jsonString = "";
        String decrypted = "";
        try {
            byte[] data = encryptDataToBinary(encrypted);

            // The key is read from the image again on every call; nothing is cached between calls.
            decrypted = decryptRSAPKey();
            RSAPublicKey publicKey = createPublicKey(decrypted);
            // This gives null when no key could be built. Any exception instead leaves jsonString
            // as "".
            jsonString = decryptByRSA(data, publicKey);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    private int charToInt(char character) {
        int result = 0;
        // Digits map to 0–9, lower-case letters to 10–35 and upper-case letters to 36–61; any
        // other character maps to 0.
        if (character >= '0' && character <= '9') {
            result = (character - 48);
        } else if (character >= 'a' && character <= 'z') {
            result = (character - 87);
        } else if (character >= 'A' && character <= 'Z') {
            result = (character - 29);
        }
        return result;
    }
}
