package com.garbelix.operations.service.bean;

/**
 * One part the storage took: its number and tag.
 */
public class UploadOnePartResult {
    private final int partNumber;
    private final String etag;

    /**
     * Immutable pair; the part number is kept as given, without a range check.
     */
    public UploadOnePartResult(int partNumber, String etag) {
        this.partNumber = partNumber;
        this.etag = etag;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public String getEtag() {
        return etag;
    }
}
