package com.garbelix.sdk.eventcollection.internal;

import com.garbelix.sdk.eventcollection.internal.bean.StreamConfig;

/**
 * The SDK's event stream; records spread over the shards by a random key.
 */
public class AWSSDKKinesisStream extends AWSKinesisStream {
    public AWSSDKKinesisStream(StreamConfig config) {
        super(config);
    }

    @Override
    protected String partitionKey() {
        return randomKey();
    }
}
