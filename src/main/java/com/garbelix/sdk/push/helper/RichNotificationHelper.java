/*
 * Posts push notifications in big-picture or big-text layouts and builds the intents that reopen
 * the app's launcher activity when they are tapped. The async show methods fetch the image through
 * ImageDownloadHelper and decode it. They post the picture layout on success and a matching text
 * layout on any failure, so some notification still appears. Each generate method creates the
 * channel, builds the style, and wraps the launcher intent, plus an operate intent for the button
 * variants, in PendingIntents. It then notifies under the config's id. A second,
 * DownloadManager-based download path shares static state: a map from download id to pending
 * request, one broadcast receiver that settles completions against that map, and a main-thread
 * handler that runs a 30-second status check.
 */
package com.garbelix.sdk.push.helper;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.garbelix.util.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;

/**
 * GPC rich Notification helper class
 */

public class RichNotificationHelper {
    public static final String TAG = "GPCRichNotificationHelper";
    /**
     * Notification ids and PendingIntent request codes are drawn from [28929, 29928], this base
     * plus 0..999.
     */
    public static final int NOTIFICATION_ID_BASE = 28929;
    public static final int DEFAULT_CODE = 0x1010;
    /**
     * Stored under the "source" key: 1 marks a tap on the notification body, 2 a tap on its action
     * button.
     */
    public static final int SOURCE_LAUNCHER = 0x01;
    public static final int SOURCE_OPERATE = 0x02;

    /**
     * Mutable input for the generate methods. Besides the fields, title must be non-null for
     * buildTitle, and bitmap must be set for the big-picture variants.
     */
    public static class NotificationConfig2{
        public String title;
        public String content;
        public String imageUrl;
        public Bitmap bitmap;

        public String buttonName;
        public int smallIcon;
        public int largeIcon;
        public String extra;
        public String buttonExtra;
        /**
         * Copied into both tap intents. Values are read with getString, so a non-string entry
         * arrives as null.
         */
        public Bundle intentExtra = new Bundle();
        public Bundle originalData;
        /**
         * -1 means no id has been chosen yet.
         */
        public int notificationId = -1;

        /**
         * Picks a random id on the first call and keeps it. getLauncherIntent calls this before
         * notify, so both intents and the posted notification carry the same id.
         */
        public int getNotificationId() {
            if(notificationId == -1) {
                notificationId = newNotificationId();
            }
            return notificationId;
        }

        /**
         * Setting -1 makes the next getNotificationId draw a fresh id.
         */
        public void setNotificationId(int id) {
            this.notificationId = id;
        }

        @Override
        public String toString() {
            return "Config{" +
                    "title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", bitmap=" + bitmap +
                    ", buttonName='" + buttonName + '\'' +
                    ", extra='" + extra + '\'' +
                    ", buttonExtra='" + buttonExtra + '\'' +
                    ", smallIcon=" + smallIcon +
                    ", largeIcon=" + largeIcon +
                    ", intentExtra=" + intentExtra +
                    ", notificationId=" + notificationId +
                    '}';
        }
    }

    public interface OnDownloadListener {
        /**
         * @param path the downloaded file path, empty if the download failed.
         */
        void onComplete(String path);
    }

