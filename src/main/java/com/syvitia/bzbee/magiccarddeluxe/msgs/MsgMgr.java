/*
 * Routes binary messages between Java and the native layer through one shared instance. Outgoing
 * messages are framed and handed to DataLayer. Incoming frames enter through sendDataToJava, which
 * reads the id and looks it up in the map that registerMessage fills. A match is wrapped in a
 * MsgParam and posted to the registered handler as an android Message, so a handler must be
 * registered before its frames arrive.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import android.os.Message;

import com.syvitia.bzbee.magiccarddeluxe.DataLayer;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MsgMgr {
	private static MsgMgr s_instance = new MsgMgr();
	/**
	 * Maps a message id to the handler and method registered for it; ids with no entry are dropped
	 * by recvMessage.
	 */
	private Map<Integer, MethodInfo> m_MsgMap = null;
	public class MethodInfo {
		public Method 		method;
		public IMsgHandler 	handler;
		public MethodInfo(IMsgHandler h, Method m) {
			handler = h;
			method = m;
		}
	}
	public class MsgParam {
		public int 			msgId;
		public MethodInfo 	info;
		public RawDataInputStream dataReader;
		public MsgParam (int id, RawDataInputStream dr, MethodInfo i) {
			msgId = id;
			dataReader = dr;
			info = i;
		}
	}
	public MsgMgr () {
		m_MsgMap = new HashMap<Integer, MethodInfo>();
	}
	public static MsgMgr getInstance() {
		return s_instance;
	}
	
	public void sendMessage(IMsgBase msg) {
		RawDataOutputStream dataWriter = new RawDataOutputStream();
		byte pktDatas[] = msg.toBytes();
		// The length counts the whole frame: two bytes of length, two of id and the body, so a
		// 10-byte body gives 14. The short casts keep only the low 16 bits.
		short len = (short) (pktDatas.length + 4);
		short id = (short) msg.getMsgId();
		dataWriter.writeShort(len);
		dataWriter.writeShort(id);
		dataWriter.writeBytes(pktDatas);
		DataLayer.sendDataToCpp(dataWriter.getBytes());
	}
	
	public void invokeMsg(IMsgBase msg) {
		RawDataOutputStream dataWriter = new RawDataOutputStream();
		byte pktDatas[] = msg.toBytes();
		// Only the length field comes before the body here, so a 10-byte body gives 12.
		short len = (short) (pktDatas.length + 2);
		dataWriter.writeShort(len);
		dataWriter.writeBytes(pktDatas);
		DataLayer.invokeMsg(dataWriter.getBytes());
	}
	
	public boolean recvMessage(int msgId, RawDataInputStream dataReader) {
		MsgMgr.MethodInfo info = m_MsgMap.get(msgId);
		if (info == null) {
			return false;
		}
		// The handler gets the id, the reader positioned after the header, and the stored Method
		// through msg.obj; the Method is not invoked here.
		MsgMgr.MsgParam param = new MsgParam(msgId, dataReader, info);
		Message msg = new Message();
		msg.obj = param;
		return info.handler.sendMessage(msg);
	}
	public boolean registerMessage(int msgId, IMsgHandler handler, String methodName) {
		
		try {
			// getMethod finds only public methods taking (int, RawDataInputStream). Registering
			// the same id again replaces the earlier entry.
			Method method = handler.getClass().getMethod(methodName, int.class, RawDataInputStream.class);
			
			MethodInfo info = new MethodInfo(handler, method);
			m_MsgMap.put(msgId, info);
		} catch (SecurityException e) {
			e.printStackTrace();
			return false;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public void clear() {
		m_MsgMap.clear();
	}
	public static void sendDataToJava(byte[] datas) {
		RawDataInputStream dataReader = new RawDataInputStream(datas);
		// skip the packet length
		dataReader.readShort();
		short id = dataReader.readShort();		
		// The boolean result is discarded, so a frame with an unregistered id is silently ignored.
		MsgMgr.getInstance().recvMessage(id, dataReader);
	}
	
	public boolean initialize () {
		
		return true;
	}
}
