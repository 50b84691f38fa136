package com.garbelix.operations.service;

import android.content.Context;

import com.garbelix.operations.service.net.HTTPRequest;

/**
 * Common part of the upload services: the context, the token-based resource service, and plain
 * HTTP requests.
 */
public abstract class BaseService {
    protected final Context context;
    protected final UploadResourceService service;

    public BaseService(Context context) {
        this.context = context;
        this.service = new UploadResourceService(context);
    }

    public Context getContext() {
        return context;
    }

    public UploadResourceService getService() {
        return service;
    }

    public HTTPRequest createHTTPRequest() {
        return new HTTPRequest();
    }
}
