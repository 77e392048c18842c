/*
 * Serializable so that startScanner can put it into the launching intent as an extra. On a new
 * instance all three ints are 0.
 */
package com.garbelix.sdk.qrcode;

import java.io.Serializable;

/**
 * The scanner screen's look: the viewfinder border's margin and colour, and a layout of its own
 * for the operation panel (0 keeps the default one; it must hold tv_close, tv_open_photo_picker
 * and tv_toggle_flash).
 */
public class GPCQRCodeScannerConfig implements Serializable {

    public int borderMargin;
    public int borderColor;
    public int layoutId;
}
