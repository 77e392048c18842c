/*
 * Contract for sending an incident; the outcome comes back through OnCollectListener.
 */
package com.garbelix.sdk.incident.service;

import com.garbelix.sdk.incident.GPCIncident;

/**
 * The platform's collection of incident reports (bug reports with an optional file).
 */
public interface IncidentService {
    void collect(GPCIncident incident, OnCollectListener listener);
}