    /**
     * Picture layout with an action button. It posts nothing when bitmap is null. The body tap
     * opens the launcher intent and the button opens the operate intent.
     */
    public static void generateBigPictureStyleFourNotification(Context context, NotificationConfig2 config){
        LogUtils.d(TAG,"enter generateBigPictureStyleFourNotification" + config.toString());
        if(config.bitmap == null) {
            LogUtils.e(TAG, "generateBigPictureStyleFourNotification input bitmap is null!");
            return ;
        }
        // create Channel
        String channelId = createChannel(context);

        // build Notification
        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle()
                .bigPicture(config.bitmap)
                .setBigContentTitle(buildTitle(true,config.title))// big title
                .setSummaryText(config.content);// message content

        //build launcher
        Intent launcherIntent = getLauncherIntent(context, config);
        // A random request code keeps this PendingIntent apart from earlier ones with an equal
        // intent unless two draws coincide. FLAG_CANCEL_CURRENT cancels any match instead of
        // updating its extras.
        PendingIntent launcherPendingIntent = PendingIntent.getActivity(context, randomNotificationId(), launcherIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        //build Action
        Intent intent = getOperateIntent(context, config);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, randomNotificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Icon 0 shows a text-only button labelled buttonName.
        NotificationCompat.Action action = new NotificationCompat.Action.Builder(
                0,
                config.buttonName,
                pendingIntent)
                .build();

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, channelId);
        // The title is bold in both the collapsed and expanded views. setAutoCancel removes the
        // notification once the body is tapped.
        mBuilder.setStyle(style)
                .setContentTitle(buildTitle(true,config.title))// title
                .setContentText(config.content)// message content
                .setSmallIcon(config.smallIcon)// small icon
                .setContentIntent(launcherPendingIntent)// pending Intent
                .setDefaults(Notification.DEFAULT_ALL)// default Sound / light etc
                .setPriority(NotificationCompat.PRIORITY_HIGH)//高优先级
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .addAction(action)//add action button
                .setAutoCancel(true);
        // "reminder" is the value of Notification.CATEGORY_REMINDER.
        mBuilder.setCategory("reminder");

        Notification notification = mBuilder.build();
        // Notifying with an id already in use replaces that notification.
        NotificationManagerCompat.from(context).notify(config.getNotificationId(), notification);
    }

    /**
     * Picture layout without a button. The body tap reuses a matching PendingIntent with updated
     * extras, because it uses FLAG_UPDATE_CURRENT.
     */
    public static void generateBigPictureStyleTwoNotification(Context context, NotificationConfig2 config){
        LogUtils.d(TAG,"enter generateBigPictureStyleTwoNotification" + config.toString());
        if(config.bitmap == null) {
            LogUtils.e(TAG, "generateBigPictureStyleFourNotification input bitmap is null!");
            return ;
        }
        // create Channel
        String channelId = createChannel(context);

        // build Notification
        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle()
                .bigPicture(config.bitmap)
                .setBigContentTitle(buildTitle(true,config.title))// big title
                .setSummaryText(config.content);// message content

        //build launcher
        Intent launcherIntent = getLauncherIntent(context, config);
        PendingIntent launcherPendingIntent = PendingIntent.getActivity(context, randomNotificationId(), launcherIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, channelId);
        mBuilder.setStyle(style)
                .setContentTitle(buildTitle(true,config.title))// title
                .setContentText(config.content)// message content
                .setSmallIcon(config.smallIcon)// small icon
                .setContentIntent(launcherPendingIntent)// pending Intent
                .setDefaults(Notification.DEFAULT_ALL)// default Sound / light etc
                .setPriority(NotificationCompat.PRIORITY_HIGH)//高优先级
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setAutoCancel(true);
        mBuilder.setCategory("reminder");
        Notification notification = mBuilder.build();
        NotificationManagerCompat.from(context).notify(config.getNotificationId(), notification);
    }

