package com.garbelix.sdk.account.socialcircle;

import com.garbelix.sdk.error.GPCException;

import java.util.List;

/**
 * Receives the end of finding, with its suggestions, and the end of registering, with only an
 * exception.
 */
public interface GPCSocialCircleListener {

    void onFindingFinished(GPCException exception, List<GPCSocialCircleSuggestion> suggestions);

    void onRegisteringFinished(GPCException exception);
}
