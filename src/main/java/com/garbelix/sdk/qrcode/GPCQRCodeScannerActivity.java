/*
 * Runs a full-screen camera QR scanner built on ZXingScannerView. onCreate reads an optional
 * GPCQRCodeScannerConfig from the intent, sizes and colours the scan border from it, and can swap
 * the bottom operation panel for a custom layout. Scanning starts in onStart only once the camera
 * and media permissions are granted, either directly or later through onAllGrand. startScanning
 * registers a broadcast receiver, attaches the result handler and opens the camera. Decoded text
 * and cancellations go to the listener held by the GPCQRCodeScannerController singleton, and
 * onStop releases the camera and the receiver each time.
 */
package com.garbelix.sdk.qrcode;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.garbelix.sdk.GPCBaseActivity;
import com.garbelix.sdk.i18n.GPCI18NHelper;
import com.garbelix.sdk.misc.R;
import com.garbelix.util.LogUtils;
import com.garbelix.util.PermissionHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class GPCQRCodeScannerActivity extends GPCBaseActivity implements ZXingScannerView.ResultHandler, View.OnClickListener, PermissionHelper.OnCallback {

    public static final String LOG_TAG = "QRCodeScannerActivity";

    /**
     * Intent extra key for the Serializable scanner config; without the extra, the scanner view
     * and panel keep their defaults.
     */
    public static final String SCANNER_CONFIG_PARAM = "scanner_config";

    /**
     * Broadcast actions handled by ActionReceiver while scanning is running; close and toggle
     * flash act, decode bitmap is accepted but ignored.
     */
    public static final String ACTION_CLOSE = "close";
    public static final String ACTION_DECODEBITMAP = "decodebitmap";
    public static final String ACTION_TOGGLEFLASH = "toggleflash";

    public ZXingScannerView scannerView;
    public TextView closeButton;
    public TextView photoPickerButton;
    public TextView flashButton;

    public RelativeLayout operationPanel;

    public GPCQRCodeScannerConfig scannerConfig;

    public PermissionHelper permissionHelper;

    /**
     * Replaced with a new instance on every startScanning call and unregistered in onStop; null
     * until scanning first starts.
     */
    public ActionReceiver actionReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gpc_a_misc_activity_qrcode_scanner);

        Intent intent = getIntent();
        // May be null when the caller passed no config, so each use below checks it first.
        scannerConfig = (GPCQRCodeScannerConfig) intent.getSerializableExtra(SCANNER_CONFIG_PARAM);

        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        scannerView = new ZXingScannerView(this);
        if (scannerConfig != null) {
            scannerView.init(scannerConfig.borderMargin, scannerConfig.borderColor);
        }
        contentFrame.addView(scannerView);

        operationPanel = (RelativeLayout) findViewById(R.id.rl_operation_panel);
        // A layoutId of 0 means no custom panel. Any other id removes all default children and
        // inflates that layout instead.
        if (scannerConfig != null && scannerConfig.layoutId != 0) {
            operationPanel.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(this);
            operationPanel.addView(inflater.inflate(scannerConfig.layoutId, null));
        }
        // These lookups run after any panel replacement, so a custom layout must contain views
        // with these three ids. The flash view can be a CheckedTextView to show the flash state.
        closeButton = (TextView) findViewById(R.id.tv_close);
        photoPickerButton = (TextView) findViewById(R.id.tv_open_photo_picker);
        flashButton = (TextView) findViewById(R.id.tv_toggle_flash);

        closeButton.setOnClickListener(this);
        photoPickerButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);

        PermissionHelper.DialogConfig config = new PermissionHelper.DialogConfig();
        config.setRequestDialogTitle(GPCI18NHelper.getString("Common_Prompt_Title"));
        config.setRequestDialogPositiveBtnText(getString(R.string.gpc_sdk_request_permissions_grant));
        config.setRequestDialogNegativeBtnText(GPCI18NHelper.getString("Common_Prompt_Action_Cancel"));
        config.setRequestDialogMessage(getString(R.string.gpc_sdk_qrcode_request_stroage_camera_message));

        config.setSettingDialogTitle(GPCI18NHelper.getString("Common_Prompt_Title"));
        config.setSettingDialogMessage(getString(R.string.gpc_sdk_request_stroage_camera_permissions_message));
        config.setSettingPositiveBtnText(getString(R.string.gpc_sdk_request_permissions_know));
        // From API 33 the media-read permissions replace the storage ones. The helper checks and
        // requests the whole array together, for both the camera and the photo picker.
        if (Build.VERSION.SDK_INT >= 33) {
            String[] per = {Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
            permissionHelper = new PermissionHelper(this, per, this, config);
        } else {
            String[] per = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            permissionHelper = new PermissionHelper(this, per, this, config);
        }

        LogUtils.i(LOG_TAG, "onCreate");
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, and onStop closed the camera, so
        // scanning is restarted here each time. If a permission is missing the request is made
        // instead, and onAllGrand starts scanning once it is granted.
        if (!permissionHelper.lacksPermissions()) {
            startScanning();
        } else {
            permissionHelper.requestPermissions();
        }

        LogUtils.i(LOG_TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtils.i(LOG_TAG, "onResume");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtils.i(LOG_TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();

        // Releases the camera every time the activity leaves the foreground; onStart reopens it.
        scannerView.stopCamera();
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }

        LogUtils.i(LOG_TAG, "onStop");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes the system result to the helper, which was built with this activity as its
        // OnCallback.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called from onStart or onAllGrand. The receiver is registered and the result handler
     * attached before startCamera, so the first decoded frame already reaches handleResult.
     */
    public final void startScanning() {
        registerActionReceiver();

        scannerView.setResultHandler(this);
        scannerView.startCamera();

        initImageLoader();
    }

    @Override
    public boolean handleOnBackPressed() {
        GPCQRCodeScannerController.QRCodeResultListener qrCodeResultListener = GPCQRCodeScannerController.sharedInstance().getQrCodeResultListener();
        if (qrCodeResultListener != null) {
            qrCodeResultListener.onCancel(1);
        }

        finish();
        return true;
    }

    @Override
    public void handleResult(Result rawResult) {
        // After a result, the scanner stops delivering until resumeCameraPreview re-attaches a
        // handler. Resuming after 2000 ms keeps the activity open and scanning, and each later
        // decode calls onResult again.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                scannerView.resumeCameraPreview(GPCQRCodeScannerActivity.this);
            }
        }, 2000);

        GPCQRCodeScannerController.QRCodeResultListener qrCodeResultListener = GPCQRCodeScannerController.sharedInstance().getQrCodeResultListener();
        if (qrCodeResultListener != null) {
            // A null raw result is still reported, as a null string.
            String qrCodeResult = rawResult != null ? rawResult.getText() : null;
            qrCodeResultListener.onResult(qrCodeResult);
        }
    }

    @Override
    public void onClick(View view) {
        // The three checks are separate ifs, but the ids differ, so at most one branch runs per
        // click.
        int id = view.getId();
        if (id == R.id.tv_close) {
            GPCQRCodeScannerController.QRCodeResultListener qrCodeResultListener = GPCQRCodeScannerController.sharedInstance().getQrCodeResultListener();
            if (qrCodeResultListener != null) {
                qrCodeResultListener.onCancel(1);
            }

            finish();
        }

        if (id == R.id.tv_open_photo_picker) {
            // The photo picker needs the same permission set as the camera. selectPicFromLocal is
            // public and not final, so a subclass can supply the picking.
            if (!permissionHelper.lacksPermissions()) {
                selectPicFromLocal();
            } else {
                permissionHelper.requestPermissions();
            }
        }

        if (id == R.id.tv_toggle_flash) {
            scannerView.toggleFlash();
            // The checked state is re-read from getFlash after toggling, so it matches the camera.
            // A plain TextView gets no visual state.
            if (flashButton instanceof CheckedTextView) {
                if (scannerView.getFlash()) {
                    ((CheckedTextView) flashButton).setChecked(true);
                    LogUtils.i(LOG_TAG, "Checked(true)");
                } else {
                    ((CheckedTextView) flashButton).setChecked(false);
                    LogUtils.i(LOG_TAG, "Checked(false)");
                }
            }
        }
    }

    @Override
    public void onAndroidSDKUnderM() {

    }

    @Override
    public void onAllGrand() {
        startScanning();
    }

    @Override
    public void onDeny(List<String> permissionList) {

    }

    @Override
    public void onPermissionsSettingsTipDialog(List<String> permissionList) {

    }

    /**
     * Sets up the global ImageLoader singleton each time scanning starts. It caches images in
     * memory and on disk, caps in-memory decoded images at 480x800 and uses 5 loader threads.
     */
    public final void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(false)
                .showImageOnLoading(R.drawable.gpc_a_core_ic_picture_loading)
                .showImageOnFail(R.drawable.gpc_a_core_ic_picture_loadfailed)
                .delayBeforeLoading(0)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(5)
                .build();

        ImageLoader.getInstance().init(config);
    }

    public void selectPicFromLocal() {
        // empty implement.
    }

    /**
     * Each call creates and registers a fresh receiver for the three actions. From API 33 it is
     * registered as not exported, so other apps' broadcasts do not reach it.
     */
    public final void registerActionReceiver() {
        actionReceiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CLOSE);
        filter.addAction(ACTION_DECODEBITMAP);
        filter.addAction(ACTION_TOGGLEFLASH);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(actionReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, filter);
        }
    }

    /**
     * Inner non-static receiver, so it works directly on the enclosing activity's scannerView and
     * flashButton.
     */
    public class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_CLOSE.equals(action)) {
                GPCQRCodeScannerController.QRCodeResultListener qrCodeResultListener = GPCQRCodeScannerController.sharedInstance().getQrCodeResultListener();
                if (qrCodeResultListener != null) {
                    // Cancel code 2 marks a close requested by broadcast, not by the user in this
                    // screen.
                    qrCodeResultListener.onCancel(2);
                }

                GPCQRCodeScannerActivity.this.finish();
            }

            if (ACTION_TOGGLEFLASH.equals(action)) {
                scannerView.toggleFlash();
                if (flashButton instanceof CheckedTextView) {
                    if (scannerView.getFlash()) {
                        ((CheckedTextView) flashButton).setChecked(true);
                        LogUtils.i(LOG_TAG, "Checked(true)");
                    } else {
                        ((CheckedTextView) flashButton).setChecked(false);
                        LogUtils.i(LOG_TAG, "Checked(false)");
                    }
                }
            }

            if (ACTION_DECODEBITMAP.equals(action)) {
                // Do nothing
            }
        }
    }
}
