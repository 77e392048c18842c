package com.tapjoy;

/**
 * Stand-in for a Tapjoy placement (see Tapjoy): the offer wall service cannot be reached here, so
 * a content request fails and no content is ever available to show.
 */
public class TJPlacement {
	private final String m_name;
	private final TJPlacementListener m_listener;

	TJPlacement(String name, TJPlacementListener listener) {
		m_name = name;
		m_listener = listener;
	}

	public String getName() {
		return m_name;
	}

	public boolean isContentAvailable() {
		return false;
	}

	public void requestContent() {
		Tapjoy.placementRequested(m_name);
		// Fails at once, before requestContent returns, whereas Tapjoy's SDK answers after a
		// network request.
		m_listener.onRequestFailure(this, new TJError(0, "the offer wall service cannot be reached"));
	}

	/** Nothing to show: content is never available. */
	public void showContent() {
	}
}
