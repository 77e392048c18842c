/*
 * Callback interface with one method per outcome, success or failure, neither carrying any detail.
 */
package com.dalvevio;

/**
 * Told how a DalveVio.Connect.SubmitMissionComplete request ended.
 */
public interface DalveVioNotifier
{
	void connectSuccess();

	void connectFailure();
}
