/*
 * Turns a string into a lower-case hex SHA-1 digest.
 */
package jp.co.belvevo.rewardsdk.android.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes the fields of a request into its verifier.
 */
public class Encryption {
	/** The SHA-1 of the UTF-8 bytes of the source, in lower-case hex. */
	public String toHashValue(String source) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(source.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff maps the signed byte to 0..255, so a byte of -1 prints as
				// "ff"; each byte gives exactly two digits, 40 in all.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-1 and UTF-8, so these failures are treated as
			// impossible.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