    /**
     * Text-only layout with no button. content serves as both the expanded text and the summary.
     * It is the fallback for the two-variant picture.
     */
    public static void generateBigTextStyleOneNotification(Context context, NotificationConfig2 config){
        LogUtils.d(TAG,"enter generateBigTextStyleOneNotification:" + config.toString());
        // create Channel
        String channelId = createChannel(context);

        // build Notification
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle()
                .bigText(config.content)
                .setBigContentTitle(buildTitle(true,config.title))// big title
                .setSummaryText(config.content);// message content

        //build launcher
        Intent launcherIntent = getLauncherIntent(context, config);
        PendingIntent launcherPendingIntent = PendingIntent.getActivity(context, randomNotificationId(), launcherIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, channelId);
        mBuilder.setStyle(style)
                .setContentTitle(buildTitle(true,config.title))// title
                .setContentText(config.content)// message content
                .setSmallIcon(config.smallIcon)// small icon
                .setContentIntent(launcherPendingIntent)// pending Intent
                .setDefaults(Notification.DEFAULT_ALL)// default Sound / light etc
                .setPriority(NotificationCompat.PRIORITY_HIGH)//高优先级
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setAutoCancel(true);
        mBuilder.setCategory("reminder");
        Notification notification = mBuilder.build();
        NotificationManagerCompat.from(context).notify(config.getNotificationId(), notification);
    }

    /**
     * Text layout with the same action button as the four-variant picture, so the fallback keeps
     * the button.
     */
    public static void generateBigTextStyleThreeNotification(Context context, NotificationConfig2 config){
        LogUtils.d(TAG,"enter generateBigTextStyleThreeNotification" + config.toString());
        // create Channel
        String channelId = createChannel(context);

        // build Notification
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle()
                .bigText(config.content)
                .setBigContentTitle(buildTitle(true,config.title))// big title
                .setSummaryText(config.content);// message content

        //build launcher
        Intent launcherIntent = getLauncherIntent(context, config);
        PendingIntent launcherPendingIntent = PendingIntent.getActivity(context, randomNotificationId(), launcherIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        //build Action
        Intent intent = getOperateIntent(context, config);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, randomNotificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Action action = new NotificationCompat.Action.Builder(
                0,
                config.buttonName,
                pendingIntent)
                .build();

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, channelId);
        mBuilder.setStyle(style)
                .setContentTitle(buildTitle(true,config.title))// title
                .setContentText(config.content)// message content
                .setSmallIcon(config.smallIcon)// small icon
                .setContentIntent(launcherPendingIntent)// pending Intent
                .setDefaults(Notification.DEFAULT_ALL)// default Sound / light etc
                .setPriority(NotificationCompat.PRIORITY_HIGH)//高优先级
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .addAction(action)//add action button
                .setAutoCancel(true);
        mBuilder.setCategory("reminder");

        Notification notification = mBuilder.build();
        NotificationManagerCompat.from(context).notify(config.getNotificationId(), notification);
    }

    /**
     * Pairs the four-variant picture with the three-variant text fallback. The listener runs
     * wherever ImageDownloadHelper calls it, so the notification is built on that thread.
     */
    public static void showBigPictureFourAsync(final Context context,final NotificationConfig2 config){
        LogUtils.d(TAG,"enter generateBigPictureStyleFourNotificationEx" + config.toString());
        ImageDownloadHelper.downloadImage(context, config.imageUrl, new ImageDownloadHelper.OnDownloadListener() {
            @Override
            public void onComplete(String path) {
                if(TextUtils.isEmpty(path)) {
                    generateBigTextStyleThreeNotification(context, config);
                    return;
                }
                // decodeBitmap can return null for a file that does not decode. The text
                // fallback is posted in that case.
                Bitmap bitmap = ImageDownloadHelper.decodeBitmap(path);
                if(bitmap == null) {
                    generateBigTextStyleThreeNotification(context, config);
                    return;
                }
                // The decoded bitmap is stored on the caller's config, which
                // generateBigPictureStyleFourNotification requires to be non-null.
                config.bitmap = bitmap;
                generateBigPictureStyleFourNotification(context, config);
            }
            @Override
            public void onError(String error) {
                generateBigTextStyleThreeNotification(context, config);
            }
        });
    }

