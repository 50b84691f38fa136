/*
 * Collects events for the SDK: it stores the remote event-collection config, builds upload clients
 * from it, and passes identity, session and lifecycle changes on to those clients. As a module, it
 * registers for notifications in onPreInit and opens local storage in onAsyncInit, where it also
 * builds a fallback default client. Only when the primary app config arrives does it store the
 * metadata, rebuild the game, experimental and internal clients, drain the queued events and set
 * inited. Calls that target SDK clients go to internalClient and fall back to defaultClient only
 * while internalClient is null.
 */
package com.garbelix.sdk.eventcollection.internal.client

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.garbelix.sdk.GPCConfiguration
import com.garbelix.sdk.account.GPCSessionManager
import com.garbelix.sdk.bean.GPCPrimaryAppConfig
import com.garbelix.sdk.eventcollection.GPCEventCollectionCompatProxy
import com.garbelix.sdk.eventcollection.bean.GPCEventEscalation
import com.garbelix.sdk.eventcollection.bean.GPCEventImportance
import com.garbelix.sdk.eventcollection.internal.AWSGameKinesisStream
import com.garbelix.sdk.eventcollection.internal.AWSSDKKinesisStream
import com.garbelix.sdk.eventcollection.internal.GPCEventCollectionDefaultCompatProxy
import com.garbelix.sdk.eventcollection.internal.IStreamService
import com.garbelix.sdk.eventcollection.internal.bean.AWSKinesisStreamConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventCollectionConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventCollectionConfig.Mode
import com.garbelix.sdk.eventcollection.internal.bean.EventHubClientType
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitWithIGXIDConfig
import com.garbelix.sdk.eventcollection.internal.bean.GPCInternalEvent
import com.garbelix.sdk.eventcollection.internal.bean.StreamConfig
import com.garbelix.sdk.eventcollection.internal.filter.EventFilter
import com.garbelix.sdk.eventcollection.internal.filter.EventLevelFilter
import com.garbelix.sdk.eventcollection.internal.filter.EventNameFilter
import com.garbelix.sdk.eventcollection.internal.filter.PerformanceSnapshotFilter
import com.garbelix.sdk.eventcollection.internal.filter.PerformanceSnapshotTimesCapFilter
import com.garbelix.sdk.eventcollection.internal.filter.UserPreferencesFilter
import com.garbelix.sdk.eventcollection.internal.packet.EventPacketContextProvider
import com.garbelix.sdk.eventcollection.internal.trigger.DeviceEventTrigger
import com.garbelix.sdk.eventcollection.internal.trigger.FlushTrigger
import com.garbelix.sdk.eventcollection.internal.trigger.FlushingCycleTrigger
import com.garbelix.sdk.eventcollection.internal.trigger.UploadingTrigger
import com.garbelix.sdk.eventcollection.internal.trigger.VolumeTrigger
import com.garbelix.sdk.notification.GPCNotification
import com.garbelix.sdk.notification.GPCNotificationCenter
import com.garbelix.sdk.notification.bean.LoadedPrimaryAppConfigEvent
import com.garbelix.sdk.utils.common.GPCConstant
import com.garbelix.sdk.utils.modules.Module
import com.garbelix.sdk.utils.modules.ModulesManager
import com.garbelix.util.DeviceUtil
import com.garbelix.util.LocalStorage
import com.garbelix.util.LogUtils
import org.json.JSONException

/**
 * Receives lifecycle callbacks as a Module and config or activity notifications as an observer, so
 * the order is onPreInit, then onAsyncInit, then notifications.
 */
