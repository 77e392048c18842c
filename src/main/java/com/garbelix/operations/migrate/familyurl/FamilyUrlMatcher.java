package com.garbelix.operations.migrate.familyurl;

/**
 * An HTTPS URL whose host is a service name under a family domain, e.g. "https://goto.domain".
 */
public class FamilyUrlMatcher {

    private final String service;
    private final String domain;

    public FamilyUrlMatcher(String service, String domain) {
        this.service = service;
        this.domain = domain;
    }

    public String URL() {
        return "https://" + service + "." + domain;
    }
}
