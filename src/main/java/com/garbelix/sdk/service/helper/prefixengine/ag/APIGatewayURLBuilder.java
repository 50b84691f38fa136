/*
 * Holds the API gateway URL prefixes. The defaults are built once from an IURLsMatcher, each with
 * priority 10, and getPrefixes falls back to them whenever no links are set or the set list is
 * empty. setPickPrefix narrows the list to the single chosen link and passes that choice to the
 * shared service URL builder manager under RuleType.APIGATEWAY. The prefix methods are
 * synchronized on the instance, while the path accessors are not.
 */
package com.garbelix.sdk.service.helper.prefixengine.ag;

import android.content.Context;

import com.garbelix.sdk.service.helper.prefixengine.LinkInfo;
import com.garbelix.sdk.service.helper.prefixengine.RuleType;
import com.garbelix.sdk.utils.common.GPCServiceURLBuilder;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.matcher.IURLsMatcher;
import com.garbelix.util.BusinessFlowLogger;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class APIGatewayURLBuilder implements GPCServiceURLBuilder {
    private static final String TAG = "APIGatewayURLBuilder" ;

    private List<LinkInfo> links;
    private String path;

    private final List<LinkInfo> DEFAULT_LINKS = new ArrayList<>();

    public APIGatewayURLBuilder(IURLsMatcher matcher) {
        for (String ag:matcher.URLs()) {
            DEFAULT_LINKS.add(new LinkInfo(ag,10L));
        }
    }

    @Override
    public synchronized List<LinkInfo> getPrefixes() {
        // A new list is built on each call, so callers that change the returned list do not alter
        // the stored links.
        List<LinkInfo> arList = new ArrayList<>();

        if (this.links != null && this.links.size() > 0) {
            arList.addAll(this.links);
        }
        if (arList.size() == 0) {
            BusinessFlowLogger.logw("APIGateway_PREFIXES", "Use Default Prefixes.");
            arList.addAll(DEFAULT_LINKS);
        }
        return arList;
    }

    @Override
    public synchronized void setPickPrefix(Context context, LinkInfo pickInete) {
        LogUtils.d(TAG,"select:"+pickInete);
        // A new list replaces the old reference, so a list that was earlier handed to setPrefixes
        // is not modified.
        this.links = new ArrayList<>();
        this.links.add(pickInete);
        // A failure in the manager is only logged, and the local pick made above stays in effect.
        try {
            if(ModulesManager.serviceURLBuilderManager()!=null) {
                ModulesManager.serviceURLBuilderManager().setPickPrefix(RuleType.APIGATEWAY,pickInete);
            }
        }catch (Exception e) {
            LogUtils.e(TAG,"",e);
        }
    }

    @Override
    public String getPath() {
        return this.path;
    }

    @Override
    public void setPath(String ln) {
        this.path = ln;
    }

    @Override
    public synchronized void setPrefixes(List<LinkInfo> sal) {
        // The caller's list is kept by reference. A null or empty list makes getPrefixes return
        // the defaults.
        this.links = sal;
    }
}