class EventHub : GPCNotificationCenter.Observer, Module {
    /**
     * Set only in onPreInit, so onAsyncInit or any client creation before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    /**
     * Null until initialize succeeds, and null again after reset; while it is null, SDK events and
     * id changes go to defaultClient.
     */
    var internalClient: EventHubClient? = null
        private set
    /**
     * Older user id whose switch was last replayed by onInitFinish; it is read from storage at
     * startup so the same switch is not sent again.
     */
    private var handledUserId: String? = null
    /**
     * Filled by setEventCollectionConfig and read when the game and experimental clients are
     * created; it stays null if no config was parsed.
     */
    var gameEventLimitConfig: EventLimitConfig? = null
    var igxIdEventLimitConfig: EventLimitWithIGXIDConfig? = null
    private var gameId: String? = null
    private var userId: String? = null
    /**
     * Client IP from the primary app config; processAppConfig sets it before initialize so the new
     * clients receive it, while the default client is built with "".
     */
    private var ip: String? = null
    var sdkEventLimitConfig: EventLimitConfig? = null
    var defaultClient: EventHubClient? = null
        private set
    var gameClient: EventHubClient? = null
        private set
    var experimentalClient: EventHubClient? = null
        private set
    private var localStorage: LocalStorage? = null
    /**
     * Both version fields stay empty from init until onAsyncInit reads them from the device;
     * generateConfig checks the stored config against gameVersionName.
     */
    private var gameVersionCode: String
    private var gameVersionName: String
    private var activity: Activity? = null
    private var mode: Mode
    /**
     * Becomes true after the config notification or the config-failure notification; delayPush
     * drains the queue at once only when this is true.
     */
    var inited: Boolean
    /**
     * The same proxy instance is handed to every client, trigger, filter and packet provider built
     * here.
     */
    var proxy: GPCEventCollectionCompatProxy
    /**
     * Previous user id that onUserIdChange stored under KEY_ORIGIN_USER_ID; onInitFinish compares
     * it with the current session.
     */
    private var olderUserId: String? = null
    /**
     * Holds events pushed before the clients exist; it is guarded by this instance's monitor
     * through delayPush and pushDelayPush.
     */
    private val delayEvents: MutableList<DelayEvent> = ArrayList()

    /**
     * Always queues first, then drains only when inited, so events sent before configuration wait
     * for onNotification to call pushDelayPush; the nested synchronized call reenters the same
     * monitor.
     */
    @Synchronized
    fun delayPush(
        type: EventHubClientType,
        event: GPCInternalEvent,
        eventEscalation: GPCEventEscalation,
        eventImportance: GPCEventImportance
    ) {
        LogUtils.d(TAG, "delayPush:" + event.name)
        delayEvents.add(DelayEvent(type, event, eventEscalation, eventImportance))
        if (inited) {
            pushDelayPush()
        }
    }

    /**
     * Each call builds a new client and replaces the previous reference; it uses the game cache
     * directory and gameEventLimitConfig as they are at the time of the call.
     */
    @Synchronized
    fun gameClient(streamService: IStreamService): EventHubClient? {
        gameClient = createEventHubClient(
            streamService,
            EventHubClientType.GAME,
            ModulesManager.pathModule().fileRootDir + "/EventCollection/game/KinesisRecorder",
            gameEventLimitConfig
        )
        return gameClient
    }

    /**
     * Built with the same type, cache directory and limits as the game client; only the stream
     * passed in differs.
     */
    @Synchronized
    fun experimentalClient(streamService: IStreamService): EventHubClient? {
        experimentalClient = createEventHubClient(
            streamService,
            EventHubClientType.GAME,
            ModulesManager.pathModule().fileRootDir + "/EventCollection/game/KinesisRecorder",
            gameEventLimitConfig
        )
        return experimentalClient
    }

    /**
     * Returns null when nothing is stored or when verification against gameVersionName rejects the
     * stored config; a JSONException from parsing goes to the caller.
     */
    @Synchronized
    @Throws(JSONException::class)
    fun generateConfig(): AWSKinesisStreamConfig? {
        val config = data
        if (config != null && AWSKinesisStreamConfig.verifyEventCollection(config, gameVersionName)) {
            return AWSKinesisStreamConfig.create(config)
        }
        return null
    }

