/*
 * Extends the GeTui PushService only to log its Android lifecycle callbacks. Every override
 * delegates to the superclass, so behaviour is unchanged.
 */
package com.garbelix.sdk.push.getui;

import android.content.Intent;
import android.os.IBinder;

import com.garbelix.util.LogUtils;
import com.igexin.sdk.PushService;

public class GPCGeTuiPushService extends PushService {
    public static final String PUSH_SERVICE_TAG = "GeTuiPushService";

    /**
     * The constructor only logs. The system instantiates the service itself, so it must keep a
     * public no-argument constructor.
     */
    public GPCGeTuiPushService(){
        LogUtils.d(PUSH_SERVICE_TAG, "GeTuiPushService construction");
    }
    /**
     * 绑定Service，如果服务没有启动，系统会首先启动Service
     */
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.d(PUSH_SERVICE_TAG, "onBind");
        return super.onBind(intent);
    }

    /**
     * 调用startService启动Service的时候调用，表明服务已经开始工作
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d(PUSH_SERVICE_TAG, "onStartCommand");
        // Returns the superclass's restart mode unchanged, keeping GeTui's own choice of how the
        // system restarts the service.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 创建Service服务执行方法 ，完整生命周期中只执行一次
     */
    @Override
    public void onCreate() {
        // super.onCreate runs first, so GeTui finishes its own setup before this override logs
        // anything.
        super.onCreate();
        LogUtils.d(PUSH_SERVICE_TAG, "onCreate");
    }

    /**
     * 销毁Service服务执行方法 ，完整生命周期中只执行一次
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(PUSH_SERVICE_TAG, "onDestroy");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtils.d(PUSH_SERVICE_TAG, "onLowMemory");
    }
}
