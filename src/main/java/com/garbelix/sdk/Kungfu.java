/*
 * Kungfu is the central SDK object. It owns a MainStub, which holds every feature object the
 * getPrepared methods return, and a GPCSDKFundamental, which loads the primary app configuration.
 * The expected order is setConfigurationProvider, then initialize, which creates the stub and runs
 * the fundamental initialization; startup, login and the feature getters come after that. The
 * loaded primary config is stored in one field. That field is refreshed by later notifications and
 * chooses the modes handed to the NorlaRo and app-rating objects. destroy unregisters the
 * observer, drops the stub and ends the fundamental.
 */
package com.garbelix.sdk;

import app.config.MainStub;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.garbelix.sdk.account.GPCLogin;
import com.garbelix.sdk.account.GPCLoginDelegate;
import com.garbelix.sdk.account.GPCLoginListener;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.accountmanagementguideline.GPCAccountManagementGuideline;
import com.garbelix.sdk.norlaro.GPCNorlaRo;
import com.garbelix.sdk.apprating.GPCAppRating;
import com.garbelix.sdk.apprating.bean.GPCAppRatingMode;
import com.garbelix.sdk.apprating.bean.GPCAppRatingStatus;
import com.garbelix.operations.migrate.bean.EasternStandardTime;
import com.garbelix.sdk.bean.GPCPrimaryAppConfig;
import com.garbelix.sdk.bean.GPCPrimaryAppConfigBackup;
import com.garbelix.sdk.compliance.GPCCompliance;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.eventcollection.GPCEventCollection;
import com.garbelix.sdk.eventcollection.GPCExperimentalEventCollection;
import com.garbelix.sdk.incident.GPCIncidentCollector;
import com.garbelix.sdk.ingamereporting.GPCInGameReporting;
import com.garbelix.sdk.kit.error.GPCKungfuErrorCode;
import com.garbelix.sdk.kit.listener.GPCOnPreparedListener;
import com.garbelix.sdk.kit.listener.GPCQuickLoginListener;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.GPCNotificationCenter;
import com.garbelix.sdk.notification.bean.LoadedPrimaryAppConfigEvent;
import com.garbelix.sdk.payment.GPCPayment;
import com.garbelix.sdk.risk.GPCRiskManagement;
import com.garbelix.sdk.storage.GPCStorage;
import com.garbelix.sdk.translate.GPCTranslator;
import com.garbelix.sdk.utils.modules.DataCenterModule;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.familyurl.LocalConfigManager;
import com.garbelix.util.LogUtils;

/**
 * Kungfu: GPC SDK Core API implementations.
 */
public class Kungfu implements GPCNotificationCenter.Observer {
    public static final String TAG = "Kungfu";
    /**
     * Created in createMainStub and set to null in destroy. Every getPrepared method except
     * getPreparedURLBundle reads through it, and onActivityResult returns early while it is null.
     */
    private MainStub mainStub;
    /**
     * Set to true as soon as the stub exists, before the fundamental initialization reports back,
     * and cleared by destroy. It gates setLoginDelegate and quickLogin.
     */
    private boolean initialized = false;
    /**
     * Built in the constructor and kept for the object's whole life. destroy calls onDestroy on it
     * but never replaces it.
     */
    private GPCSDKFundamental fundamental;
    /**
     * Must be set through setConfigurationProvider before initialize, startup or switchGameId can
     * do anything.
     */
    private GPCConfigurationProvider configurationProvider = null;

    /**
     * Null until initialization succeeds, a failback supplies a backup, or a config notification
     * arrives. While it is null, NorlaRo uses ASAP mode and app rating uses Minimized.
     */
    private GPCPrimaryAppConfig primaryAppConfig;

    /**
     * The fundamental's onCreate runs at construction, well before any initialize call.
     */
    public Kungfu() {
        LogUtils.i(TAG, "Kungfu:" + getInstanceTag());
        fundamental = new GPCSDKFundamental();
        fundamental.onCreate();
    }

