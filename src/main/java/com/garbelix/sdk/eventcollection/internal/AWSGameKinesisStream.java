package com.garbelix.sdk.eventcollection.internal;

import com.garbelix.sdk.eventcollection.internal.bean.StreamConfig;

/**
 * The game's event stream; records spread over the shards by a random key.
 */
public class AWSGameKinesisStream extends AWSKinesisStream {
    public AWSGameKinesisStream(StreamConfig config) {
        super(config);
    }

    @Override
    protected String partitionKey() {
        // A fresh UUID for each record, so consecutive records need not share a shard or keep
        // their order.
        return randomKey();
    }
}
