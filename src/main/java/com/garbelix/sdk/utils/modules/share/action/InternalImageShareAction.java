/*
 * Turns a local file into a content URI through the provider entity, then starts the system
 * chooser with that URI and a text. The folder from allowShareDirectory comes from the same
 * entity, so files downloaded there can be served by the provider. A file the provider cannot
 * serve makes execute report false instead of throwing.
 */
package com.garbelix.sdk.utils.modules.share.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.garbelix.sdk.utils.modules.PathModule;
import com.garbelix.util.LogUtils;

import java.io.File;

/**
 * Shares an image with the system's share sheet, through the SDK's file provider.
 */
public class InternalImageShareAction implements IShareAction {

    private static final String TAG = "InternalImageShareAction";

    private final PathModule.FileProviderEntity fileProvider;

    public InternalImageShareAction(PathModule.FileProviderEntity fileProvider) {
        this.fileProvider = fileProvider;
    }

    @Override
    public String allowShareDirectory() {
        return fileProvider.getDirectory();
    }

    @Override
    public boolean execute(Context context, String content, File file) {
        try {
            // FileProvider throws IllegalArgumentException for a file outside the provider's
            // configured paths. The catch below turns that into false.
            Uri uri = FileProvider.getUriForFile(context, fileProvider.getAuthority(), file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            // Without this grant, the receiving app could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent, null);
            // Needed because context may not be an Activity, and starting an activity from a
            // non-Activity context without this flag throws.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
            // True only means the chooser was started, not that the user shared anything.
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "share " + file, e);
            return false;
        }
    }
}