    /**
     * After this, onActivityResult returns early and login calls are rejected. primaryAppConfig
     * and configurationProvider are not cleared, so a later initialize reuses the same provider.
     */
    public void destroy() {
        LogUtils.i(TAG, getInstanceTag() + "onDestroy");
        initialized = false;
        GPCNotificationCenter center = ModulesManager.notificationCenter();
        if (center != null) {
            center.removeObserver("primary_app_config_notification", this);
        }
        if (mainStub != null) {
            mainStub.destroy();
            mainStub = null;
        }
        fundamental.onDestroy();

        LogUtils.i(TAG, getInstanceTag() + "onDestroy end");
    }

    /**
     * Returns an empty string while the module manager is missing or not inited. Otherwise it
     * returns the guest form of the device register id.
     */
    public String UDID() {
        if (ModulesManager.dataCenterModule() == null || !ModulesManager.isInited()) {
            LogUtils.e(TAG, getInstanceTag() + "Please init first.");
            return "";
        }
        LogUtils.i(TAG, getInstanceTag() + "return UDID");
        return ModulesManager.dataCenterModule().getDeviceRegisterId().toGuestDeviceId();
    }

    /**
     * Reads the game id from the shared configuration manager, not from configurationProvider.
     */
    public String getGameId() {
        LogUtils.i(TAG, getInstanceTag() + "getGameId ");
        return GPCConfigurationManager.sharedInstance().configuration().getGameId();
    }

    public GPCAccountManagementGuideline getPreparedAccountManagementGuideline() {
        LogUtils.d(TAG, getInstanceTag() + "getPreparedAccountManagementGuideline");
        return mainStub.getInstanceStub().getAccountManagementGuideline();
    }

    /**
     * The inform type comes from the loaded primary config. With no config loaded, the ASAP inform
     * type is requested.
     */
    public GPCNorlaRo getPreparedNorlaRo() {
        LogUtils.d(TAG, getInstanceTag() + "getPreparedNorlaRo");
        if (primaryAppConfig != null) {
            LogUtils.i(TAG, getInstanceTag() + "getPreparedNorlaRo:" + primaryAppConfig.getInformType());
            return mainStub.getInstanceStub()
                    .getNorlaRo(primaryAppConfig.getInformType());
        } else {
            LogUtils.d(TAG, getInstanceTag() + "getPreparedNorlaRo: appConfig is null. ASAP model.");
            return mainStub.getInstanceStub()
                    .getNorlaRo(GPCNorlaRo.Companion.getINFORM_TYPE_ASAP());
        }
    }

    /**
     * The config stores the rating status as a numeric string. A null config, a null status or any
     * parse or lookup exception falls through to Minimized mode.
     */
    public GPCAppRating getPreparedAppRating() {
        LogUtils.d(TAG, getInstanceTag() + "getPreparedAppRating");
        if (primaryAppConfig != null && primaryAppConfig.getAppRatingStatus() != null) {
            LogUtils.i(TAG, getInstanceTag() + "getAppRating:" + primaryAppConfig.getAppRatingStatus());
            try {
                String appRatingStatus = primaryAppConfig.getAppRatingStatus();
                // For example, a status of "abc" makes parseInt throw NumberFormatException; that
                // is logged and the Minimized path below is used.
                GPCAppRatingStatus status = new GPCAppRatingStatus(GPCAppRatingMode.getByValue(Integer.parseInt(appRatingStatus)));
                return mainStub.getInstanceStub().getAppRating(status);
            } catch (Exception tr) {
                LogUtils.e(TAG, "", tr);
            }
        }
        LogUtils.d(TAG, getInstanceTag() + "getAppRating:" + "appConfig is null. Minimized");
        return mainStub.getInstanceStub().getAppRating(new GPCAppRatingStatus(GPCAppRatingMode.Minimized));
    }

    public GPCCompliance getPreparedCompliance() {
        LogUtils.d(TAG, getInstanceTag() + "getPreparedCompliance");
        return mainStub.getInstanceStub().getCompliance();
    }

