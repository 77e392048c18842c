package com.tapjoy;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tapjoy SDK (an offer wall and action tracking service that cannot be reached
 * here). It keeps the user id, the actions reported complete and the placements whose content was
 * requested, so that a launcher or a test can read them; no offer wall content is ever available.
 */
public class Tapjoy {
	public static final String TAG = "Tapjoy";
	private static final List<String> s_completedActions = new ArrayList<String>();
	private static final List<String> s_requestedPlacements = new ArrayList<String>();
	private static String s_userId = null;
	private static boolean s_debugEnabled = false;

	public static synchronized void actionComplete(String actionId) {
		// Only recorded; Tapjoy's SDK reports the action to its servers.
		s_completedActions.add(actionId);
	}

	public static void setDebugEnabled(boolean enable) {
		s_debugEnabled = enable;
	}

	public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
		return new TJPlacement(placementName, listener);
	}

	/** An empty id is refused, as a tracking service needs one to count the user's actions. */
	public static void setUserID(String userId, TJSetUserIDListener listener) {
		if (userId == null || userId.length() == 0) {
			listener.onSetUserIDFailure(0, "the user id is empty");
			return;
		}
		s_userId = userId;
		listener.onSetUserIDSuccess();
	}

	static synchronized void placementRequested(String placementName) {
		s_requestedPlacements.add(placementName);
		if (s_debugEnabled) {
			Log.d(TAG, "content requested for placement " + placementName);
		}
	}

	public static synchronized String getUserID() {
		return s_userId;
	}

	/** Returns and forgets the action ids reported complete so far, oldest first. */
	public static synchronized List<String> takeCompletedActions() {
		List<String> actions = new ArrayList<String>(s_completedActions);
		s_completedActions.clear();
		return actions;
	}

	/** Returns and forgets the names of the placements whose content was requested, oldest first. */
	public static synchronized List<String> takeRequestedPlacements() {
		List<String> names = new ArrayList<String>(s_requestedPlacements);
		s_requestedPlacements.clear();
		return names;
	}
}
