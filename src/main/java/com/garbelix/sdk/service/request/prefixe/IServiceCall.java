/*
 * Single entry point for dispatching a GPCServiceRequest; both implementations here report back
 * through the request's finish listener.
 */
package com.garbelix.sdk.service.request.prefixe;

import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;

public interface IServiceCall {

    public void call(GPCServiceRequest request);
    
}
