/*
 * Sends GET, POST, PUT and PATCH requests through one HTTPService and fails over across a list of
 * URL prefixes. call() reads the path and prefixes from the request's GPCServiceURLBuilder and
 * sends the request to the first prefix. The reply goes to a per-method PrefixRetryListener
 * subclass that holds the same list. On request error 900, 901 or 902 with more prefixes left,
 * that listener drops the head and resends; otherwise it may record the head as the picked prefix
 * and then reports to the request's finish listener. Signed headers come from commonHeadsBuilder
 * at send time, and an interceptor adds User-Agent and Charset.
 */
package com.garbelix.sdk.service.request.prefixe;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.helper.GPCUserAgentGenerator;
import com.garbelix.sdk.service.helper.prefixengine.LinkInfo;
import com.garbelix.sdk.service.network.http.HTTPException;
import com.garbelix.sdk.service.network.http.HTTPInterceptor;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.request.HTTPRequestConfig;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.sdk.service.request.GPCSignHeadersBuilder;
import com.garbelix.sdk.service.request.api.GenericSingleLinkImpl;
import com.garbelix.sdk.service.request.api.HTTPService;
import com.garbelix.sdk.service.request.api.HTTPServiceCallback;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.utils.common.GPCServiceURLBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class GPCServiceCallImpl implements IServiceCall {

    private static final String TAG = "GPCServiceCallImpl";

    /**
     * Read by the sign-headers builder on every request rather than at construction, so
     * setCommonHeadsBuilder affects every later send; the constructor assigns it only after
     * httpService is created.
     */
    private IServiceCallCommonHeadsBuilder commonHeadsBuilder ;

    /**
     * Shared by all four methods; every request passes prefix + path as its URL and gets a fresh
     * config and callback.
     */
    private HTTPService httpService;
    
    /**
     * Passed to setPickPrefix when PrefixRetryListener records the prefix that answered.
     */
    private Context context ;

    public GPCServiceCallImpl(Context context, String appId, String secret) {
        this.context = context ;
        // The anonymous builder turns the request path into a resource via getResourceFromPath and
        // delegates to whatever commonHeadsBuilder holds at that moment.
        httpService = GenericSingleLinkImpl.create("",new GPCSignHeadersBuilder() {
            @Override
            public Map<String, String> buildHeaders(String path, Map<String, String> getParamMap) {
                return commonHeadsBuilder.build(getResourceFromPath(path), getParamMap);
            }
        });
        addHTTPInterceptor();
        // Default headers builder built from the app id and secret; it can be replaced later
        // through setCommonHeadsBuilder.
        this.commonHeadsBuilder = new ServiceCallDefaultCommonHeadsBuilder(appId, secret, "2.4");
    }
    
    public void setCommonHeadsBuilder(IServiceCallCommonHeadsBuilder headsBuilder) {
        this.commonHeadsBuilder = headsBuilder;
    }

    /**
     * Built anew for each request with retrying off, so each prefix gets one attempt and moving to
     * the next prefix is left to PrefixRetryListener.
     */
    private HTTPRequestConfig commonHTTPRequestConfig() {
        HTTPRequestConfig.Builder requestConfigBuilder = new HTTPRequestConfig.Builder();

        requestConfigBuilder.shouldRetry(false);

        HTTPRequestConfig config = requestConfigBuilder.build();

        return config;
    }
    
    
    private void get(final GPCServiceURLBuilder serviceURLBuilder,String path,final List<LinkInfo> prefixes,HashMap<String, String> params,final HashMap<String, String> heads,final boolean enableDoOutput,final GPCServiceRequest.GPCServiceRequestFinishListener finishListener){
        // The caller guarantees a non-empty list, since call() returns early otherwise; the
        // listener keeps this same list so a retry can shrink it.
        String prefix = prefixes.get(0).getPrefix();
        get(prefix,path,params,heads,enableDoOutput,new GetPrefixListener(this,prefixes,finishListener,serviceURLBuilder,path,params,heads, enableDoOutput)) ;
    }
    
    
    
    /**
     * Also the resend entry point used by GetPrefixListener, which passes the next prefix after a
     * failover.
     */
    final void get(String prefix,String path, HashMap<String, String> params, final HashMap<String, String> heads ,boolean enableDoOutput, final ServiceCallResponseListener listener) {
        this.httpService.get(prefix + path , params, heads, null, this.commonHTTPRequestConfig(), getAPIGatewayCallback(listener));
    }

  
    /**
     * An empty path, or one without "/client/", gives ""; otherwise every "/client/" is removed,
     * so "/client/user/info" becomes "user/info".
     */
    private String getResourceFromPath(String path) {
        if(TextUtils.isEmpty(path) || !path.contains("/client/")) return "";

        return path.replace("/client/", "");
    }
    
    
    /**
     * Handles PATCH; patch(...) sends the request with httpService.post, just as put(...) does.
     */
    private void patch(final GPCServiceURLBuilder serviceURLBuilder,String path,final List<LinkInfo> prefixes,HashMap<String, String> params,final HashMap<String, String> heads,final GPCServiceRequest.GPCServiceRequestFinishListener finishListener){
        String prefix = prefixes.get(0).getPrefix();
        // Starts with the head prefix; PatchPrefixListener resends through the five-argument patch
        // on failover.
        patch(prefix,path,params,heads,new PatchPrefixListener(this,prefixes,finishListener,serviceURLBuilder,path,params,heads)) ;
    }
    
    
    final void patch(String prefix, String path, HashMap<String, String> params, final HashMap<String, String> heads, final ServiceCallResponseListener listener) {

        this.httpService.post(prefix + path, heads, params, null, this.commonHTTPRequestConfig(), getAPIGatewayCallback(listener));
    }
    
    
    private void post(final GPCServiceURLBuilder serviceURLBuilder,String path,final List<LinkInfo> prefixes,HashMap<String, String> params,final HashMap<String, String> heads,final GPCServiceRequest.GPCServiceRequestFinishListener finishListener){
        String prefix = prefixes.get(0).getPrefix();
        // Like get: the first prefix is tried, then PostPrefixListener handles any failover with
        // the shared list.
        post(prefix,path,params,heads,new PostPrefixListener(this,prefixes,finishListener,serviceURLBuilder,path,params,heads)) ;
    }
    
    
    final void post(String prefix ,String path, HashMap<String, String> params, final HashMap<String, String> heads, final ServiceCallResponseListener listener) {

        this.httpService.post(prefix + path, heads, params, null, this.commonHTTPRequestConfig(), getAPIGatewayCallback(listener));
    }
    
    
    private void put(final GPCServiceURLBuilder serviceURLBuilder,String path,final List<LinkInfo> prefixes,HashMap<String, String> params,final HashMap<String, String> heads,final GPCServiceRequest.GPCServiceRequestFinishListener finishListener){
        String prefix = prefixes.get(0).getPrefix();
        // PutPrefixListener later calls the five-argument put with the next prefix after a
        // failover.
        put(prefix,path,params,heads,new PutPrefixListener(this,prefixes,finishListener,serviceURLBuilder,path,params,heads)) ;
    }
    
    
    final void put(String prefix, String path, HashMap<String, String> params, final HashMap<String, String> heads, final ServiceCallResponseListener listener) {

        this.httpService.post(prefix + path, heads, params, null, this.commonHTTPRequestConfig(), getAPIGatewayCallback(listener));
    }

    ////////////////////////////////////////////////////////////  service prefixe

    public abstract class PrefixRetryListener implements ServiceCallResponseListener {

        /**
         * Same list instance that call() took from the URL builder; onReponse removes its head on
         * each failover, so index 0 is always the prefix of the request in flight.
         */
        public final List<LinkInfo> prefixes;
        public final GPCServiceRequest.GPCServiceRequestFinishListener finishListener ;
        public final GPCServiceURLBuilder serviceURLBuilder ;

        public PrefixRetryListener(List<LinkInfo> prefixes, GPCServiceRequest.GPCServiceRequestFinishListener finishListener,GPCServiceURLBuilder serviceURLBuilder) {
            this.prefixes = prefixes;
            this.finishListener = finishListener ;
            this.serviceURLBuilder = serviceURLBuilder ;
        }

        /**
         * Example with prefixes [A, B, C]: A fails with request error 901, so A is removed and B
         * is tried; if B answers HTTP 404, which is not a retry code, B is picked and the listener
         * gets business code 6000. With one prefix left nothing is retried: it is picked only if
         * it did not fail with 900-902, and the finish listener is called either way.
         */
        @Override
        public void onReponse(ServiceCallResponse response) {

            //remove changed prefixe
            if(prefixes.size() > 1) {
                if(isNeedRetry(response)) {
                    prefixes.remove(0);
                    callWithPrefixes(prefixes);
                } else {
                    serviceURLBuilder.setPickPrefix(context , prefixes.get(0));
                    // The business code is turned into a string even on success, where it is 0;
                    // unlike ServiceCallAGImpl, no underlying exception carrying the request code
                    // is attached.
                    if(finishListener != null) finishListener.onFinished(GPCException.exception("" + response.error.businessErrorCode),response.data,response.createExtra());
                }
            } else {
                if(canSelectThisPrefixe(response)) serviceURLBuilder.setPickPrefix(context , prefixes.get(0));
                if(finishListener != null) finishListener.onFinished(GPCException.exception("" + response.error.businessErrorCode),response.data,response.createExtra());
            }
        }

        /**
         * Subclasses resend using prefixes.get(0) with themselves as the listener, so the loop
         * runs until a non-retry reply arrives or one prefix remains.
         */
        public abstract void callWithPrefixes(List<LinkInfo> prefixes);
    }

    // request errors 900-902 mean the prefix failed and the next one should be tried
    private boolean isNeedRetry(ServiceCallResponse response) {

        // requestError holds the HTTPException error code after a connection failure, or the HTTP
        // status after a response.
        if(response.error.isOccurred()) {

            int requestErrorCode = response.error.requestError;
            if(requestErrorCode == 900 ||
                    requestErrorCode == 901 ||
                    requestErrorCode == 902) {
                return true;

            } else {
                return false;
            }

        } else {
            return false;
        }
    }
    
    
    /**
     * Exact complement of isNeedRetry, used when only one prefix is left to decide whether it may
     * still be recorded as picked.
     */
    private boolean canSelectThisPrefixe(ServiceCallResponse response) {

        if (response.error.isOccurred()) {

            int requestErrorCode = response.error.requestError;
            if (requestErrorCode == 900 ||
                    requestErrorCode == 901 ||
                    requestErrorCode == 902) {
                return false;

            } else {
                return true;
            }

        } else {
            return true;
        }
    }


    ////////////////////////////////////////////////////////////////  service call request
    @Override
    public void call(GPCServiceRequest serviceRequest){
        
        // Returns without notifying the finish listener, as does the empty-prefix check below.
        if( serviceRequest == null || serviceRequest.getServiceURLBuilder() == null ) {
            return ;
        }
        
        GPCServiceRequest.RequestMethod method = serviceRequest.getMethod();
        GPCServiceURLBuilder serviceURLBuilder = serviceRequest.getServiceURLBuilder();
        String path = serviceURLBuilder.getPath();
        List<LinkInfo> prefixes = serviceRequest.getServiceURLBuilder().getPrefixes();

        HashMap<String, String> params = serviceRequest.getParameters();
        HashMap<String, String> heads = serviceRequest.getHeads();
        GPCServiceRequest.GPCServiceRequestFinishListener finishListener = serviceRequest.getRequestFinishListener();

        if(prefixes == null || prefixes.size() <= 0) {
            return ;
        }
        
        // A null method throws NullPointerException here; POST, GET, PUT and PATCH each go to the
        // matching private method with the builder and the prefix list.
        switch (method){
            case POST :
                post(serviceURLBuilder,path,prefixes,params,heads,finishListener);
                break;
            case GET :
                get(serviceURLBuilder,path,prefixes,params,heads,serviceRequest.enableDoOutput(),finishListener);
                break;
            case PUT :
                put(serviceURLBuilder,path,prefixes,params,heads,finishListener);
                break;
            case PATCH :
                patch(serviceURLBuilder,path,prefixes,params,heads,finishListener);
                break;
        }
    }
    
    
    /**
     * Registered once from the constructor; its request hook runs for requests sent through
     * httpService.
     */
    private void addHTTPInterceptor() {
        HTTPInterceptor interceptor = new HTTPInterceptor() {
            @Override
            public void interceptRequest(HTTPRequest request) {

                // A new generator for each request, so the User-Agent is recomputed every time; an
                // empty result leaves that header out, while Charset is always added.
                GPCUserAgentGenerator userAgentGenerator = new GPCUserAgentGenerator();

                String userAgent = userAgentGenerator.generate() ;

                if(!"".equals(userAgent)) {
                    request.getHeaders().addHeader("User-Agent",  userAgent);
                }

                request.getHeaders().addHeader("Charset", "UTF-8");
            }

            @Override
            public void interceptResponse(HTTPRequest request, HTTPRequest processedRequest, HTTPResponse response) {

            }

            @Override
            public void interceptException(HTTPRequest request, HTTPRequest processedRequest, HTTPException ex) {

            }
        };

        this.httpService.addHTTPInterceptor(interceptor);
    }
    
    
    /**
     * Wraps each outcome in a ServiceCallResponse whose error carries the raw request code and a
     * mapped business code, then hands it to the listener; for every request made here that
     * listener is a PrefixRetryListener.
     */
    private HTTPServiceCallback getAPIGatewayCallback(final ServiceCallResponseListener listener) {
        return new HTTPServiceCallback() {
            @Override
            public void onConnectionError(HTTPRequest request, HTTPException t) {
                int mapErrorCode = 1000 ;
                // Creation or thrown-exception failures map to 4000, a bad URL or an unsupported
                // method maps to 3000, and any other error keeps its own code as the business
                // code.
                switch (t.getError()) {
                    case CREATE_REQUEST_FAIL:
                    case REQUEST_THROW_EXCEPTION_FAIL:
                    case REQUEST_THROW_RUNTIME_EXCEPTION_FAIL: {
                        mapErrorCode = 4000;
                    } break;
                    case INVALID_REQUEST_URL:
                    case REQUEST_METHOD_UNSUPPORT: {
                        mapErrorCode = 3000;
                    } break;
                    default: {
                        mapErrorCode = t.getError().getCode();
                    } break;
                }

                // A missing throwable gives an empty message rather than null.
                String message = (t.getThrowable() != null ? t.getThrowable().getMessage() : "");

                ServiceCallError error = new ServiceCallError(t.getError().getCode(), mapErrorCode, message);

                ServiceCallResponse response = new ServiceCallResponse(request);
                response.error = error;
                listener.onReponse(response);
            }

            @Override
            public void onResponse(HTTPRequest request, HTTPResponse httpResponse) {
                ServiceCallResponse response = new ServiceCallResponse(request);

                // Only status 200 counts as success: a 503 yields ServiceCallError(503, 6000,
                // "fail") with no body read, and since 503 is not 900-902 it does not trigger
                // failover.
                if(httpResponse.getCode() == 200) {
                    ServiceCallError error = new ServiceCallError(httpResponse.getCode(), 0, "success");
                    response.data = httpResponse.getBody().getString();
                    response.error = error;
                } else {
                    response.error =  new ServiceCallError(httpResponse.getCode(), 6000, "fail") ;
                }

                listener.onReponse(response);
            }
        };
    }
}