    public GPCEventCollection getPreparedEventCollection() {
        LogUtils.d(TAG, getInstanceTag() + "getPreparedEventCollection");
        return mainStub.getInstanceStub().getEventCollection();
    }

    public GPCExperimentalEventCollection getPreparedExperimentalEventCollection() {
        LogUtils.d(TAG, getInstanceTag() + "GPCExperimentalEventCollection");
        return mainStub.getInstanceStub().getExperimentalEventCollection();
    }

    public GPCInGameReporting getPreparedInGameReporting() {
        LogUtils.d(TAG, getInstanceTag() + "getPreparedInGameReporting");
        return mainStub.getInstanceStub().getInGameReporting();
    }

    public GPCIncidentCollector getPreparedIncidentCollector() {
        LogUtils.d(TAG, getInstanceTag() + "getPreparedIncidentCollector");
        return mainStub.getInstanceStub().getIncidentCollector();
    }

    public GPCRiskManagement getPreparedRiskManagement() {
        LogUtils.d(TAG, getInstanceTag() + "getPreparedRiskManagement");
        return mainStub.getInstanceStub().getRiskManagement();
    }

    public GPCStorage getPreparedStorage() {
        LogUtils.d(TAG, getInstanceTag() + "getPreparedStorage");
        return mainStub.getInstanceStub().getStorage();
    }

    public GPCTranslator getPreparedTranslator() {
        LogUtils.d(TAG, getInstanceTag() + "getPreparedTranslator");
        return mainStub.getInstanceStub().getTranslator();
    }

    /**
     * Comes from a singleton rather than the stub, so it works even before initialize.
     */
    public GPCURLBundle getPreparedURLBundle() {
        return GPCURLBundle.sharedInstance();
    }

    /**
     * Callback for initialize. onFailback receives a backup config that may be null, together with
     * a time; the time is documented as non-null.
     */
    public interface GPCSDKInitFinishedListener {
        /**
         * SDK initialized callback.
         */
        void onInitialized(GPCPrimaryAppConfig primaryAppConfig,@NonNull EasternStandardTime serverTime);

        void onFailback(GPCPrimaryAppConfigBackup appConfigBackup, @NonNull EasternStandardTime time);
    }

