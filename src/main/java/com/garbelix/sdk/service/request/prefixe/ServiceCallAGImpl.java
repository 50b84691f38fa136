/*
 * Sends each GPCServiceRequest once through a supplied HTTPService, with no prefix list and no
 * failover. call() takes the path, parameters, headers and body straight from the request. GET
 * goes through get, while POST, PUT and PATCH all go through post with a string body. The HTTP
 * callback turns each outcome into a ServiceCallResponse using the same code mapping as
 * GPCServiceCallImpl, and the response listener turns that into a GPCException for the request's
 * finish listener.
 */
package com.garbelix.sdk.service.request.prefixe;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.network.http.HTTPException;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.request.HTTPRequestStringBody;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.sdk.service.request.api.HTTPService;
import com.garbelix.sdk.service.request.api.HTTPServiceCallback;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;

import java.util.HashMap;

public class ServiceCallAGImpl implements IServiceCall {

    /**
     * Supplied by the caller and used for every request; it is set only in the constructor.
     */
    private HTTPService apiGateway;


    public ServiceCallAGImpl(HTTPService apiGateway) {
        this.apiGateway = apiGateway;
    }


    private void post(String path, HashMap<String, String> params, HashMap<String, String> body, final HashMap<String, String> headers,ServiceCallResponseListener listener) {
        HTTPRequestStringBody httpBody = null ;
        // A null body becomes an empty string body, so post always hands the gateway a non-null
        // body.
        if(body != null) {
            httpBody = new HTTPRequestStringBody(body) ;
        } else {
            httpBody = new HTTPRequestStringBody("") ;
        }
        this.apiGateway.post(path, headers, params, httpBody,  null, null,getHTTPServiceCallback(listener));
    }


    @Override
    public void call(GPCServiceRequest serviceRequest) {

        // A null request is ignored without any callback; a null method would throw
        // NullPointerException at the switch below.
        if(serviceRequest == null) {
            return;
        }

        GPCServiceRequest.RequestMethod method = serviceRequest.getMethod();
        String path = serviceRequest.getPath();

        HashMap<String, String> params = serviceRequest.getParameters();
        HashMap<String, String> heads = serviceRequest.getHeads();
        GPCServiceRequest.GPCServiceRequestFinishListener finishListener = serviceRequest.getRequestFinishListener();

        switch (method){
            case POST :
                post(path,params,serviceRequest.getBody(),heads,getResponseListener(finishListener));
                break;
            case GET :
                get(path,params,heads,getResponseListener(finishListener));
                break;
            case PUT :
                // PUT and PATCH reuse post, so they go through apiGateway.post with the request
                // body just like POST.
                post(path,params,serviceRequest.getBody(),heads,getResponseListener(finishListener));
                break;
            case PATCH :
                post(path,params,serviceRequest.getBody(),heads,getResponseListener(finishListener));
                break;
        }
    }

    private void get(String path, HashMap<String, String> params, final HashMap<String, String> headers ,ServiceCallResponseListener listener) {
        this.apiGateway.get(path, params, headers,null,null, getHTTPServiceCallback(listener));
    }
    
    /**
     * Same mapping as in GPCServiceCallImpl: creation or thrown failures become 4000, a bad URL or
     * an unsupported method becomes 3000, other errors keep their own code, status 200 gives 0
     * with the body as data, and any other status gives 6000.
     */
    private HTTPServiceCallback getHTTPServiceCallback(final ServiceCallResponseListener listener){
        return new HTTPServiceCallback() {
            @Override
            public void onConnectionError(HTTPRequest request, HTTPException t) {
                int mapErrorCode = 1000 ;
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
    
    
    /**
     * Drops the response when finishListener is null. Otherwise the business code becomes the top
     * exception and the request code its underlying one, so HTTP 404 gives exception("6000")
     * wrapping exception("404"), and success gives exception("0") wrapping exception("200").
     */
    private ServiceCallResponseListener getResponseListener(final GPCServiceRequest.GPCServiceRequestFinishListener finishListener){
        return new ServiceCallResponseListener() {
            @Override
            public void onReponse(ServiceCallResponse response) {

                GPCException exception = null;

                if(finishListener != null) {
                    exception = GPCException.exception(""+response.error.businessErrorCode);
                    exception.underlyingException(GPCException.exception(""+response.error.requestError));
                    finishListener.onFinished(exception,response.data,response.createExtra());
                }
            }
        };
    }

}
