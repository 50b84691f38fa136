/*
 * Builds most of the SDK's non-payment services and checks a test-substitution registry before
 * building. Every getter asks the inherited getSpyObject for an object registered through addSpy
 * under the requested type's fully qualified name. If one is present, the getter logs it and
 * returns it; otherwise it constructs a new default implementation. Nothing is cached here, so
 * each call without a spy yields a distinct instance, and a caller that needs one shared service
 * must keep the reference itself. Unlike Factory, these methods are not synchronized.
 */
package com.garbelix.sdk.utils.factory;

import norlaro.NorlaRoServiceImpl;
import app.incident.IncidentServiceImpl;
import app.rating.AppRatingServiceImpl;
import app.realname.RealNameVerificationCacheService;
import app.realname.RealNameVerificationClient;
import app.translation.TranslationServiceImpl;
import gamestorage.upload.CDNUploaderImpl;
import gamestorage.upload.StorageServiceImpl;
import push.device.DeviceServiceImpl;
import push.device.PushRegistrar;
import risk.RiskServiceImpl;

import android.content.Context;

import com.garbelix.sdk.account.service.AccountService;
import com.garbelix.sdk.account.service.AccountServiceAGImpl;
import com.garbelix.sdk.norlaro.service.NorlaRoService;
import com.garbelix.sdk.apprating.service.AppRatingService;
import com.garbelix.sdk.incident.service.IncidentService;
import com.garbelix.sdk.push.service.DeviceService;
import com.garbelix.sdk.realname.GPCRealNameVerification;
import com.garbelix.sdk.realname.helper.RealNameVerification;
import com.garbelix.sdk.realname.service.RealNameVerificationService;
import com.garbelix.sdk.risk.service.RiskService;
import com.garbelix.sdk.storage.GPCCDNUploader;
import com.garbelix.sdk.storage.service.StorageService;
import com.garbelix.sdk.translate.service.TranslationService;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.matcher.IURLMatcher;
import com.garbelix.util.LogUtils;

/**
 * Spies are keyed by the type passed to getSpyObject. A spy must therefore be registered under
 * that exact name, for example AccountService's name rather than AccountServiceAGImpl's, and must
 * be an instance of that type.
 */
public final class MiscFactory extends ModuleBaseFactory {
    private static final String logTag = "MiscFactory";

    public static AccountService getAccountService() {
        AccountService spyService = getSpyObject(AccountService.class);
        if (spyService != null) {
            // The substitution is logged at error level, so it still shows up when lower log
            // levels are filtered.
            LogUtils.e(logTag,spyService.getClass().getName() + " is a spy.");
            return spyService;
        }
        return new AccountServiceAGImpl();
    }

    /**
     * When a spy is registered, gameId and secretKey are ignored; they only reach the default
     * implementation's constructor.
     */
    public static NorlaRoService getNorlaRoService(String gameId, String secretKey) {
        NorlaRoService spyService = getSpyObject(NorlaRoService.class);
        if (spyService != null) {
            LogUtils.e(logTag, spyService.getClass().getName() + " is a spy.");
            return spyService;
        }
        return new NorlaRoServiceImpl(gameId, secretKey);
    }

    public static AppRatingService getAppRatingService() {
        AppRatingService spyService = getSpyObject(AppRatingService.class);
        if (spyService != null) {
            LogUtils.e(logTag, spyService.getClass().getName() + " is a spy.");
            return spyService;
        }
        // The URL matcher is looked up on every call, so each new service gets whatever the local
        // config manager holds at that moment. ModulesManager must already provide a local config
        // manager here, because the result is dereferenced immediately.
        IURLMatcher urlMatcher = ModulesManager.getLocalConfigManager().getGeneralUrl("config");
        return new AppRatingServiceImpl(urlMatcher);
    }

    public static GPCCDNUploader getCDNUploader() {
        GPCCDNUploader spyService = getSpyObject(GPCCDNUploader.class);
        if (spyService != null) {
            LogUtils.e(logTag, spyService.getClass().getName() + " is a spy.");
            return spyService;
        }
        return new CDNUploaderImpl();
    }

    public static DeviceService getDeviceService() {
        DeviceService spyService = getSpyObject(DeviceService.class);
        if (spyService != null) {
            LogUtils.e(logTag, spyService.getClass().getName() + " is a spy.");
            return spyService;
        }
        return new DeviceServiceImpl();
    }

    /**
     * The context goes only to the default implementation; a returned spy never sees it.
     */
    public static IncidentService getIncidentService(Context context) {
        IncidentService spyService = getSpyObject(IncidentService.class);
        if (spyService != null) {
            LogUtils.e(logTag, spyService.getClass().getName() + " is a spy.");
            return spyService;
        }
        return new IncidentServiceImpl(context);
    }

    /**
     * PushRegistrar is a concrete class, so a spy registered for it must be a PushRegistrar or an
     * instance of a subclass.
     */
    public static PushRegistrar getMobileDeviceService(Context context) {
        PushRegistrar spyService = getSpyObject(PushRegistrar.class);
        if (spyService != null) {
            LogUtils.e(logTag, spyService.getClass().getName() + " is a spy.");
            return spyService;
        }
        return new PushRegistrar(context);
    }

    /**
     * The three real-name getters are independent: each checks its own type name, so spying one
     * still leaves the other two building defaults.
     */
    public static RealNameVerification getRealNameVerification() {
        RealNameVerification spyService = getSpyObject(RealNameVerification.class);
        if (spyService != null) {
            LogUtils.e(logTag, spyService.getClass().getName() + " is a spy.");
            return spyService;
        }
        return new GPCRealNameVerification();
    }

    public static RealNameVerificationCacheService getRealNameVerificationCacheService() {
        RealNameVerificationCacheService spyService = getSpyObject(RealNameVerificationCacheService.class);
        if (spyService != null) {
            LogUtils.e(logTag, spyService.getClass().getName() + " is a spy.");
            return spyService;
        }
        return new RealNameVerificationCacheService();
    }

    public static RealNameVerificationService getRealNameVerificationService() {
        RealNameVerificationService spyService = getSpyObject(RealNameVerificationService.class);
        if (spyService != null) {
            LogUtils.e(logTag, spyService.getClass().getName() + " is a spy.");
            return spyService;
        }
        return new RealNameVerificationClient();
    }

    public static RiskService getRiskService() {
        RiskService spyService = getSpyObject(RiskService.class);
        if (spyService != null) {
            LogUtils.e(logTag, spyService.getClass().getName() + " is a spy.");
            return spyService;
        }
        return new RiskServiceImpl();
    }

    public static StorageService getStorageService() {
        StorageService spyService = getSpyObject(StorageService.class);
        if (spyService != null) {
            LogUtils.e(logTag, spyService.getClass().getName() + " is a spy.");
            return spyService;
        }
        return new StorageServiceImpl();
    }

    /**
     * The four translation settings, including detect, are passed unchanged to the default
     * implementation and are ignored when a spy is returned.
     */
    public static TranslationService getTranslationService(final String gameId, final String sourceLanguage,
                                                           final String targetLanguage, final int detect) {
        TranslationService spyService = getSpyObject(TranslationService.class);
        if (spyService != null) {
            LogUtils.e(logTag, spyService.getClass().getName() + " is a spy.");
            return spyService;
        }
        return new TranslationServiceImpl(gameId, sourceLanguage, targetLanguage, detect);
    }
}