    /**
     * If the provider or its Application is missing, nothing is created and the listener gets
     * onFailback with a null backup and the local clock time. Otherwise the stub is created first,
     * so initialized is already true, and the outcome arrives through the inner listener.
     */
    public void initialize(String confFileNamePrefix, final GPCSDKInitFinishedListener listener) {
        LogUtils.i(TAG, "==================== Kungfu initialize ============================");
        LogUtils.i(TAG, getInstanceTag() + "Kungfu initialize:" + confFileNamePrefix);

        if (configurationProvider == null || configurationProvider.getApplication() == null) {
            LogUtils.e(TAG, getInstanceTag()
                    + "Please check GPCConfigurationProvider is not null or Application is not null!");
            EasternStandardTime time = new EasternStandardTime();
            // The time is converted from milliseconds to whole seconds, e.g. 123456789 ms gives
            // 123456 s.
            time.initWithTimestampOfSecond(System.currentTimeMillis() / 1000);
            listener.onFailback(null, time);
            return;
        }

        // The stub is created before the fundamental starts, so feature getters and login work
        // even if the fundamental later fails back.
        createMainStub(configurationProvider.getApplication());
        GPCConfiguration configuration = configurationProvider.createConfiguration();
        LogUtils.i(TAG, "Game ID:" + configurationProvider.getGameId());

        LogUtils.i(TAG, getInstanceTag() + "GPCSDKFundamental initialize");
        //start Fundamental initialize
        fundamental.initialize(configurationProvider.getApplication(), configuration, confFileNamePrefix,
                new GPCSDKFundamental.GPCSDKInitFinishedListener() {
                    // On success the config is stored before the caller is notified, so getters
                    // used inside the callback see it. Observer registration is done only here, so
                    // config notifications are received only after a successful initialization.
                    @Override
                    public void onInitialized(GPCPrimaryAppConfig primaryAppConfig,@NonNull EasternStandardTime time) {
                        LogUtils.i(TAG, getInstanceTag() + "GPCSDKFundamental onInitialized");

                        LogUtils.d(TAG, getInstanceTag() + "fundamental.initialize onInitialized listener:" + String.valueOf(listener));
                        LogUtils.d(TAG, getInstanceTag() + "fundamental.initialize onInitialized primaryConfig:" + String.valueOf(primaryAppConfig));
                        LogUtils.d(TAG, getInstanceTag() + "fundamental.initialize onInitialized serverTime:" + time);

                        //set primary config
                        Kungfu.this.primaryAppConfig = primaryAppConfig;
                        //add app_config notification observer
                        ModulesManager.notificationCenter()
                                .addObserver("primary_app_config_notification", Kungfu.this);
                        listener.onInitialized(primaryAppConfig,time);
                    }

                    // On failback with a backup, its appConf replaces primaryAppConfig before the
                    // caller's callback runs. With no backup, primaryAppConfig keeps its previous
                    // value, which is null on a first initialization.
                    @Override
                    public void onFailback(GPCPrimaryAppConfigBackup appConfigBackup, @NonNull EasternStandardTime time) {
                        LogUtils.i(TAG, getInstanceTag() + "GPCSDKFundamental onFailback, time:" + time.toString());

                        LogUtils.d(TAG, getInstanceTag() + "fundamental.initialize onInitialized listener:" + String.valueOf(listener));
                        LogUtils.i(TAG, getInstanceTag() + "fundamental.initialize onInitialized appConfigBackup:" + String.valueOf(appConfigBackup));
                        LogUtils.d(TAG, getInstanceTag() + "fundamental.initialize onInitialized current:" + time);

                        if (appConfigBackup == null) {
                            LogUtils.d(TAG, getInstanceTag() + "GPCSDKFundamental onFailback : appConfigBackup is null.");
                            listener.onFailback(null, time);
                        } else {
                            LogUtils.d(TAG, getInstanceTag() + "GPCSDKFundamental onFailback : appConfigBackup is not null.");
                            //update app config first, use backup appConfig
                            Kungfu.this.primaryAppConfig = appConfigBackup.appConf;
                            //callback
                            listener.onFailback(appConfigBackup, time);
                        }
                    }
                });
    }


    /**
     * Before createMainStub or after destroy, the call is only logged and the delegate is dropped.
     */
    public void setLoginDelegate(GPCLoginDelegate loginDelegate) {
        LogUtils.i(TAG, getInstanceTag() + "setLoginDelegate, is null?" + (loginDelegate == null));
        if (!initialized) {
            LogUtils.e(TAG, "Kungfu is not inited.");
            return;
        }
        mainStub.getInstanceStub().getLogin().setLoginDelegate(loginDelegate);
    }


    /**
     * A missing initialization and any exception thrown by login.start are both reported through
     * OnError with the same prepare-parameter error code and detail "10".
     */
    public void quickLogin(final GPCQuickLoginListener listener) {
        LogUtils.i(TAG, getInstanceTag() + "quickLogin,listener is null?" + (listener == null));
        if (!initialized) {
            LogUtils.e(TAG, "Kungfu is not inited.");
            listener.OnError(GPCException.exception(GPCKungfuErrorCode.KUNGFU_ERROR_FOR_PREPARE_PARAMETER_ERROR, "10"));
            return;
        }
        GPCLogin login = mainStub.getInstanceStub().getLogin();
        try {
            login.start(new GPCLoginListener() {
                @Override
                public void onLoginFinished(GPCException err, GPCSession session) {
                    // The login result always arrives as a GPCException; isOccurred decides
                    // between the error and the session callback.
                    if (err.isOccurred()) {
                        listener.OnError(err);
                    } else {
                        listener.OnLoggedIn(session);
                    }
                }
            });
        } catch (Exception tr) {
            LogUtils.e(TAG, getInstanceTag(), tr);
            listener.OnError(GPCException.exception(GPCKungfuErrorCode.KUNGFU_ERROR_FOR_PREPARE_PARAMETER_ERROR, "10"));
        }
    }

