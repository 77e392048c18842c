package com.syvitia.bzbee.magiccarddeluxe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's native library (the C++ side of the bridge, not in this repository).
 * It keeps the values the engine would answer GetData with and the frames the Java side sends to
 * C++, so that the Java side can run and a launcher or a test can read what it sent.
 */
public class DataLayer {
	private static final Map<Integer, String> s_values = new HashMap<Integer, String>();
	private static final List<byte[]> s_sentFrames = new ArrayList<byte[]>();
	private static final List<byte[]> s_invokedFrames = new ArrayList<byte[]>();
	private static String s_accounts = "";
	private static String s_androidId = "";

	/** A frame from MsgMgr.sendMessage: short length, short id, payload. */
	public static synchronized void sendDataToCpp(byte[] datas) {
		s_sentFrames.add(datas);
	}

	/** A frame from MsgMgr.invokeMsg: short length, payload. */
	public static synchronized void invokeMsg(byte[] datas) {
		s_invokedFrames.add(datas);
	}

	/** The engine's value under the key; "" when the engine has none. */
	public static synchronized String GetData(int key) {
		String value = s_values.get(key);
		return value != null ? value : "";
	}

	public static synchronized void setAccounts(String accounts) {
		s_accounts = accounts;
	}

	public static synchronized void setAndroidId(String androidId) {
		s_androidId = androidId;
	}

	/** Sets the value the engine answers GetData(key) with. */
	public static synchronized void setData(int key, String value) {
		s_values.put(key, value);
	}

	/** Returns and forgets the frames sent to C++ so far, oldest first. */
	public static synchronized List<byte[]> takeSentFrames() {
		List<byte[]> frames = new ArrayList<byte[]>(s_sentFrames);
		s_sentFrames.clear();
		return frames;
	}

	/** Returns and forgets the frames handed to invokeMsg so far, oldest first. */
	public static synchronized List<byte[]> takeInvokedFrames() {
		List<byte[]> frames = new ArrayList<byte[]>(s_invokedFrames);
		s_invokedFrames.clear();
		return frames;
	}

	public static synchronized String getAccounts() {
		return s_accounts;
	}

	public static synchronized String getAndroidId() {
		return s_androidId;
	}
}
