/*
 * Decrypts a string sent in by a caller through decrypt(), in three steps. First the text is
 * turned into bytes two characters at a time. Next an RSA public key is read bit by bit from the
 * pixels of an asset image. Finally the bytes are decrypted in key-sized blocks with that key. The
 * image reader moves a cursor stored in pixelRow and pixelCol, which decryptRSAPKey resets and
 * incrementPixel advances, so one instance must not run two decrypts at once. A failure at any
 * step is logged and gives "", or null when the key text cannot be parsed.
 */
package com.garbelix.sdk.utils.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.garbelix.util.Base64;
import com.garbelix.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;

import javax.crypto.Cipher;

public class GPCServerListDecryptUtil {
    private final static String TAG = "ServerListDecrypt";
    private int pixelRow = 0;
    private int pixelCol = 0;

    /**
     * Treats the pair as two base-62 digits, high digit first, and keeps the low 8 bits: "1a"
     * gives 1*62+10 = 72, and "zZ" gives 35*62+61 = 2231, which keeps 183 and becomes byte -73.
     */
    private byte convertToByte(char char1, char char2) {
        byte value = (byte) (charToInt(char1) * 62 + charToInt(char2));
        return value;
    }

    /**
     * The text must be Base64 of an X.509-encoded key; any parse or decode failure returns null.
     */
    private RSAPublicKey createPublicKey(String RSAPKeyStr) {
        try {
            byte[] decodeed = Base64.decode(RSAPKeyStr);
            RSAPublicKey pubKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodeed));
            return pubKey;
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return null;
    }

    private String decryptByRSA(byte data[], RSAPublicKey key) throws Exception {
        if (key == null) {
            return null;
        }
        // With a public key in DECRYPT_MODE, PKCS#1 v1.5 padding is checked and removed from each
        // block.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);

        byte raw[] = this.rsaSplitCodec(cipher, data, key.getModulus().bitLength());
        // The decrypted bytes are decoded with the default charset.
        return new String(raw);
    }

    /**
     * Each slice of keySize/8 bytes is passed through its own doFinal, and the outputs are joined.
     * A 2048-bit key gives 256-byte blocks, so 512 input bytes are decrypted as two blocks.
     */
    private byte[] rsaSplitCodec(Cipher cipher, byte[] srcBytes, int keySize) {
        // 最大块
        int maxBlock = keySize / 8;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] buff;
        int i = 0;
        try {
            while (srcBytes.length > offSet) {
                if (srcBytes.length - offSet > maxBlock) {
                    buff = cipher.doFinal(srcBytes, offSet, maxBlock);
                } else {
                    buff = cipher.doFinal(srcBytes, offSet, srcBytes.length - offSet);
                }
                out.write(buff, 0, buff.length);
                i++;
                // The offset is recomputed from the block count, so it stays a whole multiple of
                // maxBlock.
                offSet = i * maxBlock;
            }
        } catch (Exception e) {
            // One bad block aborts the whole input; decrypt() catches this and returns "".
            throw new RuntimeException("加解密阀值为[" + maxBlock + "]的数据时发生异常", e);
        }
        byte[] resultBytes = out.toByteArray();
        try {
            out.close();
        } catch (IOException e) {
        }
        return resultBytes;
    }

    private String decryptRSAPKey(Context context) {
        // Resetting the cursor makes every call start reading at pixel (0,0).
        pixelRow = 0;
        pixelCol = 0;
        String RSAPKeyStr = "";
        try {
            InputStream ins = context.getAssets().open("gpc_asset_transparent_bg.png");
            ByteArrayOutputStream os = new ByteArrayOutputStream();

            Bitmap oldBitmap = BitmapFactory.decodeStream(ins);
            Bitmap newBitmap = oldBitmap.copy(Bitmap.Config.ARGB_8888, true);

            long numberOfBytes = 0;

            // the byte count is stored in the lowest bit of the colour channels, one pixel per three bits
            int overheadBit = 64;
            // Within each pixel, bits are read from red, then blue, then green, most significant
            // first. The 64 header bits fill 21 whole pixels plus the red channel of the 22nd.
            for (int index = 0; index < overheadBit; index++) {
                switch (index % 3) {
                    case 0:
                        if ((Color.red(newBitmap.getPixel(pixelCol, pixelRow)) & 1) == 1) {
                            numberOfBytes |= (long) (1 << (63 - index));
                        }
                        break;
                    case 1:
                        if ((Color.blue(newBitmap.getPixel(pixelCol, pixelRow)) & 1) == 1) {
                            numberOfBytes |= (long) (1 << (63 - index));
                        }
                        break;
                    case 2:
                        if ((Color.green(newBitmap.getPixel(pixelCol, pixelRow)) & 1) == 1) {
                            numberOfBytes |= (long) (1 << (63 - index));
                        }
                        incrementPixel(newBitmap.getWidth());
                        break;

                    default:
                        break;
                }
            }

            LogUtils.v(TAG, "numBytes:" + numberOfBytes);
            LogUtils.v(TAG, "got number of bytes from overhead");

            // Skips the rest of the half-used 22nd pixel, so the payload starts at the 23rd pixel.
            incrementPixel(newBitmap.getWidth());

            int bytePosition;
            int x = 0;
            // The channel index i keeps running across bytes through x, so a byte can start
            // mid-pixel. Byte 0 reads R,B,G,R,B,G,R,B, and byte 1 starts with green at i=8, in the
            // pixel that held i=6 and i=7.
            for (int k = 0; k < numberOfBytes; k++) {
                int byteValue = 0;
                bytePosition = 7;

                for (int i = x; i < (x + 8); i++) {
                    switch (i % 3) {
                        case 0:
                            if ((Color.red(newBitmap.getPixel(pixelCol, pixelRow)) & 1) == 1) {
                                byteValue |= (1 << bytePosition);
                            }
                            break;
                        case 1:
                            if ((Color.blue(newBitmap.getPixel(pixelCol, pixelRow)) & 1) == 1) {
                                byteValue |= (1 << bytePosition);
                            }
                            break;
                        case 2:
                            if ((Color.green(newBitmap.getPixel(pixelCol, pixelRow)) & 1) == 1) {
                                byteValue |= (1 << bytePosition);
                            }
                            break;
                        default:
                            break;
                    }

                    bytePosition--;
                    if (i % 3 == 2) {
                        incrementPixel(newBitmap.getWidth());
                    }
                }

                x += 8;
                os.write(byteValue);
            }
            // The result is Base64 key text, which createPublicKey decodes; it is decoded with the
            // default charset.
            RSAPKeyStr = os.toString();

        } catch (Exception e) {
            // A missing asset or a read past the bitmap edge lands here; RSAPKeyStr is still ""
            // because it is only set after a full read.
            LogUtils.e(TAG, "exception", e);
        }
        return RSAPKeyStr;
    }

    /**
     * Maps '0'-'9' to 0-9, 'a'-'z' to 10-35 ('a' is 97, minus 87) and 'A'-'Z' to 36-61 ('A' is 65,
     * minus 29); any other character gives 0.
     */
    private int charToInt(char ch) {
        int value = 0;
        if (ch >= '0' && ch <= '9') {
            value = ch - '0';
        } else if (ch >= 'a' && ch <= 'z') {
            value = ch - 87;
        } else if (ch >= 'A' && ch <= 'Z') {
            value = ch - 29;
        }
        return value;
    }

    private byte[] encryptDataToBinary(String encryptedText) {
        // An odd length drops the last character: 5 characters give 2 bytes.
        byte[] binaryValue = new byte[encryptedText.length() / 2];
        for (int i = 0; i < encryptedText.length() / 2; ++i) {
            binaryValue[i] = convertToByte(encryptedText.charAt(i * 2),
                                           encryptedText.charAt(i * 2 + 1));
        }
        return binaryValue;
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
     * Moves left to right, wrapping to column 0 of the next row at imageWidth.
     */
    private void incrementPixel(int imageWidth) {
        pixelCol++;
        if (pixelCol == imageWidth) {
            pixelCol = 0;
            pixelRow++;
        }
    }

    public String decrypt(Context context, String hexStringOfRSA) {
        String result = "";
        try {
            // The order matters: the key text comes from the image before it is parsed, and a null
            // key makes decryptByRSA return null.
            byte[] binaryValue = encryptDataToBinary(hexStringOfRSA);
            String RSA_P = decryptRSAPKey(context);
            result = decryptByRSA(binaryValue, createPublicKey(RSA_P));
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            result = "";
        }
        return result;
    }
}
