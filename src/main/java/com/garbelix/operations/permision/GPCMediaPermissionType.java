/*
 * The media kinds that a permission request or a full-access check can cover.
 */
package com.garbelix.operations.permision;

public enum GPCMediaPermissionType {
    ONLY_IMAGE, IMAGE_AND_VIDEO
}