    /**
     * Forwards the activity result to the payment object and to both passport scenes, the binding
     * one and the login one. Every one of them gets the same arguments.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i(TAG, getInstanceTag() + "onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode);
        if (data != null) {
            LogUtils.d(TAG, getInstanceTag() + "onActivityResult data:" + data.toString());
        }

        if (mainStub == null) {
            LogUtils.w(TAG, getInstanceTag() + "Kungfu not init yet!");
            return;
        }

        if (getPreparedInAppPurchase() != null) {
            getPreparedInAppPurchase().onActivityResult(requestCode, resultCode, data);
        }

        // The guideline is looked up through the instance returned by GPCSDK.kungfu(), not through
        // this object directly.
        if (GPCSDK.kungfu().getPreparedAccountManagementGuideline() != null) {
            GPCAccountManagementGuideline guideline =
                    GPCSDK.kungfu().getPreparedAccountManagementGuideline();

            // Both scenes are fetched with a null argument just to reach their passport scene.
            guideline.getAccountBindScene(null)
                    .getPassportBindingScene()
                    .onActivityResult(requestCode, resultCode, data);

            guideline.getAccountLoginScene(null)
                    .getPassportLoginScene()
                    .onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The session id is stored statically in DataCenterModule, so every module that reads it sees
     * the same value.
     */
    public void onGameSessionCreated(String sessionId) {
        LogUtils.i(TAG, getInstanceTag() + " createGameSession:" + sessionId);
        DataCenterModule.setSessionId(sessionId);
    }

    /**
     * Replacing the provider later affects startup and switchGameId, but not a stub that already
     * exists.
     */
    public void setConfigurationProvider(GPCConfigurationProvider configurationProvider) {
        LogUtils.d(TAG, getInstanceTag() + "setConfigurationProvider " + configurationProvider.toString());
        this.configurationProvider = configurationProvider;
    }

    /**
     * Needs a provider and is meant to be called after initialize, which is what creates mainStub.
     */
    public void startup() {
        LogUtils.i(TAG, getInstanceTag() + "startup");
        if (configurationProvider == null) {
            LogUtils.e(TAG, getInstanceTag() + "configurationProvider is null, please check it!");
            return;
        }
        mainStub.startUp(configurationProvider);
    }

    /**
     * Any existing stub is destroyed before the new one is made, so only one is live. initialized
     * is set only once the new stub's create has run.
     */
    public void createMainStub(Application application) {
        LogUtils.i(TAG, getInstanceTag() + "create Stub");
        if (mainStub != null) {
            LogUtils.e(TAG, getInstanceTag() + "mainStub exist, make sure SDK is reset?");
            mainStub.destroy();
        }
        mainStub = new MainStub();
        LogUtils.i(TAG, getInstanceTag() + "mainStub :" + mainStub.toString());
        mainStub.create(application);
        initialized = true;
    }

    /**
     * Writes a static field in LocalConfigManager, so the name applies process-wide and not just
     * to this instance.
     */
    public void setConfFileName(String name) {
        LogUtils.i(TAG, "setConfFileName:" + name);
        LocalConfigManager.S_CONF_FILE_NAME = name;
    }

    /**
     * Returns true only when both ids are non-null and differ. For example, with provider "A",
     * passing "B" calls fundamental.setGameId("B") and returns true, while passing "A" or null
     * returns false. The provider's own id is left unchanged, so passing "B" again still returns
     * true.
     */
    public boolean switchGameId(String gameId) {
        LogUtils.d(TAG, getInstanceTag() + "switchGameId:" + gameId);
        if (configurationProvider != null) {
            LogUtils.d(TAG, getInstanceTag() + "configurationProvider.getGameId():" + configurationProvider.getGameId());
            if (gameId != null && configurationProvider.getGameId() != null &&
                    !configurationProvider.getGameId().equals(gameId)) {
                LogUtils.d(TAG, getInstanceTag() + "gameId changed:" + configurationProvider.getGameId() + "=>" + gameId);
                fundamental.setGameId(gameId);
                return true;
            }
        } else {
            LogUtils.d(TAG, getInstanceTag() + "configurationProvider is null.");
            return false;
        }

        return false;
    }

