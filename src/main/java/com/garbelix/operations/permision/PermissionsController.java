package com.garbelix.operations.permision;

/**
 * The game's handle on the SDK's permission requests.
 */
public class PermissionsController {
}
