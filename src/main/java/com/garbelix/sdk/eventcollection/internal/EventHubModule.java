/*
 * Module that owns the event hub's clients and passes the SDK's lifecycle and id changes on to
 * them. onPreInit stores the context and main activity and subscribes to two notifications, and
 * onAsyncInit builds the default client. The first usable primary app config then builds the SDK
 * and game clients in createClients and replays the events queued by delayPush. The client fields
 * and the delayed queue are guarded by the module's monitor, while the user id and game proxy are
 * volatile so the shared currentProxy can read them from any thread. onDestroy destroys the
 * clients, clears the state and unsubscribes.
 */
package com.garbelix.sdk.eventcollection.internal;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCIdsManager;
import com.garbelix.sdk.bean.GPCPrimaryAppConfig;
import com.garbelix.sdk.eventcollection.GPCEventCollectionCompatProxy;
import com.garbelix.sdk.eventcollection.bean.GPCEventEscalation;
import com.garbelix.sdk.eventcollection.bean.GPCEventImportance;
import com.garbelix.sdk.eventcollection.internal.bean.AWSKinesisStreamConfig;
import com.garbelix.sdk.eventcollection.internal.bean.EventCollectionConfig;
import com.garbelix.sdk.eventcollection.internal.bean.EventHubClientType;
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitConfig;
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitWithIGXIDConfig;
import com.garbelix.sdk.eventcollection.internal.bean.RawEvent;
import com.garbelix.sdk.eventcollection.internal.bean.StreamConfig;
import com.garbelix.sdk.eventcollection.internal.client.DefaultEventHubClient;
import com.garbelix.sdk.eventcollection.internal.client.EventHubClient;
import com.garbelix.sdk.eventcollection.internal.client.GameEventHubClient;
import com.garbelix.sdk.eventcollection.internal.client.SDKEventHubClient;
import com.garbelix.sdk.eventcollection.internal.filter.EventFilter;
import com.garbelix.sdk.eventcollection.internal.filter.EventLevelFilter;
import com.garbelix.sdk.eventcollection.internal.filter.EventNameFilter;
import com.garbelix.sdk.eventcollection.internal.packet.EventPacketContext;
import com.garbelix.sdk.eventcollection.internal.packet.EventPacketContextProvider;
import com.garbelix.sdk.eventcollection.internal.trigger.DeviceEventTrigger;
import com.garbelix.sdk.eventcollection.internal.trigger.FlushTrigger;
import com.garbelix.sdk.eventcollection.internal.trigger.FlushingCycleTrigger;
import com.garbelix.sdk.eventcollection.internal.trigger.Trigger;
import com.garbelix.sdk.eventcollection.internal.trigger.UploadingTrigger;
import com.garbelix.sdk.eventcollection.internal.trigger.VolumeTrigger;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.GPCNotificationCenter;
import com.garbelix.sdk.notification.bean.LoadedPrimaryAppConfigEvent;
import com.garbelix.sdk.utils.modules.DataCenterModule;
import com.garbelix.sdk.utils.modules.Module;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.DeviceUtil;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The event hub: the clients that events go out through. Until a primary app config with a valid
 * "ec" section comes in, only the default client (plan B) is there, on the stream of the packaged
 * config when it names one. That app config then gives the SDK client and the game client, once a
 * process: each with its Kinesis stream, its level and name filters and its uploading triggers,
 * from the layers of the config (general, sdk or game, their versions, and the vip users).
 * The SDK's id changes and main activity are handed on to the clients; events pushed with
 * delayPush before their client exists are sent when it comes.
 */
public class EventHubModule implements Module {

    private static final String TAG = "EventHubModule";
    /**
     * The notification names this module observes. Both go to the same observer, which tells them
     * apart by name and by payload type.
     */
    private static final String PRIMARY_APP_CONFIG = "primary_app_config_notification";
    private static final String MAIN_ACTIVITY = "main_activity_setted";

    /**
     * An event held by delayPush until its client exists, with everything needed to send it later.
     */
    private static class DelayedEvent {
        final EventHubClientType type;
        final RawEvent event;
        final GPCEventEscalation escalation;
        final GPCEventImportance importance;

        DelayedEvent(EventHubClientType type, RawEvent event, GPCEventEscalation escalation, GPCEventImportance importance) {
            this.type = type;
            this.event = event;
            this.escalation = escalation;
            this.importance = importance;
        }
    }