    @Synchronized
    fun initialize() {
        LogUtils.i(TAG, "initialize")
        // With no verified config this returns early, leaving every client reference and the
        // queued events as they were.
        val config = generateConfig()
        if (config == null) {
            LogUtils.e(TAG, "AWSKinesisStreamConfig is null, Appconfig loaded?")
            return
        }
        // All three streams are built from the verified config before reset clears the clients, so
        // a failure here leaves the old clients in place.
        val gameStream = AWSGameKinesisStream(config.generateGameStreamConfig())
        val sdkStream = AWSSDKKinesisStream(config.generateSdkStreamConfig())
        val experimentalStream = AWSGameKinesisStream(config.generateSdkStreamConfig())

        val configString = data
        if (!TextUtils.isEmpty(configString)) {
            // reset also clears defaultClient; setEventCollectionConfig must then run before the
            // clients are built, because createEventHubClient reads mode and the limit configs.
            reset()
            setEventCollectionConfig(
                EventCollectionConfig.create(configString!!, gameVersionName)
            )
        }

        gameClient(gameStream)
        experimentalClient(experimentalStream)
        internalClient(sdkStream)

        LogUtils.d(TAG, "EventHub flush at initialization.")
        // onEventHubInit is called only after all three clients exist, so none of them starts
        // before the others are set up.
        gameClient?.onEventHubInit()
        experimentalClient?.onEventHubInit()
        internalClient?.onEventHubInit()
    }

    /**
     * Uses the SDK cache directory and sdkEventLimitConfig, and produces an SDKEventHubClient,
     * which also receives the current activity.
     */
    @Synchronized
    fun internalClient(streamService: IStreamService): EventHubClient? {
        internalClient = createEventHubClient(
            streamService,
            EventHubClientType.SDK,
            ModulesManager.pathModule().fileRootDir + "/EventCollection/sdk/KinesisRecorder",
            sdkEventLimitConfig
        )
        return internalClient
    }

    /**
     * The success path runs processAppConfig, then initialize, then the drain, and only then sets
     * inited, so the stored config exists before initialize reads it.
     */
    override fun onNotification(notification: GPCNotification?) {
        LogUtils.d(TAG, "onNotification")
        if (notification != null) {
            if ("primary_app_config_notification" == notification.name) {
                // The notification object is expected to be a LoadedPrimaryAppConfigEvent that
                // carries the primary app config.
                val primaryAppConfig =
                    (notification.`object` as LoadedPrimaryAppConfigEvent).primaryAppConfig
                processAppConfig(primaryAppConfig)
                initialize()
                pushDelayPush()
                inited = true
            } else if ("main_activity_setted" == notification.name) {
                // The activity is kept so SDK clients created later receive it, and it is also
                // passed to every existing client.
                activity = notification.`object` as Activity?
                defaultClient?.updateActivity(activity)
                internalClient?.updateActivity(activity)
                gameClient?.updateActivity(activity)
                experimentalClient?.updateActivity(activity)
            } else if ("primary_app_config_load_failed_notification" == notification.name) {
                // On load failure only the default client is started; during the drain, SDK events
                // then go to defaultClient, while GAME events stay queued because gameClient is
                // null.
                defaultClient?.onEventHubInit()
                pushDelayPush()
                inited = true
            }
        }
    }

    /**
     * Replays a user switch recorded by onUserIdChange. Example: originUserId "a", handledUserId
     * empty, session user "b" gives onUserIdChanged("a","b") and stores "a" as handled; on the
     * next start "a" equals handled, so the replay is skipped.
     */
    override fun onInitFinish() {
        try {
            val currentSession = GPCSessionManager.sharedInstance().currentSession()
            if (!TextUtils.isEmpty(currentSession.userId)) {
                val curId = GPCSessionManager.sharedInstance().currentSession().userId
                if (!TextUtils.isEmpty(olderUserId) && !handledUserId.equals(olderUserId) && curId != olderUserId) {
                    LogUtils.d(TAG, "onUserIdChanged:$olderUserId, current userId:$curId")
                    gameClient?.onUserIdChanged(olderUserId, curId)
                    experimentalClient?.onUserIdChanged(olderUserId, curId)
                    if (internalClient != null) {
                        internalClient!!.onUserIdChanged(olderUserId, curId)
                    }
                    else {
                        defaultClient?.onUserIdChanged(olderUserId, curId)
                    }
                    if (localStorage != null) {
                        // Only the stored value is updated here; the handledUserId field is
                        // refreshed from storage on the next onAsyncInit.
                        localStorage!!.writeString(KEY_HANDLED_USER_ID, olderUserId)
                    }
                }
            }
        } catch (ex: Exception) {
            // Any exception, including one from the session lookup, is logged and not rethrown.
            LogUtils.e(TAG, "", ex)
        }
    }