    /**
     * Prefixes log lines with the hex identity hash so separate instances can be told apart; for
     * example, hashCode 255 gives "[ff]".
     */
    public String getInstanceTag() {
        try {
            return "[" + Integer.toHexString(hashCode()) + "]";
        } catch (Exception tr) {
            LogUtils.e(TAG, "", tr);
            return "[Unknown]";
        }
    }

    /**
     * Only notifications with the config name and a LoadedPrimaryAppConfigEvent payload replace
     * primaryAppConfig. Anything else is ignored.
     */
    @Override
    public void onNotification(GPCNotification notification) {
        if (notification != null
                && "primary_app_config_notification".equals(notification.getName())) {
            if (notification.getObject() == null ||
                    !(notification.getObject() instanceof LoadedPrimaryAppConfigEvent)) {
                return;
            }

            LoadedPrimaryAppConfigEvent notify = (LoadedPrimaryAppConfigEvent) notification.getObject();
            LogUtils.i(TAG, getInstanceTag() + "rec Primary AppConfig notify.");
            primaryAppConfig = notify.getPrimaryAppConfig();
        }
    }

    /**
     * Reads straight from the stub, which onActivityResult relies on to forward purchase results.
     */
    public GPCPayment getPreparedInAppPurchase() {
        return mainStub.getInstanceStub().getPayment();
    }

    /**
     * This and the other listener-based prepare methods report success synchronously without
     * loading anything. The matching getPrepared methods fetch their objects from the stub on each
     * call.
     */
    public void prepareAccountManagementGuideline(GPCOnPreparedListener listener) {
        listener.onPrepared(GPCException.noneException());
    }

    public void prepareNorlaRo(GPCOnPreparedListener listener) {
        listener.onPrepared(GPCException.noneException());
    }

    public void prepareAppRating(GPCOnPreparedListener listener) {
        listener.onPrepared(GPCException.noneException());
    }

    public void prepareCompliance(GPCOnPreparedListener listener) {
        listener.onPrepared(GPCException.noneException());
    }

    public void prepareEventCollection(GPCOnPreparedListener listener) {
        listener.onPrepared(GPCException.noneException());
    }

    public void prepareExperimentalEventCollection(GPCOnPreparedListener listener) {
        listener.onPrepared(GPCException.noneException());
    }

    /**
     * The only prepare method that does real work. It hands the activity, payment type and
     * listener to the stub, and results come back through purchaseListener.
     */
    public void prepareInAppPurchase(Activity activity, GPCSDKConstant.PaymentType paymentType,
                              GPCPayment.GPCPurchaseListener purchaseListener) {
        mainStub.getInstanceStub().preparePayment(activity, paymentType, purchaseListener);
    }

    public void prepareInGameReporting(GPCOnPreparedListener listener) {
        listener.onPrepared(GPCException.noneException());
    }

    public void prepareIncidentCollector(GPCOnPreparedListener listener) {
        listener.onPrepared(GPCException.noneException());
    }

    public void prepareRiskManagement(GPCOnPreparedListener listener) {
        listener.onPrepared(GPCException.noneException());
    }

    public void prepareStorage(GPCOnPreparedListener listener) {
        listener.onPrepared(GPCException.noneException());
    }

    public void prepareTranslator(GPCOnPreparedListener listener) {
        listener.onPrepared(GPCException.noneException());
    }

    /**
     * Reports success immediately, since the URL bundle is a singleton that needs no preparation.
     */
    public void prepareURLBundle(GPCOnPreparedListener listener) {
        listener.onPrepared(GPCException.noneException());
    }
}
