/*
 * Shows a cancelable devices panel once a web SSO token has been obtained through a replaceable
 * compat proxy. showPanel builds the panel, styles it, wires its dismissal to the listener's
 * onClose, and shows it on the main thread with the proxy's user and game ids. An empty token
 * reports error 114201 instead. closePanel dismisses the most recently created panel if it is
 * showing.
 */
package com.garbelix.sdk.account.devices.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Window;

import com.garbelix.sdk.account.devices.manager.bean.GPCLoginedDevicesManagerAppearance;
import com.garbelix.sdk.account.devices.manager.listener.GPCLoginedDeviceManagerListener;
import com.garbelix.sdk.account.ssotoken.GPCSSOTokenCompatProxy;
import com.garbelix.sdk.account.ssotoken.GPCSSOTokenException;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.util.LogUtils;

public class GPCLoginedDevicesManager {
    public static final String TAG = "GPCLoginedDevicesManager";

    /**
     * Starts as the default proxy, which supplies the web SSO token and the user and game ids
     * passed to the panel.
     */
    public GPCLoginedDevicesManagerCompatProxy compatProxy;

    public LoginedDevicesManagerPanel panel;
    public GPCLoginedDevicesManagerAppearance appearance;

    public GPCLoginedDevicesManager() {
        this.compatProxy = new GPCLoginedDevicesManagerDefaultCompatProxy();
    }

    public void closePanel() {
        LogUtils.i(TAG, "closePanel");
        Dialog dialog = panel;
        // panel stays null until the first showPanel call, so closing before then does nothing.
        if (dialog == null) return;
        if (dialog.isShowing()) {
            LogUtils.d(TAG,"dismiss");
            panel.dismiss();
        }
    }

    public void setAppearance(GPCLoginedDevicesManagerAppearance appearance) {
        this.appearance = appearance;
    }

    public void setLoginedDevicesManagerCompatProxy(GPCLoginedDevicesManagerDefaultCompatProxy compatProxy) {
        this.compatProxy = compatProxy;
    }

    public void showPanel(Context context, final GPCLoginedDeviceManagerListener closeListener) {
        LogUtils.i(TAG, "showPanel");
        // A fresh panel is created on every call and the previous one is not dismissed here, so
        // closePanel reaches only the latest one.
        this.panel = new LoginedDevicesManagerPanel(context);
        this.panel.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The appearance is copied into the panel at this point, so setAppearance must be called
        // before showPanel to affect this panel.
        this.panel.setAppearance(appearance);
        this.panel.setCancelable(true);
        this.panel.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        compatProxy.getSSOTokenForWeb(new GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener() {
            @Override
            public void onComplete(GPCSSOTokenException exception, final String ssoToken) {
                // Like the dismiss listener, this path tolerates a null closeListener, and a null
                // exception when the token is empty.
                if (TextUtils.isEmpty(ssoToken)) {
                    if (closeListener != null) {
                        closeListener.onError(GPCException.exception("114201", null, null, exception != null ? exception.getException() : null));
                    }
                    return;
                }
                LogUtils.d(TAG, "showPanel getSSOTokenForWeb");
                // Posting to the main looper means the dialog is shown on the UI thread, whichever
                // thread delivers the token callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d(TAG, "showPanel show");
                        // The panel field is read when the post runs, so a second showPanel call
                        // made in between would redirect this show to the newer panel.
                        panel.show(ssoToken, compatProxy.getUserId(), compatProxy.getGameId());
                    }
                });
            }
        });
    }

    public static GPCLoginedDevicesManagerCompatProxy getCompatProxy(GPCLoginedDevicesManager loginedDevicesManager) {
        return loginedDevicesManager.compatProxy;
    }

}