    /**
     * Removes the same three observers that onPreInit added and destroys every client that is
     * present; clearing inited makes later delayPush calls only queue.
     */
    override fun onDestroy() {
        ModulesManager.notificationCenter().removeObserver(
            "primary_app_config_notification",
            this
        )
        ModulesManager.notificationCenter().removeObserver("main_activity_setted", this)
        ModulesManager.notificationCenter().removeObserver(
            "primary_app_config_load_failed_notification",
            this
        )
        activity = null
        defaultClient?.onDestroy()
        if (internalClient != null) {
            internalClient!!.onDestroy()
        }
        gameClient?.onDestroy()
        experimentalClient?.onDestroy()
        inited = false
    }

    /**
     * Registers for the config, activity and failure notifications before any config can arrive,
     * and stores the context that later steps need.
     */
    override fun onPreInit(context: Context, configuration: GPCConfiguration) {
        LogUtils.d(TAG, "onCreate")
        ModulesManager.notificationCenter().addObserver(
            "primary_app_config_notification",
            this
        )
        ModulesManager.notificationCenter().addObserver("main_activity_setted", this)
        ModulesManager.notificationCenter()
            .addObserver("primary_app_config_load_failed_notification", this)
        this.context = context
    }

    override fun onAsyncInit() {
        // Until this runs, localStorage is null, so writeData does nothing and data returns null.
        localStorage = LocalStorage(context, "event_collection.profile")
        userId = localStorage!!.readString(KEY_USER_ID)
        if (TextUtils.isEmpty(userId)) {
            // When no id is stored under KEY_USER_ID, the value under the older key is used
            // instead.
            userId = localStorage!!.readString(GPCConstant.DEPRECATED_FIELD.getP3())
        }
        olderUserId = localStorage!!.readString(KEY_ORIGIN_USER_ID)
        handledUserId = localStorage!!.readString(KEY_HANDLED_USER_ID)
        gameVersionName = DeviceUtil.getAppVersionName(context)
        gameVersionCode = "" + DeviceUtil.getAppVersionCode(context)
        // When the shared ignore flag is set before this call, no default client is built, and SDK
        // fallbacks then find none.
        if (!SHAWDOW_DEFAULTCLIENT_IGNORE) {
            // The default client flushes only through FlushTrigger, has no limit configs, and
            // takes its stream config from the local config manager or a default StreamConfig.
            val uploadingTrigger = UploadingTrigger()
            uploadingTrigger.addTrigger(FlushTrigger())
            val streamConfig: StreamConfig = if (ModulesManager.getLocalConfigManager().streamConfig != null) {
                ModulesManager.getLocalConfigManager().streamConfig!!
            } else {
                StreamConfig()
            }
            defaultClient = DefaultEventHubClient(
                activity,
                context,
                trigger = uploadingTrigger,
                packetContextProvider = EventPacketContextProvider(proxy),
                ip = "",
                gameVersionName = gameVersionName,
                gameVersionCode = gameVersionCode,
                eventLimitConfig = null,
                igxIdEventLimitConfig = null,
                proxy = proxy,
                streamConfig = streamConfig
            )
        }
    }

