/*
 * Hands out the two CDN uploader kinds. Each getter goes straight to MiscFactory, so how uploaders
 * are built is decided there.
 */
package com.garbelix.sdk.storage;

import com.garbelix.sdk.utils.factory.MiscFactory;

/**
 * Files of the game on the platform's storage, served through its CDN.
 */
public class GPCStorage {

    /**
     * A new uploader of the first storage (signed pushes to game storage).
     */
    public GPCCDNUploader getCDNUploader() {
        return MiscFactory.getCDNUploader();
    }

    /**
     * A new uploader of the second storage (token, expectation, then the object).
     */
    public GPCCDNUploaderV2 getCDNUploaderV2() {
        return MiscFactory.getCDNUploaderV2();
    }
}