    /**
     * Same flow as showBigPictureFourAsync, with the two-variant picture and the one-variant text
     * fallback, neither with a button.
     */
    public static void showBigPictureTwoAsync(final Context context,final NotificationConfig2 config){
        LogUtils.d(TAG,"enter generateBigPictureStyleTwoNotificationEx" + config.toString());
        ImageDownloadHelper.downloadImage(context, config.imageUrl, new ImageDownloadHelper.OnDownloadListener() {
            @Override
            public void onComplete(String path) {
                if(TextUtils.isEmpty(path)) {
                    generateBigTextStyleOneNotification(context, config);
                    return;
                }
                Bitmap bitmap = ImageDownloadHelper.decodeBitmap(path);
                if(bitmap == null) {
                    generateBigTextStyleOneNotification(context, config);
                    return;
                }
                config.bitmap = bitmap;
                generateBigPictureStyleTwoNotification(context, config);
            }
            @Override
            public void onError(String error) {
                generateBigTextStyleOneNotification(context, config);
            }
        });
    }

    /**
     * Copies the string extras first, then writes the fixed keys. A key in intentExtra named
     * "source", "notification_id", "extra" or "original_data" is therefore overwritten.
     */
    public static Intent getLauncherIntent(Context context, NotificationConfig2 config) {
        LogUtils.d(TAG, "getLauncherIntent");
        Bundle bundle = new Bundle();
        try {
            Bundle intentExtra = config.intentExtra;
            Set<String> keys = intentExtra.keySet();
            for (String key : keys) {
                String value = intentExtra.getString(key);
                bundle.putString(key, value);
                LogUtils.d(TAG, "getLauncherIntent put : " + key + " —— " + value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // marks the activity as launched by tapping the notification
        bundle.putInt("source", SOURCE_LAUNCHER);
        bundle.putInt("notification_id", config.getNotificationId());
        LogUtils.d(TAG, "getNotificationId : " + config.getNotificationId());
        bundle.putString("extra", config.extra);
        if (config.originalData != null) {
            LogUtils.d(TAG, "originalData:" + config.originalData);
            bundle.putBundle("original_data", config.originalData);
        }

        // The target is the app's launcher activity, resolved at runtime.
        Class activity = getMainActivityClass(context);
        Intent notifyIntent = new Intent(context, activity);
        notifyIntent.putExtras(bundle);
        return notifyIntent;
    }

    /**
     * Mirrors getLauncherIntent, but puts source 2 and button_extra instead of extra.
     */
    public static Intent getOperateIntent(Context context, NotificationConfig2 config) {
        LogUtils.d(TAG, "getOperateIntent");
        Bundle bundle = new Bundle();
        try {
            Bundle intentExtra = config.intentExtra;
            Set<String> keys = intentExtra.keySet();
            for (String key : keys) {
                String value = intentExtra.getString(key);
                bundle.putString(key, value);
                LogUtils.d(TAG, "getOperateIntent put : " + key + " —— " + value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        bundle.putInt("source", SOURCE_OPERATE);//表示 from notification
        bundle.putInt("notification_id", config.getNotificationId());
        bundle.putString("button_extra", config.buttonExtra);
        if (config.originalData != null) {
            LogUtils.d(TAG, "originalData:" + config.originalData);
            bundle.putBundle("original_data", config.originalData);
        }

        Class activity = getMainActivityClass(context);
        Intent notifyIntent = new Intent(context, activity);
        notifyIntent.putExtras(bundle);
        // The MAIN action makes this intent differ from the launcher intent under
        // Intent.filterEquals. The button's PendingIntent then cannot match the body's one even
        // when both draw the same request code.
        notifyIntent.setAction("android.intent.action.MAIN");
        return notifyIntent;
    }

    /**
     * Looks up the package's launch intent, takes its component class name and loads that class.
     * It returns null if loading throws.
     */
    public static Class<?> getMainActivityClass(Context context){
        String packageName = context.getApplicationContext().getPackageName();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        String className = intent.getComponent().getClassName();

        Class<?> activity = null;
        try {
            activity = Class.forName(className);
        } catch (Exception e) {
            LogUtils.e(TAG,"",e);
        }
        return activity;
    }

    /**
     * Links a DownloadManager id to the expected file path and the listener to call when that
     * download settles.
     */
    public static class Download {
        public long id;
        public String path;
        public OnDownloadListener listener;

        public Download(long id, String path, OnDownloadListener listener) {
            this.id = id;
            this.path = path;
            this.listener = listener;
        }

        public String getPath() {
            return path;
        }

        @Override
        public String toString() {
            return "Download{" +
                    "id=" + id +
                    ", path='" + path + '\'' +
                    ", listener=" + listener +
                    '}';
        }

        public void setPath(String path) {
            this.path = path;
        }

        public OnDownloadListener getListener() {
            return listener;
        }

        public void setListener(OnDownloadListener listener) {
            this.listener = listener;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }

    /**
     * Runs the delayed download status check on the main thread.
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Entries are added when a download is enqueued and removed once its result is delivered.
     * Broadcasts for ids not in the map are only logged.
     */
    public static final HashMap<Long, Download> downloadingMap = new HashMap<>();

    /**
     * One shared receiver instance. It is registered again on each enqueue in downloadImage.
     */
    public static final BroadcastReceiver DOWNLOAD_RECEIVER = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            handleDownloadResult(context,intent);

        }
    };

    /**
     * Get a random notification id
     *
     * @return notification id
     */
    public static int newNotificationId() {
        return randomNotificationId();
    }

    /**
     * Spans the whole title, so an empty title gets a zero-length span and a null title throws
     * from the SpannableString constructor.
     */
    public static SpannableString buildTitle(boolean isBold, String title) {
        SpannableString spannableString = new SpannableString(title);
        if (isBold) {
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * nextInt(1000) yields 0..999. A draw of 412 gives 28929 + 412 = 29341.
     */
    public static int randomNotificationId(){
        Random random = new Random();
        int randomIntValue = NOTIFICATION_ID_BASE + random.nextInt(1000);
        LogUtils.i(TAG, "randomIntValue:" + randomIntValue);
        return randomIntValue;
    }

    /**
     * A missing EXTRA_DOWNLOAD_ID reads as -1, which matches no map entry. Success requires a row
     * whose status column reads STATUS_SUCCESSFUL. A missing row, a missing column, or any other
     * status is reported as failure.
     */
    public static void handleDownloadResult(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        LogUtils.i(TAG,"downloadFile onReceive mapping values:" + downloadingMap.toString());
        LogUtils.i(TAG, "downloadFile onReceive downloadId:" + id);
        Download download = downloadingMap.get(id);
        if (download != null) {
            // Each branch removes the map entry and calls the listener once. If the query throws,
            // the exception is only printed, so the entry stays and the listener is not called.
            try {
                DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query().setFilterById(download.getId());
                Cursor c = dm.query(query);
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    if (columnIndex == -1) {
                        LogUtils.i(TAG, "downloadFile onReceive not found stats");
                        onDownloadFailed(context, download);
                    } else {
                        int status = c.getInt(columnIndex);
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            LogUtils.i(TAG, "downloadFile onReceive status is success!");
                            onDownloadSuccess(context, download);
                        } else {
                            LogUtils.i(TAG, "downloadFile onReceive status is failed!");
                            onDownloadFailed(context, download);
                        }
                    }
                } else {
                    onDownloadFailed(context, download);
                }
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.i(TAG, "downloadFile onReceive not found id:" + id);
        }
    }

    /**
     * Removes the entry before the callback and passes "" as the failure signal.
     */
    public static void onDownloadFailed(Context context, Download download){
        LogUtils.i(TAG,"downloadFile onReceive download failed:" + download.toString());
        downloadingMap.remove(download.getId());
        download.getListener().onComplete("");
    }

    /**
     * Passes the path recorded at enqueue time, which equals getDownloadPath for the same URL.
     */
    public static void onDownloadSuccess(Context context, Download download){
        LogUtils.i(TAG,"downloadFile onReceive download success:" + download.toString());
        downloadingMap.remove(download.getId());
        download.getListener().onComplete(download.getPath());
    }

    /**
     * On API 26 and later it creates channel "1" on each call. Re-creating an existing channel
     * keeps the importance it already has. Below 26 it returns "", and channels do not exist
     * there.
     */
    public static String createChannel(Context context) {
        String channelId = "";
        // Id for custom channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = "1";
            // user's visible channel name (user could see it in app info--Notifications)
            String channelName = "Channel1";
            // importance level of channel
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setShowBadge(true);
            // create channel
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        return channelId;
    }

    /**
     * @param context 上下文环境
     * @param imageUrl 图片的下载链接
     * @param listener 下载结果的回调
     */
    public static void downloadImage(final Context context, final String imageUrl, final OnDownloadListener listener) {
        LogUtils.i(TAG,"downloadFile imageUrl:" + imageUrl);
        final String downloadPath = getDownloadPath(context, imageUrl);
        LogUtils.i(TAG, "downloadFile downloadPath:" + downloadPath);
        File file = new File(downloadPath);
        if (file.exists() && file.length() > 0) {
            listener.onComplete(downloadPath);
        } else {
            String fileName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
            LogUtils.i(TAG, "downloadFile fileName:" + fileName);
            Uri.Builder builder = Uri.parse(imageUrl).buildUpon();
            // Appends v=<current time in ms>, so every request URL differs, for example
            // ".../a.png?v=<millis>". The saved name still comes from the original URL, so the
            // file is "a.png".
            builder.appendQueryParameter("v", String.valueOf(System.currentTimeMillis()));
            String newUrl = builder.build().toString();
            LogUtils.i(TAG,"downloadFile new url:" + newUrl);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(newUrl));
            // The destination directory and name match getDownloadPath, so a completed download is
            // found by the existence check on the next call.
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);// store in app external files dir
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setShowRunningNotification(false);// no running notification
            request.setVisibleInDownloadsUi(false);// hidden from the system downloads UI
            request.setAllowedOverRoaming(true);// allow download while roaming
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            final long downloadId = downloadManager.enqueue(request);
            LogUtils.i(TAG,"downloadFile downloadId:" + downloadId);
            final Download download = new Download(downloadId, downloadPath, listener);
            // The id is mapped to its record so the completion broadcast can find the path and
            // listener.
            downloadingMap.put(downloadId, download);
            context.registerReceiver(DOWNLOAD_RECEIVER, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

            // Thirty seconds later, a download whose status is not successful is removed from
            // DownloadManager. A successful one, or a missing row or column, is only logged.
            MAIN_HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i(TAG, "startDownloadTimeoutCheck:" + download.toString());
                    try {
                        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Query query = new DownloadManager.Query().setFilterById(download.getId());
                        Cursor c = dm.query(query);
                        if (c.moveToFirst()) {
                            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                            if (columnIndex == -1) {
                                LogUtils.i(TAG, "startDownloadTimeoutCheck download id not found");
                            } else {
                                int status = c.getInt(columnIndex);
                                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                    LogUtils.i(TAG, "startDownloadTimeoutCheck download success!");
                                } else {
                                    LogUtils.i(TAG, "startDownloadTimeoutCheck download failed!");
                                    dm.remove(download.getId());
                                }
                            }
                        }
                        c.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 30000);
        }
    }

    /**
     * Builds the same path as ImageDownloadHelper.buildDownloadPath, so both download routes check
     * and reuse the same file for a URL.
     */
    public static String getDownloadPath(Context context, String imageUrl) {
        String fileName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + fileName;
    }

    /**
     * 30 * 1000 = 30000 ms, the same delay that downloadImage passes to postDelayed as a literal.
     */
    public static final long DOWNLOAD_TIMEOUT_MS = 30 * 1000;
}