    /**
     * Clients receive the cached userId as the old id, not the oldUserId parameter. Example:
     * cached "a", new "b", old "a" sends ("a","b"), then stores userId "b" and originUserId "a"
     * for onInitFinish.
     */
    override fun onUserIdChange(oldUserId: String?, newUserId: String?) {
        LogUtils.d(TAG, "onIGXIdChange:$newUserId, current userId:$userId")
        if (!newUserId.equals(userId)) {
            // A null new id notifies no client but is still stored and cached.
            if (newUserId != null) {
                gameClient?.onUserIdChange(userId, newUserId)
                experimentalClient?.onUserIdChange(userId, newUserId)
                if (internalClient != null) {
                    internalClient!!.onUserIdChange(userId, newUserId)
                }
                else{
                    defaultClient?.onUserIdChange(userId, newUserId)
                }
            }
            if (localStorage != null) {
                localStorage!!.writeString(KEY_USER_ID, newUserId)
            }
            if (localStorage != null) {
                localStorage!!.writeString(KEY_ORIGIN_USER_ID, oldUserId)
            }
            if (localStorage != null) {
                localStorage!!.remove(GPCConstant.DEPRECATED_FIELD.getP3())
            }
        }
        // The cached id is updated on every call, even when it did not change.
        userId = newUserId
    }

    override fun onGameIdChange(oldGameId: String?, newGameId: String?) {
        LogUtils.d(TAG, "onGameIdChanged:$newGameId, current gameId:$gameId")
        // The first known game id is only recorded. Example: with gameId null, "g1" notifies no
        // client; a later "g2" sends ("g1","g2").
        if (gameId != null && !newGameId.equals(gameId, ignoreCase = false)) {
            if (newGameId != null) {
                gameClient?.onGameIdChanged(gameId, newGameId)
                experimentalClient?.onGameIdChanged(gameId, newGameId)
                if (internalClient != null) {
                    internalClient!!.onGameIdChanged(gameId, newGameId)
                } else {
                    defaultClient?.onGameIdChanged(gameId, newGameId)
                }
            }
        }
        gameId = newGameId
    }

    override fun onSessionIdChange(oldSessionId: String?, newSessionId: String) {
        LogUtils.d(TAG, "onSessionIdChange:$oldSessionId, current :$newSessionId")
        // Session changes are forwarded on every call, with no check that the id changed.
        gameClient?.onSessionIdChange(oldSessionId, newSessionId)
        experimentalClient?.onSessionIdChange(oldSessionId, newSessionId)
        if (internalClient != null) {
            internalClient!!.onSessionIdChange(oldSessionId, newSessionId)
        } else {
            defaultClient?.onSessionIdChange(oldSessionId, newSessionId)
        }
    }

    /**
     * Only the three config-built clients are purged; defaultClient keeps its buffer.
     */
    fun purgeBuffer() {
        gameClient?.purgeBuffer()
        experimentalClient?.purgeBuffer()
        internalClient?.purgeBuffer()
    }

    private fun processAppConfig(primaryConfig: GPCPrimaryAppConfig) {
        // The metadata is stored under KEY_CONFIG, which generateConfig and initialize read right
        // after this call.
        writeData(primaryConfig.metaData)
        ip = primaryConfig.clientIP
    }

    @Synchronized
    fun pushDelayPush() {
        LogUtils.d(TAG, "pushDelayPush")
        try {
            // A list iterator lets sent entries be removed during the loop without a
            // ConcurrentModificationException.
            val iterator = delayEvents.listIterator()
            while (iterator.hasNext()) {
                val entity = iterator.next()
                // GAME entries include those meant for the experimental client; all of them go to
                // gameClient.
                if (EventHubClientType.GAME == entity.type) {
                    // Game events stay queued until the game client exists
                    if (gameClient != null) {
                        gameClient!!.send(
                            entity.event,
                            entity.eventEscalation,
                            entity.eventImportance
                        )
                        iterator.remove()
                    }
                } else {
                    if (internalClient != null) {
                        internalClient!!.send(
                            entity.event,
                            entity.eventEscalation,
                            entity.eventImportance
                        )
                    }
                    else {
                        defaultClient?.send(
                            entity.event,
                            entity.eventEscalation,
                            entity.eventImportance
                        )
                    }
                    // Non-game entries are removed after the send attempt, so with neither an
                    // internal nor a default client they leave the queue unsent.
                    iterator.remove()
                }
            }
        } catch (e: Exception) {
            LogUtils.d(TAG, "logGenerateOAIDTimeEvent Exception")
            LogUtils.d(TAG, "", e)
        }
    }

