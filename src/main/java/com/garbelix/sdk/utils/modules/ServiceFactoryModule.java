/*
 * Builds API-gateway HTTP services and the client wrappers around them for the SDK's module
 * system. onPreInit keeps the Context, and onInitFinish assembles an APIGatewayConfig from the
 * shared GPCConfiguration and writes it to GPCPersistence. Every service factory method reads both
 * fields, so calling one before those lifecycle steps hands null to the service. Each factory call
 * resolves an APIGATEWAY URL builder, creates a fresh HTTP client and ModulesCompatProxy, and
 * gives that one proxy to both the service and its headers builder.
 */
package com.garbelix.sdk.utils.modules;

import android.content.Context;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.service.helper.prefixengine.RuleType;
import com.garbelix.sdk.service.request.api.APIGatewayConfig;
import com.garbelix.sdk.service.request.api.APIGatewayDefaultHeadersBuilder;
import com.garbelix.sdk.service.request.api.APIGatewayHTTPServiceCallback;
import com.garbelix.sdk.service.request.api.APIGatewayMultiLinkImpl;
import com.garbelix.sdk.service.request.api.APIGatewayMultiLinkImplRefactor;
import com.garbelix.sdk.service.request.api.BaseHTTPService;
import com.garbelix.sdk.service.request.api.HTTPService;
import com.garbelix.sdk.service.request.client.IServiceClient;
import com.garbelix.sdk.service.request.client.SimpleServiceClient;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.service.request.general.LegacyServiceClient;
import com.garbelix.sdk.service.request.prefixe.IServiceCall;
import com.garbelix.sdk.service.request.prefixe.ServiceCallAGImpl;
import com.garbelix.sdk.utils.common.GPCPersistence;
import com.garbelix.sdk.utils.common.GPCServiceURLBuilder;
import com.garbelix.sdk.utils.factory.Factory;
import com.garbelix.util.LogUtils;

/**
 * @Desc:申请HttpService的入口
 */
public class ServiceFactoryModule implements Module {
	private static final String TAG = "ServiceFactoryModule";
	public static final String APIGATEWAY_CONFIG = "apigateway_config";
	/**
	 * Set in onInitFinish or through the setter, and passed to each service when it is created, so
	 * a replacement is picked up only by services created afterwards.
	 */
	private APIGatewayConfig apiGatewayConfig;
	private Context context;

	//申请HttpService(旧的兼容方式)
	@Deprecated
	public HTTPService getHTTPService() {
		GPCConfiguration gpcConfiguration = GPCConfigurationManager.sharedInstance().configuration();
        GPCServiceURLBuilder gpcServiceURLBuilder = ModulesManager.serviceURLBuilderManager().getServiceURLBuilder(
        		gpcConfiguration, RuleType.APIGATEWAY,"");
        ModulesCompatProxy compatProxy = new ModulesCompatProxy();
        BaseHTTPService baseHTTPService = new APIGatewayMultiLinkImpl
        		(context, Factory.httpFactory().createHTTPClient(),gpcServiceURLBuilder, compatProxy, apiGatewayConfig);
        baseHTTPService.setHeadersBuilder(new APIGatewayDefaultHeadersBuilder(apiGatewayConfig,compatProxy));
        return baseHTTPService;
    }

	//申请HttpService(重构升级方式)
	public HTTPService getHTTPServiceRefactor() {
		GPCConfiguration gpcConfiguration = GPCConfigurationManager.sharedInstance().configuration();
		GPCServiceURLBuilder gpcServiceURLBuilder = ModulesManager.serviceURLBuilderManager().getServiceURLBuilder(
				gpcConfiguration, RuleType.APIGATEWAY,"");
		ModulesCompatProxy compatProxy = new ModulesCompatProxy();
		// Same assembly as getHTTPService, differing only in the service class that is
		// instantiated.
		BaseHTTPService baseHTTPService = new APIGatewayMultiLinkImplRefactor(context, Factory.httpFactory().createHTTPClient(),gpcServiceURLBuilder, compatProxy, apiGatewayConfig);
		baseHTTPService.setHeadersBuilder(new APIGatewayDefaultHeadersBuilder(apiGatewayConfig,compatProxy));
		return baseHTTPService;
	}

