/*
 * Describes one service request, with its method, path, headers, query parameters, body, URL
 * builder and completion callback, and provides a Builder to fill it in. The Builder's fields are
 * set through chained methods, or directly since they are public. build() then creates a fresh
 * request and copies each field across by reference, so the maps the request holds are the same
 * instances the builder held. The finish listener receives an exception, the result string and a
 * ResponseExtraData carrying a trace id.
 */
package com.garbelix.sdk.service.request.cgi;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.utils.common.GPCServiceURLBuilder;
import com.garbelix.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class GPCServiceRequest {
    private static final String TAG = "GPCServiceRequest";
    private HashMap<String, String> body;
    private HashMap<String, String> heads;
    private HashMap<String, String> parameters;
    private RequestMethod method;
    /**
     * Only consulted for GET; see enableDoOutput().
     */
    private boolean enableDoOutput;
    private GPCServiceRequestFinishListener requestFinishListener;
    private String path;

    private GPCServiceURLBuilder serviceURLBuilder;

    public enum RequestMethod {
        POST,
        GET,
        UPDATE,
        PUT,
        PATCH;
    }

    /**
     * Callback contract for the request's outcome; extraData carries per-response metadata such as
     * the trace id.
     */
    public interface GPCServiceRequestFinishListener {
        void onFinished(GPCException exception, String result,ResponseExtraData extraData);
    }

    public static class ResponseExtraData{

        private String traceId;

        public String getTraceId() {
            return traceId;
        }

        public void setTraceId(String traceId) {
            this.traceId = traceId;
        }
    }


    /**
     * For GET the stored flag decides, and every other method, including a null method, yields
     * true. Example: a GET built with setEnableDoOutput(false) returns false, while a POST built
     * the same way returns true.
     */
    public boolean enableDoOutput() {
        if (getMethod() == RequestMethod.GET ) {
            return this.enableDoOutput;
        } else {
            return true;
        }
    }

    public HashMap<String, String> getBody() {
        return body;
    }

    public HashMap<String, String> getHeads() {
        return heads;
    }

    public RequestMethod getMethod() {
        return method;
    }

    public HashMap<String, String> getParameters() {
        return parameters;
    }

    public String getPath() {
        return path;
    }

    public GPCServiceRequestFinishListener getRequestFinishListener() {
        return requestFinishListener;
    }

    public void setBody(HashMap<String, String> body) {
        this.body = body;
    }

    public void setEnableDoOutput(boolean enableDoOutput) {
        this.enableDoOutput = enableDoOutput;
    }

    public GPCServiceURLBuilder getServiceURLBuilder() {
        return serviceURLBuilder;
    }

    public void setServiceURLBuilder(GPCServiceURLBuilder serviceURLBuilder) {
        this.serviceURLBuilder = serviceURLBuilder;
    }

    public void setHeads(HashMap<String, String> heads) {
        this.heads = heads;
    }

    public void setMethod(RequestMethod method) {
        this.method = method;
    }

    public void setParameters(HashMap<String, String> parameters) {
        this.parameters = parameters;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRequestFinishListener(GPCServiceRequestFinishListener requestFinishListener) {
        this.requestFinishListener = requestFinishListener;
    }

    public static class Builder {
        public HashMap<String, String> body;
        /**
         * Defaults to false, which turns output off for GET requests only.
         */
        public boolean enableDoOutput;
        public Map<String, String> heads;
        public RequestMethod method;
        public HashMap<String, String> parameters;
        public String path;
        public GPCServiceRequestFinishListener requestFinishListener;
        public GPCServiceURLBuilder serviceURLBuilder;

        /**
         * Each call creates a new request, so one builder can produce several requests that share
         * the same map instances.
         */
        public GPCServiceRequest build(){
            GPCServiceRequest request = new GPCServiceRequest();
            request.setServiceURLBuilder(this.serviceURLBuilder);

            // heads is declared as a Map but the request only stores a HashMap. Any other Map
            // implementation is logged and dropped, leaving the request's heads null; for example,
            // a TreeMap passed to heads() never reaches the request.
            if (this.heads != null) {
                if (this.heads instanceof HashMap
                ) {
                    request.setHeads((HashMap<String, String>)this.heads);
                } else {
                    LogUtils.e(TAG, "heads is not a HashMap!");
                }
            }
            request.setParameters(this.parameters);
            request.setBody(this.body);
            request.setMethod(this.method);
            request.setEnableDoOutput(this.enableDoOutput);
            request.setRequestFinishListener(this.requestFinishListener);
            request.setPath(this.path);
            return request;
        }

        public Builder body(HashMap<String, String> body) {
            this.body = body;
            return this;
        }

        /**
         * Accepts any Map, but build() keeps it only if it is a HashMap.
         */
        public Builder heads(Map<String, String> heads) {
            this.heads = heads;
            return this;
        }

        public Builder method(RequestMethod method) {
            this.method = method;
            return this;
        }

        public Builder parameters(HashMap<String, String> parameters) {
            this.parameters = parameters;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder requestFinishListener(GPCServiceRequestFinishListener requestFinishListener) {
            this.requestFinishListener = requestFinishListener;
            return this;
        }

        public Builder serviceURLBuilder(GPCServiceURLBuilder serviceURLBuilder) {
            this.serviceURLBuilder = serviceURLBuilder;
            return this;
        }

        /**
         * Named like a setter, but returns the builder for chaining.
         */
        public Builder setEnableDoOutput(boolean enableDoOutput) {
            this.enableDoOutput = enableDoOutput;
            return this;
        }
    }
}
