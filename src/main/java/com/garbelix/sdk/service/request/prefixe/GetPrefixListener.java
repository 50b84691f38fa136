/*
 * Failover listener for GET requests: it keeps the original path, parameters, headers and
 * enableDoOutput flag so that GPCServiceCallImpl can resend the same request to the next prefix.
 */
package com.garbelix.sdk.service.request.prefixe;

import com.garbelix.sdk.service.helper.prefixengine.LinkInfo;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.utils.common.GPCServiceURLBuilder;

import java.util.HashMap;
import java.util.List;

public class GetPrefixListener extends GPCServiceCallImpl.PrefixRetryListener {

    public final String path ;
    public final HashMap parameters ;
    public final HashMap heads ;
    public final boolean enableDoOutput ;
    public final GPCServiceCallImpl serviceCall;


    public GetPrefixListener(GPCServiceCallImpl serviceCallImpl, List<LinkInfo> linkInfos, GPCServiceRequest.GPCServiceRequestFinishListener gpcServiceRequestFinishListener, GPCServiceURLBuilder serviceURLBuilder, String path, HashMap params, HashMap heads, boolean enableDoOutput) {
        // The qualified superclass call binds this listener to serviceCallImpl as its enclosing
        // instance, which PrefixRetryListener needs for context and the retry checks.
        serviceCallImpl.super(linkInfos, gpcServiceRequestFinishListener, serviceURLBuilder);
        this.serviceCall = serviceCallImpl;
        this.path = path ;
        this.parameters = params ;
        this.heads = heads ;
        this.enableDoOutput = enableDoOutput ;
    }

    @Override
    public void callWithPrefixes(List<LinkInfo> prefixes) {
        // onReponse has already removed the failed head, so index 0 is the next prefix to try.
        this.serviceCall.get(prefixes.get(0).getPrefix(),path, parameters, heads, enableDoOutput, this);
    }
}