    private Context context;
    private Activity activity;
    /**
     * The last user id from onUserIdChange. It starts empty, and onDestroy empties it again.
     */
    private volatile String userId = "";
    /**
     * Volatile: setProxy may set it from any thread, and currentProxy reads it without the lock.
     */
    private volatile GPCEventCollectionCompatProxy proxy;
    private EventHubClient gameClient;
    /**
     * The SDK's client. Once it is set, onPrimaryAppConfig ignores any further config, so the
     * clients are built at most once until onDestroy clears it.
     */
    private EventHubClient internalClient;
    /**
     * Built only when the packaged config has a stream. It is kept alongside the SDK client, which
     * takes its place in clients() once created.
     */
    private EventHubClient defaultClient;
    /**
     * Guarded by the module's monitor. Filled only while the client for an event's type is null,
     * and emptied by createClients or onDestroy.
     */
    private final List<DelayedEvent> delayedEvents = new ArrayList<>();

    /**
     * Handed to every client, filter and trigger: asks the game's proxy once it is set.
     */
    private final GPCEventCollectionCompatProxy currentProxy = new GPCEventCollectionCompatProxy() {
        @Override
        public String getUserID() {
            // Read once into a local, so a concurrent setProxy cannot change it between the null
            // check and the call.
            GPCEventCollectionCompatProxy gameProxy = proxy;
            return gameProxy != null ? gameProxy.getUserID() : userId;
        }
    };

    private final EventPacketContextProvider provider = new EventPacketContextProvider() {
        @Override
        public EventPacketContext createEventPacketContext() {
            // Called for each packet, so a change of user, session or game id shows up in the next
            // packet without rebuilding any client.
            GPCIdsManager ids = GPCIdsManager.sharedInstance();
            return new EventPacketContext(currentProxy.getUserID(),
                    GPCConfigurationManager.sharedInstance().configuration().getGameId(), ids.getUIID(),
                    ModulesManager.dataCenterModule().getGuestDeviceId(), ids.getADID(), ids.getOAID(),
                    DataCenterModule.getSessionId(), ids.getLifecycleID());
        }
    };

    private final GPCNotificationCenter.Observer observer = new GPCNotificationCenter.Observer() {
        @Override
        public void onNotification(GPCNotification notification) {
            // The main activity is told apart by name and its payload is taken to be an Activity;
            // the app config is recognised by its payload type.
            if (MAIN_ACTIVITY.equals(notification.getName())) {
                updateActivity((Activity) notification.getObject());
            } else if (notification.getObject() instanceof LoadedPrimaryAppConfigEvent) {
                onPrimaryAppConfig(((LoadedPrimaryAppConfigEvent) notification.getObject()).getPrimaryAppConfig());
            }
        }
    };

    /**
     * Synchronized, so a reader sees the client as createClients set it or onDestroy cleared it.
     */
    public synchronized EventHubClient getGameClient() {
        return gameClient;
    }

    public synchronized EventHubClient getInternalClient() {
        return internalClient;
    }

    public synchronized EventHubClient getDefaultClient() {
        return defaultClient;
    }

    public void setProxy(GPCEventCollectionCompatProxy proxy) {
        this.proxy = proxy;
    }

    /**
     * Drops the game's events that are kept and not yet flushed.
     */
    public synchronized void purgeBuffer() {
        if (gameClient != null) {
            gameClient.purgeBuffer();
        }
    }

    /**
     * Sends the event through the client of its type, or keeps it until that client exists.
     */
    public synchronized void delayPush(EventHubClientType type, RawEvent event, GPCEventEscalation escalation,
                                       GPCEventImportance importance) {
        // Any type other than GAME goes to the SDK client; the default client never receives these
        // events.
        EventHubClient client = type == EventHubClientType.GAME ? gameClient : internalClient;
        if (client != null) {
            client.send(event, escalation, importance);
        } else {
            // Kept in arrival order, so createClients replays them in the order they were pushed.
            delayedEvents.add(new DelayedEvent(type, event, escalation, importance));
        }
    }

    /**
     * The clients that the SDK's changes go to: the game's, and the SDK's or, while there is none,
     * the default one that stands in for it.
     */
    private List<EventHubClient> clients() {
        List<EventHubClient> clients = new ArrayList<>();
        if (gameClient != null) {
            clients.add(gameClient);
        }
        // Once the SDK client exists the default client is skipped, so from then on it no longer
        // gets id or activity changes.
        EventHubClient sdkClient = internalClient != null ? internalClient : defaultClient;
        if (sdkClient != null) {
            clients.add(sdkClient);
        }
        return clients;
    }

    /**
     * Kept so that clients built later start with the latest activity.
     */
    private synchronized void updateActivity(Activity newActivity) {
        activity = newActivity;
        for (EventHubClient client : clients()) {
            client.updateActivity(newActivity);
        }
    }

