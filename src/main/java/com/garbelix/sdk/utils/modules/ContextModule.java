/*
 * Fills sdkMeta once per onPreInit through JSDKMetaUtil, handing it a default meta built from the
 * SDK package name and VersionUtil's SDK version. Until onPreInit runs, getSdkMeta returns an
 * empty list rather than null.
 */
package com.garbelix.sdk.utils.modules;

import android.content.Context;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.jarvis.utils.JSDKMeta;
import com.garbelix.sdk.jarvis.utils.JSDKMetaUtil;
import com.garbelix.util.VersionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * What the SDK knows of the app it is packaged in: the metas of the SDK parts under
 * assets/sdk-metas, read at onPreInit; the SDK itself with its version when there are none.
 */
public class ContextModule extends BaseModule {

    private List<JSDKMeta> sdkMeta = new ArrayList<>();

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {
        super.onPreInit(context, configuration);
        // Replaces the list as a whole, so a second onPreInit after onDestroy reads the metas
        // again.
        sdkMeta = JSDKMetaUtil.getSDKMetas(context, new JSDKMeta("com.garbelix.sdk", VersionUtil.getSDKVersion()));
    }

    public List<JSDKMeta> getSdkMeta() {
        // Returns the held list itself, not a copy.
        return sdkMeta;
    }
}
