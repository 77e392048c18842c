/*
 * A single getter naming the service that leads a URL's host.
 */
package com.garbelix.operations.migrate.utils.modules.matcher.service;

/**
 * The service name a URL starts its host with, e.g. "goto".
 */
public interface IURLService {

    String service();
}