    private fun createEventHubClient(
        streamService: IStreamService, type: EventHubClientType,
        cacheDir: String?,
        eventLimitConfig: EventLimitConfig?
    ): EventHubClient {
        // The upload trigger combines device events, cache volume and a flushing cycle, each built
        // with the same limit configs.
        val trigger = UploadingTrigger()
        trigger.addTrigger(DeviceEventTrigger())
        trigger.addTrigger(
            VolumeTrigger(
                context, type, cacheDir, proxy,
                eventLimitConfig, igxIdEventLimitConfig
            )
        )
        trigger.addTrigger(
            FlushingCycleTrigger(
                context, type, proxy,
                eventLimitConfig, igxIdEventLimitConfig
            )
        )
        // Level and name filters are always added; with a null eventLimitConfig, these two are the
        // only filters.
        val filters = mutableListOf<EventFilter>(
            EventLevelFilter(proxy, eventLimitConfig, igxIdEventLimitConfig),
            EventNameFilter(proxy, eventLimitConfig, igxIdEventLimitConfig)
        )
        // A value of 0 adds the filter, so any other value leaves performance snapshots
        // unfiltered; isUserPreferences below works the same way.
        if (null != eventLimitConfig && 0 == eventLimitConfig.isPerformanceSnapshot) {
            LogUtils.d(TAG, "usering PerformanceSnapshotFilter")
            filters.add(
                PerformanceSnapshotFilter()
            )
        }
        if (null != eventLimitConfig && 0 == eventLimitConfig.isUserPreferences) {
            LogUtils.d(TAG, "usering UserPreferencesFilter")
            filters.add(
                UserPreferencesFilter()
            )
        }
        if (null != eventLimitConfig) {
            filters.add(
                PerformanceSnapshotTimesCapFilter(
                    eventLimitConfig.performanceSnapshotTimesCap
                )
            )
        }

        // Game clients are built without the activity, while SDK clients get it; each client
        // receives its own new copy of the filter list.
        return if (EventHubClientType.GAME == type) {
            GameEventHubClient(context, mode, streamService, trigger, filters.toMutableList(),
                EventPacketContextProvider(proxy), ip, gameVersionName, gameVersionCode,
                eventLimitConfig, igxIdEventLimitConfig, proxy
            )
        } else {
            SDKEventHubClient(activity, context, mode, streamService, trigger, ArrayList(filters),
                EventPacketContextProvider(proxy), ip, gameVersionName, gameVersionCode,
                eventLimitConfig, igxIdEventLimitConfig, proxy
            )
        }
    }

    /**
     * A null config, or storage not yet opened, keeps the previously stored config.
     */
    private fun writeData(config: String?) {
        if (config != null && localStorage != null) {
            localStorage!!.writeString(KEY_CONFIG, config)
        }
    }

    /**
     * Returns null before onAsyncInit has opened local storage.
     */
    val data: String?
        get() = if (localStorage != null) localStorage!!.readString(
            KEY_CONFIG
        ) else null

    /**
     * Only clears mode, the limits and all four client references; initialize then rebuilds three
     * of the clients, but defaultClient stays null.
     */
    fun reset() {
        mode = Mode.Normal
        sdkEventLimitConfig = null
        gameEventLimitConfig = null
        igxIdEventLimitConfig = null
        gameClient = null
        experimentalClient = null
        internalClient = null
        defaultClient = null
    }

