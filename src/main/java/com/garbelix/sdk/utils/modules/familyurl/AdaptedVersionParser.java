/*
 * Turns an XML config into JSON text. It takes the text of the first "data" element and
 * AES-decrypts it, using a key and an IV that are each produced by passing an embedded public key
 * and an embedded ciphertext to RSAUtil.decryptWithRSA. The decrypted bytes are split into a
 * 4-byte big-endian version, a 4-byte signature length, the signature and the JSON, and the JSON
 * is returned only after the signature over its MD5 checks out. A missing data element, failed
 * decryption, an unexpected version, a malformed layout or a failed signature check each give
 * null.
 */
package com.garbelix.sdk.utils.modules.familyurl;

import com.amazonaws.util.StringInputStream;
import com.garbelix.util.AESUtils;
import com.garbelix.util.LogUtils;
import com.garbelix.util.MD5;
import com.garbelix.util.RSAUtil;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * <p>
 * 只兼容version = 1的配置文件的解析.
 * <p>
 */
public class AdaptedVersionParser implements IParser {
    private static final String TAG = "AdaptedVersionParser";

    private static final int VERSION = 1;

    @Override
    public String parse(final String configXml) {
        String encryptDateString = "";
        try {
            // The three features turn off external general entities, external parameter entities
            // and the loading of external DTDs, and entity references are not expanded.
            // setFeatureIfSupported lets a factory that lacks one of these features still build a
            // parser.
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            setFeatureIfSupported(dbf, "http://xml.org/sax/features/external-general-entities", false);
            setFeatureIfSupported(dbf, "http://xml.org/sax/features/external-parameter-entities", false);
            setFeatureIfSupported(dbf, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder builder = dbf.newDocumentBuilder();
            Document xmlDoc = builder.parse(new StringInputStream(configXml));

            // Only the first "data" element is used, and its first child is expected to be the
            // text node holding the encrypted payload.
            NodeList nodes = xmlDoc.getElementsByTagName("data");
            if (nodes == null || nodes.getLength() == 0) {
                LogUtils.e(TAG, "parse config Xml error, not found data element.");
                return null;
            }
            encryptDateString = nodes.item(0).getFirstChild().getNodeValue();
            encryptDateString = encryptDateString.trim(); // Maybe it has '\n'
        } catch (Exception e) {
            LogUtils.e(TAG, "parse config Xml error.", e);
        }

        // data sort is rsakey >> iv >> signature >> jsonData;
        // RSA publicKey plaint
        String rsakeyPlaint;
        try {
            // The AES key text comes from this call, and any failure ends parsing with null.
            rsakeyPlaint = RSAUtil.decryptWithRSA(
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvy+yNAQqsGvvmx9QUqM8xmZ6dmzTln6ByDIE2NdPop+oAplXTPTqlauXNYVpzkFFmXv2VRyZzRwQ3q2Re42w34+leleBhNCSUsO/27aNtYAFRdaiy/w2VTS776F2xTPPq79tzPT6Dgp4kbLO2+DZ+W8lZWjUYyGf8YGkR3O9n7aXaSJ/DWqPeYzyoSvkhrrKQ0UdrvuvPuHLgTRQQnFV2SW7AF2m09rYAd1BRljoEC99TIJ5o97nSEiGTDFwEg3DvCxTJHr383r6OZiliIKpCAZgVpc56mj++9uwJ0CzBFoBGzW9W2WsqD1qBQSJLJcIHeE5FN0Geur7FYUmzzEGoQIDAQAB",
                    "BYDMF9O4O5QRIZVu/nHyAi6Si1Buib19h5iZJKGo7yQdTDj+h6ewm+Gzl9AGPYkYH6LFoHh9kt5bUDhnqgVZmS+AhkWa+HbUj+RknO0vQGKRtXXm3Rbk3pWKnheZCHInVTNf5EF4AR9WP+0ec6/TbH6snSfoixEBpcxN+AKeko9UawozHIGeRj9I02EBrYOuk8AmxmLdyfkoUQU0XjdL+34CLkA6wrTdnfekB9df6ykKRCDtl1olEVKClo2w3QMH1VdbYFpOPjEWEAsnki1uAR2vH7AqNRaPZ+PriFhCh+EfoGKf7ls3ur8mAkJoIrQYpc6pZyhtSWF6i+DgCJGWrQ==");
        } catch (Exception e) {
            LogUtils.e(TAG, "RSAUtil.decryptWithRSA rsaKey Plaint error!", e);
            return null;
        }
        // RSA VI plaint
        String rsaviPlaint;
        try {
            // The same helper and public key produce the IV text, whose UTF-8 bytes become the AES
            // IV below.
            rsaviPlaint = RSAUtil.decryptWithRSA(
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvy+yNAQqsGvvmx9QUqM8xmZ6dmzTln6ByDIE2NdPop+oAplXTPTqlauXNYVpzkFFmXv2VRyZzRwQ3q2Re42w34+leleBhNCSUsO/27aNtYAFRdaiy/w2VTS776F2xTPPq79tzPT6Dgp4kbLO2+DZ+W8lZWjUYyGf8YGkR3O9n7aXaSJ/DWqPeYzyoSvkhrrKQ0UdrvuvPuHLgTRQQnFV2SW7AF2m09rYAd1BRljoEC99TIJ5o97nSEiGTDFwEg3DvCxTJHr383r6OZiliIKpCAZgVpc56mj++9uwJ0CzBFoBGzW9W2WsqD1qBQSJLJcIHeE5FN0Geur7FYUmzzEGoQIDAQAB",
                    "coqn3OmiZeCjY6liUuQRcS579EO6POIqVHF5g45ZRdUSpROEZMoFtnFL/RE8HJujM98GuPeq6MXLYyew7eYHe9s+5gIqpKetdnGBRA7GfXDBjZbfz06GtPKEzpsC1QrDplAhfBt13u+RjKkaD//ORls09BkzXnQi/DGxRdGlawU2jLWI5NAfsXjTm6lbEMS9YezQ/2ejVeVCSEwtdeV1Sbcu8VkjRJ7ZrzzEnnTI7itwprNpocp8RryUQNeLnMLqXqds4SxxRn95ddtzUhczIVL2XjqvK8bJi8YyL20FM8WhuzwxrP8j/8as0crVl2WaCLiTXr4UY2al+nFdq9Zrbw==");
        } catch (Exception e) {
            LogUtils.e(TAG, "RSAUtil.decryptWithRSA rsaVi Plaint error!", e);
            return null;
        }
        // 使用AES decrypt data plaint 结构如下
        // |4位version|4位signature lengh|signature|other data|
        byte[] decrytedBytes;
        try {
            // decryptReturnBytes returning null and decryptReturnBytes throwing both end with null
            // before any layout parsing.
            decrytedBytes = AESUtils.decryptReturnBytes(
                    encryptDateString, rsakeyPlaint,
                    rsaviPlaint.getBytes("UTF-8"));
            if (decrytedBytes == null) {
                LogUtils.e(TAG, "decrypt error!");
                return null;
            }
            LogUtils.d(TAG, "read conf.toml.txt Plaint size: " + decrytedBytes.length);
        } catch (Exception e) {
            LogUtils.e(TAG, "AESUtils.decrypt Date error!", e);
            return null;
        }

        try {
            // parse version
            byte[] verByte = new byte[4];
            // A payload shorter than 8 bytes makes one of these arraycopy calls throw, and the
            // catch below turns that into null.
            System.arraycopy(decrytedBytes, 0, verByte, 0, 4);
            int version = toInt(verByte);
            LogUtils.i(TAG, "version:" + version);
            // if VERSION, then parse data;
            if (VERSION == version) {
                // parse signature lengh
                byte[] signLenghByte = new byte[4];
                System.arraycopy(decrytedBytes, 4, signLenghByte, 0, 4);
                // Example: the bytes 00 00 01 00 give 256, so the signature takes offsets 8 to
                // 263.
                int signLengh = toInt(signLenghByte);
                LogUtils.d(TAG, "signParth:" + signLengh);
                // parse signature
                byte[] signParth = new byte[signLengh];
                System.arraycopy(decrytedBytes, 8, signParth, 0, signLengh);
                // parse json data;
                int jsonLength = decrytedBytes.length - signLengh - 8;
                // Continuing that example, a 1000-byte payload gives 1000 - 256 - 8 = 736 JSON
                // bytes, copied from offset 264. A signature length larger than the payload makes
                // the length negative, and the allocation throws.
                byte[] jsonDecryptedBytes = new byte[jsonLength];
                System.arraycopy(decrytedBytes, 8 + signLengh, jsonDecryptedBytes, 0, jsonLength);
                String json = new String(jsonDecryptedBytes);

                // verify signature
                boolean result = RSAUtil.verifyRsaSign(
                        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvy+yNAQqsGvvmx9QUqM8xmZ6dmzTln6ByDIE2NdPop+oAplXTPTqlauXNYVpzkFFmXv2VRyZzRwQ3q2Re42w34+leleBhNCSUsO/27aNtYAFRdaiy/w2VTS776F2xTPPq79tzPT6Dgp4kbLO2+DZ+W8lZWjUYyGf8YGkR3O9n7aXaSJ/DWqPeYzyoSvkhrrKQ0UdrvuvPuHLgTRQQnFV2SW7AF2m09rYAd1BRljoEC99TIJ5o97nSEiGTDFwEg3DvCxTJHr383r6OZiliIKpCAZgVpc56mj++9uwJ0CzBFoBGzW9W2WsqD1qBQSJLJcIHeE5FN0Geur7FYUmzzEGoQIDAQAB",
                        (new MD5()).getMD5ofBytes(json), signParth);
                // The signature was checked against the MD5 of the JSON text with the same
                // embedded public key. Only a passing check returns the JSON; every other path
                // falls through to null.
                if (result) {
                    return json;
                } else {
                    LogUtils.e(TAG, "Verify signature with decrypted json data from config file error!!!!\n");
                }
            } else {
                LogUtils.e(TAG, "config file version can't match!!!");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Parse decrypted json data from config file error!!");
        }

        return null;
    }

    private static void setFeatureIfSupported(DocumentBuilderFactory dbf, String feature, boolean value) {
        try {
            dbf.setFeature(feature, value);
        } catch (ParserConfigurationException e) {
            LogUtils.d(TAG, "XML feature not supported: " + feature);
        }
    }

    /**
     * Combines the bytes big-endian, shifting byte i left by 8*(3-i), so {0x00,0x00,0x01,0x02}
     * gives 258. The & 0xFF stops a byte such as 0x80 from sign-extending into the higher bits.
     */
    private static int toInt(final byte[] bRefArr) {
        int iOutcome = 0;
        byte bLoop;

        for (int i = 0; i < bRefArr.length; i++) {
            bLoop = bRefArr[i];
            iOutcome += (bLoop & 0xFF) << (8 * (3 - i));
        }

        return iOutcome;
    }
}
