package org.cocos2dx.lib;

/**
 * Stand-in for the cocos2d-x engine's helper class: only the member the game calls.
 */
public class Cocos2dxHelper {
	/** Ends the game's process, as the engine does after handing an update over to the store. */
	public static void terminateProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
