/*
 * A contract for the last step of sharing: the target folder for downloads, and handing the file
 * to another app.
 */
package com.garbelix.sdk.utils.modules.share.action;

import android.content.Context;

import java.io.File;

/**
 * Hands a downloaded file to another app.
 */
public interface IShareAction {

    /**
     * The folder the file must be downloaded to.
     */
    String allowShareDirectory();

    boolean execute(Context context, String content, File file);
}
