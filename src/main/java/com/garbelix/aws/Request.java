package com.garbelix.aws;

import com.garbelix.aws.util.AWSRequestMetrics;

/**
 * A request on its way to a service, with the metrics taken while it runs.
 *
 * @param <T> the type of the original request object
 */
public interface Request<T> {
    /**
     * The metrics travel with the request, so handlers can read its timing.
     */
    AWSRequestMetrics getAWSRequestMetrics();
}
