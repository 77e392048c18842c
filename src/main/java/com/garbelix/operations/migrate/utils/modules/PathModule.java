/*
 * Gives the folder inside the app cache where media are prepared for upload.
 */
package com.garbelix.operations.migrate.utils.modules;

import java.io.File;

/**
 * Folders of the SDK's own files.
 */
public class PathModule {

    /**
     * The cache folder for media prepared for upload; created when missing.
     */
    public String getResourceStorageMediaPath() {
        // Needs a context from ModulesManager, so it must not run before one exists.
        File dir = new File(ModulesManager.getContext().getCacheDir(), "ops_resource_media");
        if (!dir.exists()) {
            // The result of mkdirs is not checked; the path is returned even if the folder could
            // not be created.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
