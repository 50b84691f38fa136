/*
 * Holds the four settings of one stream as a mutable bean; with the no-argument constructor every
 * field stays null until set. AWSKinesisStream reads it on each upload and refuses to send when
 * the stream name or region is empty.
 */
package com.garbelix.sdk.eventcollection.internal.bean;

/**
 * Where a client's events go: the stream's name and region and the key that signs the uploads.
 */
public class StreamConfig {
    /**
     * Sent as part of the Authorization credential.
     */
    private String accessKeyId;
    /**
     * Only used to derive the signing key; it is never sent itself.
     */
    private String secretKey;
    /**
     * Picks the stream's host and is part of the signing scope.
     */
    private String region;
    /**
     * Goes into the PutRecords body.
     */
    private String streamName;

    public StreamConfig() {
    }

    public StreamConfig(String accessKeyId, String secretKey, String region, String streamName) {
        this.accessKeyId = accessKeyId;
        this.secretKey = secretKey;
        this.region = region;
        this.streamName = streamName;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getRegion() {
        return region;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }
}