    private synchronized void onPrimaryAppConfig(GPCPrimaryAppConfig config) {
        // Only the first usable config counts. A config without metadata, or one that fails
        // verification, leaves the default client as the only one.
        if (internalClient != null || config == null || TextUtils.isEmpty(config.getMetaData())) {
            return;
        }
        String metaData = config.getMetaData();
        String gameVersion = DeviceUtil.getAppVersionName(context);
        if (!AWSKinesisStreamConfig.Companion.verifyEventCollection(metaData, gameVersion)) {
            return;
        }
        // A failure while parsing, or before the clients are assigned, is only logged.
        // internalClient then stays null, so a later config can try again.
        try {
            EventCollectionConfig ecConfig = EventCollectionConfig.create(metaData, gameVersion);
            AWSKinesisStreamConfig streams = AWSKinesisStreamConfig.Companion.create(metaData);
            LogUtils.d(TAG, ecConfig.toString());
            createClients(ecConfig, streams, config.getClientIP());
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    /**
     * Runs with the monitor held by onPrimaryAppConfig. The two clients share one vip limits
     * object, but each has its own limits, stream and filters.
     */
    private void createClients(EventCollectionConfig ecConfig, AWSKinesisStreamConfig streams, String ip) {
        String versionName = DeviceUtil.getAppVersionName(context);
        String versionCode = String.valueOf(DeviceUtil.getAppVersionCode(context));
        // The vip limits come from the config's IGXID entries, and both clients receive this same
        // object.
        EventLimitWithIGXIDConfig vips = new EventLimitWithIGXIDConfig("vips");
        vips.userIds = ecConfig.getCurrentIGXIDs();
        vips.eventNameFilters = ecConfig.getCurrentUserIdEventNameFilters();
        vips.maxRecordCount = ecConfig.getCurrentIGXIDMaxRecordCount();
        vips.maxCacheSize = ecConfig.getCurrentIGXIDMaxCacheSize();
        vips.sendInternal = ecConfig.getCurrentIGXIDSendInternal();
        vips.eventLevel = ecConfig.getCurrentIGXIDEventLevel();
        vips.isSDKDetail = ecConfig.getCurrentIGXIDSDKDetaiEnable();

        EventLimitConfig sdkLimits = limits("sdk", ecConfig.getSDKEventNameFilters(), ecConfig.getSDKMaxRecordCount(),
                ecConfig.getSDKMaxCacheSize(), ecConfig.getSDKSendInternal(), ecConfig.getSDKEventLevel());
        // Only the SDK's limits carry the detail switch.
        sdkLimits.isSDKDetail = ecConfig.getSDKDetaiEnable();
        AWSKinesisStream sdkStream = new AWSSDKKinesisStream(streams.generateSdkStreamConfig());
        // Only the SDK client takes the activity and a DeviceEventTrigger besides the volume and
        // cycle triggers.
        EventHubClient sdkClient = new SDKEventHubClient(activity, context, ecConfig.mode, sdkStream,
                triggers(EventHubClientType.SDK, sdkStream.getCacheDir(), sdkLimits, vips, new DeviceEventTrigger()),
                filters(sdkLimits, vips), provider, ip, versionName, versionCode, sdkLimits, vips, currentProxy);

        EventLimitConfig gameLimits = limits("game", ecConfig.getGameEventNameFilters(), ecConfig.getGameMaxRecordCount(),
                ecConfig.getGameMaxCacheSize(), ecConfig.getGameSendInternal(), ecConfig.getGameEventLevel());
        AWSKinesisStream gameStream = new AWSGameKinesisStream(streams.generateGameStreamConfig());
        EventHubClient game = new GameEventHubClient(context, ecConfig.mode, gameStream,
                triggers(EventHubClientType.GAME, gameStream.getCacheDir(), gameLimits, vips),
                filters(gameLimits, vips), provider, ip, versionName, versionCode, gameLimits, vips, currentProxy);

        // Both fields are set before either onEventHubInit runs, so the replay below finds both
        // clients.
        internalClient = sdkClient;
        gameClient = game;
        internalClient.onEventHubInit();
        gameClient.onEventHubInit();
        // Iterates over a copy so the list is not changed during the loop. With both clients set,
        // every replayed event is sent at once, and the clear then drops them from the queue.
        for (DelayedEvent delayed : new ArrayList<>(delayedEvents)) {
            delayPush(delayed.type, delayed.event, delayed.escalation, delayed.importance);
        }
        delayedEvents.clear();
    }

    /**
     * Fills a fresh limits object for one client from the config's values for that layer.
     */
    private static EventLimitConfig limits(String name, String[] nameFilters, int maxRecordCount, int maxCacheSize,
                                           int sendInternal, int eventLevel) {
        EventLimitConfig limits = new EventLimitConfig(name);
        limits.eventNameFilters = nameFilters;
        limits.maxRecordCount = maxRecordCount;
        limits.maxCacheSize = maxCacheSize;
        limits.sendInternal = sendInternal;
        limits.eventLevel = eventLevel;
        return limits;
    }

    /**
     * The level filter comes first, then the name filter. Each gets currentProxy, so the vip rules
     * follow whoever is playing when the check runs.
     */
    private ArrayList<EventFilter> filters(EventLimitConfig limits, EventLimitWithIGXIDConfig vips) {
        ArrayList<EventFilter> filters = new ArrayList<>();
        filters.add(new EventLevelFilter(currentProxy, limits, vips));
        filters.add(new EventNameFilter(currentProxy, limits, vips));
        return filters;
    }

    /**
     * The volume and flushing-cycle triggers always come first; the extra triggers passed in are
     * added after them.
     */
    private UploadingTrigger triggers(EventHubClientType type, String cacheDir, EventLimitConfig limits,
                                      EventLimitWithIGXIDConfig vips, Trigger... more) {
        UploadingTrigger trigger = new UploadingTrigger();
        trigger.addTrigger(new VolumeTrigger(context, type, cacheDir, currentProxy, limits, vips));
        trigger.addTrigger(new FlushingCycleTrigger(context, type, currentProxy, limits, vips));
        for (Trigger one : more) {
            trigger.addTrigger(one);
        }
        return trigger;
    }

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {
        // Needed before any client is built, since onAsyncInit and createClients read the app
        // versions from it.
        this.context = context;
        this.activity = configuration.getMainActivity();
        ModulesManager.notificationCenter().addObserver(PRIMARY_APP_CONFIG, observer);
        ModulesManager.notificationCenter().addObserver(MAIN_ACTIVITY, observer);
    }

    /**
     * The default client, on the stream of the packaged config; every event it is given is flushed.
     */
    @Override
    public synchronized void onAsyncInit() {
        // Returns early when a default client exists or the packaged config names no stream, so at
        // most one default client is built.
        StreamConfig stream = ModulesManager.getLocalConfigManager().getStreamConfig();
        if (defaultClient != null || stream == null) {
            return;
        }
        // Unlike the config-built clients, no filters, limits or vip config are passed here.
        UploadingTrigger trigger = new UploadingTrigger();
        trigger.addTrigger(new FlushTrigger());
        defaultClient = new DefaultEventHubClient(activity, context, EventCollectionConfig.Mode.Normal, trigger, null,
                provider, null, DeviceUtil.getAppVersionName(context), String.valueOf(DeviceUtil.getAppVersionCode(context)),
                null, null, currentProxy, stream);
    }

    @Override
    public void onDelayedInit() {
    }

    @Override
    public void onInitFinish() {
    }

    @Override
    public synchronized void onDestroy() {
        ModulesManager.notificationCenter().removeObserver(PRIMARY_APP_CONFIG, observer);
        ModulesManager.notificationCenter().removeObserver(MAIN_ACTIVITY, observer);
        // The default client is destroyed as well, even though clients() stops listing it once the
        // SDK client exists.
        for (EventHubClient client : new EventHubClient[]{gameClient, internalClient, defaultClient}) {
            if (client != null) {
                client.onDestroy();
            }
        }
        // With the fields cleared, later delayPush calls queue their events again.
        gameClient = null;
        internalClient = null;
        defaultClient = null;
        delayedEvents.clear();
        userId = "";
    }

    @Override
    public synchronized void onGameIdChange(String oldGameId, String newGameId) {
        for (EventHubClient client : clients()) {
            client.onGameIdChanged(oldGameId, newGameId);
        }
    }

    @Override
    public synchronized void onSessionIdChange(String oldSessionId, String newSessionId) {
        for (EventHubClient client : clients()) {
            client.onSessionIdChange(oldSessionId, newSessionId);
        }
    }

    @Override
    public synchronized void onUserIdChange(String oldUserId, String newUserId) {
        // Stored before the clients are told, so currentProxy already answers with the new id
        // while they react, unless a game proxy is set.
        userId = newUserId;
        for (EventHubClient client : clients()) {
            client.onUserIdChange(oldUserId, newUserId);
        }
    }
}
