/*
 * Single callback for the end of init; success and failure both arrive as a GPCException.
 */
package com.garbelix.operations;

import com.garbelix.operations.migrate.error.GPCException;

/**
 * Told when init has finished; the exception is "none" on success.
 */
public interface OPSOnPreparedListener {

    void onPrepared(GPCException exception);
}