    /**
     * A null config returns early and keeps the earlier mode and limits. The SDK and user-id
     * limits get the detail flag, the game limits do not, and only the user-id limits carry a
     * user-id list.
     */
    fun setEventCollectionConfig(config: EventCollectionConfig?) {
        if (config == null) {
            return
        }
        mode = config.mode
        sdkEventLimitConfig = EventLimitConfig("sdk")
        sdkEventLimitConfig!!.maxRecordCount = config.getSDKMaxRecordCount()
        sdkEventLimitConfig!!.maxCacheSize = config.getSDKMaxCacheSize()
        sdkEventLimitConfig!!.sendInternal = config.getSDKSendInternal()
        sdkEventLimitConfig!!.eventLevel = config.getSDKEventLevel()
        sdkEventLimitConfig!!.eventNameFilters = config.getSDKEventNameFilters()
        sdkEventLimitConfig!!.isSDKDetail = config.getSDKDetaiEnable()
        gameEventLimitConfig = EventLimitConfig("game")
        gameEventLimitConfig!!.maxRecordCount = config.getGameMaxRecordCount()
        gameEventLimitConfig!!.maxCacheSize = config.getGameMaxCacheSize()
        gameEventLimitConfig!!.sendInternal = config.getGameSendInternal()
        gameEventLimitConfig!!.eventLevel = config.getGameEventLevel()
        gameEventLimitConfig!!.eventNameFilters = config.getGameEventNameFilters()
        igxIdEventLimitConfig = EventLimitWithIGXIDConfig("Users")
        igxIdEventLimitConfig!!.maxRecordCount = config.getCurrentIGXIDMaxRecordCount()
        igxIdEventLimitConfig!!.maxCacheSize = config.getCurrentIGXIDMaxCacheSize()
        igxIdEventLimitConfig!!.sendInternal = config.getCurrentIGXIDSendInternal()
        igxIdEventLimitConfig!!.eventLevel = config.getCurrentIGXIDEventLevel()
        igxIdEventLimitConfig!!.eventNameFilters = config.getCurrentUserIdEventNameFilters()
        igxIdEventLimitConfig!!.userIds = config.getCurrentIGXIDs()
        igxIdEventLimitConfig!!.isSDKDetail = config.getCurrentIGXIDSDKDetaiEnable()
        LogUtils.d(TAG, "ip:$ip")
        LogUtils.d(TAG, "mode:$mode")
        LogUtils.d(TAG, "limit:$sdkEventLimitConfig")
        LogUtils.d(TAG, "limit:$gameEventLimitConfig")
        LogUtils.d(TAG, "limit:$igxIdEventLimitConfig")
    }

    /**
     * Gives the fields that have no declared value a safe start: empty versions, Normal mode, not
     * inited, and the default proxy.
     */
    init {
        gameVersionCode = ""
        gameVersionName = ""
        mode = Mode.Normal
        inited = false
        proxy = GPCEventCollectionDefaultCompatProxy()
    }

    companion object {
        private const val TAG = "EventHub"
        /**
         * Keys inside the "event_collection.profile" storage opened in onAsyncInit.
         */
        private const val KEY_CONFIG = "config"
        private const val KEY_USER_ID = "userId"
        private const val KEY_ORIGIN_USER_ID = "originUserId"
        private const val KEY_HANDLED_USER_ID = "handledUserId"
        /**
         * Shared by every instance; it takes effect only if it is set before onAsyncInit runs.
         */
        private var SHAWDOW_DEFAULTCLIENT_IGNORE: Boolean = false
        fun setShawdowDefaultClientIgnore(ignore: Boolean) {
            SHAWDOW_DEFAULTCLIENT_IGNORE = ignore
        }

        /**
         * Keeps the four delayPush arguments unchanged until pushDelayPush sends them.
         */
        class DelayEvent(
            var type: EventHubClientType,
            var event: GPCInternalEvent,
            var eventEscalation: GPCEventEscalation,
            var eventImportance: GPCEventImportance
        )
    }
}
