/*
 * Carries one game event with the importance and escalation the caller chose; the two values add
 * up to the event's level.
 */
package com.garbelix.sdk.eventcollection.internal.bean;

import com.garbelix.sdk.eventcollection.bean.GPCEvent;
import com.garbelix.sdk.eventcollection.bean.GPCEventEscalation;
import com.garbelix.sdk.eventcollection.bean.GPCEventImportance;

/**
 * A game event with the importance and escalation it is sent at. The importance stays null until
 * set, and such a package is refused by the client; the escalation is NONE unless set.
 */
public class EventPackage {

    private final GPCEvent event;
    private GPCEventImportance importance;
    /**
     * Defaults to NONE, so a package with only its importance set is sent at that importance's
     * base level, for example IMPORTANT at 4.
     */
    private GPCEventEscalation escalation = GPCEventEscalation.NONE;

    public EventPackage(GPCEvent event) {
        this.event = event;
    }

    public GPCEvent getEvent() {
        return event;
    }

    public GPCEventImportance getImportance() {
        return importance;
    }

    public void setImportance(GPCEventImportance importance) {
        this.importance = importance;
    }

    public GPCEventEscalation getEscalation() {
        return escalation;
    }

    public void setEscalation(GPCEventEscalation escalation) {
        this.escalation = escalation;
    }
}
