package com.garbelix.sdk.service.request.api;

import com.garbelix.sdk.service.network.http.HTTPCallback;

/**
 * The callback of a service call: the response of the link that answered, or the last connection error.
 */
public interface HTTPServiceCallback extends HTTPCallback {
}
