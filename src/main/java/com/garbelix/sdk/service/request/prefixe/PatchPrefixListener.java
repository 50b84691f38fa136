/*
 * Failover listener for PATCH requests that keeps the path, parameters and headers so
 * GPCServiceCallImpl can resend the same request to the next prefix.
 */
package com.garbelix.sdk.service.request.prefixe;

import com.garbelix.sdk.service.helper.prefixengine.LinkInfo;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.utils.common.GPCServiceURLBuilder;

import java.util.HashMap;
import java.util.List;

public class PatchPrefixListener extends GPCServiceCallImpl.PrefixRetryListener {

    public final String path ;
    public final HashMap parameters ;
    public final HashMap heads ;
    public final GPCServiceCallImpl serviceCall;

    
    public PatchPrefixListener(GPCServiceCallImpl serviceCallImpl, List<LinkInfo> linkInfos, GPCServiceRequest.GPCServiceRequestFinishListener gpcServiceRequestFinishListener, GPCServiceURLBuilder serviceURLBuilder, String path, HashMap params, HashMap heads) {
        // Binds serviceCallImpl as the enclosing instance of the inner PrefixRetryListener, which
        // gives it the outer context and the retry checks.
        serviceCallImpl.super(linkInfos, gpcServiceRequestFinishListener, serviceURLBuilder);
        this.serviceCall = serviceCallImpl;
        this.path = path ;
        this.parameters = params ;
        this.heads = heads ;
    }
    
    
    @Override
    public void callWithPrefixes(List<LinkInfo> prefixes) {
        // Resends to the new head after onReponse dropped the failed one; the five-argument patch
        // sends it through httpService.post.
        this.serviceCall.patch(prefixes.get(0).getPrefix(), path, parameters, heads, this);
    }
}
