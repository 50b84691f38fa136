/*
 * Turns the server list in the primary app config into the prefixes of a shared API gateway URL
 * builder. onPreInit registers one rule parser, for APIGATEWAY, and subscribes to the primary app
 * config notification. Each notification parses the config's metadata JSON into a ServerListModel
 * per rule type and pushes its pick order into the builder if one already exists.
 * getServiceURLBuilder creates that builder on first use from whatever model is known and
 * afterwards only changes its path. setPickPrefix forwards a runtime choice to the model, and
 * onDestroy drops the models and unsubscribes.
 */
package com.garbelix.sdk.service.helper.prefixengine;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.GPCNotificationCenter;
import com.garbelix.sdk.notification.bean.LoadedPrimaryAppConfigEvent;
import com.garbelix.sdk.service.helper.prefixengine.ag.APIGatewayRuleParse;
import com.garbelix.sdk.service.helper.prefixengine.ag.APIGatewayURLBuilder;
import com.garbelix.sdk.utils.common.GPCServiceURLBuilder;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ServiceURLBuilderManager implements GPCNotificationCenter.Observer, com.garbelix.sdk.utils.modules.Module {
    private final static String TAG = "ServiceURLBuilderManager";

    //[Config] 解析ServiceRule
    private Map<RuleType, ServerListModel> serverListModels = new HashMap<>();
    /**
     * Filled in onPreInit; onNotification parses one model for each entry.
     */
    private Map<RuleType, RuleParse> parses;
    //[Config] 使用AG规则的ServiceURLBuilder
    private GPCServiceURLBuilder serviceURLBuilderAG;

    @Override
    public void onPreInit(Context ctx, GPCConfiguration configuration) {
        parses = new HashMap<>();
        parses.put(RuleType.APIGATEWAY, new APIGatewayRuleParse(ctx));
        ModulesManager.notificationCenter().addObserver(
                "primary_app_config_notification", this);
    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onSessionIdChange(String preSessionId, String newSessionId) {

    }

    @Override
    public void onUserIdChange(String preUserId, String newUserId) {

    }

    @Override
    public void onGameIdChange(String preGameId, String newGameId) {

    }

    @Override
    public void onDestroy() {
        // Only the models are dropped; the builder and the parsers stay.
        this.serverListModels.clear();
        ModulesManager.notificationCenter().removeObserver(
                "primary_app_config_notification", this);
    }

    public GPCServiceURLBuilder getServiceURLBuilder(GPCConfiguration configuration,
                                                     RuleType type, String subPath){

        // Every type ends up in this branch, so all rule types share the one APIGATEWAY builder.
        switch (type){
            case APIGATEWAY:
            default:
                // The builder is created once; later calls only change its path (prefixes that
                // arrive later are handed to it in onNotification).
                if(serviceURLBuilderAG != null){
                    serviceURLBuilderAG.setPath(subPath);
                    return serviceURLBuilderAG;
                }


                serviceURLBuilderAG = new APIGatewayURLBuilder(
                        ModulesManager.getLocalConfigManager().getApisUrls());

                // Prefixes come from the model for the requested type, or stay empty if no config
                // has been parsed yet.
                List<LinkInfo> linkInfos = new ArrayList<>();
                if(this.serverListModels != null){
                    ServerListModel serverListModel = serverListModels.get(type);
                    if(serverListModel != null){
                        linkInfos.addAll(serverListModel.getPickPrefix());
                    }
                }

                serviceURLBuilderAG.setPrefixes(linkInfos);
                serviceURLBuilderAG.setPath(subPath);
                return serviceURLBuilderAG;
        }
    }

    /**
     * 更新对应规则的Pick Prefix
     */
    public void setPickPrefix(RuleType type, LinkInfo pickPrefix) {
        // The map is null only if setServerListModels was given null.
        if (this.serverListModels == null) {
            LogUtils.d(TAG, "setPickPrefix serverListModels is null.");
            return;
        }

        ServerListModel serverListModel = serverListModels.get(type);
        if (serverListModel != null) {
            // Only the model is updated; the builder keeps its current prefix order until the next
            // config notification sets it again.
            serverListModel.setPickPrefix(pickPrefix);
        }
    }

    /**
     * 处理PrimaryAppConfig
     */
    @Override
    public void onNotification(GPCNotification notification) {
        if (notification == null) {
            return;
        }
        if (!(notification.getObject() instanceof LoadedPrimaryAppConfigEvent)) {
            LogUtils.e(TAG, "error type:" + notification.getObject());
            return;
        }

        LoadedPrimaryAppConfigEvent event = (LoadedPrimaryAppConfigEvent) notification.getObject();
        String metaData = event.getPrimaryAppConfig().getMetaData();
        if(TextUtils.isEmpty(metaData)){
            return ;
        }

        // parses is set in onPreInit, which must run first; the broad catch logs any failure, and
        // models stored before it stay in the map.
        try {
            JSONObject jOb = new JSONObject(metaData);
            for (RuleType type : parses.keySet()) {
                RuleParse parse = parses.get(type);
                ServerListModel model = parse.parse(jOb);

                if (model != null) {
                    LogUtils.i(TAG, "ServiceRule-mode:"+ model.getSalRuleMode());
                } else {
                    LogUtils.e(TAG, "type:"+type+", ServiceRule is null!");
                }

                // A null model is stored too and replaces any earlier model for that type, so
                // setPickPrefix then does nothing for it and a newly built builder starts with no
                // prefixes.
                serverListModels.put(type, model);
                if (type == RuleType.APIGATEWAY && model != null && serviceURLBuilderAG != null) {
                    // A copy is passed so the builder does not share the list that getPickPrefix
                    // returned.
                    serviceURLBuilderAG.setPrefixes(new ArrayList<>(model.getPickPrefix()));
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    public Map<RuleType, RuleParse> getParses() {
        return parses;
    }

    public Map<RuleType, ServerListModel> getServerListModels() {
        return serverListModels;
    }

    public GPCServiceURLBuilder getServiceURLBuilderAG() {
        return serviceURLBuilderAG;
    }

    public void setParses(Map<RuleType, RuleParse> parses) {
        this.parses = parses;
    }

    public void setServerListModels(Map<RuleType, ServerListModel> serverListModels) {
        this.serverListModels = serverListModels;
    }

    public void setServiceURLBuilderAG(GPCServiceURLBuilder serviceURLBuilderAG) {
        this.serviceURLBuilderAG = serviceURLBuilderAG;
    }
}
