/*
 * Background service that posts local reminders for energy refill, secret shop refresh, tower
 * volume recovery and guild battle start while the game is not in the foreground. The game sends
 * it a JSON task snapshot and per-type on/off settings through start intents. Both are persisted
 * in the "ServicePreference" shared preferences, so a restarted service reloads them in onCreate.
 * A timer fires every 60 seconds, posts the current Date to four Handlers, and passes the dump
 * file directory and URL to the uploader. Each handler checks its setting, the foreground state
 * and the task fields, then compares against a stored last-notification time so a reminder is not
 * repeated.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocPushSetting;
import com.syvitia.bzbee.magiccarddeluxe.utils.DumpFileUploader;
import com.syvitia.android.deckheroesfr.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PushService extends Service {

    public static final long HALF_DAY_IN_MILISECOND = 12 * 60 * 60 * 1000;     //半日有多少毫秒
    public static final long WHOLE_DAY_IN_MILISECOND = 2 * HALF_DAY_IN_MILISECOND;     //全天有多少毫秒

    /**
     * Once energy has been marked full, energy reminders are spaced at least this long apart
     * (86,400,000 ms).
     */
    public static final long MIN_ENERGY_NOTIFICATION_INTERVAL = 24 * 60 * 60 * 1000;      //体力推送最小间隔时间 为1天的毫秒时间
    /**
     * Width of the window after a guild battle start in which a tick still counts as hitting that
     * start. With 60-second ticks, a 2-minute window normally catches at least one tick.
     */
    public static final long MAX_GUILD_BATTLE_DEDAY = 2 * 60 * 1000;      //(毫秒)
    public static final long MAX_SHOP_RERESH_DEDAY = 2 * 60 * 1000;      //(毫秒)

    /**
     * Pattern filled with a notification id to build that type's enabled-flag key in preferences.
     */
    public static final String KEY_NOTIFICATION_SETTING = "KEY_NOTIFICATION_SETTING_%d";
    /**
     * These keys hold the epoch-millisecond time of the last notification of each type, so
     * deduplication survives a service restart.
     */
    public static final String KEY_NOTIFICATION_TIME_LAST_ENERGY_MSG = "KEY_NOTIFICATION_TIME_LAST_ENERGY_MSG";
    public static final String KEY_NOTIFICATION_TIME_LAST_TOWER_VOLUMN_MSG = "KEY_NOTIFICATION_TIME_LAST_TOWER_VOLUMN_MSG";
    public static final String KEY_NOTIFICATION_TIME_LAST_SECRET_SHOP_MSG = "KEY_NOTIFICATION_TIME_LAST_SECRET_SHOP_MSG";
    public static final String KEY_NOTIFICATION_TIME_LAST_GUILD_BATTLE_MSG = "KEY_NOTIFICATION_TIME_LAST_GUILD_BATTLE_MSG";

    public static final String KEY_NOTIFICATION_ID = "KEY_NOTIFICATION_ID_%d";
    /**
     * Used both as the intent extra and as the preference key for the task JSON.
     */
    public static final String PUSH_SERVICE_TASK = "PUSH_SERVICE_TASK";
    /**
     * Intent extra carrying one MsgLocPushSetting JSON that toggles a single notification type.
     */
    public static final String PUSH_SERVICE_SETTING = "PUSH_SERVICE_SETTING";
    public static final String DUMP_FILE_DIR = "DUMP_FILE_DIR";
    public static final String DUMP_FILE_URL = "DUMP_FILE_URL";

    /**
     * Each id is both the NotificationManager id and the key of the enabled-settings map. A new
     * reminder of a type therefore replaces the one of that type already shown.
     */
    public final int NOTIFICATION_ID_ENERGE_MSG = 10001;
    public final int NOTIFICATION_ID_SECRET_SHOP = 10002;
    public final int NOTIFICATION_ID_TOWER_VOLUMN = 10003;
    public final int NOTIFICATION_ID_GUILD_BATTLE = 10004;

    /**
     * Latest task snapshot. It is read by all four handlers, and the energy and tower handlers
     * change it and save it back.
     */
    private PushServiceTask task = null;
    private Timer timer = null;
    /**
     * Maps a notification id to its enabled flag.
     */
    private Map<Integer, Boolean> mapNotificationSetting = null;
    private SharedPreferences sharedPreference = null;
    private HandlerEnergyNotification mHandlerEnergyNotification = null;
    private HandlerSecretShopNotification mHandlerSecretShopNotification = null;
    private HandlerTowerVolumnNotification mHandlerTowerVolumnNotification = null;
    private HandlerGuildBattleNotification mHandlerGuildBattleNotification = null;

    /**
     * Set from start intents and read on the timer thread by uploadDumpFiles.
     */
    public String mDumpFileDir = null;
    public String mDumpFileUrl = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // The handlers are created in onCreate, so they bind to the main looper. The timer thread
        // only posts messages to them, so all reminder checks and notifications run on the main
        // thread.
        mHandlerEnergyNotification = new HandlerEnergyNotification();
        mHandlerSecretShopNotification = new HandlerSecretShopNotification();
        mHandlerTowerVolumnNotification = new HandlerTowerVolumnNotification();
        mHandlerGuildBattleNotification = new HandlerGuildBattleNotification();
        // Preferences must be open before the cache reads below, which do nothing while this is
        // null.
        sharedPreference = this.getSharedPreferences("ServicePreference", MODE_PRIVATE);
        readTaskFromCache();
        // The map must exist before readSettingsFromCache, because readSetting skips while the map
        // is null.
        mapNotificationSetting = new HashMap<>();
        readSettingsFromCache();

        // The timer runs on a daemon thread. The first run is immediate, then one runs every
        // 60,000 ms.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // Each handler gets the Date of this tick. The null checks stop posting once
                // onDestroy has cleared the handlers.
                if (mHandlerEnergyNotification != null) {
                    Message msg = mHandlerEnergyNotification.obtainMessage();
                    msg.obj = new Date();
                    mHandlerEnergyNotification.sendMessage(msg);
                }

                if (mHandlerSecretShopNotification != null) {
                    Message msg = mHandlerSecretShopNotification.obtainMessage();
                    msg.obj = new Date();
                    mHandlerSecretShopNotification.sendMessage(msg);
                }

                if (mHandlerTowerVolumnNotification != null) {
                    Message msg = mHandlerTowerVolumnNotification.obtainMessage();
                    msg.obj = new Date();
                    mHandlerTowerVolumnNotification.sendMessage(msg);
                }

                if (mHandlerGuildBattleNotification != null) {
                    Message msg = mHandlerGuildBattleNotification.obtainMessage();
                    msg.obj = new Date();
                    mHandlerGuildBattleNotification.sendMessage(msg);
                }

                // This runs on the timer thread itself, not through a handler.
                uploadDumpFiles(mDumpFileDir, mDumpFileUrl);
            }
        }, 0, 60 * 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // START_STICKY lets the system restart the service with a null intent, hence this guard.
        // The task and settings cached in onCreate then stay in effect.
        if (intent != null && intent.getExtras() != null) {
            String param = intent.getExtras().getString(PUSH_SERVICE_TASK);

            if (param != null) {
                // A new task replaces the whole snapshot, including counters the handlers had
                // advanced, and is persisted at once.
                task = PushServiceTask.fromJsonString(param);
                saveTask();
            }


            param = intent.getExtras().getString(PUSH_SERVICE_SETTING);

            if (param != null) {
                Gson gson = new Gson();
                MsgLocPushSetting pushSetting = gson.fromJson(param, MsgLocPushSetting.class);

                if (pushSetting != null) {
                    Log.d("PushService", "PushService:onStartCommand PushSetting NotificationId:" + pushSetting.nNotificationId + " Enable:" + pushSetting.bEnable);

                    // The in-memory flag takes effect on the next tick, and the stored flag keeps
                    // it for later restarts.
                    mapNotificationSetting.put(pushSetting.nNotificationId, pushSetting.bEnable);
                    saveSetting(pushSetting.nNotificationId, pushSetting.bEnable);
                }
            }

            String param_dumpfiledir = intent.getExtras().getString(DUMP_FILE_DIR);
            if (param_dumpfiledir != null) {
                mDumpFileDir = param_dumpfiledir;
                // Also copied into HandlerMisc, so other code sees the same directory and URL.
                HandlerMisc.getInstance().dumpFileDir = param_dumpfiledir;
            }

            String param_dumpfileurl = intent.getExtras().getString(DUMP_FILE_URL);
            if (param_dumpfileurl != null) {
                mDumpFileUrl = param_dumpfileurl;
                HandlerMisc.getInstance().dumpFileUrl = param_dumpfileurl;
            }


        }

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onDestroy() {
        // Clearing the handlers makes a tick that is already running skip its posts.
        mHandlerEnergyNotification = null;
        mHandlerSecretShopNotification = null;
        mHandlerTowerVolumnNotification = null;
        mHandlerGuildBattleNotification = null;
        task = null;

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        super.onDestroy();
    }



    /**
     * Posts the guild battle reminder when a tick falls within MAX_GUILD_BATTLE_DEDAY after one of
     * the start offsets, once per window.
     */
    class HandlerGuildBattleNotification extends Handler {
        private Date mLastNotificationTime = null;

        @Override
        public void handleMessage(Message msg) {
            Log.d("PushService", "PushService:HandleGuildBattleNotification:receiveMsg");

            if (!isNotificationEnabled(NOTIFICATION_ID_GUILD_BATTLE)) {
                return;
            }

            if (PushService.this.isGameOnForeground()) {
                return;
            }

            // Any missing or zero task field keeps this reminder off until a usable task arrives.
            if (PushService.this.task == null) {
                return;
            }
            if (PushService.this.task.mLastSynDate == 0) {
                return;
            }
            if (PushService.this.task.mMsgGuildBattle == null) {
                return;
            }
            if (PushService.this.task.mCountGuildBattleStartTime == 0) {
                return;
            }
            if (PushService.this.task.mGuildBattleStartTime.length == 0) {
                return;
            }

            Date currDate = (Date)msg.obj;
            // This is the index of the start whose window contains now, or -1 if there is none.
            int nCurrRefreshTime = searchLatestGuildBattleTime(currDate.getTime(), MAX_GUILD_BATTLE_DEDAY);

            if (nCurrRefreshTime == -1) {
                return;
            }

            // On the first tick after a restart, the last time is loaded from preferences. A
            // stored 0 gives a large negative offset from the sync time, which matches no
            // non-negative start, so the first window hit still notifies.
            if (mLastNotificationTime == null) {
                if (PushService.this.sharedPreference == null) {
                    return;
                }

                mLastNotificationTime = new Date();
                long timeInMilisecond = PushService.this.sharedPreference.getLong(KEY_NOTIFICATION_TIME_LAST_GUILD_BATTLE_MSG, 0);
                mLastNotificationTime.setTime(timeInMilisecond);
            }

            int nLastRefreshTime = searchLatestGuildBattleTime(mLastNotificationTime.getTime(), MAX_GUILD_BATTLE_DEDAY);

            // An equal index means this window already notified, for example on the tick one
            // minute later in the same 2-minute window.
            if (nLastRefreshTime == nCurrRefreshTime) {
                return;
            }


            PushService.this.notifyMsg(NOTIFICATION_ID_GUILD_BATTLE, PushService.this.task.mMsgGuildBattle);
            // Both the in-memory and the stored time move to this tick, so deduplication also
            // holds across restarts.
            mLastNotificationTime = currDate;
            PushService.this.saveNotificationTime(KEY_NOTIFICATION_TIME_LAST_GUILD_BATTLE_MSG, currDate);
        }
    }

    /**
     * Posts a tower volume reminder once the recovery interval has passed since the sync, then
     * repeats at that interval. Each reminder raises the synced volume by the per-recovery amount
     * until it reaches the maximum.
     */
    class HandlerTowerVolumnNotification extends Handler {
        private Date mLastNotificationTime = null;

        @Override
        public void handleMessage(Message msg) {

            Log.d("PushService", "PushService:HandlerTowerNotification:receiveMsg");

            if (!isNotificationEnabled(NOTIFICATION_ID_TOWER_VOLUMN)) {
                return;
            }

            if (PushService.this.isGameOnForeground()) {
                return;
            }

            if (PushService.this.task == null) {
                return;
            }
            if (PushService.this.task.mLastSynDate == 0) {
                return;
            }
            if (PushService.this.task.mMsgTowerVolumn == null) {
                return;
            }
            if (PushService.this.task.mRecoverTowerVolumnEachTime == 0) {
                return;
            }
            if (PushService.this.task.mRecoverTowerVolumnInSecond == 0) {
                return;
            }

            Date currDate = (Date)msg.obj;

            int nCurrRecoverTime = PushService.this.task.mRecoverTowerVolumnInSecond;
            // No reminder is sent during the first recovery interval after the sync. For example,
            // with 1800 s the first possible tick is 1,800,000 ms after mLastSynDate.
            if (currDate.getTime() - PushService.this.task.mLastSynDate < nCurrRecoverTime*1000 ) {
                return;
            }

            if (mLastNotificationTime == null) {
                if (PushService.this.sharedPreference == null) {
                    return;
                }

                mLastNotificationTime = new Date();
                long nLastNotificationTime = PushService.this.sharedPreference.getLong(KEY_NOTIFICATION_TIME_LAST_TOWER_VOLUMN_MSG, 0);
                mLastNotificationTime.setTime(nLastNotificationTime);
            }


            // Worked example: synced volume 3, max 5, 1 per recovery and a 3600 s interval give
            // two reminders at least an hour apart. After that, 5 < 5 fails.
            if ((PushService.this.task.mLastSynTowerVolumn < PushService.this.task.mMaxTowerVolumn)
                    &&(currDate.getTime() - mLastNotificationTime.getTime() >= PushService.this.task.mRecoverTowerVolumnInSecond * 1000L)) {
                PushService.this.notifyMsg(NOTIFICATION_ID_TOWER_VOLUMN, PushService.this.task.mMsgTowerVolumn);
                mLastNotificationTime = currDate;
                PushService.this.saveNotificationTime(KEY_NOTIFICATION_TIME_LAST_TOWER_VOLUMN_MSG, currDate);

                // The local task copy is advanced by one recovery step, and saveTask keeps that
                // progress if the service restarts.
                PushService.this.task.mLastSynTowerVolumn += PushService.this.task.mRecoverTowerVolumnEachTime;
                PushService.this.saveTask();
            }
        }
    }

    /**
     * Posts the secret shop reminder when a tick falls within MAX_SHOP_RERESH_DEDAY after one of
     * the daily refresh times. Like the guild battle handler, it compares slot indexes so each
     * refresh window notifies once.
     */
    class HandlerSecretShopNotification extends Handler {
        private Date mLastNotificationTime = null;

        @Override
        public void handleMessage(Message msg) {

            if (!isNotificationEnabled(NOTIFICATION_ID_SECRET_SHOP)) {
                return;
            }

            if (PushService.this.isGameOnForeground()) {
                return;
            }

            if (PushService.this.task == null) {
                return;
            }
            if (PushService.this.task.mLastSynDate == 0) {
                return;
            }
            if (PushService.this.task.mMsgSecretShop == null) {
                return;
            }
            // Both the count and the array must be non-empty; searchLatestShopRefreshTime repeats
            // these checks.
            if (PushService.this.task.mCountRefreshTime == 0) {
                return;
            }
            if (PushService.this.task.mRefreshTime.length == 0) {
                return;
            }

            Date currDate = (Date)msg.obj;
            int nCurrRefreshTime = searchLatestShopRefreshTime(currDate.getTime(), MAX_SHOP_RERESH_DEDAY);

            if (nCurrRefreshTime == -1) {
                return;
            }

            if (mLastNotificationTime == null) {
                if (PushService.this.sharedPreference == null) {
                    return;
                }

                mLastNotificationTime = new Date();
                long nLastNotificationTime = PushService.this.sharedPreference.getLong(KEY_NOTIFICATION_TIME_LAST_SECRET_SHOP_MSG, 0);
                mLastNotificationTime.setTime(nLastNotificationTime);
            }

            int nLastRefreshTime = searchLatestShopRefreshTime(mLastNotificationTime.getTime(), MAX_SHOP_RERESH_DEDAY);

            // Slots are built on today's date, so a notification from an earlier day gives -1 here
            // and does not block today's reminder.
            if (nLastRefreshTime == nCurrRefreshTime) {
                return;
            }

            PushService.this.notifyMsg(NOTIFICATION_ID_SECRET_SHOP, PushService.this.task.mMsgSecretShop);
            mLastNotificationTime = currDate;
            PushService.this.saveNotificationTime(KEY_NOTIFICATION_TIME_LAST_SECRET_SHOP_MSG, currDate);
        }
    }

    /**
     * Posts an energy reminder once enough time has passed since the sync for energy to refill
     * from the synced value to the maximum. It then marks energy full, so later reminders need
     * MIN_ENERGY_NOTIFICATION_INTERVAL between them.
     */
    class HandlerEnergyNotification extends Handler {

        private Date mLastNotificationTime = null;

        @Override
        public void handleMessage(Message msg) {

            if (!isNotificationEnabled(NOTIFICATION_ID_ENERGE_MSG)) {
                return;
            }

            if (PushService.this.isGameOnForeground()) {
                return;
            }

            if (PushService.this.task == null) {
                return;
            }
            if (PushService.this.task.mLastSynDate == 0) {
                return;
            }
            if (PushService.this.task.mMsgEnergy == null) {
                return;
            }
            // Both recovery values must be non-zero before the wait below is computed.
            if (PushService.this.task.mRecoverEnergyEachTime == 0) {
                return;
            }
            if (PushService.this.task.mRecoverTimeInSecond == 0) {
                return;
            }

            Date currDate = (Date)msg.obj;

            // Example: max 100, synced 70, 5 per recovery and 300 s per recovery give ceil(30/5) =
            // 6, and 6 * 300 = 1800 s. So nothing is sent before 1,800,000 ms after mLastSynDate.
            // When the synced energy already equals max, the wait is 0.
            int nCurrRecoverTime = (int)Math.ceil((double)(PushService.this.task.mMaxEnergy - PushService.this.task.mLastSynEnergy) / PushService.this.task.mRecoverEnergyEachTime) * PushService.this.task.mRecoverTimeInSecond;
            if (currDate.getTime() - PushService.this.task.mLastSynDate < nCurrRecoverTime*1000 ) {
                return;
            }

            if (mLastNotificationTime == null) {
                if (PushService.this.sharedPreference == null) {
                    return;
                }

                mLastNotificationTime = new Date();
                long nLastNotificationTime = PushService.this.sharedPreference.getLong(KEY_NOTIFICATION_TIME_LAST_ENERGY_MSG, 0);
                mLastNotificationTime.setTime(nLastNotificationTime);
            }


            // The first reminder goes out as soon as energy is below max. Once the assignment
            // below marks it full, only the 24-hour gap allows another.
            if ((currDate.getTime() - mLastNotificationTime.getTime() >= MIN_ENERGY_NOTIFICATION_INTERVAL)
                    ||(PushService.this.task.mLastSynEnergy < PushService.this.task.mMaxEnergy)) {
                PushService.this.notifyMsg(NOTIFICATION_ID_ENERGE_MSG, PushService.this.task.mMsgEnergy);
                mLastNotificationTime = currDate;
                PushService.this.saveNotificationTime(KEY_NOTIFICATION_TIME_LAST_ENERGY_MSG, currDate);

                // Setting energy to max makes the second condition above false, so repeats wait a
                // full day.
                PushService.this.task.mLastSynEnergy = PushService.this.task.mMaxEnergy;
                PushService.this.saveTask();
            }
        }
    }

    /**
     * Does nothing until both values have arrived; after that, hands them to the DumpFileUploader
     * singleton on every tick.
     */
    private void uploadDumpFiles(String dir, String url) {
        if (dir != null && url != null)
        {
            DumpFileUploader.getInstance().uploadDumpFiles(dir, url);
        }
    }

    /**
     * Shows a notification titled with the app name, with msgString as its text, that opens
     * MagicCardDeluxe when tapped.
     */
    private void notifyMsg(int nNotificationId, String msgString) {

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this,MagicCardDeluxe.class);

        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT < 31) {
            // If we're on a pre 31 API, then we use the old FLAG_UPDATE_CURRENT.
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            // We are in API Level 31 or higher and we need to declare our mutability
            flag = PendingIntent.FLAG_IMMUTABLE;
        }

        // Every type uses request code 0 with the same intent, so all reminders share one
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
                flag);

        int drawableID = com.syvitia.android.deckheroesfr.R.drawable.ic_stat;

        String channelId = "PUSH_SERVICE_CHANNEL";
        // Channels exist from API 26. Creating a channel whose id already exists does not add a
        // second one, so this runs on every notification.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(drawableID)
                        .setContentTitle(getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msgString))
                        .setContentText(msgString);


        mBuilder.setContentIntent(contentIntent);

        // DEFAULT_ALL asks for the default sound, vibration and lights.
        mBuilder.setDefaults(Notification.DEFAULT_ALL);

        Notification notification = mBuilder.build();
        // Auto-cancel removes the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        mNotificationManager.notify(nNotificationId, notification);
    }

    /**
     * The handlers use this to skip reminders while the game is in front.
     */
    private boolean isGameOnForeground() {
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);

        if (am != null) {
            // From API 21 this searches for the process named after the package. Only
            // IMPORTANCE_FOREGROUND counts, and no matching process means not foreground.
            if (Build.VERSION.SDK_INT >= 21) {
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo info : processes) {
                        if (this.getPackageName().equals(info.processName)) {
                            return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                        }
                    }
                }
                return false;
            }
            // Older APIs check the package of the top activity in the most recent task.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                ComponentName cn = tasks.get(0).topActivity;
                String currentPackageName = cn.getPackageName();
                if (currentPackageName.equals(this.getPackageName())) {
                    return true;
                }
            }


        }

        return false;
    }

    /**
     * Unknown ids and a null map count as enabled, matching the true default in readSetting.
     */
    private boolean isNotificationEnabled(int nNotificationId) {
        if (this.mapNotificationSetting == null) return true;
        if (!this.mapNotificationSetting.containsKey(nNotificationId)) return true;

        return this.mapNotificationSetting.get(nNotificationId);
    }

    /**
     * commit writes synchronously, so the time is stored before the handler returns.
     */
    private void saveNotificationTime(String strKey, Date date) {
        if (date == null) {
            return;
        }

        if (this.sharedPreference != null) {
            SharedPreferences.Editor editor = this.sharedPreference.edit();
            editor.putLong(strKey, date.getTime());
            editor.commit();
        }
    }

    /**
     * Serializes the whole task as JSON under the same key that onStartCommand reads from intents.
     */
    private void saveTask() {
        if (this.task != null && this.sharedPreference != null) {
            SharedPreferences.Editor editor = this.sharedPreference.edit();
            editor.putString(PUSH_SERVICE_TASK, this.task.toJsonString());
            editor.commit();
        }
    }

    /**
     * A missing or empty string leaves task null, which keeps every handler idle until a start
     * intent supplies one.
     */
    private void readTaskFromCache() {
        if (this.sharedPreference != null) {
            String taskString = this.sharedPreference.getString(PUSH_SERVICE_TASK, null);

            if (taskString != null && taskString.length() > 0) {
                this.task = PushServiceTask.fromJsonString(taskString);
            }

        }
    }

    private void readSettingsFromCache() {
        readSetting(NOTIFICATION_ID_ENERGE_MSG);
        readSetting(NOTIFICATION_ID_SECRET_SHOP);
        readSetting(NOTIFICATION_ID_TOWER_VOLUMN);
        readSetting(NOTIFICATION_ID_GUILD_BATTLE);
    }

    /**
     * The key is the pattern filled with the id, for example KEY_NOTIFICATION_SETTING_10001 for
     * energy.
     */
    private void saveSetting(int nNotificationId, boolean bEnable) {
        if (this.sharedPreference != null) {
            String key = String.format(KEY_NOTIFICATION_SETTING, nNotificationId);
            SharedPreferences.Editor editor = this.sharedPreference.edit();
            editor.putBoolean(key, bEnable);
            editor.commit();
        }
    }

    /**
     * A type never saved reads as enabled.
     */
    private void readSetting(int nNotificationId) {
        if (this.sharedPreference != null && this.mapNotificationSetting != null) {
            String key = String.format(KEY_NOTIFICATION_SETTING, nNotificationId);
            boolean bEnable = this.sharedPreference.getBoolean(key, true);
            this.mapNotificationSetting.put(nNotificationId, bEnable);
        }
    }

    /**
     * Returns the index of the first daily refresh time whose window, from the slot to the slot
     * plus maxDeday, contains the shifted currTime. Returns -1 if none does.
     */
    private int searchLatestShopRefreshTime(long currTime, long maxDeday) {
        if (this.task.mCountRefreshTime == 0) {
            return -1;
        }
        if (this.task.mRefreshTime.length == 0) {
            return -1;
        }

        Calendar calendar = Calendar.getInstance();
        int nDiff = calendar.get(Calendar.ZONE_OFFSET);
        // Shifts the instant by the task's zone offset in minutes and by the device's raw zone
        // offset. It is then compared with calendar times built on the device's current date.
        long nServerTime = currTime + task.mTimeZoneInMinute * 60 * 1000 + nDiff;

        for (int i = 0; i < task.mRefreshTime.length; ++i) {
            int nRefreshTime = task.mRefreshTime[i];
            // Entries are seconds since midnight. For example, 37,800 gives nM = 630, nH = 10,
            // minute 630 - 600 = 30 and second 37,800 - 37,800 = 0, which is 10:30:00.
            int nM = nRefreshTime / 60;
            int nH = nM / 60;
            int nS = nRefreshTime - nM*60;
            calendar.set(Calendar.HOUR_OF_DAY, nH);
            calendar.set(Calendar.MINUTE, nM - nH*60);
            calendar.set(Calendar.SECOND, nS);
            // Milliseconds are not set, so each slot keeps the sub-second part of the moment
            // getInstance was called.
            long nTime = calendar.getTime().getTime();

            if (nServerTime >= nTime && nServerTime <= nTime + maxDeday) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Guild battle entries are seconds after the last sync, not clock times. Returns the first
     * index whose window contains the time elapsed since mLastSynDate, or -1.
     */
    private int searchLatestGuildBattleTime(long currTime, long maxDeday) {
        if (this.task.mCountGuildBattleStartTime == 0) {
            return -1;
        }
        if (this.task.mGuildBattleStartTime.length == 0) {
            return -1;
        }

        long nServerTime = currTime;
        long nLastSynTime = task.mLastSynDate;
        long nDayDiff = nServerTime - nLastSynTime;

        for (int i = 0; i < task.mGuildBattleStartTime.length; ++i) {
            long nGuildBattleStartSecond = (task.mGuildBattleStartTime[i]);
            long nGuildBattleStartTime = nGuildBattleStartSecond*1000;

            // For example, an entry of 3600 matches while 3,600,000 ≤ elapsed ≤ 3,720,000 ms with
            // the 2-minute window.
            if (nDayDiff >= nGuildBattleStartTime && nDayDiff <= nGuildBattleStartTime + maxDeday) {
                return i;
            }
        }

        return -1;
    }
}
