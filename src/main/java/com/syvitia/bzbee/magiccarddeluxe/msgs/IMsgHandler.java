/*
 * Runs each received message frame on the main thread by calling, through reflection, the method
 * bound to its id.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.reflect.InvocationTargetException;

/**
 * Base of the message handlers. MsgMgr.recvMessage posts each received frame here as a Message
 * whose obj is a MsgMgr.MsgParam; it is handled on the main thread by calling the method that
 * MsgMgr.registerMessage bound to the id, with the id and the reader left at the payload.
 */
public class IMsgHandler extends Handler {
	public IMsgHandler() {
		// The handler is bound to the main looper, so handleMessage always runs on the UI thread,
		// whatever thread posts the frame.
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		MsgMgr.MsgParam param = (MsgMgr.MsgParam) msg.obj;
		try {
			param.info.method.invoke(param.info.handler, param.msgId, param.dataReader);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			// An exception thrown inside the bound method is rethrown as the cause of a
			// RuntimeException, so it surfaces on the main thread; access errors are only printed.
			throw new RuntimeException(e.getCause());
		}
	}
}
