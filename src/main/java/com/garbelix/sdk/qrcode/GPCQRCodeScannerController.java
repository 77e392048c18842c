/*
 * One shared controller keeps the listener from the latest startScanner call. The scanner screen
 * can read it back through getQrCodeResultListener to report a result or a cancel. Close and flash
 * requests go out as broadcasts limited to this app's package.
 */
package com.garbelix.sdk.qrcode;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the QR code scanner screen and hands its result to the listener; closes the screen or
 * toggles its flash through the broadcasts the screen listens for.
 */
public class GPCQRCodeScannerController {

    private static final GPCQRCodeScannerController instance = new GPCQRCodeScannerController();

    /**
     * Only one listener is kept: a second startScanner call replaces the first one.
     */
    private QRCodeResultListener qrCodeResultListener;

    public static GPCQRCodeScannerController sharedInstance() {
        return instance;
    }

    /**
     * @param config may be null: the default border and panel
     */
    public void startScanner(Context context, GPCQRCodeScannerConfig config, QRCodeResultListener listener) {
        qrCodeResultListener = listener;
        Intent intent = new Intent(context, GPCQRCodeScannerActivity.class);
        intent.putExtra(GPCQRCodeScannerActivity.SCANNER_CONFIG_PARAM, config);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context such as the application.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void closeScanner(Context context) {
        // Has an effect only while the screen is open to receive it, and the listener then gets
        // onCancel with reason 2.
        send(context, GPCQRCodeScannerActivity.ACTION_CLOSE);
    }

    public void toggleFlash(Context context) {
        send(context, GPCQRCodeScannerActivity.ACTION_TOGGLEFLASH);
    }

    /**
     * Null until the first startScanner call.
     */
    public QRCodeResultListener getQrCodeResultListener() {
        return qrCodeResultListener;
    }

    private void send(Context context, String action) {
        // The screen's receiver is not exported: the broadcast stays in this app.
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }

    public interface QRCodeResultListener {
        void onResult(String text);

        /**
         * @param reason 1 closed by the user (back or the close button), 2 closed by closeScanner
         */
        void onCancel(int reason);
    }
}
