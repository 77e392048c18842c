/*
 * Builds a StreamConfig and fills its access key id, secret key, region and stream name when the
 * object is created. Each value comes from an AES-ECB decryption of a companion constant with the
 * bundled key.
 */
package com.garbelix.sdk.eventcollection.internal.bean

import com.garbelix.util.AESUtils

class DefaultStreamConfig : StreamConfig() {
    /**
     * Runs on every construction, so each instance repeats all four decryptions. An exception from
     * AESUtils escapes the constructor.
     */
    init {
        accessKeyId = AESUtils.decryptWithECB(ACCESSKEY_ID, DECRYPT_SECRET_KEY)
        secretKey = AESUtils.decryptWithECB(SECRET_KEY, DECRYPT_SECRET_KEY)
        region = AESUtils.decryptWithECB(REGION, DECRYPT_SECRET_KEY)
        streamName = AESUtils.decryptWithECB(STREAM_NAME, DECRYPT_SECRET_KEY)
    }

    companion object {
        private const val ACCESSKEY_ID = "QzNreRCEY0lLoRECrXF7wfLNFJrKyZxTIdT1RnoFJ27="
        private const val REGION = "w8bsRvcm/BuNMye/jeYsvg=="
        private const val DECRYPT_SECRET_KEY = "xGAoZNaar3JPC0SV"
        private const val STREAM_NAME = "mFDQvYQdH0ozL47YBmK1AA=="
        private const val SECRET_KEY = "WYkL6GXQVaCmuuPuvJyPe8oRSHIU2n+d0QKZ+crzncUSNE3jfl4bvLk5Z2MGB4/Z"
    }
}