    @Override
    public void onInitFinish() {
		// The config is rebuilt from the current GPCConfiguration on each call and persisted
		// whole, overwriting whatever was stored under APIGATEWAY_CONFIG and replacing any config
		// set earlier through the setter.
		apiGatewayConfig = new APIGatewayConfig();
        apiGatewayConfig.setGameId(GPCConfigurationManager.sharedInstance().configuration().getGameId());
        apiGatewayConfig.setToken(GPCConfigurationManager.sharedInstance().configuration().getGameId());
        apiGatewayConfig.setSecretKey(GPCConfigurationManager.sharedInstance().configuration().getSecretKey());
		GPCPersistence persistent = new GPCPersistence(context);
		persistent.writeString(APIGATEWAY_CONFIG, apiGatewayConfig.toPersistenceData());
    }

	/**
	 * Holds no state and answers header and callback queries by reading the module singletons at
	 * call time, so values reflect the moment a request asks for them rather than when the service
	 * was built.
	 */
	public static class ModulesCompatProxy implements APIGatewayDefaultHeadersBuilder.CompatProxy, APIGatewayHTTPServiceCallback.Handler {
		@Override
		public String getFamily() {
			return ModulesManager.getLocalConfigManager().getIdAlias();
		}

		@Override
		public String getGuestDeviceId() {
			return ModulesManager.dataCenterModule().getGuestDeviceId();
		}

		@Override
		public long getServerTime() {
			// Prefers the synchronized server timestamp; if the clock was never synchronized or
			// the lookup throws, it falls back to the device clock, so a value is always returned.
			try{
				if (ServerTimeModule.sharedInstance().isSynchronizedServerTime()) {
					long severTimestamp = ServerTimeModule.sharedInstance().getSeverTimestamp();
					LogUtils.d(TAG,"severTimestamp:" + severTimestamp);
					return severTimestamp;
				}else {
					LogUtils.d(TAG,"without Async Server Time");
				}
			}catch (Exception e){
				LogUtils.e(TAG,"",e);
			}
			return System.currentTimeMillis();
		}

		@Override
		public void onInvalidDate() {
			// Requests a fresh server time sync, whose result getServerTime uses once
			// isSynchronizedServerTime reports true.
			ServerTimeModule.sharedInstance().syncServerTime();
		}
	}

	public APIGatewayConfig getApiGatewayConfig(){
		return apiGatewayConfig;
	}

	/**
	 * Replaces only the in-memory reference; the copy stored under APIGATEWAY_CONFIG is not
	 * rewritten.
	 */
	public void setApiGatewayConfig(APIGatewayConfig apiGatewayConfig) {
		this.apiGatewayConfig = apiGatewayConfig;
	}

	@Override
	public void onPreInit(Context context, GPCConfiguration gpcConfiguration) {
		// Only the Context is kept; configuration values are read again from
		// GPCConfigurationManager when they are needed.
		this.context = context;
	}

	@Override
	public void onAsyncInit() {

	}

	@Override
	public void onUserIdChange(String preUserId, String currentUserId) {

	}

	@Override
	public void onSessionIdChange(String preSessionId, String currentSessionId) {

	}

	@Override
	public void onGameIdChange(String preGameId, String currentGameId) {

	}

	@Override
	public void onDestroy() {

	}

	public ILegacyServiceClient getServiceRefactor() {
		return new LegacyServiceClient(getHTTPServiceRefactor());
	}

	@Deprecated
	public ILegacyServiceClient getService() {
		return new LegacyServiceClient(getHTTPService());
	}

	/**
	 * Wraps the deprecated getHTTPService variant, as getServiceClient also does.
	 */
	public IServiceCall getServiceCall() {
		return new ServiceCallAGImpl(getHTTPService());
	}

	public IServiceClient getServiceClient() {
		return new SimpleServiceClient(getHTTPService());
	}
}
